/*
 * Stores one tag record as a Realm object keyed by id and linked to a recipe through recipeID.
 */
package com.norrotra.vegetablesouprecipes.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RecipeTags : RealmObject {
    @PrimaryKey
    var id: Long? = null

    var recipeID: Int? = null

    var name: String? = null

    var type: String? = null

    var tags: String? = null

    /**
     * Realm's no-argument constructor sets id and recipeID to zero rather than leaving them null.
     */
    constructor() {
        id = 0L
        recipeID = 0
    }

    constructor(id: Long?, recipeID: Int?, name: String?, type: String?, tags: String?) {
        this.id = id
        this.recipeID = recipeID
        this.name = name
        this.type = type
        this.tags = tags
    }
}
