/*
 * Bundles the data one section of a recipe's details screen may need. It holds a label, the Realm
 * ingredient, instruction and tag lists, and a plain list of similar recipes.
 */
package com.norrotra.vegetablesouprecipes.models

import io.realm.RealmList
import java.util.ArrayList

class RecipeDetailsVerticalModel(sectionLabel: String, recipeIngredientsList: RealmList<RecipeIngredients>, recipeInstructionsList: RealmList<RecipeInstructions>, recipeTagsList: RealmList<RecipeTags>, similarRecipes: ArrayList<RecipeItems>) {
    /**
     * Each list is kept as the reference passed in, with no copy, so later changes to it show
     * through here.
     */
    var recipeIngredientsList: RealmList<RecipeIngredients>? = recipeIngredientsList
    var recipeInstructionsList: RealmList<RecipeInstructions>? = recipeInstructionsList
    var recipeTagsList: RealmList<RecipeTags>? = recipeTagsList
    var sectionLabel: String? = sectionLabel
    var similarRecipes: ArrayList<RecipeItems>? = similarRecipes
}
