/*
 * Turns an ad's downloaded image bytes into a Bitmap with BitmapFactory, decoding the whole array
 * from offset 0.
 */
package com.pelderix.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an ad's image bytes; null when they are not an image.
 */
public class BitmapUtil {

    public static Bitmap toBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
