/*
 * Shows a horizontal strip of recipe cards, each with a name, calorie text and an image loaded
 * through ImageLoader, and opens the details screen for the tapped recipe by its ID. The adapter
 * opens a Realm when built and closes it in onDetachedFromRecyclerView, which runs when the
 * hosting list drops or replaces it. setFilter swaps in a copy of a new list and redraws every
 * card.
 */
package com.norrotra.vegetablesouprecipes.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrotra.vegetablesouprecipes.R
import com.norrotra.vegetablesouprecipes.activities.RecipeDetailsActivity
import com.norrotra.vegetablesouprecipes.datas.RealmDatabaseHelper
import com.norrotra.vegetablesouprecipes.models.RecipeItems
import com.norrotra.vegetablesouprecipes.utils.ImageLoader

import io.realm.Realm

import java.util.ArrayList

public class RecipeHorizontalAdapter(
    private val context: Context,
    arrayList: ArrayList<RecipeItems>
) : RecyclerView.Adapter<RecipeHorizontalAdapter.ViewHolder>() {

    private var mArrayList: ArrayList<RecipeItems> = ArrayList()
    private var realm: Realm? = null
    private var realmDatabaseHelper: RealmDatabaseHelper? = null

    init {
        this.mArrayList = arrayList

        // Each instance opens its own Realm, which stays open until this adapter is detached from
        // its list.
        this.realm = Realm.getDefaultInstance()
        realmDatabaseHelper = RealmDatabaseHelper(realm!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.recipe_horizontal_custom_layout_2, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // rowItem is captured for the click listener, so a tap opens the recipe that was bound
        // here even if positions shift later.
        val rowItem = mArrayList[position]
        holder.recipeTitle.text = mArrayList[position].name
        // For example, calories of 250 show as "250 Kcal".
        holder.recipeCalorie.setText("${mArrayList[position].calories} Kcal")

        ImageLoader.glideDetailsImageLoader(
            this.context,
            mArrayList[position].imageUrl,
            holder.ivImage
        )

        // itemview click listener
        holder.itemView.setOnClickListener(object:
            View.OnClickListener {
            override fun onClick(v: View) {
                val i = Intent(context, RecipeDetailsActivity::class.java)
                i.putExtra("recipeID", rowItem.recipeID)
                context.startActivity(i)

            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recipeTitle: TextView = itemView.findViewById(R.id.recipe_title)
        val recipeCalorie: TextView = itemView.findViewById(R.id.recipe_calorie)
        val ivImage: ImageView = itemView.findViewById(R.id.main_image)
    }

    // method for filtering our recyclerview items.
    fun setFilter(newList: ArrayList<RecipeItems>) {
        // A new list is filled rather than keeping newList, so later changes the caller makes to
        // newList do not reach this adapter.
        mArrayList = ArrayList<RecipeItems>()
        mArrayList.addAll(newList)
        // Every card is redrawn, since no item-level difference is worked out.
        notifyDataSetChanged()
    }

    // A list lets go of its adapter when it is given a new one; this adapter's Realm goes with it.
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        realm?.close()
    }
}
