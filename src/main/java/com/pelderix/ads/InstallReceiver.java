package com.pelderix.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Passes the data string of an install broadcast, minus its first 8 characters, to InstallTracker.
 */
public class InstallReceiver extends BroadcastReceiver {

    private InstallTracker installTracker = InstallTracker.getInstance();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String dataString = intent.getDataString();
            Logger.log("dataString:" + dataString);
            // The length check keeps substring(8) in range; exactly 8 characters gives an empty
            // package name.
            if (!TextUtils.isEmpty(dataString) && dataString.length() >= 8) {
                // Skip the first 8 characters of the data string.
                String packageName = dataString.substring(8);
                installTracker.handleInstall(context, packageName);
            }
        } catch (Exception e) {
            Logger.e("InstallReceiver error:", e);
        }
    }
}
