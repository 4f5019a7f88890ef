/*
 * Builds a toast whose view is inflated from the custom_toast layout, so text goes into that
 * layout's toast_text view rather than through Toast.setText. A caller either uses the constructor
 * and setters and then calls show, or uses one of the two static factories, which construct, fill
 * and position the toast in one call. Placement uses Toast gravity plus pixel offsets, and makeAt
 * derives the vertical offset from the screen height.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.DeviceInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.Logger;

public class CustomToast {
    private static final String TAG = CustomToast.class.getSimpleName();
    /**
     * The wrapped platform toast; every setter forwards to it, and show displays it with whatever
     * was last set.
     */
    Toast toast;
    TextView messageView;
    Context context;
    public enum ToastPosition{top,center,bottom}//上中下

    public CustomToast(Context context){
        this.context = context;
        toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root becomes the toast's whole view;
        // messageView is kept so the text can be changed later.
        View layout = inflater.inflate(R.layout.custom_toast, null);
        messageView = (TextView) layout
                .findViewById(R.id.toast_text);
        toast.setView(layout);
    }

    /**
     * 设置显示时长
     * @param duration
     */
    public void setDuration(int duration){
        toast.setDuration(duration);
    }
    public void setText(CharSequence text){
        messageView.setText(text);
    }

    public void setCenteredOffset(int xOffset, int yOffset){
        toast.setGravity(Gravity.CENTER, xOffset, yOffset);
    }

    /**
     * 设置toast显示的位置（上中下)
     * @param xOffset  x轴方向的偏移量
     * @param yOffset  y轴方向的偏移量
     * @param position  上中下
     */
    public void setPosition(int xOffset,int yOffset,ToastPosition position){
        if (position == ToastPosition.top){
            toast.setGravity(Gravity.TOP, xOffset, yOffset);
        }else if (position ==ToastPosition.center){
            toast.setGravity(Gravity.CENTER, xOffset, yOffset);
        }else if (position ==ToastPosition.bottom){
            toast.setGravity(Gravity.BOTTOM, xOffset, yOffset);
        }else {
            toast.setGravity(Gravity.CENTER, xOffset, yOffset);
        }
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration,
                                       int xOffset,int yOffset) {
        CustomToast result = new CustomToast(context);
        result.setText(text);
        result.setDuration(duration);
        result.setCenteredOffset(xOffset, yOffset);
        return result;
    }

    public static CustomToast makeAt(Context context, CharSequence text, int duration,
                                       ToastPosition position) {
        CustomToast result = new CustomToast(context);
        result.setText(text);
        result.setDuration(duration);
        // For top and bottom the offset moves the toast a quarter of the screen height inward from
        // that edge. For example, a 1920 px screen gives a yOffset of 480. Center and null keep 0.
        int xOffset  = 0;
        int yOffset = 0;
        if (position == ToastPosition.top){
            yOffset = DeviceInfo.getScreenHeight()/4;
        }else if ( position ==ToastPosition.center){
            yOffset = 0;
        }else if ( position ==ToastPosition.bottom){
            yOffset = DeviceInfo.getScreenHeight()/4;
        }

        Logger.logDebug(TAG,"--xOffset=" + xOffset +"---yOffset="+yOffset);
        result.setPosition(xOffset, yOffset,position);
        return result;
    }

    public void show(){
        toast.show();
    }

}
