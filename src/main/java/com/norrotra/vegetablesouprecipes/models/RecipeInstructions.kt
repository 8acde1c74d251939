/*
 * Defines a Realm-stored instruction step for a recipe, shaped like the ingredient model but
 * holding instruction text and no primary key. Fields are private and reached through getter and
 * setter pairs. The class is open with a no-argument constructor, as Realm's proxy objects need.
 */
package com.norrotra.vegetablesouprecipes.models

import io.realm.RealmObject

open class RecipeInstructions : RealmObject {
    private var recipeID: Int? = null
    private var name: String? = null
    private var type: String? = null
    private var instruction: String? = null
    private var isChecked: Boolean? = null
    private var isShopped: Boolean? = null

    /**
     * The empty form sets recipeID to 0 and both flags to false, while the text fields stay null.
     */
    constructor() {
        recipeID = 0
        isChecked = false
        isShopped = false
    }

    constructor(recipeID: Int?, name: String?, type: String?, instruction: String?, isChecked: Boolean?, isShopped: Boolean?) {
        // The arguments below replace these defaults, so a null argument such as isShopped = null
        // stays null.
        this.recipeID = 0
        this.isChecked = false
        this.isShopped = false
        this.recipeID = recipeID
        this.name = name
        this.type = type
        this.instruction = instruction
        this.isChecked = isChecked
        this.isShopped = isShopped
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

    fun getInstruction(): String? {
        return instruction
    }

    fun setInstruction(instruction: String?) {
        this.instruction = instruction
    }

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
