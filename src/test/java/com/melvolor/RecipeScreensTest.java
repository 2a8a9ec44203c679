/*
 * Drives the app's activity through the helpers of AppTestBase to check the recipe screens: a
 * category's grid with lock marks on paid recipes, the upsell screen a locked recipe opens until
 * the user is pro, and the recipe page with its instructions and ingredients pager. It also checks
 * favourites toggled from the action bar star, and list and recipe screens surviving activity
 * recreation. Most tests start the activity, pick a category cell or a drawer entry, tap a recipe
 * cell, then read titles and views back. Expected texts come from RecipeManager's recipe data
 * wherever possible. The last test only round-trips a Recipe through a Parcel.
 */
package com.melvolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvolor.fragments.RecipeFragment;
import com.melvolor.fragments.RecipeListFragment;
import com.melvolor.fragments.UpsellFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Jobs 4 to 8 and 13: recipe lists, the recipe screen, ingredients, favourites and recreation. */
public class RecipeScreensTest extends AppTestBase {

    /**
     * Category 0 is Breakfast with three recipes: cell 0 is free and shows no lock, while cell 2
     * is locked and shows the lock icon and its shadow over a background image that still loads.
     */
    @Test
    public void categoryShowsItsRecipesWithLocksOnProOnes() {
        start();
        tap(R.id.categoriesGrid, 0);
        assertEquals("BREAKFAST", title());
        GridView grid = (GridView) view(R.id.recipesGrid);
        assertEquals(3, grid.getAdapter().getCount());
        View pancakes = grid.getChildAt(0), omelette = grid.getChildAt(2);
        assertEquals("BUTTERMILK PANCAKES", text(pancakes, R.id.recipeName));
        assertFalse(shows(pancakes.findViewById(R.id.lock_icon)));
        assertTrue(shows(omelette.findViewById(R.id.lock_icon)));
        assertTrue(shows(omelette.findViewById(R.id.lock_shadow)));
        assertTrue(hasImage(omelette.findViewById(R.id.recipeBgImg)));
        // a small screen: one column as wide as the screen, at most 400 px
        assertEquals(Math.min(400, activity().getResources().getDisplayMetrics().widthPixels),
                grid.getRequestedColumnWidth());
    }

    /**
     * At mdpi one dp is one pixel, so this screen is 1280 px wide. The test expects a requested
     * column width of 600, above the 400 px cap that a small screen gets.
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void tabletScreenGetsWiderColumns() {
        start();
        tap(R.id.categoriesGrid, 0);
        assertEquals(600, ((GridView) view(R.id.recipesGrid)).getRequestedColumnWidth());
    }

    /**
     * As a free user, locked cell 2 opens the upsell screen. After going back and calling
     * setProUser(true), the same cell opens the recipe, so the pro flag is read again when the
     * cell is tapped the second time.
     */
    @Test
    public void freeRecipeOpensAndLockedOneUpsellsUntilTheUserIsPro() {
        start();
        tap(R.id.categoriesGrid, 0);
        tap(R.id.recipesGrid, 2);
        assertEquals("GO PRO", title());
        assertTrue(screen() instanceof UpsellFragment);
        // The back press pops the upsell screen, and idle lets that navigation settle before the
        // grid is tapped again.
        activity().onBackPressed();
        idle();
        UserDetails.setProUser(activity(), true);
        tap(R.id.recipesGrid, 2);
        assertEquals("SPINACH AND FETA OMELETTE", title());
        assertTrue(screen() instanceof RecipeFragment);
    }

