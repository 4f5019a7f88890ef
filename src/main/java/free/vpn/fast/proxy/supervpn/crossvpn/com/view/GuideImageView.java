package free.vpn.fast.proxy.supervpn.crossvpn.com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 背景按照宽高比例设置的图片
 */

public class GuideImageView extends AppCompatImageView {
    // 宽高
    private float ratio ;

    private Context context;
    /**
     * 设置宽高比
     * @param ratio float
     */
    public void setRatio(float ratio) {
        // A ratio of 0 turns off ratio sizing and leaves measuring to the superclass.
        this.ratio = ratio;
    }

    public GuideImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Picks up a background set in XML; without one, ratio stays 0.
        updateRatio();
    }

    public GuideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        updateRatio();
    }

    public GuideImageView(Context context) {
        super(context);
        this.context = context;
        updateRatio();
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resid);
        // Width over height: a 300x150 bitmap gives 2.0. A resid that decodes to no bitmap (0, a
        // shape) gives 0, which turns off ratio sizing.
        ratio = bitmap == null ? 0 : bitmap.getWidth() / (float) bitmap.getHeight();
    }

    /**
     * 根据背景计算宽高比
     */
    private void updateRatio() {
        Drawable drawable = getBackground();
        if (drawable == null) {
            return;
        }
        // A drawable with no intrinsic size reports -1 for both, giving ratio 1.0; an intrinsic
        // height of 0 gives infinity.
        ratio = drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // Get the available size of child view
        int childWidthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childHeightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        // If the width is exact, the height is not, and ratio is not zero, the height follows the width; if the height is exact and the width is not, the width follows the height
        if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode != MeasureSpec.EXACTLY && ratio != 0) {
            // Height = width / ratio, rounded: width 300 with ratio 2.0 gives 150.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (childWidthSize / ratio + 0.5f), MeasureSpec.EXACTLY);
        } else if (widthSpecMode != MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY && ratio != 0) {
            // Width = height * ratio, rounded: height 150 with ratio 2.0 gives 300.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (childHeightSize * ratio + 0.5f), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
