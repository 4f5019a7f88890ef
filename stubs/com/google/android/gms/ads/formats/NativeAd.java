/*
 * Stand-in for Google Mobile Ads' NativeAd (com.google.android.gms.ads.formats): only its Image, the
 * type of a native ad's icon.
 */
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Uri getUri();
    }
}
