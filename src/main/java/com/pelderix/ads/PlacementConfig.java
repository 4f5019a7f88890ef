/*
 * Wraps one placement's JSON object. The constructor indexes its mps array into AdPlacement
 * objects by network id; the other getters read their fields from the stored JSON on each call,
 * with opt defaults.
 */
package com.pelderix.ads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One placement of the ad config: its id, the weight of showing no network ad ("empty_weight"),
 * its networks (AdPlacement) by network id, and the in-house campaign ids it lists.
 */
public class PlacementConfig {
    private final JSONObject json;
    /**
     * LinkedHashMap keeps the mps order. A later entry with the same network id replaces the
     * earlier one but keeps its first position.
     */
    private final Map<String, AdPlacement> placements = new LinkedHashMap<>();

    PlacementConfig(JSONObject json) throws JSONException {
        this.json = json;
        JSONArray list = json.optJSONArray("mps");
        // A missing mps array leaves no networks; an entry that is not an object makes the
        // constructor throw JSONException.
        for (int i = 0; list != null && i < list.length(); i++) {
            AdPlacement placement = new AdPlacement(list.getJSONObject(i));
            placements.put(placement.getMediationId(), placement);
        }
    }

    public String getId() {
        // A missing id reads as "".
        return json.optString("id");
    }

    /**
     * 1 shows the "Ad" mark on in-house ads.
     */
    public int getAdType() {
        return json.optInt("ad_type");
    }

    public int getEmptyWeight() {
        // A missing empty_weight reads as 0.
        return json.optInt("empty_weight");
    }

    public boolean isDanmakuEnabled() {
        // Only the value 1 enables it; a missing field reads as 0.
        return json.optInt("danmaku") == 1;
    }

    public Map<String, AdPlacement> getPlacements() {
        return placements;
    }

    public int getCampaignIdCount() {
        return getCampaignIds().length();
    }

    JSONArray getCampaignIds() {
        JSONArray ids = json.optJSONArray("cids");
        // Missing cids gives an empty array, so the count is 0 rather than an exception.
        return ids == null ? new JSONArray() : ids;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
