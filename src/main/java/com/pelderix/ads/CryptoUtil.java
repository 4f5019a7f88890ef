/*
 * Encrypts request bodies. encode turns text into UTF-8 bytes and passes them to encrypt. encrypt
 * draws a fresh IV on every call and returns the IV followed by the cipher text in one array; on
 * any failure it logs and returns null.
 */
package com.pelderix.ads;

import com.norlanex.mdt.sdk.util.CharsetConstants;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The ad protocol's body encryption, which the ad server shares: AES-128/CBC/PKCS5Padding under the
 * protocol key, with the random 16-byte IV sent ahead of the cipher text.
 */
public class CryptoUtil {
    private static final byte[] KEY = "ad-protocol-v2k1".getBytes(CharsetConstants.utf8);

    /**
     * null when the body cannot be encrypted.
     */
    public static byte[] encrypt(byte[] data) {
        try {
            // A new random IV per call makes two equal bodies encrypt differently; it fills bytes
            // 0 to 15 of the result.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            // copyOf keeps the IV in front and leaves zeroed room after it, which the cipher text
            // then fills. For example, a 20-byte body pads to 32 bytes of cipher text, so the
            // result is 48 bytes.
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return out;
        } catch (Exception e) {
            Logger.log("encrypt error", e);
            return null;
        }
    }

    /**
     * A text record (the config request's device record): its UTF-8 bytes, encrypted.
     */
    public static byte[] encode(String text) {
        return encrypt(text.getBytes(CharsetConstants.utf8));
    }
}
