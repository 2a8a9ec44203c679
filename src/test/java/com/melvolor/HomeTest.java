/*
 * Checks the home screen and the recipe book behind it. The grid must show one cell per category,
 * each with its name, count, icon and background image. RecipeManager must load the categories,
 * the cover lists, name lookups, free and cover flags, both ingredient forms, tags and image
 * names.
 */
package com.melvolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 and 2: the home screen and the recipe book it shows. */
public class HomeTest extends AppTestBase {

    @Test
    public void startShowsEveryCategoryWithCountIconAndCover() {
        start();
        assertEquals("RECIPE BOOK", title());
        GridView grid = (GridView) view(R.id.categoriesGrid);
        // Names and counts are upper-cased, and Gluten-Free appears split onto two lines at the
        // hyphen.
        String[][] expected = {{"BREAKFAST", "3 RECIPES"}, {"GLUTEN\nFREE", "3 RECIPES"}, {"DESSERTS", "2 RECIPES"}};
        // getChildCount counts only the cells that are laid out, so all three cells must fit on
        // the test screen.
        assertEquals(expected.length, grid.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            View cell = grid.getChildAt(i);
            assertEquals(expected[i][0], ((TextView) cell.findViewById(R.id.categoryName)).getText().toString());
            assertEquals(expected[i][1], ((TextView) cell.findViewById(R.id.recipeCount)).getText().toString());
            // Both images must already be set, which depends on idle in start giving the decode
            // tasks time to finish.
            assertTrue(hasImage(cell.findViewById(R.id.categoryIcon)));
            assertTrue(hasImage(cell.findViewById(R.id.categoryBgImg)));
        }
    }

    @Test
    public void recipeBookLoadsCategoriesRecipesIngredientsAndTags() {
        // Reads the book directly, without starting an activity.
        RecipeManager book = RecipeManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("[Breakfast, Gluten-Free, Desserts]", java.util.Arrays.toString(book.getCategoryNames()));
        RecipeCategory breakfast = book.getCategoryWithName("BREAKFAST");
        assertEquals(2, breakfast.coverRecipes.size());
        // the porridge and the omelette stand in two categories: the first copy is the one looked up
        Recipe porridge = book.getRecipeWithName("Banana Oat Porridge");
        assertSame(breakfast.recipes.get(1), porridge);
        // Name lookup is case-sensitive, so the lower-case name finds nothing.
        assertNull(book.getRecipeWithName("banana oat porridge"));
        // Three recipes are not free, matching the UNLOCK 3 text that PurchaseTest expects.
        assertEquals(3, book.numberOfProRecipes());

        Recipe pancakes = breakfast.recipes.get(0);
        assertTrue(pancakes.free && pancakes.cover && pancakes.ingredients.complex);
        assertEquals("Batter", pancakes.ingredients.complexIngredients[0].title);
        assertEquals(7, pancakes.ingredients.complexIngredients[0].entries.length);
        assertEquals("Topping", pancakes.ingredients.complexIngredients[1].title);
        assertEquals(5, porridge.ingredients.simpleIngredients.length);
        assertEquals("[vegan, quick]", java.util.Arrays.toString(porridge.tags));
        Recipe omelette = book.getRecipeWithName("Spinach and Feta Omelette");
        assertTrue(!omelette.free && !omelette.ingredients.complex);
        // A recipe without tags has a null array, not an empty one.
        assertNull(omelette.tags);
        // images maps a size key to an asset file name.
        assertEquals("pancakes_small.jpg", pancakes.images.get("small-ipad"));
    }
}
