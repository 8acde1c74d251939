/*
 * Shows a list of recipes as rows with name, total time, calories and image, and bolds and colours
 * the part of each name that matches the current search text. Tapping a row increments a tap
 * counter kept in shared preferences under "detailsCount". On every third tap, if an interstitial
 * ad is loaded and ViewADs.mGameIsInProgress is false, the ad is shown first and the details
 * screen opens when it closes; otherwise the details screen opens at once. The favourite button
 * reads and flips each recipe's favourite flag through RealmDatabaseHelper, which works on a Realm
 * opened when the adapter is built and closed when it is detached. setFilter swaps in a new list
 * and search string and rebinds every row.
 */
package com.norrotra.vegetablesouprecipes.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.preference.PreferenceManager
import android.text.Spannable
import android.text.style.TextAppearanceSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.norrotra.vegetablesouprecipes.R
import com.norrotra.vegetablesouprecipes.activities.RecipeDetailsActivity
import com.norrotra.vegetablesouprecipes.datas.RealmDatabaseHelper
import com.norrotra.vegetablesouprecipes.models.RecipeItems
import com.norrotra.vegetablesouprecipes.utils.ImageLoader
import com.norrotra.vegetablesouprecipes.utils.ViewADs
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.floatingactionbutton.FloatingActionButton

import io.realm.Realm

import java.util.Locale

