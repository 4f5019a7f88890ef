/*
 * Holds a list that callers fill and read directly through the getter; the list itself is never
 * replaced.
 */
package com.pelderix.ads;

import java.util.LinkedList;

/**
 * The campaigns of a /cl answer, in the server's order.
 */
public class AdResponse {
    private final LinkedList<AdData> campaigns = new LinkedList<>();

    public LinkedList<AdData> getCampaigns() {
        return campaigns;
    }
}
