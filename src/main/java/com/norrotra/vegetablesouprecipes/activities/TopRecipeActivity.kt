/*
 * Shows a scrolling list of recipes picked by intent extras, with a banner ad pinned below it.
 * onCreate reads the extras and sets up the toolbar, list and ad. Each time the screen returns,
 * onResume queries the database again and builds a new adapter: by tag when sendValue is zero or
 * less, otherwise by pager title and sort order. onPause saves the first visible row and its pixel
 * offset so that onResume can scroll back to the same spot. The banner and the shared ViewADs
 * timer are paused and resumed along with the activity.
 */
package com.norrotra.vegetablesouprecipes.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrotra.vegetablesouprecipes.R
import com.norrotra.vegetablesouprecipes.adapters.RecipeSearchAdapter
import com.norrotra.vegetablesouprecipes.datas.RealmDatabaseHelper
import com.norrotra.vegetablesouprecipes.models.RecipeItems
import com.norrotra.vegetablesouprecipes.utils.CheckInternetConnection
import com.norrotra.vegetablesouprecipes.utils.ViewADs
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import io.realm.Realm
import java.util.Locale

class TopRecipeActivity : AppCompatActivity() {
    private var pagerTitle: String? = null
    private var recipeList: ArrayList<RecipeItems> = ArrayList()
    private var recipeSearchAdapter: RecipeSearchAdapter? = null
    /**
     * One layout manager is kept for the whole lifetime so the position saved in onPause can be
     * restored on it in onResume.
     */
    private var linearLayoutManager: LinearLayoutManager = LinearLayoutManager(this)
    lateinit var recyclerView : RecyclerView
    private var realmDatabaseHelper: RealmDatabaseHelper? = null
    private lateinit var realm :Realm
    /**
     * Defaults to 1, so a missing extra selects the pager-title query rather than the tag query.
     */
    private var sendValue: Int = 1
    var tagsName: String? = null
    private var sortedString: String? = null
    /**
     * Pixel offset of the first visible row's top from the list's top padding, saved in onPause.
     */
    private var topView = 0
    /**
     * Adapter index of the first visible row, saved in onPause; -1 when no row was visible.
     */
    private  var positionIndex = 0
    private lateinit var bannerAds: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.top_recipe_activity_layout)
        realm = Realm.getDefaultInstance()

        realmDatabaseHelper = RealmDatabaseHelper(realm)
        sortedString = intent.getStringExtra("sortedString")
        pagerTitle = intent.getStringExtra("pagerTitle")
        tagsName = intent.getStringExtra("tagsName")

        // Zero or below means a tag search (the tag adapters send 0); any other value means a
        // sorted top list.
        sendValue = intent.getIntExtra("sendValue", 1)

        val appbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(appbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.elevation = 0f

        recyclerView = findViewById(R.id.top_recycler_view)
        bannerAds = findViewById(R.id.bannerAds)
        val bannerAdsRequest = AdRequest.Builder().build()
        bannerAds.loadAd(bannerAdsRequest)

        // Check Available Internet Connection
        if (CheckInternetConnection.isInternetConnectionAvailable(this)) {
            val layoutParams = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
            // Example: a 150 px banner gives a 155 px bottom margin, so the last rows are not
            // hidden behind the ad; this is only applied when a connection is available.
            val margin = bannerAds.adSize.getHeightInPixels(this) + 5
            layoutParams.setMargins(0, 0, 0, margin)
            recyclerView.layoutParams = layoutParams
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Home runs the back action, and the item is still passed on to the superclass.
        return super.onOptionsItemSelected(item)
    }
    override fun onPause() {
        super.onPause()
        bannerAds.pause()
        ViewADs.mCountDownTimer?.cancel()
        // Returns -1 when the list has no visible rows, which onResume then skips.
        positionIndex = linearLayoutManager.findFirstVisibleItemPosition()
        val startView = recyclerView.getChildAt(0)
        // Example: a row top at 20 px with 8 px top padding gives 12; a row partly scrolled off
        // gives a negative value; an empty list gives 0.
        topView = startView?.let { it.top - recyclerView.paddingTop } ?: 0
    }
    override fun onResume() {
        super.onResume()
        bannerAds.resume()
        // Restarts the shared countdown with the milliseconds ViewADs kept, because onPause
        // cancelled it.
        if (ViewADs.mGameIsInProgress) {
            ViewADs.resumeGame(ViewADs.mTimerMilliseconds)
        }
        when {
            // The tag branch needs the tagsName extra; a null value throws at the !!.
            sendValue <= 0 -> {
                val tags = tagsName?.toUpperCase(Locale.getDefault())
                supportActionBar?.title = "Recipes with $tags"
                recipeList = realmDatabaseHelper!!.getAllRecipesByTag(tagsName!!)
            }

            else -> {
                supportActionBar?.title =pagerTitle
                recipeList = realmDatabaseHelper!!.getAllTopRecipesSortedByType(
                    pagerTitle,
                    sortedString)
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recipeSearchAdapter = RecipeSearchAdapter(this, recipeList)
        recyclerView.setHasFixedSize(true)
        if (positionIndex != -1) {
            // The scroll request is stored and applied at the next layout, after the adapter is
            // attached below.
            linearLayoutManager.scrollToPositionWithOffset(positionIndex, topView)
        }
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = recipeSearchAdapter

    }
    override fun onDestroy() {
        super.onDestroy()
        bannerAds.destroy()
        realm.close()
    }


}
