package free.vpn.fast.proxy.supervpn.crossvpn.com.util;

import android.content.Context;
import android.widget.Toast;

import free.vpn.fast.proxy.supervpn.crossvpn.com.view.CustomToast;

/**
 * Every toast is short and built through CustomToast. msgResId must be a valid string resource, or
 * getString() throws.
 */
public class ToastUtil {

    // toast shown at the top, message given as a string res id
    public static void showTopToast(Context context, int msgResId){
        CustomToast.makeAt(context, context.getString(msgResId), Toast.LENGTH_SHORT, CustomToast.ToastPosition.top).show();
    }

    /**
     * Same result as showTopToast().
     */
    public static void showTopResToast(Context context, int msgResId){
        CustomToast.makeAt(context, context.getString(msgResId), Toast.LENGTH_SHORT, CustomToast.ToastPosition.top).show();
    }

    // toast shown at the center, message given as a string res id
    public static void showCenterToast(Context context, int msgResId){
        CustomToast.makeAt(context, context.getString(msgResId), Toast.LENGTH_SHORT, CustomToast.ToastPosition.center).show();
    }

    /**
     * Same result as showCenterToast().
     */
    public static void showCenterResToast(Context context, int msgResId){
        CustomToast.makeAt(context, context.getString(msgResId), Toast.LENGTH_SHORT, CustomToast.ToastPosition.center).show();
    }


    // toast shifted up by a fixed offset
    public static void showOffsetToast(Context context,String msg) {
        // Takes a plain string rather than a resource id. 0 and -300 are passed to makeText() as
        // the offsets.
        CustomToast.makeText(context, msg, Toast.LENGTH_SHORT, 0, -300).show();
    }
}