    /**
     * The radio buttons and the pager are linked both ways: the ingredients button moves the pager
     * to page 1, and moving the pager back to page 0 checks the instructions button.
     */
    @Test
    public void recipeScreenShowsTheRecipeAndSwitchesPages() {
        start();
        tap(R.id.categoriesGrid, 0);
        tap(R.id.recipesGrid, 0);
        assertEquals("BUTTERMILK PANCAKES", title());
        Recipe pancakes = RecipeManager.getInstance(activity()).getRecipeWithName("Buttermilk Pancakes");
        assertTrue(hasImage(view(R.id.recipeImg)));
        assertTrue(hasImage(view(R.id.blur_area)));
        // Each text field is compared with the Recipe loaded from RecipeManager, so the test
        // follows the data rather than fixed strings.
        assertEquals(pancakes.prepTime, ((TextView) view(R.id.prep_time)).getText().toString());
        assertEquals(pancakes.cookTime, ((TextView) view(R.id.cook_time)).getText().toString());
        assertEquals(pancakes.servings, ((TextView) view(R.id.servings)).getText().toString());
        assertEquals(pancakes.instructions, ((TextView) view(R.id.instructions)).getText().toString());

        ViewPager pager = (ViewPager) view(R.id.viewPager);
        view(R.id.ingredients_button).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertTrue(((RadioButton) view(R.id.instructions_button)).isChecked());
    }

    /**
     * Desserts cell 1 opens Lemon Posset. A tap is then made on its photo to check that the recipe
     * screen stays open.
     */
    @Test
    public void aTouchOnTheRecipePhotoLeavesTheRecipeScreenOpen() {
        start();
        pickDrawer("Desserts");
        tap(R.id.recipesGrid, 1);
        View photo = view(R.id.recipeImg);
        int[] at = new int[2];
        photo.getLocationInWindow(at);
        // The point is a quarter across and halfway down the photo, in window coordinates.
        // Dispatching it from the decor view lets whichever view is really under that point
        // receive it, as a finger would.
        float x = at[0] + photo.getWidth() / 4f, y = at[1] + photo.getHeight() / 2f;
        View decor = activity().getWindow().getDecorView();
        // A down at 0 ms and an up at 10 ms at the same point make a single tap.
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // a list clicks its cell once the pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        idle();
        assertEquals("LEMON POSSET", title());
        assertTrue(screen() instanceof RecipeFragment);
    }

    /**
     * Grouped ingredients are expected as one flat list: each group's title upper-cased on its own
     * row, then its entries. For example, groups of 2 and 3 entries give header, 2 rows, header, 3
     * rows, 7 rows in all; the final count check shows that nothing trails the last group.
     */
    @Test
    public void ingredientRowsPutEachGroupsHeaderBeforeItsEntries() {
        start();
        tap(R.id.categoriesGrid, 0);
        tap(R.id.recipesGrid, 0);
        ListAdapter rows = ((ListView) view(R.id.ingredients_list)).getAdapter();
        IngredientsSub[] groups = RecipeManager.getInstance(activity())
                .getRecipeWithName("Buttermilk Pancakes").ingredients.complexIngredients;
        int row = 0;
        for (IngredientsSub group : groups) {
            assertEquals(group.title.toUpperCase(), rowText(rows, row++));
            for (String entry : group.entries) assertEquals(entry, rowText(rows, row++));
        }
        assertEquals(row, rows.getCount());
    }

    /**
     * Breakfast cell 1 uses simpleIngredients, so there are no header rows and each row matches an
     * entry one to one, in order.
     */
    @Test
    public void plainIngredientsAreListedInOrder() {
        start();
        tap(R.id.categoriesGrid, 0);
        tap(R.id.recipesGrid, 1);
        ListAdapter rows = ((ListView) view(R.id.ingredients_list)).getAdapter();
        String[] entries = RecipeManager.getInstance(activity())
                .getRecipeWithName("Banana Oat Porridge").ingredients.simpleIngredients;
        assertEquals(entries.length, rows.getCount());
        for (int i = 0; i < entries.length; i++) assertEquals(entries[i], rowText(rows, i));
    }

    /**
     * Builds the row view from the adapter with no view to recycle, parented to the live
     * ingredients list, and reads its ingredient text. It needs a recipe screen with an
     * ingredients list to be open.
     */
    private String rowText(ListAdapter rows, int position) {
        return text(rows.getView(position, null, (ListView) view(R.id.ingredients_list)), R.id.ingredient_text);
    }

