/*
 * Shows recipe tags as chips labelled "# " plus the upper-cased tag. Tapping a chip opens
 * TopRecipeActivity with sendValue 0 and the unchanged tag. Because sendValue is 0, that activity
 * queries getAllRecipesByTag and shows a title such as "Recipes with SOUP".
 */
package com.norrotra.vegetablesouprecipes.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norrotra.vegetablesouprecipes.R
import com.norrotra.vegetablesouprecipes.activities.TopRecipeActivity
import com.norrotra.vegetablesouprecipes.datas.RealmDatabaseHelper
import com.google.android.material.chip.Chip
import io.realm.Realm
import java.util.Locale

class RecipeCategoriesTagsAdapter(var context: Context, recipeTags: ArrayList<String>) : RecyclerView.Adapter<RecipeCategoriesTagsAdapter.ViewHolder>() {
    /**
     * After init runs, this field refers to the list object the caller passed in.
     */
    private var mListItems: ArrayList<String> = ArrayList()
    private var realmDatabaseHelper: RealmDatabaseHelper
    private var realm : Realm

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Needs the layout to contain a Chip with this id; a missing view throws when the holder
         * is created.
         */
        var tagText: Chip = itemView.findViewById<Chip>(R.id.tag_text)!!
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.recipe_tags_custom_layout, viewGroup, false)
        return ViewHolder(view)
    }

    init {
        mListItems = recipeTags
        // Each adapter opens its own Realm instance when it is constructed.
        realm = Realm.getDefaultInstance()
        realmDatabaseHelper = RealmDatabaseHelper(realm)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val rowItem: String = mListItems[position]
        // Example: the tag "soup" is shown as "# SOUP".
        holder.tagText.text = "# ${rowItem.toUpperCase(Locale.getDefault())}"
        holder.tagText.setOnClickListener {
            val intent =
                Intent(this@RecipeCategoriesTagsAdapter.context, TopRecipeActivity::class.java)
            intent.putExtra("sendValue", 0)
            // The raw tag goes to the activity, which upper-cases it only for the title and uses
            // it unchanged for the query.
            intent.putExtra("tagsName", rowItem)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return mListItems.size
    }

    // A list lets go of its adapter when it is given a new one; this adapter's Realm goes with it.
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        realm.close()
    }
}
