/*
 * Parses the placements eagerly in the constructor and keeps the raw JSON for everything else; the
 * getters read it on each call and fall back to the opt methods' defaults.
 */
package com.pelderix.ads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's ad config as the ad server's /conf answers it: hosts, network app keys, switches and
 * the placements (PlacementConfig) by id. A config without a "placements" list is refused.
 */
public class AdConfig {
    private final JSONObject json;
    /**
     * LinkedHashMap keeps the config's order; a repeated id replaces the earlier placement but
     * keeps its position.
     */
    private final Map<String, PlacementConfig> placements = new LinkedHashMap<>();

    public AdConfig(JSONObject json) throws JSONException {
        this.json = json;
        // getJSONArray throws when the list is missing or is not an array, and a bad element
        // throws too, so no partial config is ever built.
        JSONArray list = json.getJSONArray("placements");
        for (int i = 0; i < list.length(); i++) {
            PlacementConfig placement = new PlacementConfig(list.getJSONObject(i));
            placements.put(placement.getId(), placement);
        }
    }

    public PlacementConfig getPlacement(String placementId) {
        return placements.get(placementId);
    }

    public Map<String, PlacementConfig> getUnits() {
        return placements;
    }

    /**
     * Network id ("1" AdMob, "3" Unity, "7" AppLovin) to that network's app key.
     */
    public Map<String, String> getAppKeys() {
        // A fresh map on every call; a missing "app_keys" gives an empty map, and values that are
        // not strings come back as their text.
        Map<String, String> keys = new HashMap<>();
        JSONObject object = json.optJSONObject("app_keys");
        if (object != null) {
            for (Iterator<String> names = object.keys(); names.hasNext(); ) {
                String name = names.next();
                keys.put(name, object.optString(name));
            }
        }
        return keys;
    }

    public boolean isVpnAllowed() {
        // A missing value, or any value other than 1, reads as false.
        return json.optInt("vpn") == 1;
    }

    /**
     * 0 turns the /xr reports off.
     */
    public int getMr() {
        return json.optInt("mr");
    }

    public String getHost(ConfigKey key) {
        JSONObject hosts = json.optJSONObject("hosts");
        // Looks the host up by the enum constant's name; a missing "hosts" object or key gives
        // null.
        return hosts == null ? null : hosts.optString(key.name(), null);
    }
}
