/*
 * A single shared instance that sends a GET through HttpClient and reports to an
 * ImageLoadCallback: the body on HTTP 200, otherwise a failure message.
 */
package com.pelderix.ads;

import android.content.Context;

import com.norlanex.mdt.sdk.http.HttpCallback;
import com.norlanex.mdt.sdk.http.HttpClient;
import com.norlanex.mdt.sdk.http.HttpRequest;

import java.net.HttpURLConnection;

/**
 * Fetches an ad's image bytes; the callback runs on the worker thread that fetched them.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public interface ImageLoadCallback {
        void onSuccess(byte[] bytes);

        void onFailure(String error);
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(Context context, String url, final ImageLoadCallback callback) {
        try {
            HttpClient.getInstance().execute(context, HttpRequest.get(url, null, null), new HttpCallback() {
                @Override
                public void onSuccess(HttpRequest request) {
                    // Only 200 counts as success. A 404, for example, is reported as the failure
                    // "image status 404", and its body is dropped.
                    if (request.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        callback.onSuccess(request.getResponseBody());
                    } else {
                        callback.onFailure("image status " + request.getResponseCode());
                    }
                }

                @Override
                public void onFailure(HttpRequest request, Exception e) {
                    // String.valueOf turns a null exception into "null" instead of throwing.
                    callback.onFailure(String.valueOf(e));
                }
            });
        } catch (Exception e) {
            // An error thrown while starting the request reaches the same onFailure, but on the
            // caller's thread, not a worker thread.
            callback.onFailure(String.valueOf(e));
        }
    }
}
