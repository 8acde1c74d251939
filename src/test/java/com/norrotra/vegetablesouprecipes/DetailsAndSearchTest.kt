/*
 * Covers the search screen, recipe details and the intents they send, using recipe ids from the 13
 * bundled recipes. Search is reached from the home card, the tag list and the details menu. Its
 * results follow the spinner's order, and filtering by name keeps that order and highlights the
 * match. The details tests read each section of the details list by its title, then its inner
 * horizontal list, and check the ids, texts and extras of every activity a tap or menu item
 * starts. One test runs on a small screen so the details list has to scroll.
 */
package com.norrotra.vegetablesouprecipes

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norrotra.vegetablesouprecipes.activities.MainActivity
import com.norrotra.vegetablesouprecipes.activities.RecipeDetailsActivity
import com.norrotra.vegetablesouprecipes.activities.RecipeResultActivity
import com.norrotra.vegetablesouprecipes.activities.SearchResultsActivity
import com.norrotra.vegetablesouprecipes.activities.TopRecipeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 9, 10, 13, 14 and 15: search, recipe details, sharing, the details menu and buttons, and About. */
@RunWith(RobolectricTestRunner::class)
class DetailsAndSearchTest {
    private val store = "market://details?id=com.norrotra.vegetablesouprecipes"
    /**
     * Recipe ids in ascending name order, from Asparagus Velvet Soup (1) to Zucchini Minestrone
     * (10), which is how the default search list shows them.
     */
    private val byName = listOf(1, 2, 3, 6, 7, 5, 11, 4, 13, 12, 8, 9, 10)

    private fun details(id: Int) = start(RecipeDetailsActivity::class.java, Intent().putExtra("recipeID", id))

    private fun titles(rows: List<View>) = rows.map { it.findViewById<TextView>(R.id.recipe_title).text }

    /**
     * Titles are turned into strings because filtered titles come back as Spanned text.
     */
    private fun names(search: Activity) = titles(items(search.view(R.id.search_recycler_view))).map { it.toString() }

    private fun nameOf(id: Int) = helper().getRecipesDetailsByID(id)[0].name!!

    /** The details sections by title. */
    private fun sections(d: Activity) =
        items(d.view(R.id.details_rv)).associateBy { it.findViewById<TextView>(R.id.tvTitle).text.toString() }

    private fun inner(section: View) = items(section.findViewById<RecyclerView>(R.id.rvHorizontal))

    /**
     * Each call takes the started intent off the queue, so the next call sees the one after it.
     */
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity

    @Test
    fun homeSearchCardListsAllByNameAndFiltersWithHighlight() {
        val main = start(MainActivity::class.java)
        main.view<View>(R.id.cardSearch).performClick()
        val search = follow(main) as SearchResultsActivity
        assertEquals(byName.map(::nameOf), names(search))
        assertEquals("All Recipes..", search.view<SearchView>(R.id.search_view).queryHint)

        val query = search.view<SearchView>(R.id.search_view)
        // Case is ignored: "POT" matches Hearty Potato Leek Soup and Sweet Potato Chili, which
        // stay in name order.
        query.setQuery("POT", false)
        assertEquals(listOf("Hearty Potato Leek Soup", "Sweet Potato Chili"), names(search))
        val rows = items(search.view(R.id.search_recycler_view))
        val title = titles(rows)[0] as Spanned
        val span = title.getSpans(0, title.length, TextAppearanceSpan::class.java).single()
        // The highlight span covers just the match: "Hearty " is 7 characters, so "Pot" runs from
        // 7 to 10.
        assertEquals(7 to 10, title.getSpanStart(span) to title.getSpanEnd(span))

        rows[0].findViewById<View>(R.id.cardView2).performClick()
        // Hearty Potato Leek Soup is recipe 7, and the tapped card passes that id as recipeID.
        assertEquals(7, next(search).getIntExtra("recipeID", -1))
    }

