/*
 * Wraps one network entry of a placement's JSON and reads each field on every call, so later
 * changes to that JSON object show through.
 */
package com.pelderix.ads;

import org.json.JSONObject;

/**
 * One network of a placement: the network's id ("1" AdMob, "2" Facebook, "3" Unity, "7" AppLovin,
 * "8" MoPub), the network's own placement id, its weight in the draw and its status (0 = off).
 */
public class AdPlacement {
    private final JSONObject json;

    AdPlacement(JSONObject json) {
        this.json = json;
    }

    public String getMediationId() {
        return json.optString("mid");
    }

    public String getPlacementId() {
        return json.optString("pid");
    }

    public int getWeight() {
        return json.optInt("weight");
    }

    /**
     * The opt getters never throw on a missing key. A missing number reads as 0, so an entry
     * without a status counts as off.
     */
    public int getStatus() {
        return json.optInt("status");
    }
}
