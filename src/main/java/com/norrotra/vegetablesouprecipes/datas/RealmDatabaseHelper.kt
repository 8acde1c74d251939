/*
 * Reads and updates recipes, their tags and the shopping flags of their ingredients, all stored in
 * a Realm database reached through one nullable Realm reference. Each list method runs a Realm
 * query, then copies the wanted fields of every managed result into a newly constructed
 * RecipeItems or RecipeIngredients, so callers get plain ArrayLists. When the Realm is null the
 * query yields null and the list method throws NullPointerException. Single-value getters and
 * setters go through two private lookups that return the first managed object with a matching ID.
 * Setters wrap that lookup in a begin/commit transaction pair so the write happens on a managed
 * object inside a write transaction.
 */
package com.norrotra.vegetablesouprecipes.datas

import com.norrotra.vegetablesouprecipes.models.RecipeIngredients
import com.norrotra.vegetablesouprecipes.models.RecipeItems
import com.norrotra.vegetablesouprecipes.models.RecipeTags

import io.realm.Realm
import io.realm.Sort

/**
 * The realm property is mutable and nullable, and every method reads it at call time, so replacing
 * or nulling it changes what later calls query. When it is null, list methods throw, ID getters
 * return null, and setters given a non-null ID do nothing.
 */
class RealmDatabaseHelper(var realm: Realm?) {

    /**
     * Returns recipes whose type field equals the argument exactly, in Realm's result order, and
     * an unknown type gives an empty list. Unlike the other recipe lists, isFavorite and isShop
     * are not copied, so the returned items keep whatever values a new RecipeItems starts with.
     */
    fun getDataByType(type: String): ArrayList<RecipeItems> {
        val dataList = ArrayList<RecipeItems>()

        // Each safe call collapses to null when realm is null, and the elvis after the let turns
        // that into a NullPointerException. A non-null but empty result simply leaves the list
        // empty.
        val results = realm?.where(RecipeItems::class.java)?.equalTo("type", type)?.findAll()
        results?.let {
            results.forEach {
                // Fields are copied one by one into a RecipeItems made with its constructor, so
                // the returned item is a separate object from the one the query produced.
                val recipe = RecipeItems()
                recipe.recipeID = it.recipeID
                recipe.name = it.name
                recipe.type = it.type
                recipe.totalTime = it.totalTime
                recipe.serve = it.serve
                recipe.carb = it.carb
                recipe.fiber = it.fiber
                recipe.fat = it.fat
                recipe.protein = it.protein
                recipe.calories = it.calories
                recipe.imageUrl = it.imageUrl

                dataList.add(recipe)
            }
        } ?: throw NullPointerException()

        return dataList
    }

    fun getAllRecentViewRecipes(): ArrayList<RecipeItems> {
        val dataList = ArrayList<RecipeItems>()

        // Orders by recentView from highest to lowest and keeps at most 25 results. If fewer
        // recipes exist, all of them are returned.
        val results = realm?.where(RecipeItems::class.java)?.sort("recentView", Sort.DESCENDING)?.limit(25)?.findAll()
        results?.let {
            results.forEach {
                val recipe = RecipeItems()
                recipe.recipeID = it.recipeID
                recipe.name = it.name
                recipe.type = it.type
                recipe.totalTime = it.totalTime
                recipe.serve = it.serve
                recipe.carb = it.carb
                recipe.fiber = it.fiber
                recipe.fat = it.fat
                recipe.protein = it.protein
                recipe.calories = it.calories
                recipe.imageUrl = it.imageUrl
                recipe.isFavorite = it.isFavorite
                recipe.isShop = it.isShop

                dataList.add(recipe)
            }
        } ?: throw NullPointerException()

        results.addChangeListener{ recipeItems ->
            recipeItems.size
        }
        return dataList
    }

    /**
     * Returns every recipe with the common fields set, including the favorite and shop flags, but
     * not ingredients, instructions or tags.
     */
    fun getAllRecipes(): ArrayList<RecipeItems> {
        val dataList = ArrayList<RecipeItems>()

        val results = realm?.where(RecipeItems::class.java)?.findAll()
        results?.let {
            results.forEach {
                val recipe = RecipeItems()
                recipe.recipeID = it.recipeID
                recipe.name = it.name
                recipe.type = it.type
                recipe.totalTime = it.totalTime
                recipe.serve = it.serve
                recipe.carb = it.carb
                recipe.fiber = it.fiber
                recipe.fat = it.fat
                recipe.protein = it.protein
                recipe.calories = it.calories
                recipe.imageUrl = it.imageUrl
                recipe.isFavorite = it.isFavorite
                recipe.isShop = it.isShop

                dataList.add(recipe)
            }
        } ?: throw NullPointerException()

        results.addChangeListener{ recipeItems ->
            recipeItems.size
        }

        return dataList
    }

