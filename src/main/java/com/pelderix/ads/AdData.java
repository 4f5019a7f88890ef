/*
 * Wraps one campaign's JSON and reads each field on demand through the opt getters, so missing
 * text comes back as "" and missing numbers as 0. The image bytes and the logo flag are not read
 * from the JSON but set within the package after parsing.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.norlanex.mdt.sdk.http.HttpClient;
import com.norlanex.mdt.sdk.http.HttpRequest;

import org.json.JSONObject;

/**
 * One in-house campaign of the ad server's /cl answer.
 */
public class AdData {
    private final JSONObject json;
    /**
     * null until setImage has been called.
     */
    private byte[] image;
    /**
     * 0 until setShowLogo has been called.
     */
    private int showLogo;

    AdData(JSONObject json) {
        this.json = json;
    }

    public String getTitle() {
        return json.optString("title");
    }

    /**
     * The campaign's image once fetched (getImageUrl), for a native ad's media view.
     */
    public byte[] getImage() {
        return image;
    }

    void setImage(byte[] image) {
        this.image = image;
    }

    /**
     * 1 shows the "Ad" mark on the native ad: the placement's ad type.
     */
    public int getShowLogo() {
        return showLogo;
    }

    void setShowLogo(int showLogo) {
        this.showLogo = showLogo;
    }

    public String getCampaignId() {
        return json.optString("campaign_id");
    }

    public String getCreativeId() {
        return json.optString("creative_id");
    }

    public String getImageUrl() {
        return json.optString("image_url");
    }

    /**
     * The video of a video campaign, its length in seconds to count down (0: the file's own) and
     * whether it is skipped with the ring (1) instead of the countdown.
     */
    public String getVideoUrl() {
        return json.optString("video_url");
    }

    public int getVideoDuration() {
        return json.optInt("video_duration");
    }

    public int getVideoSkip() {
        return json.optInt("video_skip");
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
        // Only the value 1 counts; an absent field or any other value gives false.
        return json.optInt("webview") == 1;
    }

    /**
     * Tells the campaign's tracker, when it names one ("impression_url"), that the ad was seen.
     */
    public void reportImpression(Context context) {
        // optString gives "" when the field is absent, so TextUtils.isEmpty then skips the
        // request.
        String url = json.optString("impression_url");
        try {
            if (!TextUtils.isEmpty(url)) {
                // A GET with no callback, so the answer is never read.
                HttpClient.getInstance().execute(context, HttpRequest.get(url, null, null), null);
            }
        } catch (Exception e) {
            Logger.log("impression error", e);
        }
    }

    @Override
    public String toString() {
        // The raw campaign JSON, which is what shows up in logs.
        return json.toString();
    }
}
