/*
 * Keeps one ready placement per network placement id in a static concurrent map that all callers
 * share.
 */
package com.pelderix.ads;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The placements that an ad network reported ready, by the network's placement id; a later report
 * replaces the earlier one.
 */
public class ReadyPlacementRegistry {
    private static final Map<String, ReadyPlacement> placements = new ConcurrentHashMap<>();

    public static void register(String placementId, ReadyPlacement placement) {
        // A null id or placement is ignored; ConcurrentHashMap would throw on a null key or value.
        if (placementId != null && placement != null) {
            placements.put(placementId, placement);
        }
    }
}
