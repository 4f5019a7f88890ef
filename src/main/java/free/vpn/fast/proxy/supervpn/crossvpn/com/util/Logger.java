/*
 * Logging entry points with empty bodies; every call discards its tag and message.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.util;

public class Logger {

    public static void logVerbose(String tag, String msg){
    }

    public static void logDebug(String tag, String msg){
    }

    public static void logError(String tag, String msg){
    }

}
