/*
 * Identifies the running app variant by substring checks on its package name; a package name that
 * contains both substrings makes both methods return true.
 */
package com.melvolor;

import android.content.Context;

public class RecipeApps {

    public static boolean isGardenPlate(Context context) {
        String pkgName = context.getPackageName();
        if (pkgName.contains("garden")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPaleoPlate(Context context) {

        String pkgName = context.getPackageName();
        if (pkgName.contains("plate")) {
            return true;
        } else {
            return false;
        }
    }


}
