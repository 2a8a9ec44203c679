/*
 * Tells which store installed the app by comparing the installer package name that the
 * PackageManager reports with the Play Store's and the Amazon Appstore's package names.
 */
package com.melvolor;

import android.content.Context;
import android.content.pm.PackageManager;

public class Billing {

    public static boolean isGoogleApp(Context context) {
        boolean isGoogle = false;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            String installer = pm.getInstallerPackageName(context.getPackageName());
            // A null installer, as for an app installed outside any store, makes both this check
            // and the Amazon one return false.
            if (installer != null && installer.equals("com.android.vending")) {
                isGoogle = true;
            }
        }

        return isGoogle;
    }


    public static boolean isAmazonApp(Context context) {
        boolean isAmazon = false;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            String installer = pm.getInstallerPackageName(context.getPackageName());
            if (installer != null && installer.equals("com.amazon.venezia")) {
                isAmazon = true;
            }
        }

        return isAmazon;
    }

}
