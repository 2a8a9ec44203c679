/*
 * Drives the navigation drawer as a user would. It checks the entries shown to a fresh non-pro
 * user and that each pick swaps both the screen fragment and the title. It also checks that the
 * action bar's home item opens the drawer and that Back returns through earlier screens.
 */
package com.melvolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Window;

import android.widget.ListAdapter;

import com.melvolor.fragments.FavouritesFragment;
import com.melvolor.fragments.RecipeListFragment;
import com.melvolor.fragments.UpsellFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** Jobs 3 and 12: the navigation drawer, the titles and Back. */
public class DrawerTest extends AppTestBase {

    @Test
    public void drawerEntriesShowTheirScreensAndTitles() {
        start();
        ListAdapter entries = drawer().getAdapter();
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < entries.getCount(); i++) all.append(entries.getItem(i)).append('|');
        // Unlock is listed last because resetStores leaves the user non-pro.
        assertEquals("Home|Favourites|Breakfast|Gluten-Free|Desserts|Unlock|", all.toString());

        pickDrawer("Gluten-Free");
        assertEquals("GLUTEN-FREE", title());
        assertTrue(screen() instanceof RecipeListFragment);
        pickDrawer("Favourites");
        assertEquals("FAVOURITES", title());
        assertTrue(screen() instanceof FavouritesFragment);
        pickDrawer("Unlock");
        assertEquals("GO PRO", title());
        assertTrue(screen() instanceof UpsellFragment);
        pickDrawer("Desserts");
        // Opening a recipe from Desserts first means Home is picked from a deeper screen, and
        // afterwards the back stack must be empty.
        tap(R.id.recipesGrid, 1);
        pickDrawer("Home");
        assertEquals("RECIPE BOOK", title());
        assertTrue(view(R.id.categoriesGrid).isShown());
        assertEquals(0, activity().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void theActionBarsHomeButtonOpensTheDrawer() {
        start();
        DrawerLayout drawerLayout = (DrawerLayout) view(R.id.drawer_layout);
        // Selecting the home item through the options panel reaches the drawer fragment's
        // onOptionsItemSelected. The true result means the item was consumed.
        assertTrue(activity().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)));
        // Robolectric draws no frames: the drawer slides in as drawing would move it
        for (int i = 0; i < 20; i++) {
            // Twenty steps of 50 ms give one second of animation time for the drawer to settle
            // open.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawerLayout.computeScroll();
        }
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void backBringsThePreviousScreensTitle() {
        start();
        pickDrawer("Desserts");
        pickDrawer("Favourites");
        activity().onBackPressed();
        idle();
        assertEquals("DESSERTS", title());
        assertTrue(screen() instanceof RecipeListFragment);
        activity().onBackPressed();
        idle();
        assertEquals("RECIPE BOOK", title());
        // After Back reaches home, no fragment tagged DESSERTS may remain in the manager.
        assertNull(activity().getSupportFragmentManager().findFragmentByTag("DESSERTS"));
    }
}
