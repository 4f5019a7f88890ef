/*
 * Runs one campaign load off the caller's thread. It turns the request JSON into UTF-8 bytes,
 * gzips and encrypts them, POSTs the result to the given URL and hands one parsed campaign to the
 * callback. PlacementLoader.loadPlacement builds the parameters and URL and schedules the task.
 * Parsing goes back to that loader through the outer field. Each outcome is reported to the
 * callback when one was supplied, and the finally block releases the connection.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import com.norlanex.mdt.sdk.util.CharsetConstants;
import com.norlanex.mdt.sdk.util.IoUtils;

class CampaignLoadTask implements Runnable {

    @Override
    public void run() {

        HttpURLConnection conn = null;
        try {
            // The body is gzip-compressed by PlacementLoader.gzipCompress and then passed through
            // CryptoUtil.encrypt. A null from encrypt ends the task with "build req data error"
            // before any connection is opened.
            byte[] post = CryptoUtil.encrypt(PlacementLoader.gzipCompress(params.toString().getBytes(CharsetConstants.utf8)));
            Logger.log(params.toString());
            if (post == null) {
                if (callback != null) {
                    callback.onError("build req data error");
                }
                return;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Asks the server to close the socket after this single exchange, so no kept-alive
            // connection outlives the task.
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestProperty("User-Agent", DeviceProperties.getInstance(context).get("ua"));
            conn.setConnectTimeout(30000);//30s
            conn.setReadTimeout(60000);//60s
            conn.connect();

            OutputStream os = conn.getOutputStream();
            os.write(post);
            os.flush();
            os.close();

            // Only a 200 response is read. Any other status falls through to the logging below.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);

                // The whole body is buffered in memory before decoding, which lets the connection
                // be disconnected before parsing starts.
                IoUtils.copyStream(is, bos);

                is.close();

                conn.disconnect();

                String campaign = bos.toString("UTF-8");
                if (TextUtils.isEmpty(campaign)) {
                    if (callback != null) {
                        callback.onError("empty body");
                    }
                    return;
                }
                // A null parse result or an empty campaign list falls through to the "empty
                // campaign" error below.
                AdResponse resp = outer.parseResponse(campaign);
                if (resp != null && resp.getCampaigns().size() > 0) {
                    // pop() takes out a single campaign, and only that one reaches onLoaded. Any
                    // others in the response are not passed on.
                    AdData campaignData = resp.getCampaigns().pop();
                    if (campaignData != null) {
                        Logger.log("campaign:" + campaignData.toString());
                        if (callback != null) {
                            callback.onLoaded(campaignData);
                        }
                        return;
                    }
                }
                if (callback != null) {
                    callback.onError("empty campaign");
                }
                return;
            }
            // A non-200 status is logged with its code and message, but the callback gets the same
            // "empty campaign" text as an empty result.
            String error = conn.getResponseCode() + " " + conn.getResponseMessage();
            Logger.log("cl : " + error);
            if (callback != null) {
                callback.onError("empty campaign");
            }
        } catch (Throwable e) {
            // Catching Throwable means network, parse and runtime errors all end in onError here
            // instead of propagating to the scheduler thread.
            Logger.log("cl error:", e);
            if (callback != null) {
                callback.onError("empty campaign");
            }
        } finally {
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

    CampaignLoadTask(PlacementLoader outer, JSONObject params, AbstractAdLoader.AdLoadCallback callback, String url, Context context) {
        this.outer = outer;
        this.params = params;
        this.callback = callback;
        this.url = url;
        this.context = context;
    }

    /**
     * Used only to call parseResponse on the downloaded body.
     */
    final PlacementLoader outer;
    final JSONObject params;
    final AbstractAdLoader.AdLoadCallback callback;
    final String url;
    final Context context;
}
