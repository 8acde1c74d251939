/*
 * Shows one recipe's details, read from a Realm database and picked by the "recipeID" intent
 * extra. onCreate opens the default Realm, wraps it in RealmDatabaseHelper and binds the views,
 * then details() fills the header text, records a recent-view time and builds one section per
 * title for the vertical list adapter. The favorite button re-reads the stored flag on each click
 * and flips it, while the share button, home button and menu items start other screens or store
 * pages. Lifecycle callbacks pause, resume and destroy the banner ad, control the shared ViewADs
 * timer, and close the Realm last.
 */
package com.norrotra.vegetablesouprecipes.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.flaviofaria.kenburnsview.KenBurnsView
import com.norrotra.vegetablesouprecipes.R
import com.norrotra.vegetablesouprecipes.adapters.RecipeDetailsVerticalAdapter
import com.norrotra.vegetablesouprecipes.datas.RealmDatabaseHelper
import com.norrotra.vegetablesouprecipes.models.RecipeDetailsVerticalModel
import com.norrotra.vegetablesouprecipes.models.RecipeIngredients
import com.norrotra.vegetablesouprecipes.models.RecipeInstructions
import com.norrotra.vegetablesouprecipes.models.RecipeItems
import com.norrotra.vegetablesouprecipes.models.RecipeTags
import com.norrotra.vegetablesouprecipes.utils.ImageLoader
import com.norrotra.vegetablesouprecipes.utils.ViewADs
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

