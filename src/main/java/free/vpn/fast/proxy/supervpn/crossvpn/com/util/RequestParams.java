/*
 * Builds the JSON bodies for backend requests, each static method returning a new JSONObject. All
 * of them except buildDeviceParams start from the stored UserInfo and send userId and token, using
 * empty strings when no user is stored. They then add values read from DeviceInfo or taken from
 * the arguments. Each method catches JSONException and returns the keys put before it, so callers
 * always get a non-null object.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.util;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.UserInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ResultVpn;
import free.vpn.fast.proxy.supervpn.crossvpn.com.cache.DataCache;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {

    /**
     * Full device profile for the current device. The IP comes from getIpAddress().
     */
    public static JSONObject buildDeviceParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("deviceId", DeviceInfo.getDeviceId());
            params.put("model", DeviceInfo.getDeviceModel());
            params.put("manufacturer", DeviceInfo.getManufacturer());
            params.put("deviceType", DeviceInfo.getDeviceType());
            params.put("displayWidth", DeviceInfo.getScreenWidth());
            params.put("displayHeight", DeviceInfo.getScreenHeight());
            params.put("screenDensity", DeviceInfo.getDensity());
            params.put("cpuType", DeviceInfo.getCpuAbi());
            params.put("langCode", DeviceInfo.getLanguage());
            params.put("deviceAreaCode", DeviceInfo.getCountry());

            params.put("sdkVersion", DeviceInfo.getSdkVersion());
            params.put("appVersion", DeviceInfo.getAppVersion());
            // os is a fixed literal, not a value read from the device.
            params.put("os", "Android");
            params.put("osVersion", DeviceInfo.getOsVersion());
            params.put("osArch", DeviceInfo.getOsArch());

            // device ip
            params.put("fromAppIp", DeviceInfo.getIpAddress());

        } catch (JSONException e) {
            // A JSONException ends the filling here; the object returned keeps only the keys put
            // before the failure.
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Credentials plus userType and the device country as areaCode.
     */
    public static JSONObject buildUserDetailParams() {
        JSONObject params = new JSONObject();
        try {
            String userId = "";
            String token = "";
            // userType stays 0 when no user is stored.
            int userType = 0;

            UserInfo userInfo = ApplicationEx.getInstance().getUserInfo();
            if (userInfo != null) {
                userId = userInfo.getUserId();
                token = userInfo.getToken();
                userType = userInfo.getUserType();
            }

            // org.json's put removes the key when the value is null, so a stored user with a null
            // id sends no userId key at all rather than a null.
            params.put("userId", userId);
            params.put("token", token);
            params.put("userType", userType);
            params.put("areaCode", DeviceInfo.getCountry());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Sends only userId and token, the same keys and values as buildSessionParams.
     */
    public static JSONObject buildUserIdParams() {
        JSONObject params = new JSONObject();
        try {
            String userId = "";
            String token = "";

            UserInfo userInfo = ApplicationEx.getInstance().getUserInfo();
            if (userInfo != null) {
                userId = userInfo.getUserId();
                token = userInfo.getToken();
            }

            params.put("userId", userId);
            params.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Same output as buildUserIdParams: userId and token only.
     */
    public static JSONObject buildSessionParams() {
        JSONObject params = new JSONObject();
        try {
            String userId = "";
            String token = "";

            UserInfo userInfo = ApplicationEx.getInstance().getUserInfo();
            if (userInfo != null) {
                userId = userInfo.getUserId();
                token = userInfo.getToken();
            }

            params.put("userId", userId);
            params.put("token", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Credentials plus the device country under areaCode.
     */
    public static JSONObject buildUserAreaParams() {
        JSONObject params = new JSONObject();
        try {
            String userId = "";
            String token = "";

            UserInfo userInfo = ApplicationEx.getInstance().getUserInfo();
            if (userInfo != null) {
                userId = userInfo.getUserId();
                token = userInfo.getToken();
            }

            params.put("userId", userId);
            params.put("token", token);
            params.put("areaCode", DeviceInfo.getCountry());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Credentials plus the device language under lang.
     */
    public static JSONObject buildUserLangParams() {
        JSONObject params = new JSONObject();
        try {
            String userId = "";
            String token = "";

            UserInfo userInfo = ApplicationEx.getInstance().getUserInfo();
            if (userInfo != null) {
                userId = userInfo.getUserId();
                token = userInfo.getToken();
            }

            params.put("userId", userId);
            params.put("token", token);
            params.put("lang", DeviceInfo.getLanguage());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Credentials plus userType, which is 0 when no user is stored.
     */
    public static JSONObject buildUserTypeParams() {
        JSONObject params = new JSONObject();
        try {
            String userId = "";
            String token = "";
            int userType = 0;

            UserInfo userInfo = ApplicationEx.getInstance().getUserInfo();
            if (userInfo != null) {
                userId = userInfo.getUserId();
                token = userInfo.getToken();
                userType = userInfo.getUserType();
            }

            params.put("userId", userId);
            params.put("token", token);
            params.put("userType", userType);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * serverCode is sent unchanged as serverAreaCode, beside the credentials and app version.
     */
    public static JSONObject buildVpnStartParams(String serverCode) {
        JSONObject params = new JSONObject();
        try {
            String userId = "";
            String token = "";

            UserInfo userInfo = ApplicationEx.getInstance().getUserInfo();
            if (userInfo != null) {
                userId = userInfo.getUserId();
                token = userInfo.getToken();
            }

            params.put("userId", userId);
            params.put("token", token);
            params.put("appVersion", DeviceInfo.getAppVersion());
            // Sent as a single comma-separated string value, not as a JSON array.
            params.put("typeList", "MD5,SHA256");
            params.put("serverAreaCode", serverCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * advice and email are sent unchecked; a null argument leaves its key out of the object.
     */
    public static JSONObject buildAdviseParams(String advice, String email) {
        JSONObject params = new JSONObject();
        try {
            String userId = "";
            String token = "";

            UserInfo userInfo = ApplicationEx.getInstance().getUserInfo();
            if (userInfo != null) {
                userId = userInfo.getUserId();
                token = userInfo.getToken();
            }

            params.put("userId", userId);
            params.put("token", token);
            params.put("adviseDesc", advice);
            params.put("adviseEmail", email);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Credentials, a device summary and the two error fields; uploadLog and uploadLogWithCallback
     * both post this object.
     */
    public static JSONObject buildErrorLogParams(String errorType, String errorDesc) {
        JSONObject params = new JSONObject();
        try {
            String userId = "";
            String token = "";

            UserInfo userInfo = ApplicationEx.getInstance().getUserInfo();
            if (userInfo != null) {
                userId = userInfo.getUserId();
                token = userInfo.getToken();
            }

            params.put("userId", userId);
            params.put("token", token);
            params.put("deviceId", DeviceInfo.getDeviceId());
            // Manufacturer and model are joined with no separator; for example, manufacturer Acme
            // and model X1 give AcmeX1.
            params.put("model", DeviceInfo.getManufacturer()+DeviceInfo.getDeviceModel());
            params.put("os", "Android");
            params.put("cpuType", DeviceInfo.getCpuAbi());
            params.put("deviceType", DeviceInfo.getDeviceType());
            params.put("appVersion", DeviceInfo.getAppVersion());
            params.put("osVersion", DeviceInfo.getOsVersion());
            params.put("deviceAreaCode", DeviceInfo.getCountry());
            params.put("fromAppIp", DeviceInfo.getIpAddress());
            params.put("errorType", errorType);
            params.put("errorDesc", errorDesc);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Describes one connection attempt; with a null vpn, serverIp and sessionId are sent as empty
     * strings.
     */
    public static JSONObject buildConnectLogParams(String areaCode, ResultVpn vpn) {
        JSONObject params = new JSONObject();
        try {
            String userId = "";
            String token = "";

            UserInfo userInfo = ApplicationEx.getInstance().getUserInfo();
            if (userInfo != null) {
                userId = userInfo.getUserId();
                token = userInfo.getToken();
            }

            String serverIp = "";
            String sessionId = "";
            if (vpn != null) {
                serverIp = vpn.getIpAddress();
                sessionId = vpn.getSessionId();
            }

            params.put("userId", userId);
            params.put("token", token);
            // id reuses DataCache.connectLogId rather than a new value.
            params.put("id", DataCache.connectLogId);
            params.put("serverAreaCode", areaCode);
            params.put("serverIp", serverIp);
            // The time is read when the params are built, in milliseconds since the epoch.
            params.put("connectStartTime", System.currentTimeMillis());
            params.put("appVersion", DeviceInfo.getAppVersion());
            params.put("sessionId", sessionId);
            params.put("deviceId", DeviceInfo.getDeviceId());
            params.put("areaCode", DeviceInfo.getCountry());
            params.put("networkConnType", DeviceInfo.getNetworkType());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Credentials plus a fixed osType.
     */
    public static JSONObject buildOsTypeParams() {
        JSONObject params = new JSONObject();
        try {
            String userId = "";
            String token = "";

            UserInfo userInfo = ApplicationEx.getInstance().getUserInfo();
            if (userInfo != null) {
                userId = userInfo.getUserId();
                token = userInfo.getToken();
            }

            params.put("userId", userId);
            params.put("token", token);

            // osType is the string 0, not a number.
            params.put("osType", "0");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
