/*
 * Walks every placement of the in-memory config and matches the SDK's placement id first, then
 * each network placement id inside it; the first match in config order wins.
 */
package com.norlanex.mdt.sdk.core;

import com.pelderix.ads.AdConfig;
import com.pelderix.ads.PlacementConfig;
import com.pelderix.ads.AdPlacement;

/**
 * The placements of the config in memory, for the ad networks' callbacks, which carry no Context.
 */
public class PlacementLookup {

    /**
     * The placement of this id, or the one that has a network placement of this id (a network's
     * callback names its own id); null before the config is read or for an unknown id.
     */
    public static PlacementConfig getAdConfig(String placementId) {
        AdConfig config;
        try {
            // The SDK's start-up or its first ad load has read the config into memory by the time a
            // network calls back; without a Context there is no file to read it from.
            config = ConfigStore.getConfig(null);
        } catch (NullPointerException e) {
            // When nothing is held in memory yet, the null context makes the file read throw, and
            // that counts as having no config.
            return null;
        }
        if (config == null || placementId == null) {
            return null;
        }
        // This follows config order, since AdConfig keeps its placements in a LinkedHashMap.
        for (PlacementConfig placement : config.getUnits().values()) {
            if (placementId.equals(placement.getId())) {
                return placement;
            }
            for (AdPlacement network : placement.getPlacements().values()) {
                if (placementId.equals(network.getPlacementId())) {
                    return placement;
                }
            }
        }
        return null;
    }
}