    /**
     * With no favourites, the grid is hidden and an empty-state title shows. Starring Lemon Posset
     * swaps to the selected icon and puts it alone in the Favourites grid. Back returns to the
     * recipe, where a second tap restores the plain icon and empties Favourites again.
     */
    @Test
    public void starAddsAndRemovesAFavourite() {
        start();
        pickDrawer("Favourites");
        assertFalse(shows(view(R.id.recipesGrid)));
        assertEquals("No favourites yet", ((TextView) view(R.id.title)).getText().toString());

        pickDrawer("Desserts");
        tap(R.id.recipesGrid, 1);
        Recipe posset = RecipeManager.getInstance(activity()).getRecipeWithName("Lemon Posset");
        assertFalse(UserDetails.isFavouriteRecipe(posset, activity()));
        assertEquals(R.drawable.favourite_selected, tapStar());
        assertTrue(UserDetails.isFavouriteRecipe(posset, activity()));

        pickDrawer("Favourites");
        GridView grid = (GridView) view(R.id.recipesGrid);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("LEMON POSSET", text(grid.getChildAt(0), R.id.recipeName));

        activity().onBackPressed();
        idle();
        assertEquals(R.drawable.favourite, tapStar());
        assertFalse(UserDetails.isFavouriteRecipe(posset, activity()));
        pickDrawer("Favourites");
        assertFalse(shows(view(R.id.recipesGrid)));
    }

    /** Taps the star in the action bar, as a user would, and tells which icon it shows then. */
    private int tapStar() {
        ArrayList<View> found = new ArrayList<View>();
        activity().getWindow().getDecorView().findViewsWithText(found,
                activity().getString(R.string.favourite), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Exactly one view may carry the favourite content description, so the star must be the
        // only match in the whole window.
        assertEquals(1, found.size());
        found.get(0).performClick();
        idle();
        // The icon is the left compound drawable of the star's text view. The Robolectric shadow
        // gives the drawable resource it was created from, which callers compare with R.drawable
        // values.
        return shadowOf(((TextView) found.get(0)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /**
     * After recreate, the screen must still be a RecipeFragment showing Banana Oat Porridge, with
     * its image reloaded and its servings, 2, shown again, so the recipe has to come back from
     * restored state rather than from the taps.
     */
    @Test
    public void recreationKeepsTheRecipeScreen() {
        start();
        tap(R.id.categoriesGrid, 1);
        tap(R.id.recipesGrid, 0);
        controller.recreate();
        idle();
        assertEquals("BANANA OAT PORRIDGE", title());
        assertTrue(screen() instanceof RecipeFragment);
        assertTrue(hasImage(view(R.id.recipeImg)));
        assertEquals("2", ((TextView) view(R.id.servings)).getText().toString());
    }

    /**
     * Category 2 is Desserts. After recreate, the list fragment must rebuild its grid with names
     * and with images loaded into its cells.
     */
    @Test
    public void recreationKeepsTheRecipeList() {
        start();
        tap(R.id.categoriesGrid, 2);
        controller.recreate();
        idle();
        assertEquals("DESSERTS", title());
        assertTrue(screen() instanceof RecipeListFragment);
        GridView grid = (GridView) view(R.id.recipesGrid);
        assertEquals("APPLE CRUMBLE", text(grid.getChildAt(0), R.id.recipeName));
        assertTrue(hasImage(grid.getChildAt(1).findViewById(R.id.recipeBgImg)));
    }

    /**
     * The bare Recipe has only name and free set. Its copy reads cover back as false, and a set
     * holding both has one element, so equals and hashCode treat the original and its parcelled
     * copy as the same recipe.
     */
    @Test
    public void aParcelledRecipeWithNoCoverFlagEqualsItsSourceInASet() {
        Recipe bare = new Recipe();
        bare.name = "Lemon Posset";
        bare.free = false;
        Parcel parcel = Parcel.obtain();
        bare.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is rewound before reading.
        parcel.setDataPosition(0);
        Recipe copy = Recipe.CREATOR.createFromParcel(parcel);
        assertFalse(copy.cover);
        assertEquals(1, new HashSet<Recipe>(Arrays.asList(bare, copy)).size());
    }
}
