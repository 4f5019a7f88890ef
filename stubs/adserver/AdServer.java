/*
 * Stand-in for the ad SDK's servers: the config host (https://sdk.config-service.example) and the
 * sdk host that the config hands out. On 127.0.0.1 it answers /conf with the config of the app
 * whose key is asked for (404 for an unknown key), /cl with a placement's campaigns and /iv with
 * the interstitial page (which shows the campaign through the SDK's JS bridge), all from
 * /adserver/data.json, and keeps the /lr, /xr and tracking (/at/...) reports. For the SDK's own
 * video it answers /vl with the end card page, /video/<name> (and a campaign's image, /img/<name>)
 * with the file of that name beside data.json, and /danmaku with a placement's comments (404 when it
 * has none); a campaign URL given in the data as a path is answered on the server's own address.
 * It reads the bodies as the SDK encodes them: AES as in CryptoUtil (/conf, /lr, /cl), gzip (/lr,
 * /cl, /xr).
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServer {
    private static final byte[] KEY = "ad-protocol-v2k1".getBytes(StandardCharsets.UTF_8);

    private final JSONObject data;
    private final HttpServer http;
    private final Map<String, List<JSONObject>> records = new HashMap<>();

    private AdServer() throws IOException, JSONException {
        InputStream in = AdServer.class.getResourceAsStream("/adserver/data.json");
        data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        in.close();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on a free port of 127.0.0.1. */
    public static AdServer start() {
        try {
            return new AdServer();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("ad server stand-in did not start", e);
        }
    }

    /** The base to put in place of the SDK's scheme://host:port, e.g. "http://127.0.0.1:40123". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The requests to a path ("/conf", "/lr", "/cl", "/xr", "/iv", "/at/..."): {"query": {...}, "body": text}. */
    public synchronized List<JSONObject> records(String path) {
        return new ArrayList<>(records.getOrDefault(path, new ArrayList<JSONObject>()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status = 200;
        String answer = "";
        byte[] file = null;
        try {
            JSONObject query = new JSONObject();
            String raw = exchange.getRequestURI().getQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? parts[1] : "");
            }
            byte[] text;
            if (path.equals("/conf")) {
                text = decrypt(body);
            } else if (path.equals("/lr") || path.equals("/cl")) {
                text = gunzip(decrypt(body));
            } else if (path.equals("/xr")) {
                text = gunzip(body);
            } else if (path.equals("/iv") || path.startsWith("/at/") || path.equals("/vl")
                    || path.equals("/danmaku") || path.startsWith("/video/") || path.startsWith("/img/")) {
                text = body;
            } else {
                throw new IllegalArgumentException("unknown path " + path);
            }
            String decoded = new String(text, StandardCharsets.UTF_8);
            synchronized (this) {
                records.computeIfAbsent(path, p -> new ArrayList<JSONObject>())
                        .add(new JSONObject().put("query", query).put("body", decoded));
            }
            if (path.equals("/conf")) {
                JSONObject app = data.getJSONObject("apps").optJSONObject(query.optString("k"));
                if (app == null) {
                    status = 404;
                } else {
                    answer = app.toString();
                }
            } else if (path.equals("/cl")) {
                JSONArray campaigns = data.getJSONObject("campaigns").optJSONArray(new JSONObject(decoded).optString("pid"));
                for (int i = 0; campaigns != null && i < campaigns.length(); i++) {
                    JSONObject campaign = campaigns.getJSONObject(i);
                    for (String key : campaign.keySet()) {
                        if (key.endsWith("_url") && campaign.getString(key).startsWith("/")) {
                            campaign.put(key, url() + campaign.getString(key));
                        }
                    }
                }
                answer = new JSONObject().put("campaigns", campaigns == null ? new JSONArray() : campaigns).toString();
            } else if (path.equals("/iv")) {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                answer = data.getString("iv_page");
            } else if (path.equals("/vl")) {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                answer = data.getString("vl_page");
            } else if (path.equals("/danmaku")) {
                JSONObject danmaku = data.getJSONObject("danmaku").optJSONObject(query.optString("p"));
                if (danmaku == null) {
                    throw new IllegalArgumentException("no danmaku");
                }
                answer = danmaku.toString();
            } else if (path.startsWith("/video/") || path.startsWith("/img/")) {
                InputStream video = AdServer.class.getResourceAsStream("/adserver" + path);
                if (video == null) {
                    throw new IllegalArgumentException("no video " + path);
                }
                file = video.readAllBytes();
                video.close();
            }
        } catch (IllegalArgumentException e) {
            status = 404;
        } catch (Exception e) {
            status = 400;
        }
        byte[] out = file != null ? file : answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /** CryptoUtil's layout: the 16-byte IV, then the AES/CBC/PKCS5Padding cipher text. */
    private static byte[] decrypt(byte[] body) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(Arrays.copyOf(body, 16)));
        return cipher.doFinal(body, 16, body.length - 16);
    }

    private static byte[] gunzip(byte[] body) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body));
        byte[] text = in.readAllBytes();
        in.close();
        return text;
    }
}
