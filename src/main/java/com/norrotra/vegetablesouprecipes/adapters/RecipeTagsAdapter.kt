/*
 * Shows a recipe's tags as chips in a RecyclerView. Tapping a chip opens TopRecipeActivity with
 * "sendValue" set to 0 and the tag name. The constructor keeps the caller's RealmList and opens a
 * Realm, which is closed when the adapter is detached from its list.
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
import com.norrotra.vegetablesouprecipes.models.RecipeTags
import com.google.android.material.chip.Chip

import io.realm.Realm
import io.realm.RealmList

class RecipeTagsAdapter(
    var context: Context,
    recipeTags: RealmList<RecipeTags>
) :
    RecyclerView.Adapter<RecipeTagsAdapter.ViewHolder>() {
    /**
     * Replaced in init by the caller's list itself, not a copy.
     */
    private var mListItems: RealmList<RecipeTags> = RealmList()
    private var realm: Realm
    private var realmDatabaseHelper: RealmDatabaseHelper
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val v = inflater.inflate(R.layout.recipe_tags_custom_layout, viewGroup, false)
        return ViewHolder(v)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val rowItem = mListItems[position]
        // The chip shows the tag uppercased, while the click sends the tag as stored.
        holder.tagText.text = "# " + rowItem?.tags?.toUpperCase()

        holder.tagText.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(context, TopRecipeActivity::class.java)
                // TopRecipeActivity receives 0 under "sendValue" together with the tag under
                // "tagsName".
                intent.putExtra("sendValue", 0)
                intent.putExtra("tagsName", rowItem?.tags)
                context.startActivity(intent)
            }

        })
    }

    override fun getItemCount(): Int {
        return mListItems.size
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var tagText: Chip

        init {
            tagText = itemView.findViewById<Chip>(R.id.tag_text)!!
        }
    }

    /**
     * Runs after the property initializers above, so the empty default list is overwritten here
     * with the caller's list.
     */
    init {
        mListItems = recipeTags
        realm = Realm.getDefaultInstance()
        realmDatabaseHelper = RealmDatabaseHelper(realm)
    }

    // A list lets go of its adapter when it is given a new one; this adapter's Realm goes with it.
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        realm.close()
    }
}
