/*
 * Checks the home screen the main activity builds: the order and contents of its vertical
 * sections, and whether the banner shows given the connection. It also checks the top-list pager
 * with its timed paging, and the screens that the category chips, tag chips and More buttons open.
 * Sections are found by title, and their rows through the inner horizontal list. Each read of home
 * starts a new main screen, so one test may use several.
 */
package com.norrotra.vegetablesouprecipes

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.norrotra.vegetablesouprecipes.activities.MainActivity
import com.norrotra.vegetablesouprecipes.activities.RecipeDetailsActivity
import com.norrotra.vegetablesouprecipes.activities.RecipeResultActivity
import com.norrotra.vegetablesouprecipes.activities.RecipeTagsActivity
import com.norrotra.vegetablesouprecipes.activities.TopRecipeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 3 to 8: the home sections, the top-list pager, and the screens their chips and buttons open. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * A getter, not a stored value: each read starts a fresh main screen.
     */
    private val home get() = start(MainActivity::class.java)

    /** The home sections by title, each with the rows of its inner list. */
    private fun sections(main: MainActivity): Map<String, View> =
        items(main.view(R.id.vertical_rv)).associateBy { it.findViewById<TextView>(R.id.tvTitle).text.toString() }

    private fun inner(section: View) = items(section.findViewById<RecyclerView>(R.id.rvHorizontal))

    private fun titles(rows: List<View>) = rows.map { it.findViewById<TextView>(R.id.recipe_title).text.toString() }

    @Test
    fun sectionsComeInOrderWithTheirContents() {
        // The larger stamp sorts first, so 12 should lead the recent list with 5 after it.
        helper().setRecentView(5, 100)
        helper().setRecentView(12, 200)
        val sections = sections(home)
        // The three type sections follow the fixed ones, in the order Cream Soups, Stews, Clear
        // Soups.
        assertEquals(listOf("Categories", "Recent views", "# Tags", "Cream Soups", "Stews", "Clear Soups"), sections.keys.toList())

        val chips = inner(sections.getValue("Categories")).map { (it as TextView).text.toString() }
        // Category chips are upper-case tags in alphabetical order; index 10 is TOMATO, which a
        // later test taps.
        assertEquals(listOf("ASPARAGUS", "BEANS", "BROCCOLI", "CABBAGE", "CARROTS", "KALE", "MUSHROOMS",
            "POTATO", "SPINACH", "SQUASH", "TOMATO", "ZUCCHINI"), chips)

        // Newest view first; recipes never viewed follow.
        val recent = inner(sections.getValue("Recent views"))
        // All 13 recipes appear: the two viewed ones first, then the rest.
        assertEquals(13, recent.size)
        val main = home
        recent[0].performClick()
        assertEquals(12, shadowOf(main).nextStartedActivity.getIntExtra("recipeID", -1))

        val tags = inner(sections.getValue("# Tags")).map { (it as TextView).text.toString() }
        // 22 distinct tags, each upper-cased behind "# " and sorted. TOMATO and TOMATOES are kept
        // as separate tags.
        assertEquals(listOf("# ASPARAGUS", "# BARLEY", "# BASIL", "# BEANS", "# BROCCOLI", "# CABBAGE", "# CARROTS",
            "# CHEESE", "# KALE", "# LEEK", "# LENTILS", "# MUSHROOMS", "# POTATO", "# QUICK", "# SOUP",
            "# SPINACH", "# SQUASH", "# STEW", "# TOMATO", "# TOMATOES", "# VEGAN", "# ZUCCHINI"), tags)

        assertEquals(listOf("Mushroom Barley Stew", "Sweet Potato Chili", "Lentil Spinach Stew", "Rustic Cabbage Stew"),
            titles(inner(sections.getValue("Stews"))))
        // Each card shows its calories followed by " Kcal", here 280 for Mushroom Barley Stew.
        assertEquals("280 Kcal", inner(sections.getValue("Stews"))[0].findViewById<TextView>(R.id.recipe_calorie).text)
    }

    @Test
    fun bannerHiddenOffline() {
        assertEquals(View.VISIBLE, home.view<View>(R.id.banner_ads).visibility)
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager::class.java)
        // With no active network, CheckInternetConnection reports no connection, so the next home
        // screen hides its banner.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals(View.GONE, home.view<View>(R.id.banner_ads).visibility)
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun scrollingHomeDownAndBackUpKeepsWorking() {
        // The 360 by 740 dp screen makes the home list scroll. After scrolling back and forth, the
        // last section still carries its title, Clear Soups.
        assertEquals("Clear Soups", titleAtEndAfterScrollingBackAndForth(home.view(R.id.vertical_rv)))
    }

    @Test
    fun pagerOpensTopListsAndMovesEveryEightSeconds() {
        val main = home
        val pager = main.view<ViewPager>(R.id.view_pager)
        // The pager holds six top lists, and tapping the first page opens the low-calorie list
        // under its title.
        assertEquals(6, pager.adapter!!.count)

        pager.getChildAt(0).performClick()
        val top = follow(main) as TopRecipeActivity
        assertEquals("10 Low CALORIE Recipes", top.supportActionBar!!.title)
        // The ten lowest-calorie recipes, lowest first, matching the cut to 10 in the data query.
        assertEquals(listOf("Tomato Basil Broth", "Asparagus Velvet Soup", "Quick Carrot Noodle Broth",
            "Carrot Ginger Bisque", "Golden Squash Soup", "Zucchini Minestrone", "Kale White Bean Broth",
            "Rustic Cabbage Stew", "Hearty Potato Leek Soup", "Lentil Spinach Stew"),
            titles(items(top.view(R.id.top_recycler_view))))

        assertEquals(0, pager.currentItem)
        // The pager moves one page on every 8000 ms.
        idle(8000)
        assertEquals(1, pager.currentItem)
        idle(8000)
        assertEquals(2, pager.currentItem)
    }

    @Test
    fun pagerStopsWhileHomeIsPausedAndGoesOnAfter() {
        // setup() runs the activity from create to resume, so paging starts, and after one
        // interval the pager is on page 1.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle(8000)
        val pager = controller.get().view<ViewPager>(R.id.view_pager)
        assertEquals(1, pager.currentItem)
        controller.pause()
        // 24000 ms is three intervals, yet the paused pager does not move. After resume, one
        // idle() moves it on one page at once.
        idle(24000)
        assertEquals(1, pager.currentItem)
        controller.resume()
        idle()
        assertEquals(2, pager.currentItem)
    }

    @Test
    fun categoryChipListsRecipesTaggedExactly() {
        val main = home
        // Index 10 of the alphabetical category chips is TOMATO.
        inner(sections(main).getValue("Categories"))[10].performClick()
        val result = follow(main) as RecipeResultActivity
        assertEquals("TOMATO", result.supportActionBar!!.title)
        // The category lists three recipes, while the tag chip in the next test also lists
        // Zucchini Minestrone.
        assertEquals(listOf("Rustic Cabbage Stew", "Sweet Potato Chili", "Tomato Basil Broth"),
            titles(items(result.view(R.id.recycler_view))))
    }

    @Test
    fun tagChipListsRecipesWhoseTagContainsIt() {
        val main = home
        // The tag chip matches tags that contain TOMATO, so its list has four recipes where the
        // category had three, and the title names the tag.
        inner(sections(main).getValue("# Tags")).first { (it as TextView).text == "# TOMATO" }.performClick()
        val top = follow(main) as TopRecipeActivity
        assertEquals("Recipes with TOMATO", top.supportActionBar!!.title)
        assertEquals(listOf("Sweet Potato Chili", "Tomato Basil Broth", "Zucchini Minestrone", "Rustic Cabbage Stew"),
            titles(items(top.view(R.id.top_recycler_view))))
    }

    @Test
    fun viewAllListsEveryDistinctTag() {
        val main = home
        sections(main).getValue("# Tags").findViewById<Button>(R.id.btnMore).performClick()
        val tags = follow(main) as RecipeTagsActivity
        assertEquals("All # Tags", tags.supportActionBar!!.title)
        val chips = items(tags.view(R.id.top_recycler_view)).map { (it as TextView).text.toString() }
        // Twenty-two chips, the same count as the home tag section, already in sorted order.
        assertEquals(22, chips.size)
        assertEquals(chips.sorted(), chips)
    }

    @Test
    fun moreOnATypeSectionListsAllRecipesByName() {
        val main = home
        sections(main).getValue("Stews").findViewById<Button>(R.id.btnMore).performClick()
        val result = follow(main) as RecipeResultActivity
        // More on a type section opens a result list of all 13 recipes by name under the app name,
        // not just that type.
        assertEquals(main.getString(R.string.app_name), result.supportActionBar!!.title)
        val names = titles(items(result.view(R.id.recycler_view)))
        assertEquals(13, names.size)
        assertEquals(names.sorted(), names)
    }
}
