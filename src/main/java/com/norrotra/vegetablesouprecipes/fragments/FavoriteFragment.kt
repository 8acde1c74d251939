/*
 * Lists the recipes saved as favorites in a Realm database, with a banner ad and a search box for
 * the list. onCreateView opens the default Realm, wraps it in the helper and finds the views. Each
 * onResume reloads the favorites, builds a new adapter, switches between list and empty layout,
 * and restores the scroll position that onPause saved from the layout manager. It then invalidates
 * the options menu so that onCreateOptionsMenu hands the current list and adapter to the search
 * filter. onDestroy releases the ad, detaches the layout manager and closes the Realm.
 */
package com.norrotra.vegetablesouprecipes.fragments

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrotra.vegetablesouprecipes.R
import com.norrotra.vegetablesouprecipes.adapters.RecipeResultAdapter
import com.norrotra.vegetablesouprecipes.datas.RealmDatabaseHelper
import com.norrotra.vegetablesouprecipes.models.RecipeItems
import com.norrotra.vegetablesouprecipes.utils.SearchFilterItems
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import io.realm.Realm

class FavoriteFragment : Fragment() {

    /**
     * Replaced on every onResume; the search menu reads it, which is why onResume rebuilds the
     * menu.
     */
    private var resultAdapter: RecipeResultAdapter? = null
    /**
     * The search filter keeps this list, so it must be the same instance the current adapter
     * shows.
     */
    private var mRecyclerViewItemsRealm: ArrayList<RecipeItems> = ArrayList()
    private var recyclerView: RecyclerView? = null
    private lateinit var emptyLayout: LinearLayout
    /**
     * This first instance is replaced in onCreateView before any use.
     */
    private var linearLayoutManager = LinearLayoutManager(context)
    /**
     * Holds the layout manager's saved scroll state; it stays null until the first onPause.
     */
    private var state: Parcelable?= null
    private lateinit var bannerAds: AdView
    /**
     * Opened in onCreateView and closed in onDestroy; the helper works on this instance, so it
     * cannot be used after the close.
     */
    private var realm: Realm? = null
    private var realmDatabaseHelper: RealmDatabaseHelper? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.favorite_fragment_layout, container, false)

        // Each getDefaultInstance call must be matched by a close, which onDestroy does.
        realm = Realm.getDefaultInstance()
        realmDatabaseHelper = RealmDatabaseHelper(realm!!)

        recyclerView = view.findViewById(R.id.recycler_view)
        // A new view needs a new manager; the old one stays attached to the old list.
        linearLayoutManager = LinearLayoutManager(context)
        emptyLayout = view.findViewById(R.id.empty_layout)
        bannerAds = view.findViewById(R.id.bannerAds)

        val adRequest = AdRequest.Builder().build()

        // The banner is paused, resumed and destroyed in step with the fragment's lifecycle below.
        bannerAds.loadAd(adRequest)

        return view
    }

    override fun onPause() {
        super.onPause()
        bannerAds.pause()

        // Saved before the adapter is replaced on return, so onResume can scroll back to the same
        // place.
        state = linearLayoutManager.onSaveInstanceState()
    }

    override fun onResume() {
        super.onResume()
        bannerAds.resume()

        // Read again on every resume so that favorites changed on other screens appear here.
        mRecyclerViewItemsRealm = realmDatabaseHelper!!.getFavoriteRecipes()
        resultAdapter = RecipeResultAdapter(mRecyclerViewItemsRealm, context!!)

        // An empty list hides the recycler and banner and shows the empty layout; favorites
        // added later show them again.
        if (resultAdapter!!.itemCount == 0) {
            recyclerView!!.visibility = View.GONE
            bannerAds.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
        } else {
            recyclerView!!.visibility = View.VISIBLE
            bannerAds.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
        }

        // Item changes do not change the RecyclerView's own size, so it can skip a full relayout
        // when items change.
        recyclerView!!.setHasFixedSize(true)

        recyclerView!!.layoutManager = linearLayoutManager

        //setAdapter
        try {
            // The state is restored only after the manager and the adapter are both attached, so
            // the saved position applies to the new list.
            recyclerView!!.adapter = resultAdapter
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //now restore state back
        linearLayoutManager.onRestoreInstanceState(state)
        // The search menu is built again so that it filters this new list and adapter.
        activity?.invalidateOptionsMenu()


    }

    override fun onDestroy() {
        super.onDestroy()
        bannerAds.destroy()

        // Detaching the manager drops the recycler's reference to it before the fragment goes
        // away.
        recyclerView?.layoutManager = null
        // Closes the Realm opened in onCreateView; the helper's queries are invalid after this.
        realm?.close()


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears items that were already added, so only the search menu inflated next is shown.
        menu.clear()
        inflater.inflate(R.menu.search_menu2, menu)

        val searchItem = menu.findItem(R.id.search_menu)
        // The menu item's action view must be a SearchView; a null or different view makes this
        // cast throw.
        val searchView = searchItem?.actionView as SearchView
        val searchFilterItems = SearchFilterItems()
        // The filter gets the list and adapter that exist at this moment, so the menu must be
        // rebuilt whenever onResume replaces them.
        searchFilterItems.favSearchView(searchView, mRecyclerViewItemsRealm, resultAdapter!!)

        super.onCreateOptionsMenu(menu, inflater)
    }

}
