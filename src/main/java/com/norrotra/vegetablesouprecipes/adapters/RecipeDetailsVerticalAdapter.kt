/*
 * Builds a recipe details screen as a vertical list of five sections, chosen purely by position:
 * ingredients, instructions, nutrition, tags and similar recipes. getItemViewType maps each
 * position to a view type, and onCreateViewHolder inflates a matching layout and holder.
 * onBindViewHolder then fills the holder, mostly by installing a fresh inner RecyclerView adapter
 * built from that position's model. Nutrition figures come not from the model but from queries by
 * recipeID, made through a helper around a Realm instance that the adapter opens when constructed.
 * The section list must be ordered to match these positions, since nothing checks a model's
 * content against its view type.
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
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.norrotra.vegetablesouprecipes.R
import com.norrotra.vegetablesouprecipes.activities.RecipeResultActivity
import com.norrotra.vegetablesouprecipes.datas.RealmDatabaseHelper
import com.norrotra.vegetablesouprecipes.models.RecipeDetailsVerticalModel
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.chip.Chip

import io.realm.Realm

import java.util.ArrayList

/**
 * recipeID selects the recipe whose nutrition is read in the third section. context is used for
 * the inner adapters, the layout managers, the toast and the activity launch.
 */
class RecipeDetailsVerticalAdapter(
    var context: Context,
    sectionModelArrayList: ArrayList<RecipeDetailsVerticalModel>,
    var recipeID: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts empty but is replaced in init by the list passed to the constructor, so the adapter
     * holds that same list object. getItemCount reads its size.
     */
    private var sectionModelArrayList: ArrayList<RecipeDetailsVerticalModel> = ArrayList()
    /**
     * View type ids 1 to 5 match positions 0 to 4 through getItemViewType. Any other position gets
     * -1.
     */
    private var VIEW_TYPE_1 = 1
    private var VIEW_TYPE_2 = 2
    private var VIEW_TYPE_3 = 3
    private var VIEW_TYPE_4 = 4
    private var VIEW_TYPE_5 = 5
    /**
     * Opened with Realm.getDefaultInstance when the adapter is built. Every bind of the nutrition
     * section queries through realmDatabaseHelper on it, so the instance must still be open then.
     */
    private var realm: Realm
    private var realmDatabaseHelper: RealmDatabaseHelper

    init {
        this.sectionModelArrayList = sectionModelArrayList;
        realm = Realm.getDefaultInstance();
        realmDatabaseHelper = RealmDatabaseHelper(realm)
    }

    /**
     * The first two view types share the ingredients layout, so both holders find tvTitle and
     * rvHorizontal in it, even though ViewHolder2 shows instructions.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == VIEW_TYPE_1) {
            val v =
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.recipe_details_ingredients_custom_layout,
                        parent,
                        false
                    )
            holder = ViewHolder(v)
        } else if (viewType == VIEW_TYPE_2) {
            val v =
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.recipe_details_ingredients_custom_layout,
                        parent,
                        false
                    )
            holder = ViewHolder2(v)
        } else if (viewType == VIEW_TYPE_3) {
            val v =
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.recipe_details_nutrition_custom_layout,
                        parent,
                        false
                    )
            holder = ViewHolder3(v)
        } else if (viewType == VIEW_TYPE_4) {
            val v =
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.recipe_details_tags_custom_layout,
                        parent,
                        false
                    )
            holder = ViewHolder4(v)
        } else if (viewType == VIEW_TYPE_5) {
            val v =
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.main_vertical_custom_layout,
                        parent, false
                    )
            holder = ViewHolder5(v)
        } else {
            // Reached only for view type -1, that is positions past 4. The holder gets the main
            // vertical layout, but onBindViewHolder has no branch for -1, so nothing is bound into
            // it.
            val v =
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.main_vertical_custom_layout,
                        parent, false
                    )
            holder = ViewHolder4(v)
        }
        return holder
    }

    /**
     * Counts every model even though only five positions have a section type. With fewer than five
     * models, the later sections are simply not shown.
     */
    override fun getItemCount(): Int {
        return sectionModelArrayList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the holder's view type, which RecyclerView set from
        // getItemViewType(position), so each cast below matches the holder class created for that
        // type.
        val viewType = holder.itemViewType
        when (viewType) {
            VIEW_TYPE_1 -> {
                val viewHolder = holder as ViewHolder
                val sectionModel = sectionModelArrayList[position]
                viewHolder.sectionTitle.text = sectionModel.sectionLabel
                viewHolder.horizontalRv.setHasFixedSize(true)
                // Ingredients are laid out vertically despite the horizontalRv name, since
                // LinearLayoutManager(context) defaults to vertical. Nested scrolling is turned
                // off so the outer list does the scrolling.
                viewHolder.horizontalRv.layoutManager = LinearLayoutManager(context)
                viewHolder.horizontalRv.isNestedScrollingEnabled = false
                // A new inner adapter is set on each bind so that a recycled holder shows this
                // position's list. recipeIngredientsList must be non-null, or the !! throws
                // NullPointerException.
                val adapter =
                    RecipeIngredientsAdapter(
                        context, sectionModel.recipeIngredientsList!!
                    )
                viewHolder.horizontalRv.adapter = adapter
            }
            VIEW_TYPE_2 -> {
                val viewHolder = holder as ViewHolder2
                val sectionModel = sectionModelArrayList[position]
                viewHolder.sectionTitle.text = sectionModel.sectionLabel
                viewHolder.horizontalRv.setHasFixedSize(true)
                viewHolder.horizontalRv.layoutManager = LinearLayoutManager(context)
                viewHolder.horizontalRv.isNestedScrollingEnabled = false
                // Same shape as the ingredients section but with the instructions list, which
                // likewise must be non-null.
                val adapter =
                    RecipeInstructionsAdapter(
                        context, sectionModel.recipeInstructionsList!!
                    )
                viewHolder.horizontalRv.adapter = adapter
            }
            VIEW_TYPE_3 -> {
                val viewHolder = holder as ViewHolder3
                val sectionModel = sectionModelArrayList[position]
                viewHolder.sectionTitle.text = sectionModel.sectionLabel
                // The nutrition section ignores the model's lists apart from its label and reads
                // each value from Realm by recipeID.
                viewHolder.nuTitle.text = "Nutrition per 1 serving: "
                 viewHolder.nuCalories.text = "${realmDatabaseHelper.getKcalByRecipeID(recipeID)} Kcal"
                viewHolder.nuNetCarb.text = "${realmDatabaseHelper.getCarbByRecipeID(recipeID)} g"
                viewHolder.nuFiber.text = "${realmDatabaseHelper.getFiberByRecipeID(recipeID)} g"
                viewHolder.nuFat.text = "${realmDatabaseHelper.getFatByRecipeID(recipeID)} g"
                viewHolder.nuProtein.text = "${realmDatabaseHelper.getProteinByRecipeID(recipeID)} g"
                // Each nutrient is queried again for its chip, so every nutrition bind makes ten
                // helper calls, two per nutrient. The row and chip texts differ only in the label
                // prefix; a recipe with 250 kcal shows "250 Kcal" in the row and "Calorie: 250
                // Kcal" on the chip.
                viewHolder.chipCalorie.text = "Calorie: ${realmDatabaseHelper.getKcalByRecipeID(recipeID)} Kcal"
                viewHolder.chipNetCarbs.text = "Carbs: ${realmDatabaseHelper.getCarbByRecipeID(recipeID)} g"
                viewHolder.chipFiber.text = "Fiber: ${realmDatabaseHelper.getFiberByRecipeID(recipeID)} g"
                viewHolder.chipFat.text = "Fat: ${realmDatabaseHelper.getFatByRecipeID(recipeID)} g"
                viewHolder.chipProtein.text = "Protein: ${realmDatabaseHelper.getProteinByRecipeID(recipeID)} g"
            }
            VIEW_TYPE_4 -> {
                val viewHolder = holder as ViewHolder4
                val sectionModel = sectionModelArrayList[position]
                viewHolder.sectionTitle.text = sectionModel.sectionLabel
                viewHolder.horizontalRv.setHasFixedSize(true)

                // With ROW direction and CENTER justification, tag items sit side by side,
                // wrapping onto new lines, and each line is centered.
                val layoutManager = FlexboxLayoutManager(context);
                layoutManager.flexDirection = FlexDirection.ROW;
                layoutManager.justifyContent = JustifyContent.CENTER;

                viewHolder.horizontalRv.isNestedScrollingEnabled = false
                viewHolder.horizontalRv.layoutManager = layoutManager
                // recipeTagsList must be non-null for the tags position, or the !! throws.
                val adapter =
                    RecipeTagsAdapter(
                        context,
                        sectionModel.recipeTagsList!!
                    )
                viewHolder.horizontalRv.adapter = adapter
            }
            VIEW_TYPE_5 -> {
                holder as ViewHolder5
                val sectionModel = sectionModelArrayList[position]
                holder.sectionTitle.text = sectionModel.sectionLabel
                holder.horizontalRv.setHasFixedSize(true)
                //horizontal RecyclerView
                holder.horizontalRv.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

                holder.horizontalRv.isNestedScrollingEnabled = false
                // Similar recipes scroll sideways in one row. As with the other sections, the
                // adapter is replaced on each bind, and similarRecipes must be non-null.
                val adapter =
                    RecipeHorizontalAdapter(context, sectionModel.similarRecipes!!)
                holder.horizontalRv.adapter = adapter

                // A recycled holder's list keeps the snap helper from its first bind.
                val helper: SnapHelper = LinearSnapHelper()
                // attachToRecyclerView throws IllegalStateException when another OnFlingListener
                // is already set, so this check skips attaching once the first bind's helper holds
                // that slot.
                if (holder.horizontalRv.onFlingListener == null) helper.attachToRecyclerView(holder.horizontalRv)

                // The listener is replaced on each bind and captures this bind's sectionModel, so
                // a recycled holder launches with its current section's label.
                holder.btnMore.setOnClickListener {
                    Toast.makeText(context, holder.sectionTitle.text, Toast.LENGTH_SHORT).show()
                    // RecipeResultActivity receives the section label under the recipeType extra,
                    // after the toast has shown the same title text.
                    val intent =
                        Intent(context, RecipeResultActivity::class.java)
                            .putExtra(
                                "recipeType", sectionModel.sectionLabel)
                    context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Section type depends only on position, never on the model at that position. Positions 0 to 4
     * map to types 1 to 5, and position 5 or more returns -1.
     */
    override fun getItemViewType(position: Int): Int {
        when (position) {
            0 -> return VIEW_TYPE_1
            1 -> return VIEW_TYPE_2
            2 -> return VIEW_TYPE_3
            3 -> return VIEW_TYPE_4
            4 -> return VIEW_TYPE_5
            else -> return -1
        }
    }

    /**
     * Holder for the ingredients section. ViewHolder2 and ViewHolder4 look up the same two ids,
     * tvTitle and rvHorizontal, each from the layout inflated for its own type.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sectionTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val horizontalRv: RecyclerView = itemView.findViewById(R.id.rvHorizontal)
    }

    class ViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sectionTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val horizontalRv: RecyclerView = itemView.findViewById(R.id.rvHorizontal)
    }

    /**
     * Holds the nutrition section's views: a title, five text rows and five chips, all bound from
     * Realm values in the VIEW_TYPE_3 branch.
     */
    class ViewHolder3(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sectionTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val nuTitle: TextView = itemView.findViewById(R.id.nutrition_title)
        val nuCalories: TextView = itemView.findViewById(R.id.nu_calorie)
        val nuNetCarb: TextView = itemView.findViewById(R.id.nu_net_carbohydrate)
        val nuFiber: TextView = itemView.findViewById(R.id.nu_fiber)
        val nuFat: TextView = itemView.findViewById(R.id.nu_fat)
        val nuProtein: TextView = itemView.findViewById(R.id.nu_protein)

        val chipCalorie: Chip = itemView.findViewById(R.id.chip_calorie)
        val chipNetCarbs: Chip = itemView.findViewById(R.id.chip_carb)
        val chipFiber: Chip = itemView.findViewById(R.id.chip_fiber)
        val chipFat: Chip = itemView.findViewById(R.id.chip_fat)
        val chipProtein: Chip = itemView.findViewById(R.id.chip_protein)
    }

    class ViewHolder4(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sectionTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val horizontalRv: RecyclerView = itemView.findViewById(R.id.rvHorizontal)
    }

    /**
     * Only this holder has btnMore, found in main_vertical_custom_layout, and the similar recipes
     * branch wires that button to open RecipeResultActivity.
     */
    class ViewHolder5(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sectionTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val btnMore: Button = itemView.findViewById(R.id.btnMore)
        val horizontalRv: RecyclerView = itemView.findViewById(R.id.rvHorizontal)
    }
}
