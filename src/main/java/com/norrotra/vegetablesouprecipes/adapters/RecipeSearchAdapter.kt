/*
 * Shows recipe search results in a RecyclerView. It highlights the search text inside each recipe
 * name, opens a details screen when a card is tapped, and toggles a favourite flag stored through
 * a Realm helper. The constructor opens a Realm, builds the helper on it and starts loading an
 * interstitial ad. setFilter swaps in a new list and search text, then rebinds the rows. On each
 * tap, a counter in shared preferences decides whether the ad runs before the details screen
 * opens. The Realm opened in the constructor is closed when the adapter is detached from its list.
 */
package com.norrotra.vegetablesouprecipes.adapters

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

import androidx.cardview.widget.CardView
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

class RecipeSearchAdapter(var context: Context, arrayList: ArrayList<RecipeItems>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var realm: Realm
    private var realmDatabaseHelper: RealmDatabaseHelper
    var sharedPreferences: SharedPreferences
    var mArrayList = arrayListOf<RecipeItems>()
    /**
     * Mirrors the "detailsCount" preference; it is reread from preferences on every tap, so the
     * count carries across adapter instances.
     */
    var adsCount: Int = 0
    lateinit var interstitialAds: InterstitialAd
    /**
     * Set by setFilter and compared as given against the name lowercased with the default locale;
     * the search text itself is never lowercased here.
     */
    private var searchString:String = ""

    init {
        mArrayList = arrayList
        realm = Realm.getDefaultInstance()
        realmDatabaseHelper = RealmDatabaseHelper(realm)
        interstitialAds = InterstitialAd(context)
        interstitialAds.adUnitId = context.getString(R.string.ad_unit_id_Interstitial)
        Log.i("From Result Adapter", "Bong!!!")
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        requestForAds()
    }

    private fun requestForAds() {
        // Skips the request while an ad is loading or already loaded. This runs once from init and
        // again after a shown ad is closed.
        if (!interstitialAds.isLoading && !interstitialAds.isLoaded) {
            val adRequest = AdRequest.Builder().build()
            interstitialAds.loadAd(adRequest)
            Log.i("Request ADS ========= >", " ADS REQUESTED")
        }
        print("Request ADS========== >")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.recipe_search_custom_layout, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        val items = mArrayList[position]
        // The plain name is set first, so a recycled row drops an earlier highlight when its new
        // name does not match.
        holder.recipeName.text = items.name
        ImageLoader.glideDetailsImageLoader(context, items.imageUrl, holder.recipeImage)

        if(items.name!!.toLowerCase(Locale.getDefault()).contains(searchString)){
            // Only the first occurrence is highlighted. For example, the name "Tomato Soup" with
            // search "soup" gives startIndex 7 and endIndex 11, so "Soup" is styled.
            val startIndex = items.name!!.toLowerCase(Locale.getDefault()).indexOf(searchString)
            val endIndex = startIndex+searchString.length

            // Bold style, size -1 to keep the text size, and a colour list whose one empty state
            // set matches every view state, so the colour always applies.
            val boldSpan = TextAppearanceSpan(null, Typeface.BOLD, -1,
                ColorStateList(
                    arrayOf(intArrayOf()),
                    intArrayOf(ContextCompat.getColor(context,R.color.bottomNavigationBarActiveIconTintColor))
                ), null)
            val spannable = Spannable.Factory.getInstance().newSpannable(holder.recipeName.text)
            spannable.setSpan(
                boldSpan,
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            holder.recipeName.text = spannable
        }


        holder.cardView.setOnClickListener {
            // Count detail views; every third one shows the interstitial first
            adsCount = sharedPreferences.getInt("detailsCount", 0)
            val editor = sharedPreferences.edit()
            editor.putInt("detailsCount", ++adsCount)
            editor.apply()
            if (interstitialAds.isLoaded && !ViewADs.mGameIsInProgress && adsCount % 3 == 0){
                interstitialAds.show()
                // In this branch the details screen opens only from these callbacks, not right
                // after show(). Closing the ad also calls ViewADs.startGame and requests the next
                // ad.
                interstitialAds.adListener = object : AdListener() {
                    override fun onAdClosed() {
                        val intent = Intent(context, RecipeDetailsActivity::class.java)
                        intent.putExtra("recipeID", items.recipeID)
                        context.startActivity(intent)
                        ViewADs.startGame()
                        requestForAds()
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        val intent = Intent(context, RecipeDetailsActivity::class.java)
                        intent.putExtra("recipeID", items.recipeID)
                        context.startActivity(intent)
                    }
                }
            } else {
                val intent = Intent(context, RecipeDetailsActivity::class.java)
                intent.putExtra("recipeID", items.recipeID)
                context.startActivity(intent)
            }
        }


        // Read on every bind; the !! operators throw if the recipe has no ID or the helper returns
        // null.
        val favState = realmDatabaseHelper.getFavoriteByRecipeID(items.recipeID!!)

        if (!favState!!) {
            holder.favImage.setImageResource(R.drawable.not_fav)
        } else {
            holder.favImage.setImageResource(R.drawable.fav)
        }

        holder.favImage.setOnClickListener {
            // Re-reads the stored flag at click time instead of using the bind-time value, so the
            // toggle follows the database.
            val flag = realmDatabaseHelper.getFavoriteByRecipeID(items.recipeID)

            if (!flag!!) {
                realmDatabaseHelper.setFavoriteByRecipeID(items.recipeID, true)
                holder.favImage.setImageResource(R.drawable.fav)
                Toast.makeText(context, "Added to favorite", Toast.LENGTH_SHORT).show()
            } else {
                realmDatabaseHelper.setFavoriteByRecipeID(items.recipeID, false)
                holder.favImage.setImageResource(R.drawable.not_fav)
                Toast.makeText(context, "Delete from favorite", Toast.LENGTH_SHORT).show()
            }
        }


    }

     /**
      * Copies newList into a fresh list, so later changes to the caller's list do not reach the
      * adapter. notifyDataSetChanged then rebinds the rows so the highlights match the new text.
      */
     fun setFilter(newList: ArrayList<RecipeItems>, searchString: String) {
         this.searchString = searchString
        mArrayList = arrayListOf()
        mArrayList.addAll(newList)
        notifyDataSetChanged()
    }

    /**
     * Views are looked up once per inflated row and reused when the row is recycled.
     */
    class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView){
        val recipeName: TextView = itemView.findViewById<TextView>(R.id.recipe_title)!!
        val recipeImage: ImageView = itemView.findViewById<ImageView>(R.id.main_image)!!
        val favImage: FloatingActionButton = itemView.findViewById(R.id.fav_image)
        val cardView = itemView.findViewById<CardView>(R.id.cardView2)
    }

    // A list lets go of its adapter when it is given a new one; this adapter's Realm goes with it.
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        realm.close()
    }
}
