/*
 * Registers an install receiver at start-up so that added packages are heard while the app runs.
 */
package com.pelderix.ads;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Start-up hook of the SDK's report module, run once the provider is loaded. The reports here
 * (/lr, /xr) are sent as they happen; installs are reported by InstallReceiver, which is
 * registered here, since a manifest receiver no longer hears PACKAGE_ADDED (Android 8 and later).
 */
public class ReportInitializer {

    public void init(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // PACKAGE_ADDED intents carry a package: data URI, so without this scheme the filter would
        // match nothing.
        filter.addDataScheme("package");
        // Registered on the application context so it is not tied to any one Activity.
        context.getApplicationContext().registerReceiver(new InstallReceiver(), filter);
    }
}
