package free.vpn.fast.proxy.supervpn.crossvpn.com.util.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that notifies a listener whenever it receives a broadcast.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    private final BroadcastListener listener;

    public IabBroadcastReceiver(BroadcastListener listener){
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent){
        // A null listener is allowed; broadcasts then arrive and are ignored.
        if (listener != null) {
            listener.onReceived();
        }
    }

    /**
     * Listener called when a broadcast has been received.
     */
    public interface BroadcastListener {
        void onReceived();
    }

}
