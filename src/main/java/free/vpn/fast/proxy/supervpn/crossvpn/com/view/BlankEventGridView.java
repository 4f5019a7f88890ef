/*
 * GridView that reports taps on empty space, outside any item, to a registered listener while
 * leaving normal grid touch handling in place. A down event on blank space records its point, and
 * an up event on blank space close to that point counts as a tap and is passed to onBlankTouch.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class BlankEventGridView extends GridView {
    private OnTouchBlankListener touchListener;

    private float downX;
    private float downY;

    public BlankEventGridView(Context context) {
        super(context);
    }

    public BlankEventGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlankEventGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置触摸空白项监听
     *
     * @param listener item 监听
     */
    public void setOnTouchBlankPositionListener (OnTouchBlankListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            if (!isEnabled()) {
                // A disabled grid skips the blank-tap check and returns here without calling the
                // superclass.
                return isClickable() || isLongClickable();
            }

            final int action = ev.getActionMasked();
            final float x = ev.getX();
            final float y = ev.getY();

            final int position = pointToPosition((int) x, (int) y);
            if (position == INVALID_POSITION) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downX = x;
                        downY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Movement under 2 px on both axes counts as a tap, so a drag from (10,10)
                        // to (15,10) is ignored.
                        if (Math.abs(downX - x) < 2 && Math.abs(downY - y) < 2) {
                            touchListener.onBlankTouch(ev);
                        }
                        downX = 0;
                        downY = 0;
                        break;
                }
            }
        }
        // Runs for every event whether or not a listener is set, so item clicks and scrolling keep
        // working.
        return super.onTouchEvent(ev);
    }

    public interface OnTouchBlankListener {
        /**
         * item 外触摸监听
         */
        public void onBlankTouch(MotionEvent ev);
    }
}
