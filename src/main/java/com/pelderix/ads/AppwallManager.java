/*
 * Shared registry of app-wall listeners by placement id, held in a concurrent map. A wall's
 * delegate looks up its listener once when it opens.
 */
package com.pelderix.ads;

import com.norlanex.mdt.sdk.ad.appwallad.AppwallListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app walls' listeners by placement id: a wall's page tells the one of its placement when it is
 * closed or has nothing to show.
 */
public class AppwallManager {
    private static final AppwallManager instance = new AppwallManager();
    private final Map<String, AppwallListener> listeners = new ConcurrentHashMap<>();

    public static AppwallManager getInstance() {
        return instance;
    }

    public void setListener(String placementId, AppwallListener listener) {
        // ConcurrentHashMap rejects null values, so a null listener means removal.
        if (listener == null) {
            listeners.remove(placementId);
        } else {
            listeners.put(placementId, listener);
        }
    }

    public AppwallListener getListener(String placementId) {
        // ConcurrentHashMap rejects null keys, so a null id returns null without touching the map.
        return placementId == null ? null : listeners.get(placementId);
    }
}
