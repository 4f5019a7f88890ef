/*
 * Keeps a Context and a showError flag and overrides only onFailure, so business results and the
 * generic type lookup of the base class work unchanged.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.ads;

import android.content.Context;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.BaseResult;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.ToastUtil;

/**
 * A result handler of a screen: with showError a failure tells the user by a toast; background
 * requests pass false and fail silently.
 */
public abstract class AdResultHandler<T extends BaseResult> extends AdBaseResultHandler<T> {
    /**
     * Used only to read the error string and show the toast.
     */
    private Context context;
    private boolean showError;

    public AdResultHandler(Context context, boolean showError) {
        this.context = context;
        this.showError = showError;
    }

    @Override
    public void onFailure(String resultCode, String resultMessage) {
        // The code and message are ignored; with showError set, every failure shows the same
        // server_error_msg toast.
        if (showError) {
            ToastUtil.showOffsetToast(context, context.getString(R.string.server_error_msg));
        }
    }
}
