/*
 * Builds a small device description for ad reports: a platform name, a label for whether the
 * screen is long, and two hash fields. Field initializers run first, and then the constructor
 * reads the screen layout bits from the context's current Configuration. The hash fields go
 * through a shared digest helper that produces hex SHA-1 or MD5 strings, but the initializers pass
 * null, so both fields end up null. getSummary is the entry point and joins the platform and the
 * layout label into one comma-separated string.
 */
package com.pelderix.ads;

import android.content.Context;
import android.content.res.Configuration;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

public class DeviceInfo {
    // Parity counters that steer the branches below.
    private static int seed = 0;
    /**
     * Both counters are static, so every instance and every thread reads and writes the same pair.
     */
    private static int state = 1;
    public String platform = getPlatform();
    /**
     * toSha1 and macHash return null for null input, so with these arguments idSha1 and macMd5
     * stay null.
     */
    public String idSha1 = toSha1(null);
    public String macMd5 = macHash(null);
    public String screenLayout;

    public DeviceInfo(Context context) {
        // Only the screenLayout int of the current configuration is passed on, and
        // screenLayoutName keeps just the long-aspect bits of it.
        this.screenLayout = screenLayoutName(context.getResources().getConfiguration().screenLayout);
    }

    /**
     * The platform and screen layout of the device, as one report field.
     */
    public static String getSummary(Context context) {
        DeviceInfo info = new DeviceInfo(context);
        // screenLayout can be null, and Java string concatenation then produces "android,null".
        return info.platform + "," + info.screenLayout;
    }

    private String screenLayoutName(int screenLayoutInt) {
        int i = state + 47;
        seed = i % 128;
        int longFlag;
        if (i % 2 == 0) {
            // The mask keeps only the long-aspect bits. For example, a layout of 0x23 (large size
            // plus long) masks to 0x20, which is SCREENLAYOUT_LONG_YES.
            longFlag = screenLayoutInt & Configuration.SCREENLAYOUT_LONG_MASK;
        } else {
            longFlag = screenLayoutInt ^ 118;
        }
        switch (longFlag) {
            case Configuration.SCREENLAYOUT_LONG_NO: {
                int i2 = state + 37;
                seed = i2 % 128;
                return "normal";
            }
            case Configuration.SCREENLAYOUT_LONG_YES: {
                int i2 = seed + 15;
                state = i2 % 128;
                if (i2 % 2 == 0) {
                    int quotient = 64 / 0;
                }
                return "long";
            }
            // Any other value, including SCREENLAYOUT_LONG_UNDEFINED (0), yields null instead of a
            // label, and callers must allow for that.
            default: {
                int i2 = state + 53;
                seed = i2 % 128;
                if (i2 % 2 != 0) {
                    Object target = null;
                    target.hashCode();
                }
                return null;
            }
        }
    }

    private String getPlatform() {
        int i = state + 29;
        seed = i % 128;
        if (i % 2 != 0) {
            int quotient = 7 / 0;
        }
        int i2 = seed + 103;
        state = i2 % 128;
        if (i2 % 2 == 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }
        // The platform is a fixed string and is not read from the device.
        return "android";
    }

    private static String sha1(String str) {
        int i = state + 5;
        seed = i % 128;
        String str2 = digest(str, "SHA-1");
        int i2 = state + 45;
        seed = i2 % 128;
        if (i2 % 2 != 0) {
            Object target = null;
            target.hashCode();
        }
        return str2;
    }

    private static String md5(String str) {
        int i = state + 21;
        seed = i % 128;
        String result = digest(str, "MD5");
        int i2 = seed + 63;
        state = i2 % 128;
        if (i2 % 2 == 0) {
            Object target = null;
            target.hashCode();
        }
        return result;
    }

    private String toSha1(String plainText) {
        int i = state + 93;
        seed = i % 128;
        if (i % 2 != 0) {
            int quotient = 96 / 0;
        }
        // Null input returns null at once without hashing, which is the path the idSha1
        // initializer takes.
        if (plainText == null) {
            int i2 = state + 75;
            seed = i2 % 128;
            return null;
        }
        String str = sha1(plainText);
        int i2 = seed + 33;
        state = i2 % 128;
        if (i2 % 2 == 0) {
            Object target = null;
            target.hashCode();
        }
        return str;
    }

    private static String digest(String str, String algorithm) {
        int i = seed + 83;
        state = i % 128;
        String str3 = null;
        try {
            // The input is encoded as UTF-8 before hashing, so the digest does not depend on the
            // device's default charset.
            byte[] bytes = str.getBytes("UTF-8");
            MessageDigest instance = MessageDigest.getInstance(algorithm);
            instance.update(bytes, 0, bytes.length);
            str3 = toHex(instance.digest());
            int i2 = seed + 27;
            state = i2 % 128;
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        int i3 = state + 13;
        seed = i3 % 128;
        return str3;
    }

    private static String toHex(byte[] bArr) {
        // BigInteger with signum 1 reads the bytes as unsigned, and a width of twice the byte
        // count zero-pads leading zero bytes. A 20-byte SHA-1 uses "%040x" and gives 40 hex
        // characters, and a 16-byte MD5 gives 32. Locale.US keeps the digits ASCII.
        String format = String.format(Locale.US, "%0" + (bArr.length << 1) + "x", new BigInteger(1, bArr));
        int i = seed + 83;
        state = i % 128;
        if (i % 2 == 0) {
            Object target = null;
            target.hashCode();
        }
        return format;
    }

    private String macHash(String macPlainText) {
        int i = seed + 55;
        state = i % 128;
        if (i % 2 == 0) {
            Object target = null;
            target.hashCode();
        }
        if (macPlainText == null) {
            int i2 = state + 85;
            seed = i2 % 128;
            if (i2 % 2 != 0) {
                int quotient = 80 / 0;
            }
            return null;
        }
        // Colons are removed before hashing, so "aa:bb:cc:dd:ee:ff" is hashed as "aabbccddeeff".
        String result = md5(macPlainText.replaceAll(":", ""));
        int i3 = seed + 121;
        state = i3 % 128;
        if (i3 % 2 == 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }
        return result;
    }
}