    /**
     * Maps a fixed set of display labels to a nutrient sort: for example "High Fiber" sorts by
     * fiber descending and keeps the first 18. Any other string, including one that differs only
     * in case, is treated as a recipe type and returns all recipes of that type with no sort or
     * limit.
     */
    fun getAllRecipesSortedBySearch(sortedString: String): ArrayList<RecipeItems> {
        val dataList = ArrayList<RecipeItems>()

        val results = when (sortedString) {
            "Low Calorie" -> {
                realm?.where(RecipeItems::class.java)?.sort("calories", Sort.ASCENDING)?.limit(18)?.findAll()
            }
            "Low Carb" -> {
                realm?.where(RecipeItems::class.java)?.sort("carb", Sort.ASCENDING)?.limit(18)?.findAll()
            }
            "Low Fiber" -> {
                realm?.where(RecipeItems::class.java)?.sort("fiber", Sort.ASCENDING)?.limit(18)?.findAll()
            }
            "High Fiber" -> {
                realm?.where(RecipeItems::class.java)?.sort("fiber", Sort.DESCENDING)?.limit(18)?.findAll()
            }
            "High Protein" -> {
                realm?.where(RecipeItems::class.java)?.sort("protein", Sort.DESCENDING)?.limit(18)?.findAll()
            }
            "Low Fat" -> {
                realm?.where(RecipeItems::class.java)?.sort("fat", Sort.ASCENDING)?.limit(18)?.findAll()
            }
            else -> {
                // Fallback for unrecognised labels, which returns an empty list when no recipe has
                // this type.
                realm?.where(RecipeItems::class.java)?.equalTo("type", sortedString)?.findAll()
            }
        }

        results?.let {
            results.forEach {
                val recipe = RecipeItems()
                recipe.recipeID = it.recipeID
                recipe.name = it.name
                recipe.type = it.type
                recipe.totalTime = it.totalTime
                recipe.serve = it.serve
                recipe.carb = it.carb
                recipe.fiber = it.fiber
                recipe.fat = it.fat
                recipe.protein = it.protein
                recipe.calories = it.calories
                recipe.imageUrl = it.imageUrl
                recipe.isFavorite = it.isFavorite
                recipe.isShop = it.isShop

                dataList.add(recipe)
            }
        } ?: throw NullPointerException()

        return dataList
    }

    /**
     * pagerTitle picks the query shape and limit, while sortedBy names the field that query uses,
     * so the two must agree. For example, the title "20 Low CARB Recipes" with sortedBy "carb"
     * returns the 20 lowest-carb recipes. For any listed title, a null sortedBy throws
     * NullPointerException through the not-null assertion.
     */
    fun getAllTopRecipesSortedByType(pagerTitle: String?, sortedBy: String?): ArrayList<RecipeItems> {
        val dataList = ArrayList<RecipeItems>()

        val results =
            when (pagerTitle) {
                "20 ZERO FAT Recipes" -> {
                    // This branch filters rather than sorts. It keeps up to 20 recipes whose
                    // sortedBy field equals 0.0, in result order, so the field must be one Realm
                    // can compare with a double.
                    realm?.where(RecipeItems::class.java)?.equalTo(sortedBy!!, 0.00)?.limit(20)?.findAll()
                }
                "20 Low CARB Recipes" -> {
                    // The Low CARB and Low PROTEIN branches are identical ascending sorts; only
                    // sortedBy tells them apart.
                    realm?.where(RecipeItems::class.java)?.sort(sortedBy!!, Sort.ASCENDING)?.limit(20)?.findAll()
                }
                "20 Low PROTEIN Recipes" -> {
                    realm?.where(RecipeItems::class.java)?.sort(sortedBy!!, Sort.ASCENDING)?.limit(20)?.findAll()
                }
                "20 High PROTEIN Recipes" -> {
                    realm?.where(RecipeItems::class.java)?.sort(sortedBy!!, Sort.DESCENDING)?.limit(20)?.findAll()
                }
                "10 High FIBER Recipes" -> {
                    realm?.where(RecipeItems::class.java)?.sort(sortedBy!!, Sort.DESCENDING)?.limit(10)?.findAll()
                }
                "10 Low CALORIE Recipes" -> {
                    realm?.where(RecipeItems::class.java)?.sort(sortedBy!!, Sort.ASCENDING)?.limit(10)?.findAll()
                }
                else -> {
                    // Any other title lists the recipes whose "type" is sortedBy, by name.
                    realm?.where(RecipeItems::class.java)?.equalTo("type", sortedBy)?.sort("name")?.findAll()
                }
            }

        results?.let {
            results.forEach {
                val recipe = RecipeItems()
                recipe.recipeID = it.recipeID
                recipe.name = it.name
                recipe.type = it.type
                recipe.totalTime = it.totalTime
                recipe.serve = it.serve
                recipe.carb = it.carb
                recipe.fiber = it.fiber
                recipe.fat = it.fat
                recipe.protein = it.protein
                recipe.calories = it.calories
                recipe.imageUrl = it.imageUrl
                recipe.isFavorite = it.isFavorite
                recipe.isShop = it.isShop

                dataList.add(recipe)
            }
        } ?: throw NullPointerException()

        return dataList
    }

