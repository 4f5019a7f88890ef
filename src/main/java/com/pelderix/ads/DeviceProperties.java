/*
 * Takes a fresh snapshot of device, locale, network and app facts into a string map each time
 * getInstance is called. Lookups return "" for any missing or null value, and getHeaders reads the
 * user agent from that map. The static getByWeight draws one key of a weight map in proportion to
 * its weight. getListByWeight repeats that draw without putting keys back, which gives an ordered
 * list of choices. All draws share one random generator.
 */
package com.pelderix.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.norlanex.mdt.sdk.util.AppInstallChecker;
import com.norlanex.mdt.sdk.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The device record the SDK's requests carry, read from the framework when the instance is made,
 * under the names the requests use. "imei" and "gaid" are not read (the IMEI needs a privileged
 * permission, the advertising id Google Play services): like any unknown name they give "".
 * Also the weighted draw that picks a placement's network.
 */
public class DeviceProperties {
    private static final Random random = new Random();
    /**
     * Filled only in the constructor; null values are stored as they are and turned into "" by
     * get.
     */
    private final Map<String, String> values = new HashMap<>();

    private DeviceProperties(Context context) {
        DisplayMetrics metrics = NetworkUtils.getDisplayMetrics(context);
        // The screen size class, 1 to 4 for small to xlarge; large (3) and above count as tablet,
        // and the raw number is also stored as screen_size.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Checked for null below; without a telephony service both carrier fields stay null and
        // read as "".
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Locale locale = Locale.getDefault();
        String[] abis = Build.SUPPORTED_ABIS;
        values.put("device", Build.DEVICE);
        values.put("model", Build.MODEL);
        values.put("product", Build.PRODUCT);
        values.put("device_manufacturer", Build.MANUFACTURER);
        values.put("brand", Build.BRAND);
        values.put("device_type", size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone");
        values.put("display_width", Integer.toString(metrics.widthPixels));
        values.put("display_height", Integer.toString(metrics.heightPixels));
        values.put("screen_density", Integer.toString(metrics.densityDpi));
        values.put("screen_size", Integer.toString(size));
        values.put("sdk", Integer.toString(Build.VERSION.SDK_INT));
        values.put("os_version", Build.VERSION.RELEASE);
        values.put("os_build", Build.ID);
        values.put("ro.build.display.id", Build.DISPLAY);
        values.put("hardware_name", Build.HARDWARE);
        values.put("os.arch", System.getProperty("os.arch"));
        values.put("vm_isa", System.getProperty("os.arch"));
        // The first and second supported ABIs; null when the device lists fewer, which get then
        // turns into "".
        values.put("ro.product.cpu.abi", abis.length > 0 ? abis[0] : null);
        values.put("ro.product.cpu.abi2", abis.length > 1 ? abis[1] : null);
        values.put("carrier", telephony == null ? null : telephony.getNetworkOperatorName());
        values.put("carrier_info", telephony == null ? null : telephony.getNetworkOperator());
        values.put("country_code", locale.getCountry());
        values.put("lang", locale.getLanguage());
        values.put("lang_code", locale.toString());
        values.put("aid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        values.put("package_name", context.getPackageName());
        // The core version that the last start-up stored (AdConfigManager.saveSdkVersion).
        values.put("sdk_version", context.getSharedPreferences("core", Context.MODE_PRIVATE).getString("sdk_version", null));
        values.put("ua", System.getProperty("http.agent"));
        values.put("fb", AppInstallChecker.isFacebookInstalled(context) ? "1" : "0");
        values.put("con_type", getConnectionType(context));
    }

    /**
     * Nothing is cached. Each call reads the framework again, including the stored sdk_version and
     * the current connection type.
     */
    public static DeviceProperties getInstance(Context context) {
        return new DeviceProperties(context);
    }

    /**
     * Missing keys and stored nulls both come back as "", so this never returns null.
     */
    public String get(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /**
     * "WiFi", "WWAN", "NoNetwork", "UnKown", or null with no active network.
     */
    public static String getConnectionType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    /**
     * The headers of the SDK's report requests: a raw body, one request per connection.
     */
    public Map<String, String> getHeaders(Context context) {
        // A new map on each call; User-Agent is the http.agent value captured at construction, or
        // "" when that property was unset.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/octet-stream");
        headers.put("Connection", "close");
        headers.put("User-Agent", get("ua"));
        return headers;
    }

    /**
     * Draws one key with a chance of its weight over the sum; null when the sum is 0. A null key
     * (a placement's "no network ad") can be drawn like any other.
     */
    public static <T> T getByWeight(Map<T, Integer> weights) {
        // Weights must be non-null, because each one is unboxed into the running total.
        int total = 0;
        for (Integer weight : weights.values()) {
            total += weight;
        }
        // A zero or negative total, for example an empty map, gives null, which a caller cannot
        // tell apart from a drawn null key.
        if (total <= 0) {
            return null;
        }
        // The draw lies in [0, total); subtracting each weight in the map's iteration order finds
        // the entry whose range holds it. Example: A=3, B=1, total 4; draws 0 to 2 give A, and
        // draw 3 gives B (3-3=0, then 0-1<0).
        int draw = random.nextInt(total);
        for (Map.Entry<T, Integer> entry : weights.entrySet()) {
            draw -= entry.getValue();
            if (draw < 0) {
                return entry.getKey();
            }
        }
        // With non-negative weights the loop always returns before reaching this line.
        return null;
    }

    /**
     * Draws the keys one after another without putting them back, in the order of the draws, until
     * the null key is drawn or none is left.
     */
    public static <T> List<T> getListByWeight(Map<T, Integer> weights) {
        // Works on a copy, so the caller's map is left as it was.
        Map<T, Integer> left = new HashMap<>(weights);
        List<T> drawn = new ArrayList<>();
        // The loop ends when a draw gives null, either the null key itself or an empty total.
        // Example: {A:1, null:1, B:1} can give [B, A], [A] or []. A key of weight 0 is never
        // drawn.
        for (T next = getByWeight(left); next != null; next = getByWeight(left)) {
            drawn.add(next);
            // Removing the drawn key takes its weight out of the next total.
            left.remove(next);
        }
        return drawn;
    }
}
