/*
 * Turns a placement config into the ordered list of interstitial units that the controller works
 * through. Each known network entry becomes an adapter keyed by its own placement id, the SDK's
 * own unit is appended under the config's id, and each unit's priority is then set to its index.
 */
package com.pelderix.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a placement's interstitial units: its networks in the config's order (AdMob "1", Unity
 * "3"; networks without an interstitial unit are passed over), then the SDK's own ad. A unit's
 * priority is its place in that order.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public List<InterstitialUnit> createAds(Context context, PlacementConfig config, InterstitialAdController controller) {
        List<InterstitialUnit> ads = new ArrayList<>();
        // Units follow the iteration order of the placements map. Status and weight are not read
        // here, so a network with status 0 still gets a unit.
        for (AdPlacement network : config.getPlacements().values()) {
            InterstitialUnit ad = null;
            if ("1".equals(network.getMediationId())) {
                ad = new AdmobInterstitial(context, config, network.getPlacementId(), controller);
            } else if ("3".equals(network.getMediationId())) {
                ad = new UnityInterstitial(config, network.getPlacementId(), controller);
            }
            if (ad != null) {
                ad.setAdUnitId(network.getPlacementId());
                ads.add(ad);
            }
        }
        // The own unit is always last, so it has the highest priority number. When no network
        // matches, it is the only unit and gets priority 0.
        InterstitialUnit own = new AdtInterstitial(config, controller);
        own.setAdUnitId(config.getId());
        ads.add(own);
        // For example, with AdMob, Facebook and Unity entries, Facebook makes no unit, so AdMob
        // gets 0, Unity 1 and the own ad 2.
        for (int i = 0; i < ads.size(); i++) {
            ads.get(i).setPriority(i);
        }
        return ads;
    }
}
