/*
 * Pairs a section label with its recipe items, taken as non-null arguments but stored in nullable
 * properties.
 */
package com.norrotra.vegetablesouprecipes.models

import java.util.ArrayList

class MainVerticalModel(sectionLabel: String, sectionArrayList: ArrayList<RecipeItems>) {
    var sectionLabel: String? = sectionLabel
    var sectionArrayList: ArrayList<RecipeItems>? = sectionArrayList
}
