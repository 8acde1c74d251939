/*
 * Wires a SearchView to one of four adapters so that each keystroke filters a fixed source list by
 * name. Each method sets a query hint and installs a listener whose onQueryTextChange lowercases
 * the query and each item's name with the default locale and keeps the items whose name contains
 * the query. The result goes to the adapter's setFilter. filterList itself is never changed, so
 * every keystroke filters again from the full list and deleting characters brings items back.
 */
package com.norrotra.vegetablesouprecipes.utils

import androidx.appcompat.widget.SearchView

import com.norrotra.vegetablesouprecipes.adapters.RecipeHorizontalAdapter
import com.norrotra.vegetablesouprecipes.adapters.RecipeResultAdapter
import com.norrotra.vegetablesouprecipes.adapters.RecipeSearchAdapter
import com.norrotra.vegetablesouprecipes.adapters.ShoppingAdapterRealm
import com.norrotra.vegetablesouprecipes.models.RecipeIngredients
import com.norrotra.vegetablesouprecipes.models.RecipeItems

import java.util.ArrayList
import java.util.Locale

class SearchFilterItems {

    fun mainSearchView(
        searchView: SearchView, filterList: ArrayList<RecipeItems>,
        adapterRecipe: RecipeSearchAdapter, queryHint: String,
    ) {
        // The hint is "All Recipes.." for "All"; any other hint is uppercased with "..." added, so
        // "soup" becomes "SOUP...".
        if (queryHint == "All") searchView.setQueryHint("All Recipes..") else searchView.setQueryHint(
            queryHint.uppercase(Locale.getDefault()) + "..."
        )
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submit handling to the SearchView, because filtering has
                // already happened on every text change.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // A query of "Tom" becomes "tom", which matches a recipe named "Tomato Soup"
                // because both sides are lowercased.
                val filter: String = newText!!.lowercase(Locale.getDefault())
                val filteredList = ArrayList<RecipeItems>()
                for (items in filterList) {
                    val text = items.name!!.lowercase(Locale.getDefault())
                    if (text.contains(filter)) {
                        filteredList.add(items)
                    }
                }
                // The lowercased query is passed along with the matches for highlighting, unlike
                // homeSearchView, which passes only the list.
                adapterRecipe.setFilter(filteredList, filter)
                // Returning true marks the text change as handled by this listener.
                return true
            }
        })
    }

    fun homeSearchView(
        searchView: SearchView,
        filterList: ArrayList<RecipeItems>,
        adapterRecipe: RecipeHorizontalAdapter,
    ) {
        // Each keystroke builds a new list and hands it to the horizontal adapter.
        searchView.setQueryHint("Recipe Name")
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                val filter: String? = newText?.lowercase(Locale.getDefault())
                val filteredList = ArrayList<RecipeItems>()
                for (items in filterList) {
                    val text = items.name!!.lowercase(Locale.getDefault())
                    if (text.contains(filter!!)) {
                        filteredList.add(items)
                    }
                }
                // Only the matches are passed here; the query is not.
                adapterRecipe.setFilter(filteredList)
                return true
            }
        })
    }

    fun shopSearchView(
        searchView: SearchView,
        filterList: ArrayList<RecipeIngredients>,
        adapter: ShoppingAdapterRealm,
    ) {
        searchView.setQueryHint("Recipe Name")
        // Int.MAX_VALUE removes the width cap, so the search field can take all the width its
        // parent gives it.
        searchView.maxWidth = Int.MAX_VALUE
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }


            override fun onQueryTextChange(newText: String?): Boolean {
                val filter: String = newText!!.lowercase(Locale.getDefault())
                val filteredList = ArrayList<RecipeIngredients>()
                for (items in filterList) {
                    // Ingredients are matched on getName() instead of a name property, with the
                    // same lowercase substring test.
                    val text = items.getName()!!.lowercase(Locale.getDefault())
                    if (text.contains(filter)) {
                        filteredList.add(items)
                    }
                }
                // The lowercased query goes to the adapter along with the matched ingredients.
                adapter.setFilter(filteredList, filter)
                return true
            }

        })
    }

    fun favSearchView(
        searchView: SearchView,
        filterList: ArrayList<RecipeItems>,
        resultAdapter: RecipeResultAdapter,
    ) {
        searchView.setQueryHint("Recipe Name")
        // Same width setting as shopSearchView.
        searchView.maxWidth = Int.MAX_VALUE

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                val filter: String = newText!!.lowercase(Locale.getDefault())
                val filteredList = ArrayList<RecipeItems>()

                for (items in filterList) {
                    val text = items.name!!.lowercase(Locale.getDefault())

                    if (text.contains(filter)) {
                        filteredList.add(items)
                    }
                }
                // Favourites are filtered by recipe name, and both the matches and the lowercased
                // query reach the result adapter.
                resultAdapter.setFilter(filteredList, filter)

                return true
            }
        })
    }
}
