/*
 * Bundles the data one home-screen section may show. It holds a label plus category, recently
 * viewed, tag and recipe lists, each nullable and reassignable.
 */
package com.norrotra.vegetablesouprecipes.models

import java.util.ArrayList

class RecipeHomeVerticalModel(sectionLabel: String, recipeCategoriesList: ArrayList<CategoriesModel>, recipeRecentViewList: ArrayList<RecipeItems>, recipeTagsList: ArrayList<String>, recipesList: ArrayList<RecipeItems>) {
    /**
     * Lists are stored by reference, so a caller that keeps changing one sees it here.
     */
    var sectionLabel: String? = sectionLabel
    var recipeCategoriesList: ArrayList<CategoriesModel>? = recipeCategoriesList
    var recipeRecentViewList: ArrayList<RecipeItems>? = recipeRecentViewList
    var recipeTagsList: ArrayList<String>? = recipeTagsList
    var recipesList: ArrayList<RecipeItems>? = recipesList
}