class RecipeResultAdapter(
    listItems: ArrayList<RecipeItems>?,
    val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the last value read from and written back to "detailsCount"; it is reloaded from
     * preferences on every tap, so the count carries over between adapter instances and app runs.
     */
    var adsCount = 0
    /**
     * The constructor's list must not be null, because the !! throws here otherwise.
     */
    private var listItems: ArrayList<RecipeItems> = listItems!!
    /**
     * Opened once per adapter; both the initial favourite lookup and the click toggles go through
     * the helper built on this instance.
     */
    private var realm: Realm? = Realm.getDefaultInstance()
    private var realmDatabaseHelper: RealmDatabaseHelper? = RealmDatabaseHelper(realm!!)
    var interstitialAds: InterstitialAd = InterstitialAd(context)
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Set only by setFilter and matched against the lowercased recipe name in onBindViewHolder.
     */
    private var searchString = ""

    init {
        // The ad unit id has to be assigned before requestForAds calls loadAd, so it is set first
        // in init.
        interstitialAds.adUnitId = context.getString(R.string.ad_unit_id_Interstitial)

        Log.i("From Result Adapter", "Bong!!!")
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        requestForAds()
    }

    private fun requestForAds() {
        // Makes no new request while one is in flight or an ad is already waiting, so the calls
        // from init and from onAdClosed cannot pile up requests.
        if (!interstitialAds.isLoading && !interstitialAds.isLoaded) {
            val adRequest = AdRequest.Builder().build()
            interstitialAds.loadAd(adRequest)
            Log.i("Request ADS ========= >", " ADS REQUESTED")
        }
        System.out.print("Request ADS========== >")
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.recipe_result_custom_layout, viewGroup, false
        )
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {

        val holderItem = holder as ViewHolder
        val rowItem = listItems[position]

        holderItem.recipeName.text = rowItem.name
        holderItem.recipeTime.text = rowItem.totalTime
        holderItem.recipeCalorie.text = "${rowItem.calories} Kcal"

        // highlight the part of the recipe name that matches the search text
        if (rowItem.name!!.lowercase(Locale.getDefault()).contains(searchString)) {
            // Only the name is lowercased and the search string is used as passed; for example,
            // "Tomato Soup" with "soup" gives startIndex 7 and endIndex 11, so the span covers
            // "Soup".
            val startIndex = rowItem.name!!.lowercase(Locale.getDefault()).indexOf(searchString)
            val endIndex = startIndex + searchString.length
            // A size of -1 keeps the current text size, and a ColorStateList with one empty state
            // set applies its single colour in every state.
            val textAppearanceSpan = TextAppearanceSpan(
                null, Typeface.BOLD,
                -1, ColorStateList(
                    arrayOf(IntArray(0)),
                    intArrayOf(
                        ContextCompat.getColor(
                            context,
                            R.color.bottomNavigationBarActiveIconTintColor
                        )
                    )
                ), null
            )
            // The span is put on a copy of the plain name just set, and that copy then replaces
            // the view's text.
            val sp = Spannable.Factory.getInstance()
                .newSpannable(holderItem.recipeName.text)
            sp.setSpan(
                textAppearanceSpan,
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holderItem.recipeName.text = sp
        }

        ImageLoader.glideDetailsImageLoader(context, rowItem.imageUrl, holderItem.recipeImage)

        holder.itemView.setOnClickListener {

            // Example: a stored 5 becomes 6 and is saved, and 6 % 3 == 0 selects the ad branch; a
            // stored 6 becomes 7 and goes straight to the details screen.
            adsCount = sharedPreferences.getInt("detailsCount", 0)
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            adsCount++
            editor.putInt("detailsCount", adsCount)
            editor.apply()

            // Without a loaded ad, or while ViewADs.mGameIsInProgress is true, the tap never shows
            // an ad, whatever the count.
            if (interstitialAds.isLoaded && !ViewADs.mGameIsInProgress) {
                if (adsCount % 3 == 0) {
                    interstitialAds.show()
                    interstitialAds.adListener = object : AdListener() {
                        // Opens the details screen only after the ad is dismissed, then calls
                        // ViewADs.startGame and asks for the next ad so that one can be ready for
                        // a later tap.
                        override fun onAdClosed() {
                            val detailsIntent = Intent(context, RecipeDetailsActivity::class.java)
                            detailsIntent.putExtra("recipeID", rowItem.recipeID)
                            context.startActivity(detailsIntent)
                            ViewADs.startGame()
                            requestForAds()
                        }

                        // Opens the details screen without requesting another ad.
                        override fun onAdFailedToLoad(errorCode: Int) {
                            // Code to be executed when an ad request fails.
                            val detailsIntent = Intent(context, RecipeDetailsActivity::class.java)
                            detailsIntent.putExtra("recipeID", rowItem.recipeID)
                            context.startActivity(detailsIntent)
                        }
                    }
                } else {
                    val detailsIntent = Intent(context, RecipeDetailsActivity::class.java)
                    detailsIntent.putExtra("recipeID", rowItem.recipeID)
                    context.startActivity(detailsIntent)
                }
            } else {
                val detailsIntent = Intent(context, RecipeDetailsActivity::class.java)
                detailsIntent.putExtra("recipeID", rowItem.recipeID)
                context.startActivity(detailsIntent)
            }
        }
        // Sets the starting icon from the stored flag; recipeID must not be null here.
        val favorite = realmDatabaseHelper?.getFavoriteByRecipeID(rowItem.recipeID!!)
        if (!favorite!!)
            holderItem.favImage.setImageResource(R.drawable.not_fav)
        else
            holderItem.favImage.setImageResource(R.drawable.fav)
        holderItem.favImage.setOnClickListener {
            // Reads the stored flag again at click time instead of relying on the icon, then
            // writes the opposite value and updates the icon to match.
            val favorite1 = realmDatabaseHelper!!.getFavoriteByRecipeID(rowItem.recipeID)
            if (!favorite1!!) {
                realmDatabaseHelper!!.setFavoriteByRecipeID(rowItem.recipeID, true)
                holderItem.favImage.setImageResource(R.drawable.fav)
                Toast.makeText(context, "Added to favorite", Toast.LENGTH_SHORT).show()
            } else {
                realmDatabaseHelper!!.setFavoriteByRecipeID(rowItem.recipeID, false)
                holderItem.favImage.setImageResource(R.drawable.not_fav)
                Toast.makeText(context, "Delete from favorite", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recipeName: TextView = itemView.findViewById(R.id.recipe_title)
        val recipeTime: TextView = itemView.findViewById(R.id.recipe_time)
        val recipeCalorie: TextView = itemView.findViewById(R.id.recipe_calories)
        val recipeImage: ImageView = itemView.findViewById(R.id.main_image)
        val favImage: FloatingActionButton = itemView.findViewById(R.id.fav_image)

    }

    /**
     * Copies newList into a fresh list, so later changes to the caller's list leave this adapter
     * unchanged; notifyDataSetChanged rebinds every row, which applies the new highlight.
     */
    fun setFilter(newList: ArrayList<RecipeItems>, searchString: String) {
        this.searchString = searchString
        listItems = ArrayList()
        listItems.addAll(newList)
        notifyDataSetChanged()
    }

    // A list lets go of its adapter when it is given a new one; this adapter's Realm goes with it.
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Closes the Realm opened in the constructor; the adapter opens no other one.
        realm?.close()
    }
}
