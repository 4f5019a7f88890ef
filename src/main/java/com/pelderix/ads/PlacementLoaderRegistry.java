package com.pelderix.ads;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The loaders made for the placements that an ad network reported ready, by the network's
 * placement id; a later report replaces the earlier loader.
 */
public class PlacementLoaderRegistry {
    private static final Map<String, PlacementLoader2> loaders = new ConcurrentHashMap<>();

    public static void register(String placementId, PlacementLoader2 loader) {
        if (placementId != null && loader != null) {
            loaders.put(placementId, loader);
        }
    }
}
