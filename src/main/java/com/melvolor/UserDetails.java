/*
 * Keeps the user's purchase state and favourite recipes in static fields and the default shared
 * preferences. isProUser checks three sources in order: a package name containing "pro", a saved
 * "amapro" flag on Amazon builds, and the in-memory flag set by setProUser. getProPrice reads
 * whichever store product was supplied by the billing code. Favourites are stored as a set of
 * recipe names under "favourites" and turned back into Recipe objects through RecipeManager.
 */
package com.melvolor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.amazon.inapp.purchasing.Item;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import sample.android.util.SkuDetails;

public class UserDetails {

    /**
     * Held in memory only, so it starts false in each new process until setProUser is called.
     */
    private static boolean mIsPro;

    /**
     * Store product details supplied by the billing code; getProPrice prefers this one over
     * mProSkuDetails.
     */
    private static Item mProAmazonItem;
    private static SkuDetails mProSkuDetails;

    public static void setProAmazonItem(Item proItem) {
        mProAmazonItem = proItem;
    }
    public static Item getProAmazonItem() {
        return mProAmazonItem;
    }

    public static String getProSku(Context context) {
        return context.getString(R.string.sku_pro);
    }

    /**
     * On Amazon builds a true value is also saved as "amapro" so it outlasts the process; false is
     * never saved, so an earlier saved true keeps isProUser true.
     */
    public static void setProUser(Context context, boolean proUser) {
        if (Billing.isAmazonApp(context) && proUser) {
            saveAmazonPro(context);
        }
        UserDetails.mIsPro = proUser;
    }

    public static void setProSkuDetails(SkuDetails proSku) {
        mProSkuDetails = proSku;
    }

    /**
     * Returns the price of the Amazon item when set, else the SkuDetails price, else null.
     */
    public static String getProPrice() {

        if (mProAmazonItem != null) {
            return mProAmazonItem.getPrice();
        }

        else if (mProSkuDetails != null) {
            return mProSkuDetails.getPrice();
        }

        else return null;

    }

    /**
     * Returns null rather than an empty list when nothing is stored; order follows the set's
     * iteration, and a stored name not found by RecipeManager adds a null entry.
     */
    public static ArrayList<Recipe> getFavouriteRecipes(Activity activity) {
        ArrayList<Recipe> favRecipes = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Set<String> favourites = prefs.getStringSet("favourites", null);
        if (favourites != null) {
            favRecipes = new ArrayList<Recipe>(favourites.size());
            RecipeManager man = RecipeManager.getInstance(activity);
            for (String favourite : favourites) {
                Recipe recipe = man.getRecipeWithName(favourite);
                favRecipes.add(recipe);
            }
        }
        return favRecipes;
    }

    /**
     * Matches on exact recipe name against the stored set; false when no set is stored.
     */
    public static boolean isFavouriteRecipe(Recipe recipe, Activity activity) {
        boolean result = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Set<String> favourites = prefs.getStringSet("favourites", null);
        if (favourites != null) {
            for (String recipeName : favourites) {
                if (recipeName.equals(recipe.name)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Writes a new set holding every stored name except this recipe's, and commit writes it before
     * returning.
     */
    public static void removeFromFavourites(Recipe recipe, Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        Set<String> favourites = prefs.getStringSet("favourites", null);
        Set<String> newFavs = new HashSet<String>();
        for (String favourite : favourites) {
            if (!favourite.equals(recipe.name)) {
                newFavs.add(favourite);
            }
        }
        editor.putStringSet("favourites", newFavs);
        editor.commit();
    }

    public static void addToFavourites(Recipe recipe, Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        Set<String> favourites = prefs.getStringSet("favourites", null);
        if (favourites == null) {
            favourites = new HashSet<String>();
        } else {
            // The stored set must not be modified in place, or the change is not persisted
            favourites = new HashSet<String>(favourites);
        }
        // Adding a name already present leaves the set unchanged, as it is a set.
        favourites.add(recipe.name);
        editor.putStringSet("favourites", favourites);
        editor.commit();
    }

    public static void saveAmazonPro(final Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("amapro", true);
        editor.commit();

    }

    /**
     * Checks the package name first, then the saved "amapro" flag on Amazon builds, then the
     * in-memory flag.
     */
    public static boolean isProUser(final Context context) {

        if (isProApp(context)) return true;

        else {
            if (Billing.isAmazonApp(context)) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                prefs.edit();
                boolean pro = prefs.getBoolean("amapro", false);
                if (pro) return true;
            }
            return mIsPro;
        }

    }

    /**
     * Any occurrence of "pro" anywhere in the package name counts.
     */
    public static boolean isProApp(Context context) {
        return context.getPackageName().contains("pro");
    }

}
