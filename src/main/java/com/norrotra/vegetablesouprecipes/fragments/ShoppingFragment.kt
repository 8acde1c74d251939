/*
 * Lists the shopping ingredients that the helper returns from getAllCheckedIngredientChecked, with
 * a search menu, an empty-state layout and a banner ad. The list, adapter and layout manager setup
 * are rebuilt on every onResume, so changes made on other screens show on return. The scroll state
 * is saved in onPause and restored once the new adapter is attached. The options menu is then
 * invalidated so the search view is rebuilt against the fresh list and adapter.
 */
package com.norrotra.vegetablesouprecipes.fragments

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norrotra.vegetablesouprecipes.R
import com.norrotra.vegetablesouprecipes.adapters.ShoppingAdapterRealm
import com.norrotra.vegetablesouprecipes.datas.RealmDatabaseHelper
import com.norrotra.vegetablesouprecipes.models.RecipeIngredients
import com.norrotra.vegetablesouprecipes.utils.SearchFilterItems
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import io.realm.Realm

class ShoppingFragment : Fragment() {

    private var realm: Realm? = null
    private lateinit var recyclerView: RecyclerView
    private var realmDatabaseHelper: RealmDatabaseHelper? = null
    private lateinit var adapterRealm: ShoppingAdapterRealm
    private lateinit var mRecyclerViewItemsRealm: ArrayList<RecipeIngredients>
    /**
     * It is replaced in onCreateView; onPause saves its state and onResume restores it.
     */
    private var linearLayoutManager: LinearLayoutManager = LinearLayoutManager(context)
    /**
     * This holds the scroll position between onPause and onResume; it is null on the first resume.
     */
    private var state: Parcelable? = null
    private lateinit var bannerAds: AdView
    private lateinit var emptyLayout: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.shopping_fragment_layout, container, false)

        realm = Realm.getDefaultInstance()
        realmDatabaseHelper = RealmDatabaseHelper(realm!!)
        recyclerView = view.findViewById(R.id.recycler_view)
        // A new view needs a new manager; the old one stays attached to the old list.
        linearLayoutManager = LinearLayoutManager(context)
        emptyLayout = view.findViewById(R.id.empty_layout)

        bannerAds = view.findViewById(R.id.bannerAds)
        val adRequest = AdRequest.Builder().build()
        bannerAds.loadAd(adRequest)

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first leaves only this fragment's search menu, with no items from other menus.
        menu.clear()
        inflater.inflate(R.menu.search_menu2, menu)

        val menuSearch = menu.findItem(R.id.search_menu)?.actionView as SearchView
        val searchFilterItems = SearchFilterItems()
        // The filter works on the list and adapter assigned in the most recent onResume.
        searchFilterItems.shopSearchView(menuSearch, mRecyclerViewItemsRealm, adapterRealm)
        return super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPause() {
        super.onPause()
        bannerAds.pause()
        state = linearLayoutManager.onSaveInstanceState()
    }

    override fun onResume() {
        super.onResume()
        bannerAds.resume()

        // The query runs again on each resume, so items checked elsewhere appear.
        mRecyclerViewItemsRealm = realmDatabaseHelper!!.getAllCheckedIngredientChecked()

        // Recycler View
        recyclerView.setHasFixedSize(true)
        adapterRealm = ShoppingAdapterRealm(context!!)
        recyclerView.layoutManager = linearLayoutManager

        // The empty state is chosen from the adapter's count. The ad is hidden along with the list
        // when there is nothing to show.
        if (adapterRealm.getItemCount() == 0) {
            recyclerView.visibility = View.GONE
            bannerAds.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            bannerAds.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
        }

        recyclerView.adapter = adapterRealm
        // The saved position is restored only after the manager and new adapter are attached, so
        // it applies to the fresh rows.
        linearLayoutManager.onRestoreInstanceState(state)
        // The search menu is built again so that it filters this new list and adapter.
        activity?.invalidateOptionsMenu()
    }

    override fun onDestroy() {
        super.onDestroy()
        bannerAds.destroy()
        // This closes the Realm opened in onCreateView, after which the helper can no longer
        // query.
        realm?.close()
    }
}
