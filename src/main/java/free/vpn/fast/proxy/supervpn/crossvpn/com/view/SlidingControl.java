/*
 * Lays the children out as full-width pages in a row and shows one page by scrolling the whole
 * group. A horizontal drag past a tenth of the width takes the gesture from the children. On
 * release, a drag past a quarter of the width moves one page and tells the listener.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Guide pages side by side, one screen wide each; a horizontal swipe moves to the next or the
 * previous page and tells the listener the new page.
 */
public class SlidingControl extends ViewGroup {
    private OnViewChangeListener listener;
    private int currentPage;
    private float downX;

    public interface OnViewChangeListener {
        void onPageChanged(int page);
    }

    public SlidingControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Page i spans i to i+1 widths: with a width of 1080 px, child 2 sits from 2160 to
            // 3240.
            getChildAt(i).layout(i * (r - l), 0, (i + 1) * (r - l), b - t);
        }
        // Applies the scroll again after each layout, so a size change keeps the current page in
        // view.
        scrollTo(currentPage * (r - l), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        // downX is shared with onTouchEvent. After an intercept, onTouchEvent gets no ACTION_DOWN
        // and measures from the point kept here.
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > getWidth() / 10f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > getWidth() / 4f) {
                // A leftward drag (negative dx) goes to the next page. With a width of 1000 px,
                // the drag must exceed 250 px.
                snapToPage(currentPage + (dx < 0 ? 1 : -1));
            }
        }
        return true;
    }

    private void snapToPage(int page) {
        // A target out of range is dropped, so swiping past the first or last page changes nothing
        // and calls no listener.
        if (page < 0 || page >= getChildCount()) {
            return;
        }
        currentPage = page;
        scrollTo(page * getWidth(), 0);
        if (listener != null) {
            listener.onPageChanged(page);
        }
    }
}
