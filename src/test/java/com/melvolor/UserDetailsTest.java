/*
 * Checks the static rules of UserDetails directly against the default shared preferences.
 * Favourites are kept as a set of recipe names and resolved through RecipeManager. Pro status
 * comes from the pro package name or from a stored Amazon flag that counts only on Amazon
 * installs. The price shown for the upgrade comes from Play or Amazon data. The installer is
 * switched between the Amazon and Play store packages with installedFrom from the base class.
 */
package com.melvolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.preference.PreferenceManager;

import com.amazon.inapp.purchasing.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sample.android.util.SkuDetails;

/** The favourites and pro rules that the screens and purchases rest on. */
public class UserDetailsTest extends AppTestBase {

    /**
     * The application context serves recipe lookups and the pro checks, while the favourites tests
     * use a freshly built Activity.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private Recipe recipe(String name) {
        return RecipeManager.getInstance(app).getRecipeWithName(name);
    }

    @Test
    public void favouritesAreKeptByNameAndRemovedOneByOne() {
        // Before anything is stored, getFavouriteRecipes gives null rather than an empty list.
        // Adding Lemon Posset twice still yields two favourites, because names go into a string
        // set, and removal drops only the named recipe.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertNull(UserDetails.getFavouriteRecipes(activity));
        UserDetails.addToFavourites(recipe("Lemon Posset"), activity);
        UserDetails.addToFavourites(recipe("Apple Crumble"), activity);
        UserDetails.addToFavourites(recipe("Lemon Posset"), activity);
        assertEquals(new HashSet<Recipe>(Arrays.asList(recipe("Lemon Posset"), recipe("Apple Crumble"))),
                new HashSet<Recipe>(UserDetails.getFavouriteRecipes(activity)));

        UserDetails.removeFromFavourites(recipe("Lemon Posset"), activity);
        assertFalse(UserDetails.isFavouriteRecipe(recipe("Lemon Posset"), activity));
        assertTrue(UserDetails.isFavouriteRecipe(recipe("Apple Crumble"), activity));
        assertEquals(new HashSet<String>(Arrays.asList("Apple Crumble")), PreferenceManager
                .getDefaultSharedPreferences(activity).getStringSet("favourites", null));
    }

    /**
     * A stored name with no matching recipe is not skipped: its place in the list holds null, so
     * anyone iterating the favourites can meet a null entry.
     */
    @Test
    public void aStoredNameWithNoRecipeGivesANullEntry() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putStringSet("favourites", new HashSet<String>(Arrays.asList("Gone"))).commit();
        ArrayList<Recipe> favourites = UserDetails.getFavouriteRecipes(activity);
        assertEquals(1, favourites.size());
        assertNull(favourites.get(0));
    }

    @Test
    public void theProAppIsProBeforeAnyPurchase() {
        // The wrapper changes only the package name. As com.melvolor.pro the app is pro with
        // nothing purchased, while the plain application package is neither the pro app nor a pro
        // user.
        Context proApp = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.melvolor.pro";
            }
        };
        assertTrue(UserDetails.isProApp(proApp));
        assertTrue(UserDetails.isProUser(proApp));
        assertFalse(UserDetails.isProApp(app));
        assertFalse(UserDetails.isProUser(app));
    }

    /**
     * On an Amazon install, setting pro true then false leaves amapro true and the user pro, so
     * this path never clears the flag. Once the installer is Play, the stored flag no longer
     * counts until setProUser(true) is called, and on Play that call does not write amapro, as the
     * next test checks.
     */
    @Test
    public void amazonProIsKeptAndCountsOnlyOnAmazonInstalls() {
        installedFrom("com.amazon.venezia");
        UserDetails.setProUser(app, true);
        UserDetails.setProUser(app, false);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("amapro", false));
        assertTrue(UserDetails.isProUser(app));

        installedFrom("com.android.vending");
        assertFalse(UserDetails.isProUser(app));
        UserDetails.setProUser(app, true);
        assertTrue(UserDetails.isProUser(app));
    }

    @Test
    public void googleProIsNotKept() {
        installedFrom("com.android.vending");
        UserDetails.setProUser(app, true);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("amapro"));
    }

    /**
     * No price is known at first. A Play price of $1.99 is used until an Amazon item arrives, and
     * its $2.49 then wins.
     */
    @Test
    public void anAmazonPriceWinsOverAGooglePrice() {
        assertNull(UserDetails.getProPrice());
        UserDetails.setProSkuDetails(new SkuDetails("$1.99"));
        assertEquals("$1.99", UserDetails.getProPrice());
        UserDetails.setProAmazonItem(new Item("pro_upgrade", Item.ItemType.ENTITLED, "$2.49", "Pro", ""));
        assertEquals("$2.49", UserDetails.getProPrice());
    }
}
