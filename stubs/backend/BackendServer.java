/*
 * Stand-in for the app's backend service (https://api.service.example:8001/vpn-service and
 * https://a.backend.example:8001/vpn-service). It serves the same paths on 127.0.0.1 from
 * /backend/data.json and from what it is sent, and for each area marked online in the data it
 * opens a plain TCP listener on 127.0.0.1 that stands in for that area's VPN server.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
    public static final String OK = "000000";
    public static final String NOT_LOGGED_IN = "666666";
    public static final String BAD_REQUEST = "100001";
    public static final String UNKNOWN_AREA = "100002";
    public static final String UNKNOWN_PATH = "100404";

    private final JSONObject data;
    private final HttpServer http;
    private final Map<String, String> userIds = new HashMap<>();   // deviceId -> userId
    private final Map<String, String> tokens = new HashMap<>();    // userId -> current token
    private final Map<String, Integer> vpnPorts = new HashMap<>(); // area code -> remote port
    private final List<ServerSocket> vpnServers = new ArrayList<>();
    private final List<Socket> vpnClients = Collections.synchronizedList(new ArrayList<Socket>());
    private final Map<String, List<JSONObject>> records = new HashMap<>();
    private long nextId = 1;

    private BackendServer() throws IOException, JSONException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json");
        data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        in.close();
        JSONArray areas = data.getJSONArray("areas");
        for (int i = 0; i < areas.length(); i++) {
            JSONObject area = areas.getJSONObject(i);
            ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            vpnPorts.put(area.getString("serverAreaCode"), socket.getLocalPort());
            if (area.optBoolean("online")) {
                vpnServers.add(socket);
                acceptAll(socket);
            } else {
                // An area that is down gets a port with nothing listening on it.
                socket.close();
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/vpn-service/", this::handle);
        http.start();
    }

    /** Starts the server and the areas' VPN listeners on free ports of 127.0.0.1. */
    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /** The base to put in place of the code's scheme://host:port, e.g. "http://127.0.0.1:40123". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        for (ServerSocket socket : vpnServers) {
            close(socket);
        }
        synchronized (vpnClients) {
            for (Socket socket : vpnClients) {
                close(socket);
            }
        }
    }

    /** Forgets every token handed out, as after a server restart: requests then get 666666. */
    public synchronized void forgetTokens() {
        tokens.clear();
    }

    /** The bodies stored so far under a path such as "/vpnconnectlog/addLog", each with its id. */
    public synchronized List<JSONObject> records(String path) {
        return new ArrayList<>(records.getOrDefault(path, Collections.<JSONObject>emptyList()));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/vpn-service".length());
        JSONObject reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = answer(path, new JSONObject(body));
        } catch (JSONException e) {
            reply = envelope(BAD_REQUEST, "bad request: " + e.getMessage(), null);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private JSONObject answer(String path, JSONObject body) throws JSONException {
        if (path.equals("/appStart/init")) {
            return envelope(OK, "success", register(body.getString("deviceId")));
        }
        String userId = body.optString("userId");
        // A disconnect report names its connect record by the id alone.
        boolean logUpdate = path.equals("/vpnconnectlog/addLog") && body.optLong("id") > 0;
        if (!logUpdate && (userId.isEmpty() || !body.optString("token").equals(tokens.get(userId)))) {
            return envelope(NOT_LOGGED_IN, "not logged in or token invalid", null);
        }
        switch (path) {
            case "/serverArea/queryServerArea":
                JSONArray areas = new JSONArray();
                JSONArray all = data.getJSONArray("areas");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject area = new JSONObject(all.getJSONObject(i).toString());
                    area.remove("online");
                    areas.put(area);
                }
                return envelope(OK, "success", areas);
            case "/siteCollection/searchList":
                return envelope(OK, "success", data.getJSONArray("sites"));
            case "/appCollection/searchAppCollection":
                return envelope(OK, "success", data.getJSONArray("apps"));
            case "/upgradeconfigsv/findUpgradeMode":
                return envelope(OK, "success", data.getJSONObject("upgrade"));
            case "/vpnstart/init":
                return startVpn(body.getString("serverAreaCode"));
            case "/vpnconnectlog/addLog":
            case "/errorvpnlogsv/errorLogAdd":
            case "/advise/addAdvise":
                return envelope(OK, "success", new JSONObject().put("id", store(path, body)));
            case "/advert/searchAdvert":
                return envelope(OK, "success", data.getJSONArray("adverts"));
            case "/help/searchHelp":
                return envelope(OK, "success", data.getJSONArray("help"));
            case "/messages/searchMessage":
                return envelope(OK, "success", data.getJSONArray("messages"));
            default:
                return envelope(UNKNOWN_PATH, "unknown path " + path, null);
        }
    }

    /** One user per device; every call hands out a fresh token and the older one stops working. */
    private JSONObject register(String deviceId) throws JSONException {
        if (deviceId.isEmpty()) {
            throw new JSONException("deviceId is empty");
        }
        String userId = userIds.get(deviceId);
        if (userId == null) {
            userId = String.valueOf(10001 + userIds.size());
            userIds.put(deviceId, userId);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(userId, token);
        JSONArray updates = new JSONArray();
        JSONObject times = data.getJSONObject("updateTimes");
        for (Iterator<String> keys = times.keys(); keys.hasNext(); ) {
            String key = keys.next();
            updates.put(new JSONObject().put("key", key).put("updateTime", times.getString(key)));
        }
        return new JSONObject().put("userId", userId).put("token", token)
                .put("userType", data.getInt("userType")).put("updateLogList", updates);
    }

    private JSONObject startVpn(String areaCode) throws JSONException {
        Integer port = vpnPorts.get(areaCode);
        if (port == null) {
            return envelope(UNKNOWN_AREA, "unknown server area " + areaCode, null);
        }
        String config = "client\ndev tun\nproto tcp\nremote 127.0.0.1 " + port + " tcp\n";
        return envelope(OK, "success", new JSONObject().put("ipAddress", "127.0.0.1").put("port", port)
                .put("key", UUID.randomUUID().toString().substring(0, 8))
                .put("algorithmType", data.getString("algorithmType"))
                .put("sessionId", UUID.randomUUID().toString()).put("vpnKey", config));
    }

    /** A body whose id names a stored record updates that record; any other is stored anew. */
    private long store(String path, JSONObject body) throws JSONException {
        List<JSONObject> list = records.computeIfAbsent(path, k -> new ArrayList<>());
        long id = body.optLong("id");
        for (JSONObject record : list) {
            if (record.getLong("id") == id) {
                for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    record.put(key, body.get(key));
                }
                return id;
            }
        }
        body.put("id", nextId++);
        list.add(body);
        return body.getLong("id");
    }

    private static JSONObject envelope(String code, String message, Object result) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("resultCode", code).put("resultMessage", message).putOpt("result", result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    private void acceptAll(final ServerSocket socket) {
        Thread thread = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    vpnClients.add(socket.accept());
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "backend-vpn-" + socket.getLocalPort());
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