    /**
     * With "All", every recipe is sorted by the field named in sortedBy, ascending by Realm's
     * default. Any other value keeps only recipes that have at least one linked tag whose tags
     * string equals it exactly, sorted the same way.
     */
    fun getAllRecipesSortedByTag(recipeType: String, sortedBy: String): ArrayList<RecipeItems> {
        val dataList = ArrayList<RecipeItems>()

        val results = when (recipeType){
            "All" -> realm?.where(RecipeItems::class.java)?.sort(sortedBy)?.findAll()
            else -> realm?.where(RecipeItems::class.java)?.equalTo("recipeTags.tags", recipeType)?.sort(sortedBy)?.findAll()
        }

        results?.let {
            results.forEach {
                val recipe = RecipeItems()
                recipe.recipeID = it.recipeID
                recipe.name = it.name
                recipe.type = it.type
                recipe.totalTime = it.totalTime
                recipe.serve = it.serve
                recipe.carb = it.carb
                recipe.fiber = it.fiber
                recipe.fat = it.fat
                recipe.protein = it.protein
                recipe.calories = it.calories
                recipe.imageUrl = it.imageUrl
                recipe.isFavorite = it.isFavorite
                recipe.isShop = it.isShop

                dataList.add(recipe)
            }
        } ?: throw NullPointerException()

        return dataList
    }

    fun getAllRecipesByTag(tagsName: String): ArrayList<RecipeItems> {
        val dataList = ArrayList<RecipeItems>()

        // contains on the linked tag strings matches a substring, so tagsName "soup" also selects
        // a recipe tagged "soupy". This is not the exact match that getAllRecipesSortedByTag uses.
        val results = realm?.where(RecipeItems::class.java)?.contains("recipeTags.tags", tagsName)?.findAll()
        results?.let {
            results.forEach {
                val recipe = RecipeItems()
                recipe.recipeID = it.recipeID
                recipe.name = it.name
                recipe.type = it.type
                recipe.totalTime = it.totalTime
                recipe.serve = it.serve
                recipe.carb = it.carb
                recipe.fiber = it.fiber
                recipe.fat = it.fat
                recipe.protein = it.protein
                recipe.calories = it.calories
                recipe.imageUrl = it.imageUrl
                recipe.isFavorite = it.isFavorite
                recipe.isShop = it.isShop
                // The ingredient, instruction and tag lists are assigned by reference from the
                // queried recipe rather than rebuilt, so the returned item holds the same list
                // objects the managed recipe returned.
                recipe.recipeIngredients = it.recipeIngredients
                recipe.recipeInstructions = it.recipeInstructions
                recipe.recipeTags = it.recipeTags

                dataList.add(recipe)
            }
        } ?: throw NullPointerException()

        return dataList
    }

    /**
     * Returns a list rather than one item, holding every recipe with this recipeID, and it is
     * empty when none matches. Unlike the plain recipe lists, it also carries ingredients,
     * instructions and tags.
     */
    fun getRecipesDetailsByID(recipeID: Int): ArrayList<RecipeItems> {
        val dataList = ArrayList<RecipeItems>()

        val results = realm?.where(RecipeItems::class.java)?.equalTo("recipeID", recipeID)?.findAll()
        results?.let {
            results.forEach {
                val recipe = RecipeItems()
                recipe.recipeID = it.recipeID
                recipe.name = it.name
                recipe.type = it.type
                recipe.totalTime = it.totalTime
                recipe.serve = it.serve
                recipe.carb = it.carb
                recipe.fiber = it.fiber
                recipe.fat = it.fat
                recipe.protein = it.protein
                recipe.calories = it.calories
                recipe.imageUrl = it.imageUrl
                recipe.isFavorite = it.isFavorite
                recipe.isShop = it.isShop
                recipe.recipeIngredients = it.recipeIngredients
                recipe.recipeInstructions = it.recipeInstructions
                recipe.recipeTags = it.recipeTags

                dataList.add(recipe)
            }
        } ?: throw NullPointerException()

        return dataList
    }

