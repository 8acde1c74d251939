/*
 * Builds the home screen from Realm data and a fixed set of banner entries. A Realm instance
 * opened in onCreateView feeds RealmDatabaseHelper, whose results become one
 * RecipeHomeVerticalModel row per section in a vertical RecyclerView. A ViewPager gets the banner
 * entries and is paged automatically by AutoViewPager. The Realm is closed in onDestroy, and the
 * ad and the auto-pager are paused in onPause and resumed in onResume, so those callbacks rely on
 * onCreateView having set the lateinit fields first.
 */
package com.norrotra.vegetablesouprecipes.fragments

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.norrotra.vegetablesouprecipes.R
import com.norrotra.vegetablesouprecipes.activities.SearchResultsActivity
import com.norrotra.vegetablesouprecipes.adapters.RecipeHomeVerticalAdapter
import com.norrotra.vegetablesouprecipes.datas.RealmDatabaseHelper
import com.norrotra.vegetablesouprecipes.models.CategoriesModel
import com.norrotra.vegetablesouprecipes.models.HorizontalModel
import com.norrotra.vegetablesouprecipes.models.RecipeHomeVerticalModel
import com.norrotra.vegetablesouprecipes.models.RecipeItems
import com.norrotra.vegetablesouprecipes.utils.AutoViewPager
import com.norrotra.vegetablesouprecipes.utils.CheckInternetConnection
import com.norrotra.vegetablesouprecipes.utils.ViewADs
import com.norrotra.vegetablesouprecipes.viewPager.pagerAdapter.MyAdapter
import com.norrotra.vegetablesouprecipes.viewPager.utils.PageTransformerFactory
import com.norrotra.vegetablesouprecipes.viewPager.utils.ScalePageTransformerFactory
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import io.realm.Realm

class HomeFragment : Fragment() {

