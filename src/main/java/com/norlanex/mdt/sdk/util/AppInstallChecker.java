/*
 * Tells whether a package is known to the package manager, with a shortcut for the Facebook app
 * package.
 */
package com.norlanex.mdt.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppInstallChecker {

    private static String facebookPackage = "com.facebook.katana";

    public static boolean isAppInstalled(Context context, String packageName) {
        // Null or empty names return false without querying the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // MATCH_UNINSTALLED_PACKAGES also matches apps uninstalled with their data kept, so
            // those count as installed here.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException ignoreEx) {
            ;
        }
        return false;
    }

    public static boolean isFacebookInstalled(Context context) {
        return isAppInstalled(context, facebookPackage);
    }

}
