/*
 * Defines a Realm-stored ingredient row for a recipe, with name, type, text and two flags for
 * checked and shopped. Fields are private and reached only through getter and setter pairs. The
 * class is open and has a no-argument constructor, which Realm needs to build its proxy objects.
 */
package com.norrotra.vegetablesouprecipes.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RecipeIngredients : RealmObject {
    /**
     * Realm primary key, so each stored ingredient is identified by this value.
     */
    @PrimaryKey
    private var id: Long? = null
    private var recipeID: Int? = null
    private var name: String? = null
    private var type: String? = null
    private var ingredient: String? = null
    private var isChecked: Boolean? = null
    private var isShopped: Boolean? = null

    /**
     * Used by Realm and for empty objects: id and recipeID become 0 and both flags false, while
     * the text fields stay null.
     */
    constructor() {
        id = 0.toLong()
        recipeID = 0
        isChecked = false
        isShopped = false
    }

    constructor(id: Long?, recipeID: Int?, name: String?, type: String?, ingredient: String?, isChecked: Boolean?, isShopped: Boolean?) {
        // These defaults are overwritten by the arguments just below, so a null argument leaves
        // its field null: passing isChecked = null makes isChecked() return null, not false.
        this.id = 0.toLong()
        this.recipeID = 0
        this.isChecked = false
        this.isShopped = false
        this.id = id
        this.recipeID = recipeID
        this.name = name
        this.type = type
        this.ingredient = ingredient
        this.isChecked = isChecked
        this.isShopped = isShopped
    }

    fun getId(): Long? {
        return id
    }

    fun setId(id: Long?) {
        this.id = id
    }

    fun getRecipeID(): Int? {
        return recipeID
    }

    fun setRecipeID(recipeID: Int?) {
        this.recipeID = recipeID
    }

    fun getName(): String? {
        return name
    }

    fun setName(name: String?) {
        this.name = name
    }

    fun getType(): String? {
        return type
    }

    fun setType(type: String?) {
        this.type = type
    }

    fun getIngredient(): String? {
        return ingredient
    }

    fun setIngredient(ingredient: String?) {
        this.ingredient = ingredient
    }

    /**
     * Returns a nullable Boolean, so callers need a null check or a comparison such as == true.
     */
    fun isChecked(): Boolean? {
        return isChecked
    }

    fun setChecked(checked: Boolean?) {
        isChecked = checked
    }

    fun isShopped(): Boolean? {
        return isShopped
    }

    fun setShopped(shopped: Boolean?) {
        isShopped = shopped
    }
}
