/*
 * Provides a dialog that stretches its window to the display width each time it is shown, and a
 * builder that puts the common_dialog layout into it. The builder collects the message, button
 * texts, listeners and cancelability, and build wires them onto freshly found views. Each button's
 * click hands the dialog and the positive or negative button constant to the caller's listener. A
 * button whose text is empty is hidden, and the divider is hidden when only the confirm button
 * remains.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;

public class FullWidthDialog extends Dialog {
    /**
     * Kept so show can reach the window service.
     */
    private Context context;

    public FullWidthDialog(Context context, int themeResId){
        super(context,themeResId);
        this.context = context;
    }

    @Override
    public void show() {
        WindowManager manager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Written into the window attributes before super.show; each call reads the display size
        // again, so the width follows the display as it is at that show.
        params.width = width;
        window.setAttributes(params);
        super.show();
    }

    public static class DialogBuilder{
        protected Context context;
        protected String title;
        protected String message;
        protected String confirmText;
        protected String cancelText;
        /**
         * Defaults to true, so a built dialog can be cancelled with back and by touching outside
         * unless the caller turns this off.
         */
        private boolean cancelable = true;
        /**
         * Filled by bindViews during each build, so they point at the views of the most recently
         * built dialog.
         */
        private TextView messageView, confirmView,cancelView;
        /**
         * These are DialogInterface listeners, inherited through Dialog; a button with text but a
         * null listener gets no click handler at all.
         */
        private OnClickListener confirmListener, cancelListener;
        public DialogBuilder(Context context){
            this.context = context;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setPositiveButton(String text,
                                    OnClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(String text,
                                    OnClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable){
            this.cancelable = cancelable;
            return this;
        }

        public FullWidthDialog build() {
            final FullWidthDialog dialog = new FullWidthDialog(context, R.style.ThemeViewDialog);
            View layout = View.inflate(context, R.layout.common_dialog,null);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins come from the dimen_30 resource, cut to whole pixels by the int cast.
            layoutParam.leftMargin = (int)context.getResources().getDimension(R.dimen.dimen_30);
            layoutParam.rightMargin = (int)context.getResources().getDimension(R.dimen.dimen_30);
            dialog.addContentView(layout,layoutParam);
            bindViews(layout);
            // An empty or null message leaves the message view at the visibility the layout gives
            // it.
            if(!TextUtils.isEmpty(message)) {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }

            if(!TextUtils.isEmpty(confirmText)) {
                confirmView.setText(confirmText);
                if(confirmListener != null) {
                    confirmView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Nothing here dismisses the dialog; the listener must do that if the
                            // dialog should close, as MessageDialog's OK button does.
                            confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            }
            else
                confirmView.setVisibility(View.GONE);

            if(!TextUtils.isEmpty(cancelText)) {
                cancelView.setText(cancelText);
                if(cancelListener != null) {
                    cancelView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            }
            else
                cancelView.setVisibility(View.GONE);

            // Only the confirm-only case hides the line_vw divider. The check reads the
            // visibilities set just above, so it must run after both button blocks.
            if(isSingleButton()){
                layout.findViewById(R.id.line_vw).setVisibility(View.GONE);
            }


            dialog.setCancelable(cancelable);
            // Outside-touch cancel is switched on only for cancelable dialogs; otherwise it is
            // left as the dialog has it.
            if(cancelable)
                dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(layout, layoutParam);

            return dialog;
        }

        private void bindViews(View view){
            messageView = (TextView) view.findViewById(R.id.message_txt);
            confirmView = (TextView) view.findViewById(R.id.confirm_btn);
            cancelView = (TextView) view.findViewById(R.id.cancel_btn);

        }

        private boolean isSingleButton(){
            return confirmView.getVisibility() == View.VISIBLE && cancelView.getVisibility() == View.GONE;
        }

        /**
         * Builds a new dialog on every call, so calling it twice shows two separate dialogs with
         * the same settings.
         */
        public void show(){
            this.build().show();
        }
    }

}
