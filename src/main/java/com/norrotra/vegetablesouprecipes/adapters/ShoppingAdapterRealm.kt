/*
 * Binds a shopping list of recipe ingredients held in Realm to a RecyclerView, one card per row.
 * The default Realm is opened when the adapter is built and wrapped by RealmDatabaseHelper. Every
 * bind and click reads and writes each ingredient's shopped flag through that helper, and the
 * Realm is closed only in onDetachedFromRecyclerView. Rows sit under a recipe header that appears
 * on the first row of each run of equal names, and tapping that header opens
 * RecipeDetailsActivity, sometimes after an interstitial ad. setFilter swaps the list and sets the
 * search text that bold-colours part of the header title.
 */
package com.norrotra.vegetablesouprecipes.adapters

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.Typeface
import android.preference.PreferenceManager
import android.text.Spannable
import android.text.style.TextAppearanceSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.norrotra.vegetablesouprecipes.R
import com.norrotra.vegetablesouprecipes.activities.RecipeDetailsActivity
import com.norrotra.vegetablesouprecipes.datas.RealmDatabaseHelper
import com.norrotra.vegetablesouprecipes.models.RecipeIngredients
import com.norrotra.vegetablesouprecipes.utils.ImageLoader
import com.norrotra.vegetablesouprecipes.utils.ViewADs
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

import io.realm.Realm

import java.util.Locale

class ShoppingAdapterRealm (var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Opened on construction and shared through realmDatabaseHelper, so all reads and writes below
     * must happen before onDetachedFromRecyclerView closes it.
     */
    private var realm: Realm? = Realm.getDefaultInstance()
    private var realmDatabaseHelper: RealmDatabaseHelper? = RealmDatabaseHelper(realm!!)
    /**
     * Loaded once at construction; the as cast throws if the helper returns a List that is not an
     * ArrayList.
     */
    private var listItems: ArrayList<RecipeIngredients>  = realmDatabaseHelper?.getAllCheckedIngredientChecked() as ArrayList<RecipeIngredients>
    private var interstitialAds: InterstitialAd
    private var sharedPreferences: SharedPreferences?
    private var adsCount: Int = 0
    /**
     * Starts empty, so until setFilter runs the highlight span below covers zero characters,
     * starting and ending at index 0.
     */
    private var searchString: String

    init {
        interstitialAds = InterstitialAd(context)
        interstitialAds.adUnitId = context.getString(R.string.ad_unit_id_Interstitial)
        Log.i("From Result Adapter", "Bong!!!")
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context)
        // Loading starts at construction so that an ad may already be ready by the first header
        // tap.
        requestForAds()
        searchString = ""
    }

    // The ads should ready to appear instantly
    private fun requestForAds() {
        // Checking both isLoading and isLoaded keeps repeated calls from asking for a second ad
        // while one is pending or still waiting to be shown.
        if (!interstitialAds.isLoading() && !interstitialAds.isLoaded()) {
            val adRequest = AdRequest.Builder().build()
            interstitialAds.loadAd(adRequest)
            Log.i("Request ADS ========= >", " ADS REQUESTED")
        }
        print("Request ADS========== >")
    }

