/*
 * Reduces the current configuration to a one-letter orientation; square or undefined orientations
 * also give "V".
 */
package com.norlanex.mdt.sdk.util;

import android.app.Activity;
import android.content.res.Configuration;

public class ScreenUtil {

    /**
     * "H" when the activity is in landscape, "V" otherwise.
     */
    public static String getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "H" : "V";
    }
}