    /**
     * Returns recipes whose isFavorite flag is true, copied with the same fields as getAllRecipes.
     */
    fun getFavoriteRecipes(): ArrayList<RecipeItems> {
        val dataList = ArrayList<RecipeItems>()

        val results = realm?.where(RecipeItems::class.java)?.equalTo("isFavorite", true)?.findAll()
        results?.let { it ->
            results.forEach { it ->
                val recipe = RecipeItems()
                recipe.recipeID = it.recipeID
                recipe.name = it.name
                recipe.type = it.type
                recipe.totalTime = it.totalTime
                recipe.serve = it.serve
                recipe.carb = it.carb
                recipe.fiber = it.fiber
                recipe.fat = it.fat
                recipe.protein = it.protein
                recipe.calories = it.calories
                recipe.imageUrl = it.imageUrl
                recipe.isFavorite = it.isFavorite
                recipe.isShop = it.isShop

                dataList.add(recipe)
            }
        } ?: throw NullPointerException()

        return dataList
    }

    /**
     * Yields one entry per recipe, so a type shared by three recipes appears three times. A recipe
     * with a null type throws NullPointerException through the assertion.
     */
    fun getRecipeTypesAsString(): ArrayList<String> {
        val dataList = ArrayList<String>()

        val results = realm?.where(RecipeItems::class.java)?.findAll()
        results?.forEach {
            dataList.add(it.type!!)
        } ?: throw NullPointerException()

        return dataList
    }

    /**
     * Returns the tags strings of the first 50 RecipeTags rows in ascending tag order. Duplicate
     * strings across rows are kept, and a null tags value throws.
     */
    fun getRecipesTagsLimit(): ArrayList<String> {
        val dataList = ArrayList<String>()

        val results = realm?.where(RecipeTags::class.java)?.sort("tags")?.limit(50)?.findAll()
        results?.let { it ->
            results.forEach { it ->
                dataList.add(it.tags!!)
            }
        } ?: throw NullPointerException()

        return dataList
    }

    /**
     * Works like getRecipesTagsLimit but without the limit of 50.
     */
    fun getRecipesTags(): ArrayList<String> {
        val dataList = ArrayList<String>()

        val results = realm?.where(RecipeTags::class.java)?.sort("tags")?.findAll()
        results?.let { it ->
            results.forEach { it ->
                dataList.add(it.tags!!)
            }
        } ?: throw NullPointerException()

        return dataList
    }

    /**
     * Returns the live managed recipe, not a copy, so changes made to it inside a transaction are
     * written to the database. It returns null when realm is null or no recipe matches, and a null
     * recipeID is passed through to equalTo.
     */
    private fun getRecipeItem(recipeID: Int?): RecipeItems? {
        realm?.let {
            return it.where(RecipeItems::class.java)?.equalTo("recipeID", recipeID)?.findFirst()
        }
        return null
    }

    /**
     * Ingredient counterpart of getRecipeItem, matching on the id field.
     */
    private fun getRecipeIngredientsItem(id: Long?): RecipeIngredients? {
        realm?.let {
            return it.where(RecipeIngredients::class.java)?.equalTo("id", id)?.findFirst()
        }
        return null
    }

    /**
     * Collects every ingredient whose isChecked is true across all recipes, copying each one
     * through its setters into a new RecipeIngredients.
     */
    fun getAllCheckedIngredientChecked(): ArrayList<RecipeIngredients> {
        val dataList = ArrayList<RecipeIngredients>()

        val results = realm?.where(RecipeIngredients::class.java)?.equalTo("isChecked", true)?.findAll()
        results?.let { it ->
            results.forEach { it->
                val recipeIngredient = RecipeIngredients()
                recipeIngredient.setId(it.getId())
                recipeIngredient.setRecipeID(it.getRecipeID())
                recipeIngredient.setName(it.getName())
                recipeIngredient.setType(it.getType())
                recipeIngredient.setShopped(it.isShopped())
                recipeIngredient.setChecked(it.isChecked())
                recipeIngredient.setIngredient(it.getIngredient())

                dataList.add(recipeIngredient)
            }
        } ?: throw NullPointerException()

        return dataList
    }

