package com.melvolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;

import com.melvolor.fragments.FavouritesFragment;
import com.melvolor.fragments.RecipeListFragment;
import com.melvolor.fragments.UpsellFragment;

import org.junit.Test;

/** Jobs 3 and 12: the navigation drawer, the titles and Back. */
public class DrawerTest extends AppTestBase {

    @Test
    public void drawerEntriesShowTheirScreensAndTitles() {
        start();
        ListAdapter entries = drawer().getAdapter();
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < entries.getCount(); i++) all.append(entries.getItem(i)).append('|');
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
        pickDrawer("Home");
        assertEquals("RECIPE BOOK", title());
        assertTrue(view(R.id.categoriesGrid).isShown());
        assertEquals(0, activity().getSupportFragmentManager().getBackStackEntryCount());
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
        assertNull(activity().getSupportFragmentManager().findFragmentByTag("DESSERTS"));
    }
}
