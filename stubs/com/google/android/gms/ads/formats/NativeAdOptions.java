/*
 * Stand-in for Google Mobile Ads' NativeAdOptions (com.google.android.gms.ads.formats): the native
 * request's options; the stand-in's ads have one image at most whatever is asked.
 */
package com.google.android.gms.ads.formats;

public class NativeAdOptions {

    public static class Builder {
        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