import io.realm.Realm
import io.realm.RealmList

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class RecipeDetailsActivity: AppCompatActivity() {
    //..........................DATABASE...........................//
    private var realm: Realm? = null
    /**
     * Both start as null and are set in onCreate. The helper wraps this same Realm, which
     * onDestroy closes.
     */
    private var realmDatabaseHelper: RealmDatabaseHelper? = null
    //............................................................//

    //.........................Component.........................//
    private lateinit var recipeDetailsVerticalAdapter: RecipeDetailsVerticalAdapter
    private lateinit var bannerAds: AdView
    private var favButton: FloatingActionButton? = null
    private var shareButton: ImageButton? = null
    private var homeButton: ImageButton? = null
    //.........................................................//

    //.........................Component.........................//
    private var mainImage: KenBurnsView? = null
    private var recipeName: TextView? = null
    private var recipeType: TextView? = null
    private var recipeTotalTime: TextView? = null
    private var recipeServe: TextView? = null
    private var recipeCalorie: TextView? = null
    @SuppressLint("SimpleDateFormat")
    private val DATE_AND_TIME_FORMAT = SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault())
    /**
     * Formats the calendar's time with the pattern above and parses the digit string as a Long, so
     * stored values can be compared or sorted as plain numbers.
     */
    fun toLongDateAndTime(calendar: Calendar): Long {
        return DATE_AND_TIME_FORMAT.format(calendar.time).toLong()
    }
    //.........................................................//

    //...........................VARIBALE.........................//
    private var recyclerView: RecyclerView? = null

    /**
     * Filled from the intent in onCreate. -1 means the extra was missing, and details() then does
     * nothing.
     */
    private var recipeID = 0
    private var isClickAsFavorite = 0
    /**
     * These are copied from the loaded recipe in details(). shareIntent builds its text from name,
     * time, serve and calorie.
     */
    private var name: String? = null
    private var time: String? = null
    private var type: String? = null
    private var calorie: Int? = null
    private var serve: String? = null
    //............................................................//

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recipe_details_activity_layout)

        //.........................Toolbar.........................//
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The `!!` relies on setSupportActionBar having just installed the toolbar as the action
        // bar.
        supportActionBar!!.title = "Recipe Details"
        supportActionBar?.elevation = 0f
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        //.........................................................//

        realm = Realm.getDefaultInstance()
        // Every later database read and write in this screen goes through this helper.
        realmDatabaseHelper = RealmDatabaseHelper(realm!!)

        //.............................Intent.......................//
        recipeID = intent.getIntExtra("recipeID", -1)
        //..........................................................//

        //.........................RecyclerView.....................//
        recyclerView = findViewById(R.id.details_rv)
        recyclerView?.setHasFixedSize(true)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        //.........................................................//

        //.........................Component........................//
        mainImage = findViewById(R.id.main_image)
        recipeName = findViewById(R.id.recipe_name)
        recipeType = findViewById(R.id.recipe_type)
        recipeTotalTime = findViewById(R.id.recipe_time)
        recipeServe = findViewById(R.id.recipe_serve)
        recipeCalorie = findViewById(R.id.recipe_calorie)

        favButton = findViewById(R.id.fav_button)
        shareButton = findViewById(R.id.share_button)
        homeButton = findViewById(R.id.home_button)
        // Runs only after all the views above are found, because it writes the header text, the
        // list adapter and the favorite icon into them.
        details()

        //.........................BannerAds Initial.........................//
        bannerAds = findViewById(R.id.bannerAds)
        val adBannerRequest = AdRequest.Builder().build()
        bannerAds.loadAd(adBannerRequest)
        //..................................................................//

        //.........................GLIDE.........................//
        ImageLoader.glideDetailsImageLoader(this, realmDatabaseHelper!!.getImageUrlByRecipeID(recipeID), mainImage)

        // Reads the stored flag on every click instead of keeping a local copy, so the icon and
        // Snackbar always match the database. The `!!` needs a non-null flag for this id.
        favButton!!.setOnClickListener {
            val isFav = realmDatabaseHelper!!.getFavoriteByRecipeID(recipeID)
            if (!isFav!!) {
                isClickAsFavorite = 1
                realmDatabaseHelper!!.setFavoriteByRecipeID (recipeID, true)
                favButton!!.setImageResource(R.drawable.fav)
                Snackbar.make(it, "Added to favorite", Snackbar.LENGTH_SHORT).show()
            } else {
                isClickAsFavorite = 0
                realmDatabaseHelper!!.setFavoriteByRecipeID (recipeID, false)
                favButton!!.setImageResource(R.drawable.not_fav)
                Snackbar.make(it, "Delete from favorite", Snackbar.LENGTH_SHORT).show()
            }
        }

        shareButton!!.setOnClickListener {
            shareIntent()
        }

        homeButton!!.setOnClickListener {
            // Starts MainActivity on top of this screen and does not finish this one.
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    /**
     * Sends plain text through a system chooser. The calorie number is followed directly by
     * "Kcal", for example 120 becomes "Calories: 120Kcal".
     */
    private fun shareIntent() {
        run {
            val i = Intent()
            i.action = Intent.ACTION_SEND
            i.putExtra(Intent.EXTRA_TEXT, "Recipe Name: $name" +
                    "\nTake Time: $time" +
                    "\nTotal Serve: $serve" +
                    "\nCalories: ${calorie}Kcal" + "\n\nDownload Now For Details" +
                    "\n\nhttps://play.google.com/store/apps/details?id=com.norrotra.vegetablesouprecipes")
            i.type = "text/plain"
            startActivity(Intent.createChooser(i, "Share Now"))
        }
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.details_activity_menu, menu)
        return true
    }

    /**
     * Every branch falls through to the superclass result instead of returning true itself.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.action_search -> {
                val intent = Intent(this, SearchResultsActivity::class.java)
                // Passes the CharSequence shown in the type TextView, so the search uses whatever
                // details() displayed there.
                intent.putExtra("recipeType", recipeType?.text)
                startActivity(intent)
            }
            R.id.rate_us -> {
                var uri: Uri
                var goToMarket: Intent
                // Tries the store app's market scheme first. If no app handles it, startActivity
                // throws and the catch opens the web page instead.
                try {
                    uri = Uri.parse("market://details?id=com.norrotra.vegetablesouprecipes")
                    goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(goToMarket)
                } catch (e: Exception) {
                    uri = Uri.parse("https://play.google.com/store/apps/details?id=com.norrotra.vegetablesouprecipes")
                    goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(goToMarket)
                }
            }
            R.id.more_apps -> {
                try {
                    // The developer id comes from a string resource and is added to both the
                    // market link and the web link.
                    val uri = Uri.parse("market://developer?id=" + getString(R.string.more_apps_string))
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(goToMarket)
                } catch (e: Exception) {
                    val uri = Uri.parse(
                            "https://play.google.com/store/apps/developer?id=" + getString(R.string.more_apps_string))
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(goToMarket)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("SetTextI18n")
    private fun details() {
        // Guards against the -1 default, so a missing extra leaves the screen without details.
        if (recipeID >= 0) {

            val getDetails = realmDatabaseHelper?.getRecipesDetailsByID(recipeID)
            // Uses only the first match. The `!!` and index throw if the helper returns null or an
            // empty result.
            val recipeItems = getDetails!![0]
            // Records when this recipe was opened, as a 12-digit yyyyMMddHHmm number.
            realmDatabaseHelper?.setRecentView(recipeID, toLongDateAndTime(Calendar.getInstance()))

            recipeName?.text = recipeItems.name
            recipeType?.text = recipeItems.type
            recipeTotalTime?.text = recipeItems.totalTime
            recipeServe?.text = recipeItems.serve
            recipeCalorie?.text = recipeItems.calories.toString() + " Kcal"

            val recipeDetailsVerticalList = ArrayList<RecipeDetailsVerticalModel>()

            // Gives five sections in this fixed order. The last title is the recipe's own type,
            // and that section holds the related recipes.
            val titleNameArray = arrayOf("Ingredients", "Instructions", "Nutrition", "# Tags", recipeItems.type)

            // Each pass creates fresh empty lists, so a section carries only the list that matches
            // its title. "Nutrition" matches no branch and gets all four lists empty.
            for (item in titleNameArray) {
                val recipeIngredientsList = RealmList<RecipeIngredients>()
                val recipeInstructionList = RealmList<RecipeInstructions>()
                val recipeTagList = RealmList<RecipeTags>()
                var relatedRecipeList = ArrayList<RecipeItems>()

                if (item == "Ingredients") {
                    recipeItems.recipeIngredients!!.forEach { ingredient -> recipeIngredientsList.add(ingredient) }
                } else if (item == "Instructions") {
                    recipeItems.recipeInstructions!!.forEach { instruction -> recipeInstructionList.add(instruction) }
                } else if (item == "# Tags") {
                    recipeItems.recipeTags!!.forEach { tag -> recipeTagList.add(tag) }
                } else if (item == getDetails[0].type) {
                    val totalRelatedRecipes = realmDatabaseHelper?.getDataByType(recipeItems.type!!)
                    // Adds the helper's same-type recipes in reverse order.
                    for (i in totalRelatedRecipes!!.reversed()) {
                        relatedRecipeList.add(i)
                    }
                }

                // `item!!` throws if the recipe's type is null, since the type is the fifth title.
                recipeDetailsVerticalList.add(RecipeDetailsVerticalModel(item!!,
                        recipeIngredientsList, recipeInstructionList, recipeTagList, relatedRecipeList))
            }

            name = recipeItems.name
            time = recipeItems.totalTime
            serve = recipeItems.serve
            calorie = recipeItems.calories
            type = recipeItems.type
            // The adapter is built only after all five sections are added, and it also receives
            // the current recipe id.
            recipeDetailsVerticalAdapter = RecipeDetailsVerticalAdapter(this, recipeDetailsVerticalList, recipeID)
            recyclerView?.adapter = recipeDetailsVerticalAdapter

            // Sets the starting icon from the stored flag, using the same rule as the click
            // listener.
            val isFav = realmDatabaseHelper!!.getFavoriteByRecipeID(recipeID)
            if (!isFav!!) {
                favButton!!.setImageResource(R.drawable.not_fav)
            } else {
                favButton!!.setImageResource(R.drawable.fav)
            }
        }
    }

    /**
     * Pauses the ad before the superclass call and cancels the shared countdown timer, which may
     * be null.
     */
    override fun onPause() {
        bannerAds.pause()
        super.onPause()
        ViewADs.mCountDownTimer?.cancel()
    }

    override fun onResume() {
        // If the shared flag says a countdown was running, it restarts with the stored remaining
        // milliseconds.
        super.onResume()
        if (ViewADs.mGameIsInProgress) {
            ViewADs.resumeGame(ViewADs.mTimerMilliseconds)
        }
        bannerAds.resume()
    }

    /**
     * Destroys the ad, then closes the Realm last. Any helper call after this would use a closed
     * Realm.
     */
    override fun onDestroy() {
        bannerAds.destroy()
        super.onDestroy()
        realm?.close()
    }
}
