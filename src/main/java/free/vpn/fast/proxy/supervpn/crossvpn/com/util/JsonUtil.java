/*
 * Converts between JSON text, org.json objects and Gson-mapped beans.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Returns null for null or empty text and for text that fails to parse.
     */
    public static JSONObject parse(String jsonString) {
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    // object to bean
    public static <T> T toBean(JSONObject json, Class<T> clazz){
        // Turns json back into text and maps it with a new Gson; a null json throws.
        return new Gson().fromJson(json.toString(), clazz);
    }
}
