/*
 * Stand-in for Facebook Audience Network's Ad (com.facebook.ads.Ad): what the events name.
 */
package com.facebook.ads;

public interface Ad {
}
