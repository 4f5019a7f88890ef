/*
 * Builds a POST whose body is the UTF-8 text of params, runs it through HttpExecutor with the
 * application object as context, and wraps the UTF-8 response text in an ADComPackage.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.ads;

import com.norlanex.mdt.sdk.http.HttpExecutor;
import com.norlanex.mdt.sdk.http.HttpRequest;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.ADComPackage;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every backend request goes through here: one blocking JSON POST, on the caller's (worker)
 * thread. The system property "vpnapps.backend", when set, replaces the scheme://host:port of
 * the given url; the path is kept.
 */
public class AdService {

    /**
     * Never returns null: any failure (offline, I/O, a status other than 200) gives the
     * NO_DATA package of new ADComPackage().
     */
    public static ADComPackage post(String url, JSONObject params) {
        try {
            // Read on every call, so setting the property takes effect for the next request.
            String backend = System.getProperty("vpnapps.backend");
            if (backend != null && !backend.isEmpty()) {
                url = backend + url.replaceFirst("^[a-zA-Z]+://[^/]+", "");
            }
            Map<String, String> headers = new HashMap<>();
            // Not the exact "application/json", so HttpExecutor sends the body set below as is.
            headers.put("Content-Type", "application/json; charset=utf-8");
            // The body is left null here and set on the next line.
            HttpRequest request = HttpRequest.post(url, headers, null);
            request.setRequestBody(params.toString().getBytes(StandardCharsets.UTF_8));
            // Relies on ApplicationEx.onCreate having set the instance.
            new HttpExecutor(request).execute(ApplicationEx.getInstance());
            // A 200 with no body counts as a failure as well.
            if (request.getResponseCode() != 200 || request.getResponseBody() == null) {
                return new ADComPackage();
            }
            return new ADComPackage(new String(request.getResponseBody(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new ADComPackage();
        }
    }
}