    // Clears the shopped and checked flags of the recipe's ingredients; nothing is removed.
    fun deleteAll(recipeID: Int?) {
        // The query runs before the transaction opens, and the flags are then changed on these
        // managed results inside executeTransaction. A null realm skips both steps silently, and a
        // recipeID with no ingredients leaves nothing to update.
        val results = realm?.where(RecipeIngredients::class.java)
            ?.equalTo("recipeID", recipeID)
            ?.findAll()
        // Realm's executeTransaction commits when the block returns and cancels the transaction if
        // the block throws, so an exception here leaves no partial update.
        realm?.executeTransaction { results ?: throw NullPointerException()
            results.forEach { it.also {
                it.setShopped(false)
                it.setChecked(false)
            }} }
    }


    /**
     * Each of these getters returns null both when realm is null and when no recipe has the ID.
     */
    fun getImageUrlByRecipeID(recipeID: Int?): String? {
        return getRecipeItem(recipeID)?.imageUrl
    }

    fun getCarbByRecipeID(recipeID: Int?): Double? {
        return getRecipeItem(recipeID)?.carb
    }

    fun getFiberByRecipeID(recipeID: Int?): Double? {
        return getRecipeItem(recipeID)?.fiber
    }

    fun getFatByRecipeID(recipeID: Int?): Double? {
        return getRecipeItem(recipeID)?.fat
    }

    fun getProteinByRecipeID(recipeID: Int?): Double? {
        return getRecipeItem(recipeID)?.protein
    }

    /**
     * calories is an Int, unlike the Double nutrient fields above.
     */
    fun getKcalByRecipeID(recipeID: Int?): Int? {
        return getRecipeItem(recipeID)?.calories
    }

    /**
     * Unlike the other recipe getters, a null recipeID throws NullPointerException here instead of
     * being passed to the query.
     */
    fun getFavoriteByRecipeID(recipeID: Int?): Boolean? {
        return getRecipeItem(recipeID ?: throw NullPointerException())?.isFavorite
    }


    /**
     * Stores count as the recipe's recentView value, which getAllRecentViewRecipes orders by.
     * toInt keeps only the low 32 bits of a Long, so 4294967297 becomes 1, and a null count stores
     * null. If no recipe matches, the transaction commits with no change.
     */
    fun setRecentView(recipeID: Int?, count: Long?){
        // The lookup and the write must fall between beginTransaction and commitTransaction,
        // because Realm only accepts changes to managed objects inside a write transaction.
        realm?.beginTransaction()
        getRecipeItem(recipeID ?: throw NullPointerException())
            ?.also{ it.recentView = count?.toInt() }
        realm?.commitTransaction()
    }

    /**
     * Sets isFavorite on the managed recipe, which getFavoriteRecipes and getFavoriteByRecipeID
     * then read. A null recipeID throws NullPointerException.
     */
    fun setFavoriteByRecipeID(recipeID: Int?, favorite: Boolean) {
        realm?.beginTransaction()
        getRecipeItem(recipeID ?: throw NullPointerException())
            ?.also { it.isFavorite = favorite }
        realm?.commitTransaction()
    }

    /**
     * Returns null when the ingredient id is unknown or realm is null, while a null id throws.
     */
    fun getIngredientCheckedById(id: Long?): Boolean? {
        return getRecipeIngredientsItem(id ?: throw NullPointerException())?.isChecked()
    }

    /**
     * Uses the same transaction pattern as setFavoriteByRecipeID, applied to one ingredient's
     * checked flag.
     */
    fun setIngredientCheckedById(id: Long?, checked: Boolean) {
        realm?.beginTransaction()
        getRecipeIngredientsItem(id ?: throw NullPointerException())
            ?.also { it.setChecked(checked) }
        realm?.commitTransaction()
    }

    /**
     * Shopped counterpart of getIngredientCheckedById.
     */
    fun getIngredientShoppedById(id: Long?): Boolean? {
        return getRecipeIngredientsItem(id ?: throw NullPointerException())?.isShopped()
    }

    /**
     * Writes the shopped flag of one ingredient inside a transaction, and an unknown id commits
     * without change.
     */
    fun setIngredientShoppedById(id: Long?, shopped: Boolean) {
        realm?.beginTransaction()
        getRecipeIngredientsItem(id ?: throw NullPointerException())
            ?.also { it.setShopped(shopped) }
        realm?.commitTransaction()
    }
}
