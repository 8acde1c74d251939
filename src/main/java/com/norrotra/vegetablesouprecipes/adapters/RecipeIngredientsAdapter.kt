/*
 * Shows a recipe's ingredients as rows, each with a checkbox that mirrors a checked flag stored
 * through RealmDatabaseHelper. The init block opens a Realm and builds the helper on it. Both
 * binding and the tap listener read and write the flag through that helper. A tap flips the stored
 * flag first and then the checkbox, so the database, not the view, decides the next state. The
 * Realm stays open for the adapter's life and is closed once the adapter is detached.
 */
package com.norrotra.vegetablesouprecipes.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrotra.vegetablesouprecipes.R
import com.norrotra.vegetablesouprecipes.datas.RealmDatabaseHelper
import com.norrotra.vegetablesouprecipes.models.RecipeIngredients
import com.norrotra.vegetablesouprecipes.utils.CheckInternetConnection
import com.google.android.material.snackbar.Snackbar

import io.realm.Realm
import io.realm.RealmList

class RecipeIngredientsAdapter(private val context: Context, listItems: RealmList<RecipeIngredients>) :
    RecyclerView.Adapter<RecipeIngredientsAdapter.ViewHolder>() {
    /**
     * Holds the caller's RealmList itself, not a copy, so changes made to that list show up here
     * once the adapter is notified.
     */
    private var mListItems: RealmList<RecipeIngredients> = RealmList()
    /**
     * Opened in init and closed in onDetachedFromRecyclerView; realmDatabaseHelper is built on
     * this instance, so it only works while this Realm is open.
     */
    private var realm: Realm? = null
    private var realmDatabaseHelper: RealmDatabaseHelper? = null

    init {
        mListItems = listItems
        realm = Realm.getDefaultInstance()
        realmDatabaseHelper = RealmDatabaseHelper(realm!!)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.recipe_ingredients_custom_layout, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val rowItem = mListItems[position]
        holder.ingredientsName.text = rowItem?.getIngredient()
        holder.itemView.setOnClickListener {
            // The flag is read fresh from the database at tap time rather than from the checkbox,
            // so repeated taps alternate true, false, true; the !! throws if the helper is null or
            // returns null.
            val isChecked = realmDatabaseHelper?.getIngredientCheckedById(rowItem?.getId())!!
            if (!isChecked) {
                realmDatabaseHelper!!.setIngredientCheckedById(rowItem?.getId(), true)
                holder.ingredientsChecked.isChecked = true
                val isInternetConnectionAvailable = CheckInternetConnection.isInternetConnectionAvailable(context)
                // The snackbar is shown only when there is no connection; with a connection the
                // tap updates only the database and the checkbox.
                if (!isInternetConnectionAvailable) {
                    Snackbar.make(it, "Added to Grocery list",Snackbar.LENGTH_SHORT).show()
                }
            } else {
                realmDatabaseHelper!!.setIngredientCheckedById(rowItem?.getId(), false)
                holder.ingredientsChecked.isChecked = false
                val isInternetConnectionAvailable = CheckInternetConnection.isInternetConnectionAvailable(context)
                if (!isInternetConnectionAvailable) {
                    Snackbar.make(it, "Removed from Grocery list",Snackbar.LENGTH_SHORT).show()
                }
            }
        }

        // Runs on every bind so a recycled row shows this item's stored flag, not the flag of the
        // row it showed before.
        holder.ingredientsChecked.isChecked = realmDatabaseHelper?.getIngredientCheckedById(rowItem?.getId())!!
    }

    override fun getItemCount(): Int {
        return mListItems.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ingredientsName: TextView = itemView.findViewById(R.id.ingredients_text)
        val ingredientsChecked: CheckBox = itemView.findViewById(R.id.checkBox)
    }

    // A list lets go of its adapter when it is given a new one; this adapter's Realm goes with it.
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        realm?.close()
    }
}
