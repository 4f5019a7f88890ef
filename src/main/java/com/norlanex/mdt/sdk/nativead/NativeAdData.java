/*
 * Holds the text and type fields of one native ad, filled through setters and printed by toString.
 */
package com.norlanex.mdt.sdk.nativead;

public class NativeAdData {
    private String title;
    private String desc;
    private String iconUrl;
    private String callToActionText;
    private double starRating;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setCallToActionText(String callToActionText) {
        this.callToActionText = callToActionText;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Builds JSON-like text by concatenation: values go in unescaped, null fields print as
        // null, and starRating and type are quoted, so type 2 appears as "type":"2".
        return "{\"title\":\"" + title + "\", \"desc\":\"" + desc + "\", \"iconUrl\":\""
                + iconUrl + "\", \"callToActionText\":\"" + callToActionText
                + "\", \"starRating\":\"" + starRating + "\", \"type\":\"" + type + "\"}";
    }
}
