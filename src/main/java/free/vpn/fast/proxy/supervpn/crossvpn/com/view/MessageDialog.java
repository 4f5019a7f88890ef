/*
 * Wraps FullWidthDialog's builder in a chainable API, forwarding each setting to one shared
 * builder, so values set once stay for every later show.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;

public class MessageDialog {
    private FullWidthDialog.DialogBuilder builder;
    private Context context;

    public MessageDialog(Context context){
        builder = new FullWidthDialog.DialogBuilder(context);
        this.context = context;
    }

    public MessageDialog setTitle(String title){
        // Empty or null titles are skipped, which keeps any title set earlier.
        if(!TextUtils.isEmpty(title))
        builder.setTitle(title);
        return this;
    }

    public MessageDialog setMessage(String message){
        builder.setMessage(message);
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public MessageDialog setPositiveButton(String text,
                                           DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text,listener);
        return this;

    }

    public MessageDialog setNegativeButton(String text,
                                             DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text,listener);
        return this;
    }

    /**
     * Each call builds and shows a fresh dialog from the builder's current settings.
     */
    public void show() {
        builder.show();
    }

    /**
     * Adds an OK button, labelled from the given context's ok_label string, whose only action is
     * to dismiss. The context argument is used here rather than the stored one.
     */
    public void showMessage(Context context,String title, String message) {
        this.setTitle(title).setMessage(message).setPositiveButton(context.getString(R.string.ok_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }



}
