/*
 * Shows recipes from the default Realm in a vertical list that a search box filters and a
 * drop-down re-sorts. onCreate opens Realm, reads a recipe type and a numeric flag from the
 * launching intent, and installs a spinner whose selection reloads the list sorted by the chosen
 * key, while onResume reloads it sorted by "name". Both paths rebuild recipeList and
 * recipeSearchAdapter, then pass them with the search view to SearchFilterItems. onPause records
 * the scroll position and onResume restores it through the shared layout manager.
 */
package com.norrotra.vegetablesouprecipes.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrotra.vegetablesouprecipes.R
import com.norrotra.vegetablesouprecipes.adapters.RecipeSearchAdapter
import com.norrotra.vegetablesouprecipes.datas.RealmDatabaseHelper
import com.norrotra.vegetablesouprecipes.models.RecipeItems
import com.norrotra.vegetablesouprecipes.utils.SearchFilterItems
import com.norrotra.vegetablesouprecipes.utils.ViewADs
import io.realm.Realm

class SearchResultsActivity : AppCompatActivity() {

    /**
     * Replaced rather than mutated on each reload, so the adapter and the search filter are given
     * the new instance every time.
     */
    private var recipeList = ArrayList<RecipeItems>()
    lateinit
    var searchView: SearchView
    lateinit
    var recyclerView: RecyclerView
    private var recipeSearchAdapter: RecipeSearchAdapter? = null
    /**
     * Shared by onPause, which reads the first visible position from it, and onResume, which
     * scrolls it back before attaching it to the list.
     */
    private val linearLayoutManager = LinearLayoutManager(this)
    private var recipeType: String? = null
    /**
     * Defaults to 1 when the intent lacks the extra, so any positive value, the default included,
     * makes every load use "All" instead of the passed recipe type.
     */
    private var sendValue: Int? = null
    /**
     * Pixel offset of the first visible row below the list's top padding, saved in onPause.
     */
    private var topView: Int = 0
    /**
     * Adapter position of the first visible row, which is -1 when nothing is laid out; onResume
     * skips restoring in that case.
     */
    private var positionIndex: Int = 0
    private var realmDatabaseHelper: RealmDatabaseHelper? = null
    private var realm: Realm? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_results_activity_layout)
        realm = Realm.getDefaultInstance()
        realmDatabaseHelper = RealmDatabaseHelper(realm!!)

        val toolBar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.elevation = 0f

        this@SearchResultsActivity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        recipeType = intent.getStringExtra("recipeType")
        sendValue = intent.getIntExtra("sendValue", 1)

        searchView = findViewById(R.id.search_view)
        recyclerView = findViewById(R.id.search_recycler_view)

        // The closed spinner shows nothing; only the drop-down entries are visible
        val spinnerAdapter = object : ArrayAdapter<String>(this@SearchResultsActivity, R.layout.custom_spinner_text, resources.getStringArray(R.array.sorted_array)) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val v = super.getView(position, convertView, parent)
                v.visibility = View.GONE
                return v
            }
        }
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        val spinner = findViewById<Spinner>(R.id.spinner)
        spinner.adapter = spinnerAdapter

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                if (sendValue!! > 0) {
                    recipeType = "All"
                }

                // The sort key is the selected entry's text in lowercase, so an entry reading
                // "Name" sorts by "name", the same key onResume uses.
                this@SearchResultsActivity.recipeList = realmDatabaseHelper!!.getAllRecipesSortedByTag(recipeType!!, findViewById<Spinner>(R.id.spinner).selectedItem.toString().toLowerCase())
                        recipeSearchAdapter = RecipeSearchAdapter(view.context, recipeList)
                recyclerView.adapter = recipeSearchAdapter

                val searchFilterItems = SearchFilterItems()
                // Rebinds the search view to the newly sorted list and adapter, replacing the pair
                // handed over in onResume.
                searchFilterItems.mainSearchView(searchView, recipeList, recipeSearchAdapter!!, recipeType!!)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        ViewADs.mCountDownTimer?.cancel()

        positionIndex = linearLayoutManager.findFirstVisibleItemPosition()
        val startView = findViewById<RecyclerView>(R.id.search_recycler_view)
                .getChildAt(0)
        // For example, a first child with its top at 40 px and a top padding of 16 px stores 24,
        // so that row comes back 24 px below the padding. With no child, 0 is stored.
        topView = if (startView == null) 0 else startView.getTop() - findViewById<RecyclerView>(R.id.search_recycler_view).getPaddingTop()
    }

    override fun onResume() {
        super.onResume()

        // Resumes the shared timer only when it is recorded as running, pairing with the cancel in
        // onPause.
        if (ViewADs.mGameIsInProgress) {
            ViewADs.resumeGame(ViewADs.mTimerMilliseconds)
        }

        this@SearchResultsActivity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        if (sendValue!! > 0) {
            recipeType = "All"
        }

         // Reloads the data on every resume, sorted by name whatever the spinner currently shows.
         recipeList = realmDatabaseHelper!!.getAllRecipesSortedByTag(recipeType!!,"name")
            recipeSearchAdapter = RecipeSearchAdapter(this@SearchResultsActivity, recipeList)

        recyclerView.setHasFixedSize(true)

        // The scroll request is stored before the layout manager is attached, so the saved
        // position takes effect on the list's first layout.
        if (positionIndex != -1) {
            linearLayoutManager.scrollToPositionWithOffset(positionIndex, topView)
        }

        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = recipeSearchAdapter

        val searchFilterItems = SearchFilterItems()
        searchFilterItems.mainSearchView(searchView, recipeList, recipeSearchAdapter!!, recipeType!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        realm?.close()
    }
}
