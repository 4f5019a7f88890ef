package free.vpn.fast.proxy.supervpn.crossvpn.com.cache;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;
import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.AdvertData;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ServerAreaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide static holder. Every caller shares the same lists, map and connectLogId; nothing here
 * creates per-instance state.
 */
public class DataCache {

    public static List<AdvertData> adverts = new ArrayList<>();
    public static List<ServerAreaData> serverAreas = new ArrayList<>();

    // Server area code -> flag drawable
    private static Map<String, Integer> flagResIds = new HashMap<>();
    public static long connectLogId = 0;

    static {
        flagResIds.put("101", R.mipmap.us_flag);
        flagResIds.put("102", R.mipmap.japan_flag);
        flagResIds.put("103", R.mipmap.uk_flag);
        flagResIds.put("104", R.mipmap.taiwan_flag);
        flagResIds.put("105", R.mipmap.singapore_flag);
        flagResIds.put("106", R.mipmap.korea_flag);
        flagResIds.put("107", R.mipmap.australia_flag);
        flagResIds.put("108", R.mipmap.canada_flag);
        flagResIds.put("109", R.mipmap.germany_flag);
        flagResIds.put("110", R.mipmap.netherlands_flag);
        flagResIds.put("111", R.mipmap.russia_flag);
        flagResIds.put("112", R.mipmap.hongkong_flag);
        flagResIds.put("113", R.mipmap.india_flag);
        flagResIds.put("114", R.mipmap.indonesia_flag);
    }

    /**
     * Returns the flag drawable for the given area code, falling back to the US flag.
     */
    public static Integer getFlagResId(String code) {
        // Any code outside "101"–"114", including null, misses the map, so the result is never
        // null.
        Integer flagResId = flagResIds.get(code);
        return flagResId == null ? R.mipmap.us_flag : flagResId;
    }

    /**
     * Built once when the class loads, so ApplicationEx.getInstance() must already return the app
     * before DataCache is first touched. The trailing slash lets file names be appended directly.
     */
    public static String configPath = ApplicationEx.getInstance().getFilesDir() + "/vpn_config/";

}