    var recyclerView: RecyclerView? = null
    private var recipeHomeVerticalAdapter: RecipeHomeVerticalAdapter? = null
    /**
     * Built when the fragment is constructed, before it has a context, so onCreateView always
     * replaces it before it is used.
     */
    private var linearLayoutManager: LinearLayoutManager = LinearLayoutManager(context)
    private var viewPager: ViewPager? = null
    private var imageViews: ArrayList<HorizontalModel> = ArrayList()
    private var horizontalInfiniteCycleViewPager: HorizontalInfiniteCycleViewPager? = null
    /**
     * Both lateinit fields are set only in onCreateView; onPause, onResume and onDestroy read them
     * without a check.
     */
    private lateinit var autoViewPager: AutoViewPager
    private lateinit var bannerAds: AdView
    private var realmDatabaseHelper: RealmDatabaseHelper? = null
    private var realm: Realm? = null
    var searchBar: CardView? = null
    var appName: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.home_fragment_layout, container, false)
        // Every helper query below runs on this instance, which stays open until onDestroy.
        realm = Realm.getDefaultInstance()
        realmDatabaseHelper = RealmDatabaseHelper(realm!!)
        recyclerView = view.findViewById(R.id.vertical_rv)
        // A new view needs a new manager; the old one stays attached to the old list.
        linearLayoutManager = LinearLayoutManager(context)
        viewPager = view.findViewById(R.id.view_pager)
        appName = view.findViewById(R.id.app_name)
        searchBar = view.findViewById(R.id.cardSearch)
        appName?.text = getString(R.string.app_name)

        searchBar?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(context, SearchResultsActivity::class.java).apply {
                    putExtra("recipeType", "All")
                })
            }
        })

        bannerAds = view.findViewById(R.id.banner_ads)
        val adRequest = AdRequest.Builder().build()
        bannerAds.loadAd(adRequest)
        // The ad request is issued before the check, so without a connection the load is still
        // attempted and only the view is hidden.
        if (!CheckInternetConnection.isInternetConnectionAvailable(context!!)) {
            bannerAds.visibility = View.GONE
        }

        // Types are deduplicated in first-seen order and appended after the three fixed section
        // names. For example, types [Soup, Stew, Soup] give rows Categories, Recent views, # Tags,
        // Soup, Stew. A type named like a fixed section would take that section's branch below.
        val recipeTypes = realmDatabaseHelper?.getRecipeTypesAsString()!!.distinct()
        val homeVerticalModel = ArrayList<RecipeHomeVerticalModel>()
        val mRecyclerViewTypes = arrayListOf("Categories", "Recent views", "# Tags")
        recipeTypes.forEach {
            mRecyclerViewTypes.add(it)
        }

        val categories = arrayListOf("asparagus","beans", "broccoli", "cabbage", "carrots", "kale", "mushrooms", "potato", "spinach", "squash", "tomato", "zucchini")

        // Each row gets five fresh lists, but only the one matching its name is filled; the other
        // lists go into the model empty.
        mRecyclerViewTypes.forEach { recipeType ->
            val recipeCategories = ArrayList<CategoriesModel>()
            val recipeByTags = ArrayList<RecipeItems>()
            val tags = ArrayList<String>()
            val recipeByType = ArrayList<RecipeItems>()

            Log.i("RecipeTypes ====> ", recipeType)
            when (recipeType) {
                "Categories" -> {
                    // Add mRecipeType Categories
                    val size = categories.size
                    for (i in 0 until size) {
                        try {
                            val category = categories[i]
                            recipeCategories.add(CategoriesModel(category))
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
                "Recent views" -> {
                    // Add mRecipeType Recent views
                    val data = realmDatabaseHelper?.getAllRecentViewRecipes()
                    // Recent-view recipes are stored in the recipeByTags slot, not in
                    // recipeByType.
                    data!!.forEach {
                        recipeByTags.add(it)
                    }
                }
                "# Tags" -> {
                    // Add mRecipeType # Tags
                    val mTags = realmDatabaseHelper?.getRecipesTagsLimit()?.distinct()
                    mTags!!.forEach {
                        tags.add(it)
                    }
                }
                else -> {
                    // Add mRecipeType by recipe type
                    val data = realmDatabaseHelper?.getDataByType(recipeType)
                    data!!.forEach {
                        recipeByType.add(it)
                    }
                }
            }
            homeVerticalModel.add(RecipeHomeVerticalModel(recipeType, recipeCategories, recipeByTags, tags, recipeByType))
        }

        // This tells RecyclerView that adapter changes won't resize the list view itself.
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.isNestedScrollingEnabled = true
        recyclerView!!.layoutManager = linearLayoutManager
        recipeHomeVerticalAdapter = RecipeHomeVerticalAdapter(context!!, homeVerticalModel)
        recyclerView?.adapter = recipeHomeVerticalAdapter

        // View Pager
        bindImage() // binds sample images to the view pager
        // The same adapter instance is later given to the infinite cycle pager too.
        val adapter = MyAdapter(imageViews)

        // This keeps three pages on each side of the current one alive, so neighbours need not be
        // rebuilt while scrolling.
        viewPager?.offscreenPageLimit = 3
        val metrics = DisplayMetrics()
        activity!!.window.windowManager.defaultDisplay.getMetrics(metrics)
        // Set the margin between pages (8dp converted to px)
        viewPager?.pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8F, metrics).toInt()
        viewPager?.adapter = adapter
        val factory: PageTransformerFactory = ScalePageTransformerFactory()
        viewPager?.setPageTransformer(false, factory.generatePageTransformer())
        // The auto-pager gets the same list the adapter shows, so the two agree on the page count.
        autoViewPager = AutoViewPager(viewPager!!, imageViews)
        autoViewPager.startAutoPager()

        horizontalInfiniteCycleViewPager?.adapter = adapter
        return view
    }

    private fun bindImage() {
        // The list is a field that outlives the view, so clearing it stops a recreated view from
        // adding the entries twice.
        imageViews.clear()
        imageViews.add(HorizontalModel("https://docs.google.com/uc?id=166EAB9IWE--tCacz5gGp40_l_6RofaYd", "calories", "10 Low CALORIE Recipes"))
        imageViews.add(HorizontalModel("https://docs.google.com/uc?id=1pXPbqmo4lrUl9hvDeOxOMOc8WMf55eqG", "carb", "20 Low CARB Recipes"))
        imageViews.add(HorizontalModel("https://docs.google.com/uc?id=1KgUc0yjn19iNr5gX1sngzNKbqO9nlgAF", "protein", "20 High PROTEIN Recipes"))
        imageViews.add(HorizontalModel("https://docs.google.com/uc?id=1hxRRQbcMyUmQ4_MTnTci62E9BqdWWnde", "fiber", "10 High FIBER Recipes"))
        imageViews.add(HorizontalModel("https://docs.google.com/uc?id=1-VauI_C4JUXURGM_VaJHWEEhn_X-AiCW", "fat", "20 ZERO FAT Recipes"))
        imageViews.add(HorizontalModel("https://docs.google.com/uc?id=1nUNpKPR_biPRtLYwf_vrnNcqj8y60IS0", "protein", "20 Low PROTEIN Recipes"))
    }

    /**
     * The ad view and the pager's timer are paused with the fragment and resumed in onResume, so
     * they do no work while hidden.
     */
    override fun onPause() {
        super.onPause()
        bannerAds.pause()
        autoViewPager.mCountDownTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        bannerAds.resume()
        // Paging is resumed only if it was running, using the remaining time AutoViewPager stored
        // when it was paused.
        if (autoViewPager.autoPageInProgression) {
            ViewADs.resumeGame(ViewADs.mTimerMilliseconds)
            autoViewPager.resumeAutoPager(autoViewPager.mTimerMilliseconds)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        bannerAds.destroy()
        // This closes the Realm opened in onCreateView; the helper must not be used after this.
        realm?.close()
    }
}
