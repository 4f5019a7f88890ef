/*
 * Inflates a layout that holds a search icon and forwards clicks on that icon to a listener the
 * host supplies. The click handler is bound once during construction and reads leftClickListener
 * only when a click arrives. The listener can therefore be set, replaced or cleared with null at
 * any time without binding again.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;

public class FunctionsView extends LinearLayout {
    private Context context;
    private String TAG = FunctionsView.class.getSimpleName();
    private View rootView;
    private ImageView searchImageView;

    private OnClickListener leftClickListener;

    /**
     * Constructor 1
     *
     * @param context
     */
    public FunctionsView(final Context context) {
        this(context, null, 0);
    }

    /**
     * Constructor 2
     *
     * @param context
     * @param attrs
     */
    public FunctionsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor 3
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public FunctionsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Initialize the object
     */
    private void initView() {
        // View.inflate with this as the root attaches the layout to this LinearLayout and returns
        // this view, so the lookup searches the inflated children.
        rootView = View.inflate(context, R.layout.functions_view, this);
        searchImageView = rootView.findViewById(R.id.search_title_imageView);
        bindClick();
    }

    /**
     * Bind click to search image view
     */
    private void bindClick() {
        searchImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on the icon are silently ignored.
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Get left image view click listener
     *
     * @return OnClickListener
     */
    public OnClickListener getLeftImageViewOnClickListener() {
        // Returns null until a listener has been set.
        return leftClickListener;
    }

    /**
     * Set left image click listener
     *
     * @param leftClickListener
     */
    public void setLeftImageViewOnClickListener(OnClickListener leftClickListener) {
        // Only stored here; the bound click handler picks it up on the next tap.
        this.leftClickListener = leftClickListener;
    }
}
