/*
 * Fetches a campaign's danmaku texts and colors over HTTP, with a per-campaign cache file as
 * fallback. load checks connectivity and the configured host, builds a query, and runs the request
 * through TaskScheduler. A 200 body that parses with at least one danmaku is cached and passed to
 * onSuccess. Being offline, a non-200 response or an exception goes through deliverResult, which
 * serves the cached copy if it parses and otherwise reports the failure text. The listener is
 * called directly from the task, with no thread switch.
 */
package com.talvarix.danmaku.loader;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.pelderix.ads.ConfigKey;
import com.pelderix.ads.DeviceProperties;
import com.pelderix.ads.Logger;
import com.pelderix.ads.ParamBuilder;
import com.talvarix.danmaku.model.DanmakuInfo;
import com.norlanex.mdt.sdk.core.ConfigManager;
import com.norlanex.mdt.sdk.core.TaskScheduler;
import com.norlanex.mdt.sdk.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DanmakuLoader {

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization guarantees it is created once.
     */
    private static class InstanceHolder {
        static final DanmakuLoader INSTANCE = new DanmakuLoader();
    }

    public static DanmakuLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void load(final Context context, String campaignId,
                     final DanmakuCallbacks.Listener listener,
                     int mode, final String appId) {

        // Without network, fall back to the cached response
        if (IoUtils.isOffline(context)) {
            // The "network unavailable" reason reaches onFailure only when no cached copy parses.
            deliverResult(context, "network unavailable", campaignId, listener);

            return;
        }

        final String host = ConfigManager.getHost(context, ConfigKey.sdk);

        // An empty host fails at once and does not try the cache.
        if (TextUtils.isEmpty(host)) {
            Logger.log("empty host");

            if (listener != null) {
                listener.onFailure("empty host");
            }

            return;
        }

        // The language is lowered with Locale.US so case mapping does not depend on the device
        // locale; an empty code becomes "en".
        String lang = Locale.getDefault().getLanguage().toLowerCase(Locale.US);

        if (lang.length() == 0) {
            lang = "en";
        }

        final String packageName = context.getPackageName();

        // The query carries the campaign id, language, fixed version values, mode, app id and
        // package name, encoded by ParamBuilder.
        final String query = new ParamBuilder(2).add("p", campaignId).add("lang", lang).add("sdkv", "4.5.1")
                .add("mv", 142)
                .add("m", mode).add("ap", appId).add("pp", packageName).build();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;

                try {

                    String url = host + "/danmaku?" + query;

                    Logger.log("url:" + url);

                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("User-Agent", DeviceProperties
                            .getInstance(context).get("ua"));
                    // Allows 30 seconds to connect and 60 seconds to read, in milliseconds.
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(60000);
                    conn.connect();

                    int responseCode = conn.getResponseCode();

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream istream = conn.getInputStream();
                        ByteArrayOutputStream ostream = new ByteArrayOutputStream(1024);

                        IoUtils.copyStream(istream, ostream);
                        istream.close();
                        conn.disconnect();

                        String res = ostream.toString("UTF-8");
                        // An empty body fails without the cache fallback, unlike a non-200
                        // response.
                        if (TextUtils.isEmpty(res)) {
                            if (listener != null) {
                                listener.onFailure("empty body");
                            }

                            return;
                        }
                        // parseDanmaku throws on a missing array or a bad color. That lands in the
                        // catch below and so in the cache fallback.
                        DanmakuInfo danmakuInfo = DanmakuLoader.this.parseDanmaku(new JSONObject(res));
                        // A body that parses but has no danmaku is reported as a failure, is not
                        // cached, and does not try the cache.
                        if (danmakuInfo != null && danmakuInfo.getDanmakus().size() > 0) {
                            // Only a body that parsed with danmaku is cached, replacing the last.
                            DanmakuLoader.this.saveCache(context, campaignId, ostream.toByteArray());
                            if (listener != null) {
                                listener.onSuccess(danmakuInfo);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailure("empty campaign");
                            }
                        }
                    } else {
                        // For example, "404 Not Found"; this text is reported only if no cached
                        // copy parses.
                        String desc = responseCode + " " + conn.getResponseMessage();

                        Logger.log("danmaku: " + desc);
                        deliverResult(context, desc, campaignId, listener);
                    }
                } catch (Exception e) {
                    // Any exception, including JSON and connection errors, tries the cache before
                    // reporting.
                    deliverResult(context, "danmue" + e.toString(), campaignId, listener);
                } finally {
                    // Also runs after the early return and after the explicit disconnect above.
                    IoUtils.disconnectQuietly(conn);
                }
            }
        };

        try {

            // If scheduling itself throws, the listener gets the exception text and the cache is
            // not tried.
            TaskScheduler.execute(task);
        } catch (Exception e) {

            Logger.log("danmaku " + e.toString());

            if (listener != null) {
                listener.onFailure(e.toString());
            }
        }
    }

    /**
     * A cached copy that parses always wins, and result is used only as the failure text.
     */
    private void deliverResult(Context context, String result, String campaignId, DanmakuCallbacks.Listener listener) {
        DanmakuInfo danmakuInfo = readCache(context, campaignId);

        if (danmakuInfo != null) {

            if (listener != null) {
                Logger.log("load danmakuInfo success");
                listener.onSuccess(danmakuInfo);
            }
        } else if (listener != null) {
            listener.onFailure(result);
        }
    }

    private DanmakuInfo readCache(Context context, String campaignId) {
        DanmakuInfo danmakuInfo = null;
        // The cache file lives in the app cache directory, named "PD-" plus the campaign id, so
        // campaign "42" gives "PD-42"; saveCache uses the same name.
        String content = IoUtils.readFileString(new File(context.getCacheDir(),
                String.format("PD-%s", campaignId)), "UTF-8");

        try {

            // Any parse exception is logged and yields null, which deliverResult treats as having
            // no cache.
            danmakuInfo = parseDanmaku(new JSONObject(content));
        } catch (Exception e) {
            Logger.log(e.toString());
        }
        return danmakuInfo;
    }

    private void saveCache(Context context, String campaignId, byte[] data) {

        // Nothing is written for an empty or null campaign id or for null data.
        if (!TextUtils.isEmpty(campaignId) && data != null) {

            IoUtils.writeBytesToFile(data, new File(context.getCacheDir(), String.format("PD-%s", campaignId)));
        }
    }


    /**
     * Builds a DanmakuInfo from the "danmakus" strings, the "type" int (0 when absent, via optInt)
     * and the "colors" strings. Both arrays must be present, or length() on the null array throws.
     * Each color must be a form Color.parseColor accepts, such as "#FF0000", or it throws
     * IllegalArgumentException.
     */
    private DanmakuInfo parseDanmaku(JSONObject object) {
        DanmakuInfo danmakuInfo = new DanmakuInfo();

        LinkedList<String> danmakus = new LinkedList<>();

        JSONArray jsonArray = object.optJSONArray("danmakus");
        int length = jsonArray.length();

        for (int i = 0; i < length; i++) {
            danmakus.add(jsonArray.optString(i));
        }
        danmakuInfo.setDanmakus(danmakus);
        danmakuInfo.setType(object.optInt("type"));

        JSONArray fontArray = object.optJSONArray("colors");
        int[] fontColors = new int[fontArray.length()];

        for (int i = 0; i < fontArray.length(); i++) {
            fontColors[i] = Color.parseColor(fontArray.optString(i));
        }
        danmakuInfo.setFontColors(fontColors);
        Log.d("LoadService", danmakuInfo.toString());
        return danmakuInfo;
    }
}
