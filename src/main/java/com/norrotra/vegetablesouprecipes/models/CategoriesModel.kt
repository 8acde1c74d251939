/*
 * Holds one mutable category name, the element type of category lists.
 */
package com.norrotra.vegetablesouprecipes.models

class CategoriesModel(itemName: String) {
    var itemName: String = itemName
}
