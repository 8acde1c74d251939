/*
 * Shows recipes as a row of images. Tapping an image opens RecipeDetailsActivity with that
 * recipe's recipeID. The caller's list is used as given until setFilter swaps in a copy of a new
 * list and redraws every row. The init block opens a Realm and builds a RealmDatabaseHelper on it.
 * That Realm stays open until the adapter is detached, which closes it.
 */
package com.norrotra.vegetablesouprecipes.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.norrotra.vegetablesouprecipes.R
import com.norrotra.vegetablesouprecipes.activities.RecipeDetailsActivity
import com.norrotra.vegetablesouprecipes.datas.RealmDatabaseHelper
import com.norrotra.vegetablesouprecipes.models.RecipeItems
import com.norrotra.vegetablesouprecipes.utils.ImageLoader

import io.realm.Realm

class RecipeRecentViewAdapter(private val context: Context, arrayList: ArrayList<RecipeItems>) :
    RecyclerView.Adapter<RecipeRecentViewAdapter.ViewHolder>() {
    private var mArrayList: ArrayList<RecipeItems> = ArrayList()
    private var realm: Realm? = null
    private var realmDatabaseHelper: RealmDatabaseHelper? = null

    init {
        // The caller's list is kept as is here; only setFilter replaces it with an adapter-owned
        // copy.
        mArrayList = arrayList
        realm = Realm.getDefaultInstance()
        realmDatabaseHelper = RealmDatabaseHelper(realm!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recipe_horizontal_recentview_custom_layout, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.main_image)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val rowItem = mArrayList[position]

        // Loads the image from the item's imageUrl into the row's ImageView on every bind, so a
        // recycled view gets this item's picture.
        ImageLoader.glideDetailsImageLoader(context, mArrayList[position].imageUrl, holder.ivImage)

        // rowItem is captured when the row is bound, and each bind sets a new listener, so a tap
        // opens the recipe the row currently shows.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, RecipeDetailsActivity::class.java)
            intent.putExtra("recipeID", rowItem.recipeID)
            context.startActivity(intent)
        }
    }

    /**
     * Copies newList into a fresh ArrayList, so later changes to the caller's list do not reach
     * the adapter. notifyDataSetChanged then rebinds every row, since no per-item changes are
     * reported.
     */
    fun setFilter(newList: ArrayList<RecipeItems>) {
        mArrayList = ArrayList()
        mArrayList.addAll(newList)
        notifyDataSetChanged()
    }

    // A list lets go of its adapter when it is given a new one; this adapter's Realm goes with it.
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        realm?.close()
    }
}
