/*
 * Mutable holder of a placement id and a pixel width and height. Loaders fill it before asking for
 * an ad, and load reports carry it.
 */
package com.pelderix.ads;

/**
 * What a /lr report or a /cl request says of the ad asked for: placement id and size.
 */
public class AdRequestInfo {
    private String placementId;
    private int width;
    private int height;

    /**
     * Until they are set, width and height are 0 and the placement id is null.
     */
    public AdRequestInfo() {
    }

    public AdRequestInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        // A null placement id prints as the word null.
        return "{pid=" + placementId + ", width=" + width + ", height=" + height + "}";
    }
}