    @Test
    fun spinnerResortsAndFilterKeepsThatOrder() {
        val search = start(SearchResultsActivity::class.java, Intent().putExtra("recipeType", "All"))
        // As a picked drop-down entry does: the selection is reported after the next layout.
        search.view<Spinner>(R.id.spinner).setSelection(1, false)
        // idle() delivers the selection, which the spinner reports only after the next layout.
        // Position 1 orders by calories, lowest first, starting with Tomato Basil Broth (9) just
        // as the low-calorie top list does.
        idle()
        val byCalories = listOf(9, 1, 13, 3, 6, 10, 5, 12, 7, 11, 4, 2, 8).map(::nameOf)
        assertEquals(byCalories, names(search))

        val query = search.view<SearchView>(R.id.search_view)
        query.setQuery("soup", false)
        // The filter works on the calorie-sorted list, so the soups come out as 1, 6, 7 in calorie
        // order. Clearing the query brings back the full sorted list, not the name order.
        assertEquals(listOf(1, 6, 7).map(::nameOf), names(search))
        query.setQuery("", false)
        assertEquals(byCalories, names(search))
    }

    @Test
    fun tagListSearchCoversThatTagOnly() {
        // The tag list screen passes the lower-case tag and sendValue 0 on to search. Search then
        // covers only the three tomato recipes, in name order, with the tag upper-cased in the
        // hint.
        val result = start(RecipeResultActivity::class.java,
            Intent().putExtra("tagsName", "tomato").putExtra("sendValue", 0))
        shadowOf(result).clickMenuItem(R.id.search_menu)
        val search = follow(result)
        assertEquals(listOf(12, 8, 9).map(::nameOf), names(search))
        assertEquals("TOMATO...", search.view<SearchView>(R.id.search_view).queryHint)
    }

