/*
 * Builds the home screen as a vertical list of sections, each row holding a title and its own
 * nested RecyclerView fed by a different child adapter. getItemViewType maps a row position to a
 * type, onCreateViewHolder inflates a layout and holder for that type, and onBindViewHolder casts
 * the holder back and installs a fresh layout manager and child adapter from the
 * RecipeHomeVerticalModel at that position. Row 0 shows categories, row 1 recent views, row 2 tags
 * in a centred flexbox with a button to the tags screen, and row 3 onward recipe carousels whose
 * button opens results for the section label. The type returned for a position must match the
 * holder class cast when binding, or the cast fails.
 */
package com.norrotra.vegetablesouprecipes.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.norrotra.vegetablesouprecipes.R
import com.norrotra.vegetablesouprecipes.activities.RecipeResultActivity
import com.norrotra.vegetablesouprecipes.activities.RecipeTagsActivity
import com.norrotra.vegetablesouprecipes.datas.RealmDatabaseHelper
import com.norrotra.vegetablesouprecipes.models.RecipeHomeVerticalModel
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

import io.realm.Realm

import java.util.ArrayList

public class RecipeHomeVerticalAdapter(var context: Context, sectionModelArrayList: ArrayList<RecipeHomeVerticalModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var sectionModelArrayList:ArrayList<RecipeHomeVerticalModel> = ArrayList()
    /**
     * These numbers are compared with what getItemViewType returns; any other value, such as -1
     * for positions past 3, falls to the else branches.
     */
    private var VIEW_TYPE_1:Int = 1
    private var VIEW_TYPE_2:Int = 2
    private var VIEW_TYPE_3:Int = 3
    private var VIEW_TYPE_4:Int = 4

    private var realm: Realm? = null
    private var realmDatabaseHelper: RealmDatabaseHelper? = null

    init {
        this.sectionModelArrayList = sectionModelArrayList

        // Opens a Realm on the default configuration, so Realm must already be set up with one
        // before this adapter is built.
        this.realm = Realm.getDefaultInstance()
        realmDatabaseHelper = RealmDatabaseHelper(realm!!)
    }

    /**
     * Rows 0 and 1 share one layout and rows 2 and 3 share another with a button; ViewHolder and
     * ViewHolder2 have no btnMore, so only types 3 and 4 may touch it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == this.VIEW_TYPE_1) {
            val v: View = LayoutInflater.from(parent.context).inflate(R.layout.recipe_home_categories_custom_layout, parent, false)
            viewHolder = ViewHolder(v)
        } else if(viewType == this.VIEW_TYPE_2) {
            val v: View = LayoutInflater.from(parent.context).inflate(R.layout.recipe_home_categories_custom_layout, parent, false)
            viewHolder = ViewHolder2(v)
        } else if(viewType == this.VIEW_TYPE_3) {
            val v: View = LayoutInflater.from(parent.context).inflate(R.layout.main_vertical_custom_layout, parent, false)
            viewHolder = ViewHolder3(v)
        } else if(viewType == this.VIEW_TYPE_4) {
            val v: View = LayoutInflater.from(parent.context).inflate(R.layout.main_vertical_custom_layout, parent, false)
            viewHolder = ViewHolder4(v)
        } else {
            // Unknown view types fall back to the recipes section layout
            val v: View = LayoutInflater.from(parent.context).inflate(R.layout.main_vertical_custom_layout, parent, false)
            viewHolder = ViewHolder4(v)
        }

        return viewHolder
    }

    /**
     * One row per section model; a list of six sections still shows all six, the last two as
     * recipe sections through the -1 type.
     */
    override fun getItemCount(): Int {
        return sectionModelArrayList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Branching on the holder's type rather than the position keeps each cast matched to the
        // holder onCreateViewHolder made.
        val type = holder.itemViewType
        if(type == this.VIEW_TYPE_1) {
            val sectionModel = sectionModelArrayList.get(position)
            (holder as ViewHolder).sectionTitle.text = sectionModel.sectionLabel
            // Every bind builds a new layout manager and child adapter, so a recycled row never
            // keeps the previous section's items.
            holder.horizontalRv.setHasFixedSize(true)
            holder.horizontalRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // The model's list for this row must be non-null here, or the !! throws a
            // NullPointerException.
            val categoriesItemAdapter = RecipeCategoriesItemAdapter(
                this.context,
                sectionModel.recipeCategoriesList!!
            )
            holder.horizontalRv.adapter = categoriesItemAdapter
        } else if (type ==  this.VIEW_TYPE_2) {
            val sectionModel = sectionModelArrayList.get(position)
            (holder as ViewHolder2).sectionTitle.text = sectionModel.sectionLabel
            holder.horizontalRv.setHasFixedSize(true)
            holder.horizontalRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val recentViewAdapter = RecipeRecentViewAdapter(
                this.context,
                sectionModel.recipeRecentViewList!!
            )
            holder.horizontalRv.adapter = recentViewAdapter
        } else if (type ==  this.VIEW_TYPE_3) {
            val sectionModel = sectionModelArrayList.get(position)
            (holder as ViewHolder3).sectionTitle.text = sectionModel.sectionLabel
            holder.horizontalRv.setHasFixedSize(true)

            // Tags wrap onto new lines from left to right and each line is centred, instead of
            // scrolling sideways like the other rows.
            val flexboxLayoutManager = FlexboxLayoutManager(context)
            flexboxLayoutManager.flexDirection = FlexDirection.ROW
            flexboxLayoutManager.justifyContent = JustifyContent.CENTER
            holder.horizontalRv.layoutManager = flexboxLayoutManager

            val recipeCategoriesTagsAdapter = RecipeCategoriesTagsAdapter(this.context, sectionModel.recipeTagsList!!)
            holder.horizontalRv.adapter = recipeCategoriesTagsAdapter

            // Only this branch sets the button text, so the recipe sections keep the button text
            // from their layout.
            holder.btnMore.setText("View All")
            holder.btnMore.setOnClickListener(object:
                View.OnClickListener {
                override fun onClick(v: View) {
                    val i = Intent(context, RecipeTagsActivity::class.java)
                    context.startActivity(i)
                }
            })
        } else if (type ==  this.VIEW_TYPE_4) {
            val sectionModel = sectionModelArrayList.get(position)
            (holder as ViewHolder4).sectionTitle.text = sectionModel.sectionLabel
            holder.horizontalRv.setHasFixedSize(true)
            holder.horizontalRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val recipeHorizontalAdapter = RecipeHorizontalAdapter(
                this.context,
                sectionModel.recipesList!!
            )
            // Replacing the inner adapter detaches the old RecipeHorizontalAdapter, which then
            // closes its own Realm.
            holder.horizontalRv.adapter = recipeHorizontalAdapter
            // A recycled holder's list keeps the snap helper from its first bind.
            val snapHelper = LinearSnapHelper()
            if (holder.horizontalRv.onFlingListener == null) snapHelper.attachToRecyclerView(holder.horizontalRv)

            holder.btnMore.setOnClickListener(object:
                View.OnClickListener {
                override fun onClick(v: View) {
                    val i = Intent(context, RecipeResultActivity::class.java)
                    // The section label travels as the recipe type, so the results screen receives
                    // the same title shown on this row.
                    i.putExtra("recipeType", sectionModel.sectionLabel)
                    context.startActivity(i)
                }
            })
        } else {
            // Reached for positions 4 and up, whose type is -1; for example, position 5 inflates
            // main_vertical_custom_layout into a ViewHolder4 and binds much like row 3.
            val sectionModel = sectionModelArrayList.get(position)
            (holder as ViewHolder4).sectionTitle.text = sectionModel.sectionLabel
            holder.horizontalRv.setHasFixedSize(true)
            holder.horizontalRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Unlike row 3, nested scrolling is turned off on these inner lists.
            holder.horizontalRv.isNestedScrollingEnabled = false
            val recipeHorizontalAdapter = RecipeHorizontalAdapter(
                this.context,
                sectionModel.recipesList!!
            )
            holder.horizontalRv.adapter = recipeHorizontalAdapter
            val snapHelper = LinearSnapHelper()
            // attachToRecyclerView throws IllegalStateException when the list already has an
            // OnFlingListener, so the null check avoids a crash when a holder is bound again.
            if (holder.horizontalRv.onFlingListener == null) snapHelper.attachToRecyclerView(holder.horizontalRv)

            holder.btnMore.setOnClickListener(object:
                View.OnClickListener {
                override fun onClick(v: View) {
                    val i = Intent(context, RecipeResultActivity::class.java)
                    i.putExtra("recipeType", sectionModel.sectionLabel)
                    context.startActivity(i)
                }
            })

        }
    }

    /**
     * Example: with six sections this yields types 1, 2, 3, 4, -1, -1.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> VIEW_TYPE_1
            1 -> VIEW_TYPE_2
            2 -> VIEW_TYPE_3
            3 -> VIEW_TYPE_4
            else -> -1
        }
    }


    /**
     * ViewHolder and ViewHolder2 hold the same views; the separate classes only keep the casts in
     * onBindViewHolder apart.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sectionTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val horizontalRv: RecyclerView = itemView.findViewById(R.id.rvHorizontal)
    }

    class ViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sectionTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val horizontalRv: RecyclerView = itemView.findViewById(R.id.rvHorizontal)
    }

    class ViewHolder3(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sectionTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val horizontalRv: RecyclerView = itemView.findViewById(R.id.rvHorizontal)
        val btnMore: Button = itemView.findViewById(R.id.btnMore)
    }

    class ViewHolder4(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sectionTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val horizontalRv: RecyclerView = itemView.findViewById(R.id.rvHorizontal)
        val btnMore: Button = itemView.findViewById(R.id.btnMore)
    }
}
