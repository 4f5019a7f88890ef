/*
 * Sends one tracking event as a UTF-8 JSON POST to the SDK host, with the path and query built
 * from the caller's ids. Nothing is sent without a host, and a failure is logged rather than
 * thrown.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.norlanex.mdt.sdk.core.ConfigManager;
import com.norlanex.mdt.sdk.http.HttpClient;
import com.norlanex.mdt.sdk.http.HttpRequest;
import com.norlanex.mdt.sdk.util.CharsetConstants;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Posts a tracking event (such as "/at/impr") to the SDK host: its JSON body, with the placement
 * ("p"), the network ("m") and the app id ("ap") in the query as the danmaku requests name them.
 */
public class TrackingReporter {

    public static void reportEvent(Context context, JSONObject body, String path, String appId, String mediationId, String placementId) {
        String host = ConfigManager.getHost(context, ConfigKey.sdk);
        if (TextUtils.isEmpty(host)) {
            Logger.log("empty host");
            return;
        }
        try {
            // The URL is host + path + "?" + this query, so with path "/at/impr" the request goes
            // to the host's /at/impr with p, m and ap attached.
            String query = new ParamBuilder().add("p", placementId).add("m", mediationId).add("ap", appId).build();
            HttpRequest request = HttpRequest.post(host + path + "?" + query, new HashMap<String, String>(), null);
            request.setRequestBody(body.toString().getBytes(CharsetConstants.utf8));
            // No callback is passed, so the response is not handled here.
            HttpClient.getInstance().execute(context, request, null);
        } catch (Exception e) {
            Logger.log("tracking error " + path, e);
        }
    }
}
