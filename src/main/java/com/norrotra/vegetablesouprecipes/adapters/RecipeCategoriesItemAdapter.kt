/*
 * Binds category names to chips and opens RecipeResultActivity when one is tapped. The activity
 * gets sendValue 0 and the unchanged name as tagsName, the same pair TopRecipeActivity reads to
 * pick a search by tag. A Realm instance and its database helper are opened when the adapter is
 * built.
 */
package com.norrotra.vegetablesouprecipes.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norrotra.vegetablesouprecipes.R
import com.norrotra.vegetablesouprecipes.activities.RecipeResultActivity
import com.norrotra.vegetablesouprecipes.datas.RealmDatabaseHelper
import com.norrotra.vegetablesouprecipes.models.CategoriesModel
import com.google.android.material.chip.Chip
import io.realm.Realm
import java.util.Locale

class RecipeCategoriesItemAdapter(private val context: Context, private var categoriesList: ArrayList<CategoriesModel>)  :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var realm: Realm = Realm.getDefaultInstance()
     private var realmDatabaseHelper: RealmDatabaseHelper = RealmDatabaseHelper(realm)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.recipe_tags_custom_layout, parent, false)
        return ViewHolder(v)
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast always succeeds, because onCreateViewHolder creates only this inner ViewHolder
        // type.
        holder as ViewHolder
        val categoryItems = categoriesList[position]
        // Only the label is upper-cased; a null itemName throws here.
        holder.categoriesIcon.text = categoryItems.itemName!!.toUpperCase(Locale.getDefault())
        holder.categoriesIcon.setOnClickListener {
            val intent =
                Intent(this@RecipeCategoriesItemAdapter.context, RecipeResultActivity::class.java)
            intent.putExtra("sendValue", 0)
            // The name is sent exactly as stored, not upper-cased, so the lookup gets the original
            // spelling.
            intent.putExtra("tagsName", categoryItems.itemName)
            context.startActivity(intent)
        }
    }
    override fun getItemCount(): Int {
        return categoriesList.size
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var categoriesIcon: Chip = itemView.findViewById(R.id.tag_text)
    }

    // A list lets go of its adapter when it is given a new one; this adapter's Realm goes with it.
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        realm.close()
    }
}
