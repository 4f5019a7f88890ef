/*
 * Stand-in for Facebook's app events SDK (com.facebook.appevents.AppEventsLogger): a plain
 * stand-in with only the members the app calls. It sends nothing; it writes the event to the log.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    private final String packageName;

    private AppEventsLogger(Context context) {
        this.packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", packageName + ": " + eventName);
    }
}
