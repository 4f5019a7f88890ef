/*
 * Checks whether a URL is an http(s) link and opens any URL through an ACTION_VIEW intent.
 */
package com.pelderix.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a URL (a market: link or a web page) to the app that shows it.
 */
public class UrlHandler {

    /**
     * Whether a web view shows the URL itself (http, https) rather than another app.
     */
    public static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a context that is not an Activity, such as the application context,
            // start the viewer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.log("open url error " + url, e);
        }
    }
}
