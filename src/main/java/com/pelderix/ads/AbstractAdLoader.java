/*
 * Subclasses in this package use parseResponse and buildCampaignIds and report through
 * AdLoadCallback.
 */
package com.pelderix.ads;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the campaign loaders share: the load callback, the reading of a /cl answer
 * ({"campaigns": [...]}) and the campaign ids a request lists.
 */
public abstract class AbstractAdLoader {

    public interface AdLoadCallback {

        void onLoaded(AdData adData);

        void onError(String error);
    }

    /**
     * null when the answer is not a campaign list.
     */
    AdResponse parseResponse(String body) {
        try {
            JSONArray list = new JSONObject(body).getJSONArray("campaigns");
            AdResponse response = new AdResponse();
            for (int i = 0; i < list.length(); i++) {
                // One element that is not an object throws JSONException, which makes the whole
                // answer null; an empty list gives an empty response.
                response.getCampaigns().add(new AdData(list.getJSONObject(i)));
            }
            return response;
        } catch (JSONException e) {
            Logger.log("campaigns error", e);
            return null;
        }
    }

    JSONArray buildCampaignIds(Context context, PlacementConfig placement) {
        // The placement's list is returned as it is, and the context plays no part.
        return placement.getCampaignIds();
    }
}
