/*
 * Holds one recipe as a Realm-persisted object: identity, display text, nutrition values, two
 * boolean flags and three Realm lists of ingredient, instruction and tag objects.
 */
package com.norrotra.vegetablesouprecipes.models

import io.realm.RealmList
import io.realm.RealmObject

open class RecipeItems : RealmObject {
    var recipeID: Int? = null

    var name: String? = null

    var imageUrl: String? = null

    var type: String? = null

    var totalTime: String? = null

    var serve: String? = null

    var carb: Double? = null

    var fiber: Double? = null

    var protein: Double? = null

    var fat: Double? = null

    var calories: Int? = null

    /**
     * Like isShop below, this defaults to false and is not a constructor parameter, so every newly
     * built recipe starts unflagged.
     */
    var isFavorite = false

    var isShop = false

    var recipeIngredients: RealmList<RecipeIngredients>? = null

    var recipeInstructions: RealmList<RecipeInstructions>? = null

    var recipeTags: RealmList<RecipeTags>? = null

    var recentView: Int? = null

    /**
     * Realm needs this no-argument constructor to create instances when reading stored objects;
     * every field then keeps its null or false default.
     */
    constructor() {}

    /**
     * This constructor takes recipeID, recentView and the three lists as non-null values, although
     * the fields that receive them stay nullable.
     */
    constructor(
        recipeID: Int, name: String?, type: String?, totalTime: String?,
        serve: String?, carb: Double?, fiber: Double?,
        protein: Double?, fat: Double?, calories: Int?, imageUrl: String?,
        recipeIngredients: RealmList<RecipeIngredients>,
        recipeInstructions: RealmList<RecipeInstructions>,
        recipeTags: RealmList<RecipeTags>,
        recentView: Int
    ) {
        this.recipeID = recipeID
        this.name = name
        this.type = type
        this.totalTime = totalTime
        this.serve = serve
        this.carb = carb
        this.fiber = fiber
        this.protein = protein
        this.fat = fat
        this.calories = calories
        this.imageUrl = imageUrl
        this.recipeIngredients = recipeIngredients
        this.recipeInstructions = recipeInstructions
        this.recipeTags = recipeTags
        this.recentView = recentView
    }
}
