/*
 * Maps a URL to a cache file name of fixed length, so the same URL always finds the same file.
 */
package com.pelderix.ads;

import com.norlanex.mdt.sdk.util.CharsetConstants;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The cache file name of a URL (the MD5 of the URL in hex), shared by the download and the lookup.
 */
public class FileNameUtil {

    public static String getFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(CharsetConstants.utf8));
            // %032x pads the positive BigInteger with leading zeros, so a digest that starts with
            // 0x00 still gives 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
