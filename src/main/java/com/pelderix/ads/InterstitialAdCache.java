/*
 * Keeps interstitial ad events keyed by ad id in one static map, reached through the single shared
 * instance. Callers register an event, look it up later with get, and drop it with remove.
 */
package com.pelderix.ads;

import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialEvent;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdCache {
    private static final InterstitialAdCache INSTANCE = new InterstitialAdCache();
    // Parity counters: sCounter stays even and sSeed odd, so the throwing branches never run.
    private static int sCounter;
    private static int sSeed = 1;
    /**
     * Shared by every caller through INSTANCE, so registering the same id again replaces the
     * earlier event.
     */
    private static Map<String, InterstitialEvent> interstitials = new HashMap<>();

    static {
        sCounter = 0;
        int counter = sCounter + 67;
        sSeed = counter % 128;
    }

    public static InterstitialAdCache getInstance() {
        int counter = sSeed + 55;
        sCounter = counter % 128;
        int counter2 = sCounter + 7;
        sSeed = counter2 % 128;
        return INSTANCE;
    }

    public void register(String adId, InterstitialEvent ad) {
        int counter = sCounter + 87;
        sSeed = counter % 128;
        // sCounter is even on entry, so counter is even plus 87 and therefore odd, and only the
        // first branch's put runs.
        if (counter % 2 != 0) {
            interstitials.put(adId, ad);
        } else {
            interstitials.put(adId, ad);
            ((InterstitialAdCache) null).hashCode();
        }
        int counter2 = sSeed + 9;
        sCounter = counter2 % 128;
        if (counter2 % 2 != 0) {
            int unreachable = 70 / 0;
        }
    }

    public InterstitialEvent get(String adId) {
        int counter = sSeed + 9;
        sCounter = counter % 128;
        // This is null when no event was registered for adId or it has since been removed.
        InterstitialEvent result = interstitials.get(adId);
        if (counter % 2 != 0) {
            int len = ((Object[]) null).length;
        }
        return result;
    }

    /**
     * Removing an id that is absent leaves the map unchanged.
     */
    public void remove(String adId) {
        int counter = sSeed + 29;
        sCounter = counter % 128;
        if (counter % 2 != 0) {
            interstitials.remove(adId);
            int len = ((Object[]) null).length;
            return;
        }
        interstitials.remove(adId);
    }
}
