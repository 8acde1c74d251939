/*
 * Shows every distinct recipe tag from the default Realm as centred, row-wise items in a
 * RecyclerView, above a banner ad. Everything is built once in onCreate: toolbar, Realm helper, ad
 * request, the optional bottom margin, the Flexbox layout and the adapter. The tag list is not
 * reloaded on resume. The other lifecycle methods only pause, resume or destroy the banner and
 * stop or restart the timer held in ViewADs.
 */
package com.norrotra.vegetablesouprecipes.activities

import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.norrotra.vegetablesouprecipes.R
import com.norrotra.vegetablesouprecipes.adapters.RecipeCategoriesTagsAdapter
import com.norrotra.vegetablesouprecipes.datas.RealmDatabaseHelper
import com.norrotra.vegetablesouprecipes.utils.CheckInternetConnection
import com.norrotra.vegetablesouprecipes.utils.ViewADs
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import io.realm.Realm
import android.os.Bundle

class RecipeTagsActivity : AppCompatActivity() {

    private var realmDatabaseHelper: RealmDatabaseHelper? = null
    private var realm: Realm? = null
    private var adapter: RecipeCategoriesTagsAdapter? = null
    private lateinit var bannerAds: AdView
    lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.top_recipe_activity_layout)
        realm = Realm.getDefaultInstance()
        realmDatabaseHelper =
            RealmDatabaseHelper(realm!!)
        //============= Set The Action Bar ============================================================
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.elevation = 0F
        // The title is a fixed string rather than a resource, so it does not change with the
        // device language.
        supportActionBar?.title = "All # Tags"

        //============ Find The Reference of RecyclerView =============================================
        recyclerView = findViewById(R.id.top_recycler_view)

        //============= Find The Reference Of a Banner Ads ============================================
        bannerAds = findViewById(R.id.bannerAds)

        //============= Send request to Banner Ads ====================================================
        val adRequest = AdRequest.Builder().build()

        //============== Load Ad with Banner Ads ======================================================
        bannerAds.loadAd(adRequest)

        //=============== Check The Avaibility of Network =============================================
        if (CheckInternetConnection.isInternetConnectionAvailable(this)) {

            //================ Leave Room Below The List For The Height of Banner ==============

            val lp = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
            // Reserves the banner height plus 5 pixels below the list, but only when the
            // connection check passes. Offline, the layout's own margin stays.
            lp.setMargins(0, 0, 0, bannerAds.adSize.getHeightInPixels(this) + 5)
            recyclerView.layoutParams = lp
        }

        val layoutManager = FlexboxLayoutManager(this@RecipeTagsActivity)
        // ROW places tags left to right, and CENTER centres the items on each line horizontally.
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.CENTER

        //================= Reference of RecyclerView =================================================
        recyclerView.layoutManager = layoutManager

        //================ Array List of Distinct Recipe Tags =========================================
        val stringSet = realmDatabaseHelper?.getRecipesTags()
        // distinct keeps the first occurrence of each value in its original order. For example,
        // [soup, quick, soup] becomes [soup, quick].
        val listOfString = stringSet?.distinct()

        // The deduplicated tags are copied into a new ArrayList, which the adapter receives along
        // with this activity.
        val mRecyclerViewItems = ArrayList(listOfString!!)

        adapter = RecipeCategoriesTagsAdapter(this@RecipeTagsActivity, mRecyclerViewItems)
        recyclerView.adapter = adapter

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Home is handled above, but the superclass result is still returned for every item.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        bannerAds.pause()
        super.onPause()
        //================= Cancel The Timer When Activity Pause =====================================
        ViewADs.mCountDownTimer?.cancel()

    }

    override fun onResume() {
        super.onResume()
        //====================== When User Come Back In the App ===============================================
        if (ViewADs.mGameIsInProgress) {
            ViewADs.resumeGame(ViewADs.mTimerMilliseconds)
        }

        bannerAds.resume()
    }

    override fun onDestroy() {
        // The banner is destroyed before the superclass finishes tearing down the activity.
        bannerAds.destroy()
        super.onDestroy()
        realm?.close()
    }
}
