/*
 * Wraps one private SharedPreferences file with string and boolean getters and setters; each put
 * commits synchronously.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private SharedPreferences prefs;
    /**
     * One editor is created per helper and reused for every put.
     */
    private SharedPreferences.Editor editor;

    public PreferenceHelper(Context context){
        this(context,"adtiming_cross_preference");
    }


    public PreferenceHelper(Context context, String pre){
        prefs = context.getSharedPreferences(pre, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void putString(String key, String val){
        editor.putString(key, val);
        // commit writes on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    public String getString(String key ){
        // A missing key reads as an empty string.
        return prefs.getString(key, "");
    }

    public void putBoolean(String key, boolean val){
        editor.putBoolean(key, val);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defVal){
        return prefs.getBoolean(key, defVal);
    }
}