// SHOPPING LIST ............................................................................................

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from (parent.context)
        val view = inflater.inflate(R.layout.shopping_custom_layout, parent, false)
        return ViewHolder (view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var headerLayout2: CardView = itemView.findViewById (R.id.cardView2)
        var ingredientText: TextView = itemView.findViewById(R.id.ingredients_text)
        var recipeTitle: TextView = itemView.findViewById(R.id.recipe_title)
        var ingredientsChecked: CheckBox = itemView.findViewById(R.id.checkBox)
        var deleteBtn: FloatingActionButton = itemView.findViewById(R.id.delete_btn)
        var recipeImage: ImageView = itemView.findViewById(R.id.recipe_image)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast holds because onCreateViewHolder returns only this adapter's ViewHolder type.
        val menuItemHolder = holder as ViewHolder
        val rowItem: RecipeIngredients = listItems[position]

        /// -----------------SHOPPING LIST  TEXT IMAGE VIEW-------------------------------------///
        if (position > 0 && listItems[position].getName().equals(listItems[position - 1].getName(), ignoreCase = false))
        {
            // The header is hidden when this row's name equals the previous row's name, compared
            // case-sensitively, so rows form groups only if the list keeps each recipe's
            // ingredients next to each other.
            menuItemHolder.headerLayout2.visibility = View.GONE
        }
        else{
            menuItemHolder.headerLayout2.visibility = View.VISIBLE
            menuItemHolder.recipeTitle.text = rowItem.getName()

            //Recipe Title searching
            val name = rowItem.getName()!!

            // Matching is done on the lower-cased title, so searchString is found only in lower
            // case. For example, the title "Minestrone Soup" with the search "soup" gives startPos
            // 11 and endPos 15, which colours "Soup".
            if(name.toLowerCase (Locale.getDefault()).contains(searchString)){
                val startPos = name.toLowerCase (Locale.getDefault()).indexOf(searchString)
                val endPos = startPos + searchString.length
                // A single state set with no conditions applies the colour in every view state.
                val titleColor = ColorStateList(
                        arrayOf(IntArray(0)), intArrayOf(
                        ContextCompat.getColor(
                            context,
                            R.color.bottomNavigationBarActiveIconTintColor
                        )
                    ))

                // A null family keeps the current font, and a size of -1 leaves the text size
                // unchanged; only the style and colour change.
                val highlightText = TextAppearanceSpan(null,
                        Typeface.BOLD, -1,
                        titleColor, null)
                val highlightTitle: Spannable = Spannable.Factory.getInstance()
                        .newSpannable(menuItemHolder.recipeTitle.text)
                highlightTitle.setSpan (highlightText, startPos, endPos, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE)
                menuItemHolder.recipeTitle.text = highlightTitle
            }

            // The recipe image is fetched only on header rows, looked up by recipe ID through the
            // helper.
            ImageLoader.glideDetailsImageLoader(context, realmDatabaseHelper!!.getImageUrlByRecipeID(rowItem.getRecipeID()),
                    menuItemHolder.recipeImage)

        }
        menuItemHolder.ingredientText.text = rowItem.getIngredient()

        ///-------- SHOPPING ITEM CHECKED ------------------------------***********************************************-------------------------------------------------
        val shopping: Boolean = realmDatabaseHelper!!.getIngredientShoppedById(rowItem.getId())!!

        if (!shopping) {
            menuItemHolder.ingredientsChecked.isChecked = false
            //no strikethrough
            menuItemHolder.ingredientText.paintFlags = 0
            menuItemHolder.ingredientText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        } else {
            menuItemHolder.ingredientsChecked.isChecked = true
            //strikethrough
            menuItemHolder.ingredientText.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            menuItemHolder.ingredientText.setTypeface(Typeface.DEFAULT, Typeface.ITALIC)
        }


        // Tapping the whole row toggles the flag. Each tap re-reads Realm, so the toggle follows
        // the stored value, then updates the views directly without notifying the adapter.
        holder.itemView.setOnClickListener {
            val setCheckInOut: Boolean = realmDatabaseHelper!!.getIngredientShoppedById(rowItem.getId())!!

            if (!setCheckInOut) {
                realmDatabaseHelper!!.setIngredientShoppedById (rowItem.getId(), true)
                menuItemHolder.ingredientText.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                menuItemHolder.ingredientText.setTypeface(Typeface.DEFAULT, Typeface.ITALIC)
                menuItemHolder.ingredientsChecked.isChecked = true
                Toast.makeText(context,"Done!",Toast.LENGTH_SHORT).show()

            } else {
                realmDatabaseHelper!!.setIngredientShoppedById (rowItem.getId(), false)
                menuItemHolder.ingredientText.paintFlags = 0
                menuItemHolder.ingredientText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                menuItemHolder.ingredientsChecked.isChecked = false
                Toast.makeText(context,"Not done!!",Toast.LENGTH_SHORT).show()
            }
        }

        menuItemHolder.headerLayout2.setOnClickListener { //show next activity

            // The tap count is kept in shared preferences under detailsCount, so it carries across
            // adapters and app launches. For example, a stored 2 becomes 3, and 3 % 3 == 0 allows
            // an ad, so at most every third tap shows one.
            adsCount = sharedPreferences!!.getInt("detailsCount", 0)
            val editor: SharedPreferences.Editor? = sharedPreferences?.edit()
            adsCount++
            editor!!.putInt("detailsCount", adsCount)
            editor.apply()
            if (interstitialAds.isLoaded && !ViewADs.mGameIsInProgress && adsCount % 3 == 0) {    // USING MOD(%) OPERATOR TO SHOW ADS AFTER   N NO. OF CLICK
                //if isloaded
                interstitialAds.show()
                // The listener is set after show() and replaced on each ad tap. Navigation to the
                // details screen waits until the ad closes, and a fresh ad is then requested.
                interstitialAds.setAdListener(object : AdListener() {
                    override fun onAdClosed() {
                        val intent = Intent(context, RecipeDetailsActivity::class.java)
                        intent.putExtra("recipeID", rowItem.getRecipeID())
                        context.startActivity(intent)
                        ViewADs.startGame()
                        requestForAds()
                    }
                    // This path opens the details screen without requesting another ad.
                    override fun onAdFailedToLoad(error: Int) { val intent = Intent(context, RecipeDetailsActivity::class.java)
                    intent.putExtra("recipeID", rowItem.getRecipeID())
                    context.startActivity(intent)
                    }
                })
            } else {
                // When no ad is loaded, or on any other tap, the details screen opens at once with
                // the row's recipe ID.
                val intent = Intent(context, RecipeDetailsActivity::class.java)
                intent.putExtra("recipeID", rowItem.getRecipeID())
                context.startActivity(intent)
            }
        }

        // After the user confirms, every stored row for this recipe ID is removed, not just this
        // ingredient.
        menuItemHolder.deleteBtn.setOnClickListener { view ->
            AlertDialog.Builder (context)
                    .setMessage ("Delete From Grocery List?")
                    .setPositiveButton("Yes", DialogInterface.OnClickListener { dialogInterface, i ->
                        realmDatabaseHelper!!.deleteAll(rowItem.getRecipeID())
                        listItems.clear()
                        notifyDataSetChanged()
                        listItems = realmDatabaseHelper?.getAllCheckedIngredientChecked() as ArrayList<RecipeIngredients>
                        Snackbar.make(view, "Successfully removed!", Snackbar.LENGTH_SHORT)
                                .show()
                    })
                    .setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                    .create()
                    .show()
        }
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * Replaces the rows with a copy of newList, so later changes to the caller's list do not reach
     * the adapter, then redraws every row with the new highlight text.
     */
    fun setFilter(newList: ArrayList<RecipeIngredients>, searchString: String){
        this.searchString = searchString
        listItems = ArrayList()
        listItems.addAll(newList)
        this.notifyDataSetChanged()
    }

    // A list lets go of its adapter when it is given a new one; this adapter's Realm goes with it.
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // After this the helper's Realm is closed too, since both use the same instance.
        realm?.close()
    }
}
