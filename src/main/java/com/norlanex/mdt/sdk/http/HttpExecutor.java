/*
 * Performs one blocking HTTP exchange for an HttpRequest and writes every result back into that
 * request object. execute checks connectivity, opens and configures an HttpURLConnection through
 * openConnection, which also sends the POST body from encodeRequestBody, then records status,
 * message, length and headers before reading the whole body into memory. After the offline check,
 * disconnectQuietly runs in finally whatever happens, and I/O failures reach the caller as
 * IOException.
 */
package com.norlanex.mdt.sdk.http;

import android.content.Context;
import android.text.TextUtils;

import com.pelderix.ads.Logger;
import com.norlanex.mdt.sdk.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class HttpExecutor {
    /**
     * Connect timeout of 30 000 ms and read timeout of 60 000 ms, applied to every connection this
     * executor opens.
     */
    private int connectTimeout = 30 * 1000;
    private int readTimeout = 60 * 1000;
    private HttpRequest request;

    public HttpExecutor(HttpRequest request) {
        this.request = request;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public void execute(Context context) throws IOException {
        if (request == null) {
            throw new NullPointerException("null NetworkInfo");
        }

        // Offline is not an error: execute returns normally with only the message set, so
        // responseCode stays 0, responseBody stays null and HttpClient reports onSuccess.
        if (IoUtils.isOffline(context)) {
            request.setResponseMessage("network unavailable");
            return;
        }

        HttpURLConnection connection = null;
        InputStream stream;
        ByteArrayOutputStream byteArrayOutputStream;
        BufferedInputStream inputStream;
        byte[] bytes;

        Logger.d("make request url : " + request.getUrl());

        try {
            connection = openConnection();
            // For POST the body was already written in openConnection, and getting the output
            // stream connects, so this call then does nothing more.
            connection.connect();

            // Status, message, length and headers are stored before the body is read, so they are
            // kept even if reading the body later throws.
            int responseCode = connection.getResponseCode();
            request.setResponseCode(responseCode);

            String respMsg = connection.getResponseMessage();
            request.setResponseMessage(respMsg);

            long contentLength = connection.getContentLength();
            request.setContentLength(contentLength);

            if (connection.getHeaderFields() != null) {
                request.setResponseHeaders(connection.getHeaderFields());
            }

            // Error responses still fill responseBody from the error stream, so callers must check
            // responseCode rather than rely on onSuccess alone.
            try {
                stream = connection.getInputStream();
            } catch (IOException e) {
                // If connection responded with error (for example 404) IOException will be thrown
                stream = connection.getErrorStream();
                if (stream == null) {
                    throw new IOException("Can't open error stream: " + e.getMessage());
                }
            }

            byteArrayOutputStream = new ByteArrayOutputStream();
            inputStream = new BufferedInputStream(stream);

            // The whole body is buffered in memory; contentLength is only recorded, not used to
            // limit the read.
            IoUtils.copyStream(inputStream, byteArrayOutputStream);
            inputStream.close();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            bytes = byteArrayOutputStream.toByteArray();
            request.setResponseBody(bytes);
        } finally {
            IoUtils.disconnectQuietly(connection);
        }
    }

    private HttpURLConnection openConnection() throws IOException {
        URL url = request.getUrl();
        if (url == null) {
            throw new NullPointerException("null URL");
        }

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        if (conn == null) {
            throw new NullPointerException("null HttpURLConnection");
        }

        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setUseCaches(false);
        conn.setRequestMethod(request.getMethod());

        // Headers with an empty name or value are skipped rather than sent.
        if (request.getRequestHeaders() != null && request.getRequestHeaders().size() > 0) {
            for (String headerKey : request.getRequestHeaders().keySet()) {
                if (TextUtils.isEmpty(headerKey)) {
                    continue;
                }

                String headerValue = request.getRequestHeaders().get(headerKey);
                if (TextUtils.isEmpty(headerValue)) {
                    continue;
                }

                conn.setRequestProperty(headerKey, headerValue);
            }
        }

        conn.setDoInput(true);

        // The method must be exactly "POST" for a body to be written; GET requests send none.
        if (request.getMethod().equals("POST")) {
            conn.setDoOutput(true);

            byte[] bytes = encodeRequestBody();
            if (bytes != null) {
                // The encoded bytes are stored back on the request, so getRequestBody then returns
                // what was actually sent.
                request.setRequestBody(bytes);

                OutputStream stream = conn.getOutputStream();
                stream.write(bytes);
                stream.flush();
                stream.close();
            }
        }

        return conn;
    }

    private byte[] encodeRequestBody() {
        byte[] bytes = null;

        switch (request.getContentType()) {
            case "application/json":
                Map<String, String> params = request.getRequestParams();
                // Example: params {a=1} become the bytes of {"a":"1"}, encoded with the platform
                // default charset.
                JSONObject jsonObject = new JSONObject(params);
                String jsonString = jsonObject.toString();
                bytes = jsonString.getBytes();

                break;
            case "application/x-www-form-urlencoded":
                StringBuilder builder = new StringBuilder();
                params = request.getRequestParams();
                // Example: {a=x y, b=1} gives a=x+y&b=1, pairs following the map's iteration
                // order.
                for (String key : params.keySet()) {
                    String val = params.get(key);
                    if (builder.length() > 0) {
                        builder.append("&");
                    }

                    try {
                        builder.append(URLEncoder.encode(key, "UTF-8"))
                                .append("=")
                                .append(URLEncoder.encode(val, "UTF-8"));

                    } catch (UnsupportedEncodingException ex) {
                        Logger.d(ex.toString());
                    }
                }

                bytes = builder.toString().getBytes();

                break;
            // Octet-stream and any other type send the request's stored body unchanged; a null
            // body means nothing is written.
            case "application/octet-stream":
            default:
                bytes = request.getRequestBody();
        }

        return bytes;
    }
}
