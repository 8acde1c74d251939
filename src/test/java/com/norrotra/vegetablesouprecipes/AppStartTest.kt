/*
 * Drives the app under Robolectric from launch to the main screen. The splash hands on to the main
 * activity, the bottom tabs swap the container fragment and the action bar title, and the search
 * action and back key start or finish screens. The rating prompt reacts to its rules and to the
 * user's answer. Each test builds its own activities and reads what they started through their
 * shadows. The prompt tests share the "amplify" preferences and the package's first install time,
 * so the last test resets both after each case to keep one rule from leaking into the next.
 */
package com.norrotra.vegetablesouprecipes

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import org.robolectric.RuntimeEnvironment
import com.github.stkent.amplify.prompt.DefaultLayoutPromptView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norrotra.vegetablesouprecipes.activities.MainActivity
import com.norrotra.vegetablesouprecipes.activities.SearchResultsActivity
import com.norrotra.vegetablesouprecipes.activities.SplashScreen
import com.norrotra.vegetablesouprecipes.fragments.AboutFragment
import com.norrotra.vegetablesouprecipes.fragments.FavoriteFragment
import com.norrotra.vegetablesouprecipes.fragments.HomeFragment
import com.norrotra.vegetablesouprecipes.fragments.ShoppingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 1, 2 and 17: the launch, the main screen with its tabs, and the rating prompt. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * The application context Robolectric builds for each test; its package manager and
     * preferences are the ones the activities under test read.
     */
    private val app: Context = RuntimeEnvironment.getApplication()

    @Test
    fun launcherSplashPlaysLogoThenOpensMainScreen() {
        // The intent the launcher would send; asserting its component pins the splash screen as
        // the entry point instead of starting it by class.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashScreen::class.java.name, launch.component!!.className)
        val controller = Robolectric.buildActivity(SplashScreen::class.java, launch).create()
        val splash = controller.get()
        // The logo's animation is already set up by create and lasts 2000 ms, yet nothing has been
        // started at this point.
        assertEquals(2000L, splash.view<View>(R.id.app_logo).animation.duration)
        assertNull(shadowOf(splash).nextStartedActivity)

        // The logo's animation plays once the screen is drawn; its end opens the main screen.
        controller.start().resume().visible()
        // 2500 ms covers the 2000 ms animation with room to spare, so the end of the animation has
        // already started the main screen.
        idle(2500)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // The splash also finishes itself once it has handed on.
        assertTrue(splash.isFinishing)
    }

    @Test
    fun tabsSwapFragmentsAndTitles() {
        val main = start(MainActivity::class.java)
        // On first start the container holds the home fragment, and the title is the app name.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_container) is HomeFragment)
        assertEquals(main.getString(R.string.app_name), main.supportActionBar!!.title)

        val nav = main.view<BottomNavigationView>(R.id.navigation)
        // The list ends on the recipes tab, so the loop also checks that going back to home
        // restores the app name as the title.
        val tabs = listOf(
            Triple(R.id.navigation_favorites, FavoriteFragment::class.java, "Favorite Recipes"),
            Triple(R.id.navigation_grocery, ShoppingFragment::class.java, "Grocery List"),
            Triple(R.id.navigation_more, AboutFragment::class.java, "About Us"),
            Triple(R.id.navigation_recipes, HomeFragment::class.java, main.getString(R.string.app_name)))
        for ((item, fragment, title) in tabs) {
            // Setting the selected item fires the same listener a tap does; idle() lets the
            // fragment transaction commit before the container is read.
            nav.selectedItemId = item
            idle()
            assertEquals(fragment, main.supportFragmentManager.findFragmentById(R.id.main_container)!!.javaClass)
            assertEquals(title, main.supportActionBar!!.title)
        }
    }

    @Test
    fun actionBarSearchOpensSearchOfAllRecipes() {
        val main = start(MainActivity::class.java)
        shadowOf(main).clickMenuItem(R.id.action_search)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SearchResultsActivity::class.java.name, intent.component!!.className)
        // Search from the main screen covers every recipe, which it asks for by passing the type
        // "All".
        assertEquals("All", intent.getStringExtra("recipeType"))
    }

    @Test
    fun backExitsOnlyWhenPressedTwiceWithinWindow() {
        val main = start(MainActivity::class.java)
        // A first press only shows the warning toast and keeps the activity open.
        main.onBackPressed()
        assertEquals("Press again to EXIT", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)

        // A second press after the window only warns again.
        Thread.sleep(1600)
        // The 1600 ms wait is longer than the exit window, so this press counts as a new first
        // press. The press right after it falls inside the window and finishes the activity.
        main.onBackPressed()
        assertFalse(main.isFinishing)

        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    /**
     * The prompt view the main screen inflates; its visibility shows whether the rules allowed it.
     */
    private fun prompt(main: MainActivity) =
        main.view<DefaultLayoutPromptView>(R.id.default_layout_prompt_view_no_customization)

    /**
     * The preferences file where the prompt library keeps its event counts and crash time.
     */
    private fun amplifyPrefs() = app.getSharedPreferences("amplify", Context.MODE_PRIVATE)

    @Test
    fun promptShowsWhenRulesAllowAndPositiveAnswerGoesToStore() {
        val main = start(MainActivity::class.java)
        val view = prompt(main)
        assertEquals(View.VISIBLE, view.visibility)

        // The tagged yes button hides the prompt, opens the store page for this package and raises
        // the positive-feedback count from 0 to 1.
        view.findViewWithTag<Button>("amplify_yes").performClick()
        assertEquals(View.GONE, view.visibility)
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.norrotra.vegetablesouprecipes", store.dataString)
        assertEquals(1, amplifyPrefs().getInt("event_count_USER_GAVE_POSITIVE_FEEDBACK", 0))
    }

    @Test
    fun criticalAnswerGoesToEmailCollector() {
        val main = start(MainActivity::class.java)
        // A critical answer opens a mail composer instead of the store.
        prompt(main).findViewWithTag<Button>("amplify_no").performClick()
        val mail = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:feedback@recipes.example", mail.dataString)
    }

    @Test
    fun promptStaysHiddenWhileARuleForbidsIt() {
        // Each rule alone keeps the prompt away: a fresh install, a recent crash, an event seen
        // as often as its rule allows.
        val blockers = listOf<() -> Unit>(
            { shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime = System.currentTimeMillis() },
            { amplifyPrefs().edit().putLong("last_crash_time", System.currentTimeMillis() - 2 * 86_400_000L).commit() },
            { amplifyPrefs().edit().putInt("event_count_USER_GAVE_CRITICAL_FEEDBACK", 2).commit() })
        // Each case sets one blocker and checks that a fresh main screen keeps the prompt GONE. It
        // then clears the prefs and sets the install time back to 0, so the next case starts from
        // a state that allows the prompt. For example, a crash stamped 2 days ago still blocks, so
        // the crash rule waits longer than 2 days.
        for (block in blockers) {
            block()
            assertEquals(View.GONE, prompt(start(MainActivity::class.java)).visibility)
            amplifyPrefs().edit().clear().commit()
            shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime = 0
        }
        // With every blocker undone the prompt shows again, which proves each earlier GONE came
        // from its own blocker.
        assertEquals(View.VISIBLE, prompt(start(MainActivity::class.java)).visibility)
    }
}
