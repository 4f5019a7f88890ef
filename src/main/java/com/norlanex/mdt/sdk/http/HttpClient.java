/*
 * Runs each HttpRequest through a new HttpExecutor inside a task handed to TaskScheduler, logging
 * request and response summaries and reporting to the optional callback. Results reach the
 * callback from within that task, and the shared instance keeps no per-request state.
 */
package com.norlanex.mdt.sdk.http;

import android.content.Context;

import com.pelderix.ads.Logger;
import com.norlanex.mdt.sdk.core.TaskScheduler;

import java.io.IOException;

public class HttpClient {
    private static final HttpClient instance = new HttpClient();

    private HttpClient() {

    }

    public static HttpClient getInstance() {
        return instance;
    }

    public void execute(final Context context, final HttpRequest request, final HttpCallback callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                HttpExecutor executor = new HttpExecutor(request);
                Logger.d(executor.getRequest().getRequestInfo());

                // Only IOException is turned into onFailure; any other exception thrown by the
                // executor leaves the task without a callback.
                try {
                    executor.execute(context);

                    Logger.d(executor.getRequest().getResponseInfo());

                    if (callback != null) {
                        callback.onSuccess(executor.getRequest());
                    }
                } catch (IOException e) {
                    Logger.e("request error", e);
                    Logger.d(executor.getRequest().getResponseInfo());

                    if (callback != null) {
                        callback.onFailure(executor.getRequest(), e);
                    }
                }
            }
        };

        // If scheduling itself throws, onFailure gets the caller's request, since no executor was
        // made.
        try {
            TaskScheduler.execute(task);
        } catch (Exception ex) {
            if (callback != null) {
                callback.onFailure(request, ex);
            }
        }
    }
}
