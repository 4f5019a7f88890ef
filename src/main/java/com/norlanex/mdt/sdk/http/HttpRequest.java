/*
 * Holds one HTTP exchange: the factories fix URL, method, headers and parameters, and the executor
 * later fills in status, message, length, response headers and body through the setters. get puts
 * the parameters into the query string via buildUrl, while post keeps them for the executor to
 * encode into the body and picks the content type from the headers. getRequestInfo and
 * getResponseInfo turn the current state into JSON strings for logging.
 */
package com.norlanex.mdt.sdk.http;

import android.text.TextUtils;

import com.pelderix.ads.Logger;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
    private URL url;
    private String method;
    private String contentType;
    private Map<String, String> requestHeaders;
    private Map<String, List<String>> responseHeaders;
    private Map<String, String> requestParams;
    /**
     * Left at 0 when no response was received, such as when the executor found the device offline.
     */
    private int responseCode;
    private String responseMessage;
    private long contentLength;
    private byte[] requestBody;
    private byte[] responseBody;

    /**
     * Private, so instances come only from get and post, which set the method name the executor
     * compares against.
     */
    private HttpRequest(URL url, String method, Map<String, String> requestHeaders, Map<String, String> requestParams) {
        this.url = url;
        this.method = method;
        this.requestHeaders = requestHeaders;
        this.requestParams = requestParams;
    }

    public static HttpRequest get(String url,
                                  Map<String, String> requestHeaders,
                                  Map<String, String> requestParams) throws UnsupportedEncodingException, MalformedURLException {
        URL builtURL = buildUrl(url, requestParams);

        return new HttpRequest(builtURL, "GET", requestHeaders, requestParams);
    }

    private static URL buildUrl(String url, Map<String, String> params) throws UnsupportedEncodingException, MalformedURLException {
        StringBuilder paramBuilder = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                String val = params.get(key);
                if (TextUtils.isEmpty(val)) {
                    continue;
                }

                // A separator goes before a pair when one was already added, when the url has an
                // '&', or when it has a '?' not at its very end, so a url ending in '?' gets none.
                if (paramBuilder.length() > 0 || url.contains("&")) {
                    paramBuilder.append("&");
                } else if (url.contains("?") &&
                        url.indexOf('?') != url.length() - 1) {
                    paramBuilder.append("&");
                }

                String encodedKey = URLEncoder.encode(key, "UTF-8");
                String encodedVal = URLEncoder.encode(val, "UTF-8");
                paramBuilder.append(encodedKey)
                        .append('=')
                        .append(encodedVal);
            }
        }

        // '?' is added only when the url has none and at least one pair was written, so an empty
        // map leaves the url unchanged.
        if (!url.contains("?") && paramBuilder.length() > 0) {
            paramBuilder.insert(0, '?');
        }

        paramBuilder.insert(0, url);

        return new URL(paramBuilder.toString());
    }

    public static HttpRequest post(String url,
                                   Map<String, String> requestHeaders,
                                   Map<String, String> requestParams) throws MalformedURLException {
        // Entries with empty keys are removed from the caller's map itself, which is also the map
        // stored on the request.
        if (requestParams != null) {
            Iterator<Map.Entry<String, String>> itr = requestParams.entrySet().iterator();
            while (itr.hasNext()) {
                String key = itr.next().getKey();
                if (TextUtils.isEmpty(key)) {
                    itr.remove();
                }
            }
        }

        // No query is built for POST; the parameters are sent only through the body encoding.
        URL builtURL = new URL(url);
        HttpRequest request = new HttpRequest(builtURL, "POST", requestHeaders, requestParams);
        // A Content-Type header selects the body encoding; without one the request is sent as
        // application/octet-stream.
        if (requestHeaders.containsKey("Content-Type")) {
            request.setContentType(requestHeaders.get("Content-Type"));
        } else {
            request.setContentType("application/octet-stream");
        }
        return request;
    }

    public URL getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public byte[] getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(byte[] responseBody) {
        this.responseBody = responseBody;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setResponseHeaders(Map<String, List<String>> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public byte[] getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(byte[] requestBody) {
        this.requestBody = requestBody;
    }

    /**
     * Empty or null messages come back as a single space; getResponseInfo reads the field directly
     * and skips this.
     */
    public String getResponseMessage() {
        if (TextUtils.isEmpty(responseMessage)) {
            return " ";
        }

        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    /**
     * Builds url, reqType, reqHeaders and reqParams with maps as their toString text; a
     * JSONException yields a small error string instead.
     */
    public String getRequestInfo() {
        String info = "";

        JSONObject jsonObject = new JSONObject();

        try {
            if (url == null) {
                jsonObject.put("url", null);
            } else {
                jsonObject.put("url", url.toString());
            }

            jsonObject.put("reqType", method);

            if (requestHeaders == null) {
                jsonObject.put("reqHeaders", null);
            } else {
                jsonObject.put("reqHeaders", requestHeaders.toString());
            }

            if (requestParams == null) {
                jsonObject.put("reqParams", null);
            } else {
                jsonObject.put("reqParams", requestParams.toString());
            }

            info = jsonObject.toString();
        } catch (JSONException ex) {
            Logger.e("getReqInfo error", ex);
            info = String.format("{'error':'%s'}", ex.getMessage());
        }

        return info;
    }

    public String getResponseInfo() {
        String info = "";

        JSONObject jsonObject = new JSONObject();

        try {
            // Numbers are stored as strings, so responseCode 404 becomes "404" and an unknown
            // contentLength of -1 becomes "-1".
            jsonObject.put("responseCode", Integer.toString(responseCode));

            if (responseHeaders == null) {
                jsonObject.put("respHeaders", null);
            } else {
                jsonObject.put("respHeaders", responseHeaders.toString());
            }

            jsonObject.put("respMsg", responseMessage);
            jsonObject.put("contentLength", Long.toString(contentLength));

            info = jsonObject.toString();
        } catch (JSONException ex) {
            Logger.e("getRespInfo error", ex);
            info = String.format("{'error':'%s'}", ex.getMessage());
        }

        return info;
    }
}
