/*
 * Checks the recipe store the helper returns. It covers the 13 bundled recipes and their three
 * types, and the flags the user sets, which must survive a fresh Application on the same files
 * directory. It also covers the top-list query, which takes its filter, order and length from the
 * list title. The last two tests cover clearing grocery flags one recipe at a time and the scale
 * the pager's page transformer gives to side pages.
 */
package com.norrotra.vegetablesouprecipes

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import com.norrotra.vegetablesouprecipes.activities.BaseApplication
import com.norrotra.vegetablesouprecipes.viewPager.utils.ScalePageTransformerFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Job 18, the bundled data and what the app keeps of it, and the queries the lists rest on. */
@RunWith(RobolectricTestRunner::class)
class DataTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun bundledRecipesLoadAndChangesOutliveARestart() {
        val data = helper()
        assertEquals(13, data.getAllRecipes().size)
        assertEquals(listOf("Clear Soups", "Cream Soups", "Stews"), data.getRecipeTypesAsString().distinct().sorted())
        data.setFavoriteByRecipeID(9, true)
        data.setIngredientCheckedById(3L, true)
        data.setIngredientShoppedById(3L, true)
        // Recipe 4 is stamped with 77; a larger stamp sorts earlier in the recent list, so this
        // one comes first.
        data.setRecentView(4, 77)
        assertTrue(File(app.filesDir, "default.realm").exists())

        // A new Application on the same files dir opens the store again from its file.
        val restarted = BaseApplication()
        // attachBaseContext is protected in ContextWrapper, so reflection attaches the new
        // Application to the existing base context before onCreate opens the store again from
        // default.realm.
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }.invoke(restarted, app.baseContext)
        restarted.onCreate()
        val after = helper()
        assertEquals(listOf(9), after.getFavoriteRecipes().map { it.recipeID })
        assertEquals(listOf(3L), after.getAllCheckedIngredientChecked().map { it.getId() })
        assertEquals(true, after.getIngredientShoppedById(3L))
        assertEquals(4, after.getAllRecentViewRecipes()[0].recipeID)
    }

    @Test
    fun topListsFilterSortAndCutByTheirTitles() {
        val data = helper()
        val all = data.getAllRecipes()
        // Titles starting with "10" cut the list to 10 rows. Titles starting with "20" keep all 13
        // rows, since there are fewer than 20. "Low" sorts ascending and "High" descending by the
        // named field.
        fun ids(title: String, field: String) = data.getAllTopRecipesSortedByType(title, field).map { it.recipeID }
        assertEquals(all.sortedBy { it.calories }.take(10).map { it.recipeID }, ids("10 Low CALORIE Recipes", "calories"))
        assertEquals(all.sortedBy { it.carb }.map { it.recipeID }, ids("20 Low CARB Recipes", "carb"))
        assertEquals(all.sortedBy { it.protein }.map { it.recipeID }, ids("20 Low PROTEIN Recipes", "protein"))
        assertEquals(all.sortedByDescending { it.protein }.map { it.recipeID }, ids("20 High PROTEIN Recipes", "protein"))
        assertEquals(all.sortedByDescending { it.fiber }.take(10).map { it.recipeID }, ids("10 High FIBER Recipes", "fiber"))
        // ZERO FAT lists only recipes whose fat is 0, which in the bundled data are 3, 5 and 9.
        assertEquals(listOf(3, 5, 9), ids("20 ZERO FAT Recipes", "fat"))
        // Any other title lists that type by name.
        assertEquals(all.filter { it.type == "Stews" }.sortedBy { it.name }.map { it.recipeID }, ids("Stews", "Stews"))
    }

    @Test
    fun deleteAllClearsOnlyThatRecipesFlags() {
        val data = helper()
        for (id in listOf(12L, 13L, 22L)) {
            data.setIngredientCheckedById(id, true)
            data.setIngredientShoppedById(id, true)
        }
        // Ingredients 12 and 13 belong to recipe 3 and ingredient 22 to another recipe, so only 22
        // keeps its checked and shopped flags.
        data.deleteAll(3)
        assertEquals(listOf(22L), data.getAllCheckedIngredientChecked().map { it.getId() })
        assertFalse(data.getIngredientShoppedById(12L)!!)
        assertTrue(data.getIngredientShoppedById(22L)!!)
    }

    @Test
    fun pagerSidePagesShrinkToEightyPercent() {
        val transformer = ScalePageTransformerFactory().generatePageTransformer()
        val page = View(app)
        // scaleY is read after each call. A side page shrinks with its distance from the centre:
        // half a page away gives 0.9, and one page or more gives 0.8, never less.
        val scales = listOf(-2f, -0.5f, 0f, 0.5f, 1f, 2f).map { transformer.transformPage(page, it); page.scaleY }
        assertEquals(listOf(0.8f, 0.9f, 1f, 0.9f, 0.8f, 0.8f), scales)
    }
}
