/*
 * Posts one error code to an init callback when run, so AdConfigManager can deliver failures on
 * the UI thread; callback must be non-null.
 */
package com.pelderix.ads;

import com.norlanex.mdt.sdk.SdkInitCallback;

class InitCallbackRunner implements Runnable {
    final SdkInitCallback callback;
    final String message;
    final AdConfigManager owner;

    InitCallbackRunner(AdConfigManager adConfigManager, SdkInitCallback sdkInitCallback, String message) {
        this.owner = adConfigManager;
        this.callback = sdkInitCallback;
        this.message = message;
    }

    @Override
    public void run() {
        this.callback.onError(this.message);
    }
}
