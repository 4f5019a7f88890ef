package com.pelderix.ads;

import org.json.JSONObject;

/**
 * One in-house campaign of the ad server's /cl answer.
 */
public class AdData {
    private final JSONObject json;

    AdData(JSONObject json) {
        this.json = json;
    }

    public String getClickUrl() {
        return json.optString("click_url");
    }

    /**
     * 1 opens the app's store page (getPackageName) and follows the click URL unseen.
     */
    public int getLinkType() {
        return json.optInt("link_type");
    }

    public String getPackageName() {
        return json.optString("package_name");
    }

    /**
     * Whether the landing page opens in the SDK's in-app browser.
     */
    public boolean isWebView() {
        return json.optInt("webview") == 1;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
