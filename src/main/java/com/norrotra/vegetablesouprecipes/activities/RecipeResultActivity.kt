/*
 * Shows a list of recipes read from the default Realm, either every recipe or only those with one
 * tag, under a toolbar with a search action and above a banner ad. onCreate reads the intent
 * extras, sets up the toolbar, opens Realm and loads the ad. Every onResume queries the data again
 * and builds a new adapter, so the list is rebuilt each time the screen comes back. onPause saves
 * the scroll position in positionIndex and topView, and onResume restores it. Both methods also
 * stop or restart the timer held in ViewADs.
 */
package com.norrotra.vegetablesouprecipes.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrotra.vegetablesouprecipes.R
import com.norrotra.vegetablesouprecipes.adapters.RecipeResultAdapter
import com.norrotra.vegetablesouprecipes.datas.RealmDatabaseHelper
import com.norrotra.vegetablesouprecipes.models.RecipeItems
import com.norrotra.vegetablesouprecipes.utils.CheckInternetConnection
import com.norrotra.vegetablesouprecipes.utils.ViewADs
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import io.realm.Realm

class RecipeResultActivity : AppCompatActivity() {

    /**
     * First visible adapter position, saved in onPause. It starts at 0, so the first onResume
     * opens at the top. It is -1 when no row was visible.
     */
    private var positionIndex = 0
    /**
     * Pixel offset of the first visible row from the list's top padding. onResume passes it back
     * as the scroll offset.
     */
    private var topView = 0
    private var recipesTag: String? = null
    private var recyclerView: RecyclerView? = null
    private var realm : Realm? = null
    private var realmDatabaseHelper: RealmDatabaseHelper? = null
    private  var mRecyclerViewItemsRealm: ArrayList<RecipeItems> = ArrayList()
    /**
     * Mode flag from the intent. Any value above zero shows every recipe; zero or less filters by
     * recipesTag.
     */
    private var sendValue: Int? = null
    private var resultAdapter: RecipeResultAdapter? = null
    private var linearLayoutManager = LinearLayoutManager(this)
    private var toolbar:Toolbar? = null
    private lateinit var bannerAds:AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        recipesTag = intent.getStringExtra("tagsName")
        // A missing extra defaults to 1, so an intent that only carries a tag still lists all
        // recipes.
        sendValue = intent.getIntExtra("sendValue",1)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.recipe_result_activity_layout)
        this.toolbar = findViewById<Toolbar>(R.id.toolbar)
        realm = Realm.getDefaultInstance()
        realmDatabaseHelper = RealmDatabaseHelper(realm!!)

        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            // Example: sendValue 0 with the tag "carrot" gives the title "CARROT", while the
            // default of 1 shows the app name.
            title = if (sendValue!! > 0) getString(R.string.app_name) else recipesTag?.toUpperCase()
            setDisplayHomeAsUpEnabled(true)
        }
        supportActionBar?.elevation = 0F

            recyclerView = findViewById(R.id.recycler_view)

        //============= Find The Reference Of a Banner Ads =====================================
        bannerAds = findViewById(R.id.bannerAds)

        //============= Send request to Banner Ads =============================================
        val adRequest = AdRequest.Builder().build()

        //============== Load Ad with Banner Ads ================================================
        bannerAds.loadAd(adRequest)

        //=============== Check The Avaibility of Network =========================================
        if (CheckInternetConnection.isInternetConnectionAvailable(this)) {

            //================ Leave Room Below The List For The Height of Banner ========= 
            val lp = recyclerView!!.layoutParams as ViewGroup.MarginLayoutParams
            // Bottom margin = banner height + 5 pixels, and it is only set when a connection is
            // found. Offline, the list keeps its layout margin.
            lp.setMargins(0, 0, 0, bannerAds.adSize.getHeightInPixels(this) + 5)
            recyclerView!!.layoutParams = lp

        }

    }


    //================== If User Select Any other Item From Menu, Then Preform Action ===========
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                //Action When User Press The Action Of Back
                onBackPressed()
            }
            R.id.search_menu -> {
                //Action When User Press The Action Of Search
                val intent = Intent(this,SearchResultsActivity::class.java)
                // Both the tag and the mode are forwarded so the search screen can apply the same
                // filter.
                intent.run {
                    putExtra("recipeType", recipesTag)
                    putExtra("sendValue", sendValue)
                    startActivity(this)
                }
            }

        }

        return super.onOptionsItemSelected(item)
    }

    //============ Create Instance of Menu ================================================
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.search_menu, menu)
        return true
    }

    override fun onPause() {
        bannerAds.pause()
        //============= Cancel The Timer When Activity is About to Pause ==================
        ViewADs.mCountDownTimer?.cancel()
        // Returns -1 when no rows are laid out, and onResume checks for that before scrolling.
        positionIndex = linearLayoutManager.findFirstVisibleItemPosition()

        val startView = recyclerView!!.getChildAt(0)
        // Subtracting the padding gives an offset for scrollToPositionWithOffset. For example, top
        // 20 with padding 8 gives 12. With no child the offset is 0.
        topView = if (startView == null) 0 else (startView.top - recyclerView!!.paddingTop)
        super.onPause()
    }

        override fun onResume() {
            super.onResume()
            bannerAds.resume()

        if (ViewADs.mGameIsInProgress) {
            ViewADs.resumeGame(ViewADs.mTimerMilliseconds)
        }

        // In show-everything mode the tag is overwritten, so the query below always uses "All".
        if(sendValue!!>0){
            recipesTag ="All"
        }

        // The list is re-queried on every resume, sorted by the "name" field, and wrapped in a new
        // adapter.
        mRecyclerViewItemsRealm = realmDatabaseHelper!!.getAllRecipesSortedByTag(recipesTag!!,"name")
        resultAdapter = RecipeResultAdapter(mRecyclerViewItemsRealm,this)
        recyclerView!!.setHasFixedSize(true)

        // The scroll is requested before the manager and adapter are attached. It is kept as a
        // pending position and applied on the next layout.
        if (positionIndex != -1) {
            linearLayoutManager.scrollToPositionWithOffset(positionIndex, topView)
        }
        recyclerView!!.layoutManager = linearLayoutManager

        recyclerView!!.adapter = resultAdapter
        resultAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        bannerAds.destroy()
        super.onDestroy()
        realm?.close()
    }

}
