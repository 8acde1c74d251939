/*
 * Hosts the app's main screen: a bottom navigation bar that swaps four fragments into one
 * container and sets the action bar title to match. Creating the activity initialises ads, opens
 * the default Realm, and may show the rating prompt. The search menu action opens a search screen.
 * Pause and resume stop and restart the timer held in ViewADs. A back press only exits when it
 * follows another within 1.5 seconds.
 */
package com.norrotra.vegetablesouprecipes.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.norrotra.vegetablesouprecipes.R
import com.norrotra.vegetablesouprecipes.fragments.AboutFragment
import com.norrotra.vegetablesouprecipes.fragments.FavoriteFragment
import com.norrotra.vegetablesouprecipes.fragments.HomeFragment
import com.norrotra.vegetablesouprecipes.fragments.ShoppingFragment
import com.norrotra.vegetablesouprecipes.utils.ViewADs
import com.github.stkent.amplify.prompt.DefaultLayoutPromptView
import com.github.stkent.amplify.tracking.Amplify
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView

import io.realm.Realm

class MainActivity : AppCompatActivity() {

    private var realm: Realm? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity_layout)

        MobileAds.initialize(this, this.resources.getString(R.string.ADMOB_APP_ID))
        supportActionBar?.elevation = 0F

        // Opens the Realm that uses the default configuration set when the application starts.
        realm = Realm.getDefaultInstance()

        // Amplify
        if (savedInstanceState == null) {
            Amplify.getSharedInstance()
                    .promptIfReady(findViewById<DefaultLayoutPromptView>(R.id.default_layout_prompt_view_no_customization))
        }

        val navView: BottomNavigationView = findViewById(R.id.navigation)
        // Returning true marks the tapped item as selected even if it matched none of the
        // branches.
        navView.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_recipes -> {
                    setFragment(HomeFragment());
                    supportActionBar?.title = getString(R.string.app_name)
                }
                R.id.navigation_favorites -> {
                    setFragment(FavoriteFragment());
                    supportActionBar?.title = "Favorite Recipes"
                }
                R.id.navigation_grocery -> {
                    setFragment(ShoppingFragment());
                    supportActionBar?.title = "Grocery List"
                }
                R.id.navigation_more -> {
                    setFragment(AboutFragment());
                    supportActionBar?.title = "About Us"
                }
            }
            true
        }

        // Shows the home list first, since no navigation event fires on startup.
        setFragment(HomeFragment())
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_search -> {
                // The "All" extra sets the recipe type that the search screen receives.
                val intent = Intent(this, SearchResultsActivity::class.java)
                intent.putExtra("recipeType", "All")
                startActivity(intent)
            }
        }
        // The result from super is returned for every item, including search.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.bottombar_menu, menu)
        return true
    }

    private fun setFragment(fragment: Fragment) {
        try {
            // Each replace discards the previous fragment, so a fresh instance is built on every
            // tab tap. Any exception from the commit is printed and the current screen stays as it
            // was.
            supportFragmentManager.beginTransaction().replace(R.id.main_container, fragment).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onPause() {

        // The timer is cancelled whenever the screen leaves the foreground.
        ViewADs.mCountDownTimer?.cancel()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // The timer only restarts if the game flag is still set, and it resumes from the stored
        // milliseconds.
        if (ViewADs.mGameIsInProgress)
            ViewADs.resumeGame(ViewADs.mTimerMilliseconds)
    }

    override fun onDestroy() {
        super.onDestroy()
        realm?.close()
    }

    override fun onBackPressed() {
        val time = System.currentTimeMillis()

        // Because pressedTime starts at 0, the first press always shows the toast. For example,
        // with a first press at 10000 ms, a second at 11000 ms gives a gap of 1000 and the
        // activity finishes. A second press at 12000 ms gives 2000, so the toast shows again and
        // the timing restarts.
        if (time - pressedTime > 1500) {
            Toast.makeText(baseContext, "Press again to EXIT", Toast.LENGTH_SHORT).show()
            pressedTime = time
        } else {
            finish()
        }
    }

    private var pressedTime: Long = 0
}
