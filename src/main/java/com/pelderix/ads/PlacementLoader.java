/*
 * Sends placement requests to the ad host over HTTP through one shared instance.
 * sendPlacementRequest POSTs the placement parameters to the /lr endpoint and never reads the
 * body. loadPlacement POSTs to /cl and hands the work to a CampaignLoadTask, which parses the
 * reply and calls back. Both follow the same pipeline: request and device fields go into a JSON
 * object, gzipCompress compresses its UTF-8 bytes, CryptoUtil encrypts them, and the result is
 * POSTed on a TaskScheduler thread. Both need a stored config, a network connection and a
 * non-empty sdk host before anything is scheduled.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.norlanex.mdt.sdk.core.ConfigManager;
import com.norlanex.mdt.sdk.core.ConfigStore;
import com.norlanex.mdt.sdk.core.TaskScheduler;
import com.norlanex.mdt.sdk.util.CharsetConstants;
import com.norlanex.mdt.sdk.util.IoUtils;
import com.norlanex.mdt.sdk.util.NetworkUtils;

public class PlacementLoader extends AbstractAdLoader {

    /**
     * Created eagerly when the class loads. The class keeps no per-request fields, so each call
     * builds its own URL, parameters and runnable.
     */
    private static final PlacementLoader INSTANCE = new PlacementLoader();

    public static PlacementLoader getInstance() {
        return INSTANCE;
    }

    /**
     * There is no callback here, so each failed precondition only logs and returns.
     */
    public void sendPlacementRequest(final Context context, final AdRequestInfo request, final String mediationId,
                                     final String type) {
        Logger.log(String.format("callLR placement : %s", request.toString()));
        if (ConfigStore.getConfig(context) == null) {
            Logger.log("initinfo is null return");
            return;
        }
        if (IoUtils.isOffline(context)) {
            Logger.log("network unavailable");
            return;
        }
        String host = ConfigManager.getHost(context, ConfigKey.sdk);
        if (TextUtils.isEmpty(host)) {
            Logger.log("empty host");
            return;
        }
        // With the fixed numbers concatenated, the query reads /lr?v=2&plat=1&mv=127&sdkv=4.5.1&t=
        // followed by type. Note that sdkv is built from three separate numbers joined by dots.
        final String url = host + "/lr?v=" + 2 + "&plat=" + 1 + "&mv=" + 127 + "&sdkv=" + 4
                + "." + 5 + "." + 1 + "&t=" + type;
        DeviceProperties deviceInfo = DeviceProperties.getInstance(context);
        // The map is final because the anonymous runnable below captures it and converts it to
        // JSON only when it runs on the scheduler thread.
        final Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pid", request.getPlacementId());
        paramMap.put("width", Integer.toString(request.getWidth()));
        paramMap.put("height", Integer.toString(request.getHeight()));
        paramMap.put("device_id", deviceInfo.get("gaid"));
        paramMap.put("con_type", DeviceProperties.getConnectionType(context));
        paramMap.put("maker", deviceInfo.get("device_manufacturer"));
        paramMap.put("model", deviceInfo.get("model"));
        paramMap.put("brand", deviceInfo.get("brand"));
        paramMap.put("osv", deviceInfo.get("os_version"));
        // "mapp" is sent only for a non-empty mediationId, so the server sees the key absent
        // rather than empty.
        if (!TextUtils.isEmpty(mediationId)) {
            paramMap.put("mapp", mediationId);
        }
        Runnable loadRunnable = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // If encrypt returns null, no connection is opened and the runnable only logs
                    // "build req data error".
                    byte[] lrByte = CryptoUtil.encrypt(PlacementLoader.gzipCompress(new JSONObject(paramMap).toString().getBytes(
                            CharsetConstants.utf8)));
                    if (lrByte != null) {
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        conn.setRequestProperty("Connection", "close");
                        conn.setRequestProperty("Content-Type", "application/octet-stream");
                        conn.setRequestProperty("User-Agent", DeviceProperties.getInstance(context).get("ua"));
                        conn.setConnectTimeout(30000);
                        conn.setReadTimeout(60000);
                        conn.connect();
                        OutputStream os = conn.getOutputStream();
                        os.write(lrByte);
                        os.flush();
                        os.close();
                        // The response body is never read. A non-200 status is logged, and the
                        // runnable returns either way.
                        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            String error = conn.getResponseCode() + " "
                                    + conn.getResponseMessage();
                            Logger.log("callLR : " + error);
                        }
                        return;
                    }
                    Logger.log("build req data error");
                } catch (Throwable t) {
                    Logger.log("callLR error :", t);
                } finally {
                    // The null check skips closing the stream when encryption failed and no
                    // connection was ever opened.
                    if (conn != null) {
                        try {
                            conn.getInputStream().close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    IoUtils.disconnectQuietly(conn);
                }
            }
        };
        // A scheduling failure is only logged, since this method has no callback to notify.
        try {
            TaskScheduler.execute(loadRunnable);
        } catch (Throwable t) {
            Logger.log("m load execute error :", t);
        }
    }

    /**
     * The checks run in a fixed order: config, VPN policy, connectivity, then host. The first one
     * that fails sends its own message to the callback and returns without scheduling anything.
     */
    public void loadPlacement(final Context context, final AdRequestInfo request, final AdLoadCallback callback) {
        Logger.log(String.format("load placement : %s", request.toString()));
        final AdConfig config = ConfigStore.getConfig(context);
        if (config == null) {
            if (callback != null) {
                callback.onError("empty init info");
            }
            Logger.log("initinfo is null return");
            return;
        }
        // NetworkUtils.isVpnUsed is consulted only when the config disallows VPNs. Otherwise the
        // short-circuit skips it.
        if (!config.isVpnAllowed() && NetworkUtils.isVpnUsed()) {
            if (callback != null) {
                callback.onError("vpn not allowed");
            }
            return;
        }
        if (IoUtils.isOffline(context)) {
            if (callback != null) {
                callback.onError("network unavailable");
            }
            return;
        }
        String host = ConfigManager.getHost(context, ConfigKey.sdk);
        if (TextUtils.isEmpty(host)) {
            Logger.log("empty host");
            if (callback != null) {
                callback.onError("empty host");
            }
            return;
        }
        // Follows the same pattern as the /lr URL and gives /cl?v=7&plat=1&mv=127&sdkv=4.5.1, with
        // no type parameter.
        final String url = host + "/cl?v=" + 7 + "&plat=" + 1 + "&mv=" + 127 + "&sdkv=" + 4
                + "." + 5 + "." + 1;
        DeviceProperties deviceInfo = DeviceProperties.getInstance(context);
        // The fields match the /lr request, except that no mapp key is sent.
        Map<String, String> paramMap = new HashMap<>();
        String placementId = request.getPlacementId();
        paramMap.put("pid", placementId);
        paramMap.put("width", Integer.toString(request.getWidth()));
        paramMap.put("height", Integer.toString(request.getHeight()));
        paramMap.put("device_id", deviceInfo.get("gaid"));
        paramMap.put("con_type", DeviceProperties.getConnectionType(context));
        paramMap.put("maker", deviceInfo.get("device_manufacturer"));
        paramMap.put("model", deviceInfo.get("model"));
        paramMap.put("brand", deviceInfo.get("brand"));
        paramMap.put("osv", deviceInfo.get("os_version"));
        // The JSON is built here rather than in the task, so the optional cids entry can be added
        // before the task captures the object.
        final JSONObject jo = new JSONObject(paramMap);
        try {
            PlacementConfig placementConfig = config.getPlacement(placementId);
            // cids is added only when the placement lists at least one campaign id. A
            // JSONException while adding it is logged, and the request goes out without cids.
            if (placementConfig.getCampaignIdCount() != 0) {
                jo.put("cids", buildCampaignIds(context, placementConfig));
            }
        } catch (JSONException e) {
            Logger.log("cids error");
        }
        // The task gets this loader so it can call parseResponse on the reply.
        Runnable loadRunnable = new CampaignLoadTask(this, jo, callback, url, context);
        try {
            // If scheduling throws, the callback still receives "load execute error", so the
            // caller is told even though the task never runs.
            TaskScheduler.execute(loadRunnable);
        } catch (Throwable t) {
            Logger.log("load execute error :", t);
            if (callback != null) {
                callback.onError("load execute error");
            }
        }
    }

    /**
     * close() must come before toByteArray() because it finishes the deflater and writes the gzip
     * trailer. On an IOException the error is logged and whatever bytes baos holds are returned
     * instead of null.
     */
    static byte[] gzipCompress(byte[] in) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            GZIPOutputStream go = new GZIPOutputStream(baos);
            go.write(in);
            go.close();
        } catch (IOException e) {
            Logger.log("gzip compress error.", e);
        }
        return baos.toByteArray();
    }

}
