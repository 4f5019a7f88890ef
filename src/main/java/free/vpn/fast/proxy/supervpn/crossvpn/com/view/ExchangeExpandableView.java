/*
 * Collapsible panel in which a header row with a title and an arrow toggles a content area below
 * it. Clicking the header calls open or close depending on the tracked state. Opening raises
 * custom event 1020 with the public eventId, shows the content, flips the arrow up and recolors
 * the title. Closing hides the content, flips the arrow down and restores the other title color.
 * The state field, not the content's visibility, decides which branch runs, so calling open and
 * close directly keeps everything in step.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.event.EventCenter;

public class ExchangeExpandableView extends LinearLayout {

    private Context context;

    private RelativeLayout headerLayout;

    private TextView titleText;

    private TextView contentText;

    private ImageView arrowImage;

    private LinearLayout contentLayout;

    private Animation arrowRightAnim;

    private Animation arrowRotateAnim;

    /**
     * header view 高度
     */
    private int headerHeight = 0;

    /**
     * contentview 高度
     */
    private int contentHeight = 0;

    /**
     * current show type
     */
    private ExpandState state = ExpandState.CLOSE;

    /**
     * Passed as the second argument of the event raised on each open; callers assign the field
     * directly because there is no setter.
     */
    public int eventId;

    /**
     * ExchangeExpandableView expand status
     * open:展开
     * close:关闭
     */
    private enum ExpandState {
        OPEN, CLOSE
    }

    /**
     * get title view
     */
    public TextView getTitle() { return titleText; }

    /**
     * get contentview
     */
    public TextView getContent() {
        return contentText;
    }

    /**
     * constructor
     */
    public ExchangeExpandableView(Context context) {
        this(context, null);
    }

    public ExchangeExpandableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExchangeExpandableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(context);
    }

    /**
     * 初始化
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.exchange_expandable_view, this, true);
        headerLayout = findViewById(R.id.header_rl);
        titleText = findViewById(R.id.title_txt);
        arrowImage = findViewById(R.id.arrow_img);
        contentLayout = findViewById(R.id.content_ll);
        contentText = findViewById(R.id.show_data_msg);
        // Content starts hidden to match the initial CLOSE state.
        contentLayout.setVisibility(GONE);

        arrowRightAnim = AnimationUtils.loadAnimation(context, R.anim.exchange_arrow_right);
        arrowRightAnim.setFillAfter(true);
        arrowRotateAnim = AnimationUtils.loadAnimation(context, R.anim.exchange_arrow_rotate);
        arrowRotateAnim.setFillAfter(true);
        headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the state field, so one click opens a closed panel and the next
                // click closes it.
                if (isClosed()) {
                    open();
                } else {
                    close();
                }
            }
        });
    }


    /**
     * 只调一次measure() 中再去调measure(0,0)的话，会使所有的参数为0，
     * 从而在调用getMeasuredHeight() 和getMeasuredWidth()时都会返回0,
     * 只能先调一下measure(),之后就可以在其他地方调了
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The zero checks cache each child's first measured height, so later passes skip
        // re-measuring; a height spec of 0 means unspecified mode, letting the child report its
        // natural height.
        if (contentHeight == 0) {
            contentLayout.measure(widthMeasureSpec, 0);
            contentHeight = contentLayout.getMeasuredHeight();
        }

        if (headerHeight == 0) {
            headerLayout.measure(widthMeasureSpec, 0);
            headerHeight = headerLayout.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 在这里调用measure(0,0)获取不到值，会一直返回0
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    public void open() {
        if (state != ExpandState.OPEN) {
            // Fired only on a real change from closed to open, so repeated open calls do not raise
            // it again.
            EventCenter.riseCustomEvent(1020, eventId, null);

            // 只调一次measure() 中再去调measure(0,0)的话，会使所有的参数为0，
            // 从而在调用getMeasuredHeight() 和getMeasuredWidth()时都会返回0,
            // 只能先调一下measure(),之后就可以在其他地方调了
            contentLayout.measure(0, 0);
            // 获得展开后的高度
            contentHeight = contentLayout.getMeasuredHeight();
            // The height passed here is replaced by MATCH_PARENT inside applyExpanded; the
            // measured value stays in contentHeight for close.
            applyExpanded(contentLayout, contentHeight, true);
            state = ExpandState.OPEN;
        }
    }

    public void close() {
        if (state != ExpandState.CLOSE) {
            // Closing hides the content and sets its layout height back to the last measured
            // value.
            applyExpanded(contentLayout, contentHeight, false);
            state = ExpandState.CLOSE;
        }
    }

    public boolean isClosed() {
        return state == ExpandState.CLOSE;
    }

    /**
     * 展开或者关闭的view以及高度
     */
    private void applyExpanded(View view, int expandHeight, boolean open) {
        if(open){
            // Opening sizes the content to MATCH_PARENT whatever height was passed in.
            expandHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
            arrowImage.setImageResource(R.mipmap.help_array_up);
            view.setVisibility(View.VISIBLE);
            titleText.setTextColor(getResources().getColor(R.color.color_1bd998));
        } else {
            arrowImage.setImageResource(R.mipmap.help_array_down);

            view.setVisibility(View.GONE);
            titleText.setTextColor(getResources().getColor(R.color.color_333333));
        }
        // Needs the view to already have layout params; requestLayout makes the changed height
        // take effect on the next layout pass.
        view.getLayoutParams().height = expandHeight;
        view.requestLayout();
    }

}
