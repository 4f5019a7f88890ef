/*
 * Small static helpers used across the app. They format timestamps, trim text and deduplicate
 * server-area lists. They turn site URLs into short uppercase labels, complete bare addresses into
 * full URLs and group sites into rows of three. They also shut the app down and hand a server
 * result to VpnManager to prepare and start a VPN profile. The only shared state is DATE_FORMAT,
 * which every formatTime call uses.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.app.vpn.VpnManager;

import de.blinkt.openvpn.core.ConnectionStatus;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.SiteInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ResultVpn;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ServerAreaData;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 通用工具类
 */
public class CommonUtils {

    private static final String TAG = CommonUtils.class.getSimpleName();

    /**
     * The pattern prints hours on the 24-hour clock, and formatTime adds its own am/pm marker
     * after it.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);


    /**
     * Appends "pm" when the hour of day is 12 or later and "am" otherwise, right after the minutes
     * with no space, so 09:30 ends in "09:30am" and 14:05 ends in "14:05pm".
     */
    public static String formatTime(long time) {
        Date date = new Date(time);
        String curTime = DATE_FORMAT.format(date);
        int hours = date.getHours();
        if (hours >= 12) {
            curTime = curTime + "pm";
        } else {
            curTime = curTime + "am";
        }

        return curTime;
    }

    /**
     * Null and empty input both map to "", so callers never get null back; any other text loses
     * leading and trailing whitespace.
     */
    public static String trimOrEmpty(String text) {
        return TextUtils.isEmpty(text) ? "" : text.trim();
    }

    /**
     * Deduplicates in place using ServerAreaData's equals and hashCode: the LinkedHashSet keeps
     * the first occurrence of each element in its original order, then the same list is cleared,
     * refilled and returned, so [A, B, A, C] becomes [A, B, C].
     */
    public static List<ServerAreaData> removeDuplicates(List<ServerAreaData> list) {
        Set<ServerAreaData> set = new LinkedHashSet<>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /**
     * 取网站url中域名的前几个字符（去掉点号）并转为大写
     */
    public static String getSiteAbbreviation(String rawUrl, int length) {
        StringBuilder site = new StringBuilder();
        if (!TextUtils.isEmpty(rawUrl)) {
            try {
                new URL(rawUrl);
            } catch (MalformedURLException e) {

            }

            if (rawUrl.contains("www.")) {
                int start = rawUrl.indexOf("www.");
                int end = Math.min(start + 4 + length, rawUrl.length());
                String wwwUrl = rawUrl.substring(start + 4, end);
                char[] chars = wwwUrl.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    if ('.' != (chars[i])) {
                        site.append(toUpperAscii(chars[i]));
                    }
                }
            } else if (rawUrl.contains("//")) {
                int start = rawUrl.indexOf("//");
                int end = Math.min(start + 2 + length, rawUrl.length());
                String wwwUrl = rawUrl.substring(start + 2, end);
                char[] chars = wwwUrl.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    if ('.' != (chars[i])) {
                        site.append(toUpperAscii(chars[i]));
                    }
                }
            } else if (rawUrl.length() < 4) {
                char[] chars = rawUrl.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    if ('.' != (chars[i])) {
                        site.append(toUpperAscii(chars[i]));
                    }
                }
            } else {
                // Any longer bare string stops at the third non-dot character whatever length is,
                // so "example.org" gives "EXA".
                char[] chars = rawUrl.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                        if ('.' != (chars[i])) {
                            site.append(toUpperAscii(chars[i]));
                            if (site.length() == 3) {
                                break;
                            }

                        }

                }
            }
        }

        return site.toString();
    }

    public static String normalizeUrl(String originUrl) {
        String newUrl = "";
        if (TextUtils.isEmpty(originUrl)) {
            newUrl = "https://www.baidu.com/";
        } else if (originUrl.startsWith("http:") || originUrl.startsWith("https:")) {
            newUrl = originUrl;
        } else if (originUrl.startsWith("www")) {
            newUrl = "http://" + originUrl;
        } else if (!originUrl.startsWith("www")) {
            newUrl = "http://www." + originUrl;
        }
        Logger.logDebug(TAG,"----newUrl="+newUrl);

        return newUrl;
    }

    /**
     * Groups the list into consecutive rows of three, each a new ArrayList, with a shorter last
     * row for any remainder. For size 7, lines = 2 and remainder = 1, giving [0..2], [3..5], [6];
     * an empty list gives an empty result.
     */
    public static List<List<SiteInfo>> splitIntoTriples(List<SiteInfo> list) {
        List<List<SiteInfo>> result = new ArrayList<>();
        int size = list.size();
        int lines = size / 3;
        int remainder = size % 3;
        Logger.logDebug(TAG,String.format("--size=%s--lines=%s---remainder=%s--",size,lines,remainder));
        for (int i = 0; i < lines; i++) {
            List<SiteInfo> sub = new ArrayList<>();
            sub.addAll(list.subList(i * 3, i * 3 + 3));
            result.add(sub);
        }
        if (remainder >0){
            List<SiteInfo> sub = new ArrayList<>();
            for (int i=lines*3;i<size;i++){
                sub.add(list.get(i));
            }

            result.add(sub);
        }

        return result;
    }

    /**
     * Only 'a' to 'z' are shifted down by 32 to their uppercase ASCII codes; every other
     * character, including non-ASCII letters, comes back unchanged.
     */
    private static char toUpperAscii(char ch) {
        if (ch <= 'z' && ch >= 'a') {
            ch -= 32;
        }
        return ch;
    }

    /**
     * 退出应用，并且退出进程
     */
    public static void exitApp() {
        // Finishes each tracked activity, skipping null entries, then empties the shared list
        // before System.exit(0) ends the process.
        for (Activity activity : ApplicationEx.getInstance().getActivities()) {
            if (activity != null) {
                activity.finish();
            }
        }
        ApplicationEx.getInstance().getActivities().clear();

        System.exit(0);
    }

    /**
     * 开启vpn连接
     */
    public static void connectVpn(Context context, ResultVpn result,Handler handler) {
        // The handler is registered before the profile is prepared, and the same handler receives
        // the what = 0 error message below when setupRes is non-zero.
        VpnManager.setHandler(handler);
        int setupRes = VpnManager.prepareProfile(context, result.getIpAddress(), result.getPort(), result.getKey(), result.getAlgorithmType(),
                result.getSessionId(), result.getVpnKey());
        Logger.logDebug(TAG, "setupRes=" + setupRes);
        // A profile that fails to parse or check is not started; the handler's error branch tells the user.
        if (setupRes != 0) {
            handler.obtainMessage(0, new VpnManager.StatusInfo("" + setupRes, "profile error", ConnectionStatus.UNKNOWN_LEVEL, "")).sendToTarget();
            return;
        }
        // Reached only when prepareProfile returned 0.
        VpnManager.startVpn(context);
    }

}