    @Test
    fun detailsShowRecipeSectionsAndStampRecentView() {
        val d = details(3)
        assertEquals(listOf("Carrot Ginger Bisque", "Cream Soups", "45 min", "4 Servings", "145 Kcal"),
            listOf(R.id.recipe_name, R.id.recipe_type, R.id.recipe_time, R.id.recipe_serve, R.id.recipe_calorie)
                .map { d.view<TextView>(it).text.toString() })
        // Opening details stamps a recent view, which puts recipe 3 first in the recent list.
        assertEquals(3, helper().getAllRecentViewRecipes()[0].recipeID)

        val s = sections(d)
        // The sections come in this order, and the last one is the recipe's own type.
        assertEquals(listOf("Ingredients", "Instructions", "Nutrition", "# Tags", "Cream Soups"), s.keys.toList())
        assertEquals(listOf("6 carrots, sliced", "1 tbsp fresh ginger, grated", "1 onion, chopped", "4 cups vegetable broth"),
            inner(s.getValue("Ingredients")).map { it.findViewById<TextView>(R.id.ingredients_text).text.toString() })
        assertEquals(listOf("1. Dry-toast the onion and ginger in a pot for 3 minutes.",
            "2. Add the carrots and broth and simmer for 25 minutes.", "3. Blend until silky and season with salt."),
            inner(s.getValue("Instructions")).map { it.findViewById<TextView>(R.id.instructions_text).text.toString() })
        val nu = s.getValue("Nutrition")
        // Nutrition values show one decimal place and a unit, so a fat of 0 reads "0.0 g". The
        // chips repeat the same values behind a label.
        assertEquals(listOf("145 Kcal", "18.4 g", "4.8 g", "0.0 g", "3.1 g", "Calorie: 145 Kcal", "Carbs: 18.4 g",
            "Fiber: 4.8 g", "Fat: 0.0 g", "Protein: 3.1 g"),
            listOf(R.id.nu_calorie, R.id.nu_net_carbohydrate, R.id.nu_fiber, R.id.nu_fat, R.id.nu_protein, R.id.chip_calorie,
                R.id.chip_carb, R.id.chip_fiber, R.id.chip_fat, R.id.chip_protein).map { nu.findViewById<TextView>(it).text.toString() })
        val tags = inner(s.getValue("# Tags")).map { it.findViewById<TextView>(R.id.tag_text) }
        assertEquals(listOf("# CARROTS", "# SOUP", "# VEGAN"), tags.map { it.text.toString() })
        // The type section also lists recipe 3 itself.
        assertEquals(listOf(7, 6, 3, 2, 1).map(::nameOf), titles(inner(s.getValue("Cream Soups"))).map { it.toString() })

        tags[0].performClick()
        val top = next(d)
        assertEquals(TopRecipeActivity::class.java.name, top.component!!.className)
        // The chip shows "# CARROTS" but passes the plain lower-case tag with sendValue 0.
        assertEquals(0 to "carrots", top.getIntExtra("sendValue", 1) to top.getStringExtra("tagsName"))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun scrollingDetailsDownAndBackUpKeepsWorking() {
        // The small 360 by 640 dp screen makes the sections scroll. After moving down and back up,
        // the last section must still carry the recipe's type as its title.
        assertEquals("Cream Soups", titleAtEndAfterScrollingBackAndForth(details(3).view(R.id.details_rv)))
    }

    @Test
    fun shareSendsRecipeSummaryThroughChooser() {
        val d = details(3)
        d.view<View>(R.id.share_button).performClick()
        val chooser = next(d)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Share Now", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        // The chooser wraps the send intent; reading it with getParcelableExtra without a class
        // argument is deprecated, hence the suppression.
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "text/plain", send.action to send.type)
        // The shared calories read "145Kcal" with no space, unlike the "145 Kcal" on screen, and
        // the link is the web store page.
        assertEquals("Recipe Name: Carrot Ginger Bisque\nTake Time: 45 min\nTotal Serve: 4 Servings\nCalories: 145Kcal" +
            "\n\nDownload Now For Details\n\nhttps://play.google.com/store/apps/details?id=com.norrotra.vegetablesouprecipes",
            send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun detailsMenuAndButtons() {
        val d = details(9)
        shadowOf(d).clickMenuItem(R.id.action_search)
        // peekNextStartedActivity reads the intent without taking it off the queue, so follow can
        // still open the search. Recipe 9 passes its own type, Clear Soups, yet the search shows
        // all 13 recipes.
        assertEquals("Clear Soups", shadowOf(d).peekNextStartedActivity().getCharSequenceExtra("recipeType").toString())
        val search = follow(d)
        assertEquals(13, names(search).size)

        shadowOf(d).clickMenuItem(R.id.rate_us)
        assertEquals(Intent.ACTION_VIEW to store, next(d).let { it.action to it.dataString })
        shadowOf(d).clickMenuItem(R.id.more_apps)
        // More apps opens the store's developer page named by the more_apps_string resource.
        assertEquals("market://developer?id=" + d.getString(R.string.more_apps_string), next(d).dataString)
        d.view<View>(R.id.home_button).performClick()
        assertEquals(MainActivity::class.java.name, next(d).component!!.className)
        // The action bar's up item finishes the screen, while the home button starts the main
        // screen instead.
        shadowOf(d).clickMenuItem(android.R.id.home)
        assertTrue(d.isFinishing)
    }

    @Test
    fun rateUsFallsBackToWebPageWithoutStoreApp() {
        val app = RuntimeEnvironment.getApplication()
        // With activity checking on, starting an intent that no activity resolves fails. Only the
        // web store URL gets a resolver here, so the market intent fails and rate us falls back to
        // the web page.
        shadowOf(app).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norrotra.vegetablesouprecipes"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        val d = details(9)
        shadowOf(d).clickMenuItem(R.id.rate_us)
        assertEquals(web.dataString, next(d).dataString)
    }

    @Test
    fun aboutTabShowsVersionLogoAndLinks() {
        val main = start(MainActivity::class.java)
        main.view<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_more
        idle()
        // The About tab shows version 2.0 and the launcher icon as its logo.
        assertEquals("2.0", main.view<TextView>(R.id.app_version).text.toString())
        assertEquals(R.mipmap.ic_launcher, shadowOf(main.view<ImageView>(R.id.app_logo).drawable).createdFromResId)
        // Each button opens an ACTION_VIEW intent. Their data is collected in button order:
        // privacy policy, store page, developer page.
        val links = listOf(R.id.btn_policy, R.id.btn_review, R.id.btn_more_apps).map {
            main.view<View>(it).performClick()
            next(main).let { i -> assertEquals(Intent.ACTION_VIEW, i.action); i.dataString }
        }
        assertEquals(listOf(main.getString(R.string.privacy_policy_link), store,
            "market://developer?id=" + main.getString(R.string.more_apps_string)), links)
    }
}
