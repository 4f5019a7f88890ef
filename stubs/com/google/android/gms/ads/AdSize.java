/*
 * Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads): the two banner sizes the SDK
 * asks for (320x50 and 320x100 dp).
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
