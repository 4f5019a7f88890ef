/*
 * Builds the dialog once in the constructor and reuses it for every show and dismiss.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.view.loading;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;

/**
 * A spinner dialog over the screen that Back does not close; its stop button calls the given
 * listener and dismisses it.
 */
public class LoadingViewImpl implements LoadingView {
    private Dialog dialog;

    public LoadingViewImpl(Activity activity, final View.OnClickListener stopListener) {
        dialog = new Dialog(activity, R.style.ThemeViewDialog);
        dialog.setContentView(R.layout.loading_view);
        // The dialog is not cancelable, so only the stop button or a dismiss call closes it.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.stop_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the listener runs, so the listener finds it already
                // gone.
                dismiss();
                stopListener.onClick(view);
            }
        });
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    public void dismiss() {
        // The isShowing check makes a repeated dismiss, or one before show, do nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
