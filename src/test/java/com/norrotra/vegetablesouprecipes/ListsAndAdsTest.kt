/*
 * Covers favorites, the grocery list and the interstitial ad that some recipe taps show before
 * opening details. Favorite and grocery flags are set through the helper or by taps. They are read
 * back both from the store and from the rows, icons, checkboxes and messages on screen. The ad
 * tests rest on a tap counter in the default shared preferences, shared by every list, and on
 * ViewADs' cooldown flag, which pausing and resuming a screen stop and continue. The list tabs
 * reload on resume, so changes made while away show up and can be searched.
 */
package com.norrotra.vegetablesouprecipes

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Paint
import android.preference.PreferenceManager
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norrotra.vegetablesouprecipes.activities.MainActivity
import com.norrotra.vegetablesouprecipes.activities.RecipeDetailsActivity
import com.norrotra.vegetablesouprecipes.activities.RecipeResultActivity
import com.norrotra.vegetablesouprecipes.activities.SearchResultsActivity
import com.norrotra.vegetablesouprecipes.utils.ViewADs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 11, 12 and 16: favorites, the grocery list, and the interstitial ads on recipe taps. */
@RunWith(RobolectricTestRunner::class)
class ListsAndAdsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read fetches the default preferences, where the tap count "detailsCount"
     * lives.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    private fun details(id: Int) =
        start(RecipeDetailsActivity::class.java, Intent(app, RecipeDetailsActivity::class.java).putExtra("recipeID", id))

    private fun tab(item: Int) = start(MainActivity::class.java).also {
        it.view<BottomNavigationView>(R.id.navigation).selectedItemId = item
        idle()
    }

    private fun rows(activity: Activity) = items(activity.view(R.id.recycler_view))
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
    /**
     * Rows with an empty recipe title are dropped; hidden grocery headers are such rows, so each
     * recipe counts once.
     */
    private fun titles(activity: Activity) = rows(activity).map { text(it, R.id.recipe_title) }.filter { it.isNotEmpty() }
    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId
    /**
     * Null when the tap started nothing, as when an ad comes first; otherwise the recipe id
     * passed, or -1 if there is none.
     */
    private fun opened(from: Activity) = shadowOf(from).nextStartedActivity?.getIntExtra("recipeID", -1)

    /**
     * The search field lives in the action bar's search_menu item. Setting the query without
     * submitting filters the list as typing does.
     */
    private fun search(main: MainActivity, query: String) {
        val bar = main.view<Toolbar>(androidx.appcompat.R.id.action_bar)
        (bar.menu.findItem(R.id.search_menu).actionView as SearchView).setQuery(query, false)
        idle(100) // the next frame lays the filtered rows out
    }

    @Test
    fun detailsFabTogglesFavorite() {
        val screen = details(4)
        val fab = screen.view<ImageView>(R.id.fav_button)
        // A recipe starts out not favorite. Each tap flips the stored flag, swaps the icon and
        // shows its message inside the window rather than as a toast.
        assertEquals(R.drawable.not_fav, icon(fab))
        for ((fav, message) in listOf(true to "Added to favorite", false to "Delete from favorite")) {
            fab.performClick()
            idle()
            assertEquals(fav, helper().getFavoriteByRecipeID(4))
            assertEquals(if (fav) R.drawable.fav else R.drawable.not_fav, icon(fab))
            assertTrue(message in texts(screen.window.decorView))
        }
    }

    @Test
    fun heartsInResultAndSearchListsToggleFavorite() {
        // Started without extras, the result list holds all 13 recipes by name, and row 7 is
        // recipe 4, Mushroom Barley Stew.
        val heart = rows(start(RecipeResultActivity::class.java))[7].findViewById<ImageView>(R.id.fav_image)
        heart.performClick()
        assertEquals("Added to favorite", ShadowToast.getTextOfLatestToast())
        assertEquals(true, helper().getFavoriteByRecipeID(4))
        assertEquals(R.drawable.fav, icon(heart))

        val row = items(start(SearchResultsActivity::class.java).view(R.id.search_recycler_view))[7]
        assertEquals("Mushroom Barley Stew", text(row, R.id.recipe_title))
        // The search list shows the heart that was set on the other screen.
        assertEquals(R.drawable.fav, icon(row.findViewById(R.id.fav_image)))
        row.findViewById<View>(R.id.fav_image).performClick()
        assertEquals("Delete from favorite", ShadowToast.getTextOfLatestToast())
        assertEquals(false, helper().getFavoriteByRecipeID(4))
    }

    @Test
    fun favoriteTabListsFavoritesAndSearchFiltersIgnoringCase() {
        listOf(8, 3, 7).forEach { helper().setFavoriteByRecipeID(it, true) }
        val main = tab(R.id.navigation_favorites)
        // Favorites 8, 3 and 7 show in name order: 3, 7, 8.
        assertEquals(listOf("Carrot Ginger Bisque", "Hearty Potato Leek Soup", "Sweet Potato Chili"), titles(main))
        search(main, "POT")
        // "POT" matches the lower-case "pot" in both titles, since case is ignored.
        assertEquals(listOf("Hearty Potato Leek Soup", "Sweet Potato Chili"), titles(main))
    }

    @Test
    fun emptyTabsShowTheirEmptyLayout() {
        for (item in listOf(R.id.navigation_favorites, R.id.navigation_grocery)) {
            val main = tab(item)
            // With nothing stored, each tab shows its empty layout and hides the list.
            assertEquals(View.VISIBLE, main.view<View>(R.id.empty_layout).visibility)
            assertEquals(View.GONE, main.view<View>(R.id.recycler_view).visibility)
        }
    }

    @Test
    fun listTabsShowAndSearchWhatChangedWhileAway() {
        // Ingredient 12 belongs to Carrot Ginger Bisque, 31 to Hearty Potato Leek Soup and 64 to
        // Quick Carrot Noodle Broth, so "CARROT" matches two of the three recipes.
        val changes = listOf(
            Triple(R.id.navigation_favorites, { listOf(8, 3, 7).forEach { helper().setFavoriteByRecipeID(it, true) } }, "POT")
                to listOf("Hearty Potato Leek Soup", "Sweet Potato Chili"),
            Triple(R.id.navigation_grocery, { listOf(12L, 31L, 64L).forEach { helper().setIngredientCheckedById(it, true) } }, "CARROT")
                to listOf("Carrot Ginger Bisque", "Quick Carrot Noodle Broth"))
        for ((change, expected) in changes) {
            val (item, away, query) = change
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            val main = screen.get()
            main.view<BottomNavigationView>(R.id.navigation).selectedItemId = item
            idle()
            assertEquals(View.VISIBLE, main.view<View>(R.id.empty_layout).visibility)
            away()
            // Pausing and resuming reloads the tab, so the items added while away replace the
            // empty layout.
            screen.pause().resume()
            idle()
            assertEquals(View.GONE, main.view<View>(R.id.empty_layout).visibility)
            assertEquals(View.VISIBLE, main.view<View>(R.id.recycler_view).visibility)
            search(main, query)
            assertEquals(expected, titles(main))
        }
    }

    @Test
    fun ingredientTapInDetailsTogglesItOnTheGroceryList() {
        // Section 0 of the details is Ingredients, and its first row is ingredient 12. Each tap
        // flips both its stored checked flag and its checkbox.
        val section = items(details(3).view(R.id.details_rv))[0]
        assertEquals("Ingredients", text(section, R.id.tvTitle))
        val first = items(section.findViewById(R.id.rvHorizontal))[0]
        for (checked in listOf(true, false)) {
            first.performClick()
            assertEquals(checked, helper().getIngredientCheckedById(12))
            assertEquals(checked, first.findViewById<CheckBox>(R.id.checkBox).isChecked)
        }
    }

    @Test
    fun groceryTabGroupsItemsUnderRecipeHeadersThatOpenTheRecipe() {
        listOf(12L, 13L, 31L).forEach { helper().setIngredientCheckedById(it, true) }
        val main = tab(R.id.navigation_grocery)
        val rows = rows(main)
        // Rows follow the stored order of checked ingredients: 12 and 13 of recipe 3, then 31 of
        // recipe 7. Only the first row of each recipe shows the header card.
        assertEquals(helper().getAllCheckedIngredientChecked().map { it.getIngredient() }, rows.map { text(it, R.id.ingredients_text) })
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.cardView2).visibility })
        assertEquals(listOf("Carrot Ginger Bisque", "Hearty Potato Leek Soup"), titles(main))
        rows[2].findViewById<View>(R.id.cardView2).performClick() // first detail open: no ad
        assertEquals(7, opened(main))
    }

    @Test
    fun groceryItemTapStrikesItThroughAndBack() {
        helper().setIngredientCheckedById(31, true)
        val row = rows(tab(R.id.navigation_grocery))[0]
        val text = row.findViewById<TextView>(R.id.ingredients_text)
        for ((done, toast) in listOf(true to "Done!", false to "Not done!!")) {
            // Each tap flips the shopped flag, toggles the strike-through paint flag and toasts
            // "Done!" or "Not done!!".
            row.performClick()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertEquals(done, helper().getIngredientShoppedById(31))
            assertEquals(done, text.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        }
    }

    @Test
    fun groceryDeleteClearsOnlyThatRecipeAndSearchFilters() {
        listOf(12L, 13L, 31L, 64L).forEach { helper().setIngredientCheckedById(it, true) }
        val main = tab(R.id.navigation_grocery)
        search(main, "CARROT")
        assertEquals(listOf("Carrot Ginger Bisque", "Quick Carrot Noodle Broth"), titles(main))
        // The snackbar after Yes needs a row that sits in the window.
        val shown = main.view<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView
        shown.findViewById<View>(R.id.delete_btn).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Delete From Grocery List?", shadowOf(dialog).message)
        // Only Yes deletes. It clears every item of the row's recipe, 12 and 13 of recipe 3,
        // leaving 31 and 64.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue("Successfully removed!" in texts(main.window.decorView))
        assertEquals(listOf(31L, 64L), helper().getAllCheckedIngredientChecked().map { it.getId() })
    }

    @Test
    fun everyThirdRecipeTapShowsAnAdThenOpensDetailsAndStartsCooldown() {
        val result = start(RecipeResultActivity::class.java)
        val rows = rows(result)
        // The stored count starts at 0, so taps 1 and 2 open details at once. The third tap brings
        // the count to 3, which shows an ad, and nothing opens until the main looper runs. Then
        // recipe 3 opens and the cooldown starts.
        assertEquals(listOf(1, 2), rows.take(2).map { it.performClick(); opened(result) })
        rows[2].performClick()
        assertNull(opened(result))
        idle()
        assertEquals(3, opened(result))
        assertTrue(ViewADs.mGameIsInProgress)
        // The cooldown ends within 26000 ms; the pause test below narrows it to between 23 and 26
        // s.
        idle(26000)
        assertFalse(ViewADs.mGameIsInProgress)
    }

    @Test
    fun duringCooldownTheThirdTapOpensDetailsAtOnce() {
        val result = start(RecipeResultActivity::class.java)
        // Starting the cooldown first suppresses the ad, yet every tap still raises the count,
        // here to 3.
        ViewADs.startGame()
        assertEquals(listOf(1, 2, 3), rows(result).take(3).map { it.performClick(); opened(result) })
        assertEquals(3, prefs.getInt("detailsCount", 0))
    }

    @Test
    fun tapCountIsSharedAcrossLists() {
        // A count of 5 left by other lists makes this grocery tap the sixth, a multiple of three.
        // So the ad comes first, and recipe 3 opens after it.
        prefs.edit().putInt("detailsCount", 5).commit()
        helper().setIngredientCheckedById(12, true)
        val main = tab(R.id.navigation_grocery)
        rows(main)[0].findViewById<View>(R.id.cardView2).performClick()
        assertNull(opened(main))
        idle()
        assertEquals(3, opened(main))
    }

    @Test
    fun pausedScreenStopsTheCooldownAndResumeContinuesIt() {
        val controller = Robolectric.buildActivity(RecipeResultActivity::class.java).setup()
        ViewADs.startGame()
        // 10 s run before the pause. The 60 s while paused leave the flag set, because the
        // countdown stops. After resume, 13 s more keep it set (23 s in all) and 3 s more end it
        // (26 s), so the cooldown lasts between 23 and 26 s.
        idle(10000)
        controller.pause()
        idle(60000)
        assertTrue(ViewADs.mGameIsInProgress)
        controller.resume() // about 15 s left
        idle(13000)
        assertTrue(ViewADs.mGameIsInProgress)
        idle(3000)
        assertFalse(ViewADs.mGameIsInProgress)
    }
}
