/*
 * Vertical ticker that flips between two text views to show a rotating list of strings.
 * startScroll posts a task to a handler on the constructing thread's looper. The task fills both
 * views from the list, slides the outgoing view up out of place and the incoming one up into place
 * over 300 ms, then reposts itself. The flipped flag swaps which view plays each role on every
 * run. The list comes from setList or from the ad titles given to setAdvertData, and the pending
 * task is removed when the view is detached.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.AdvertData;

import java.util.ArrayList;
import java.util.List;

public class ScrollBanner extends LinearLayout {

    /**
     * Toggled at the start of each run: true means banner1 leaves and banner2 arrives, false means
     * the reverse.
     */
    private boolean flipped = false;

    /**
     * Position of the entry the outgoing view shows on the next run; it advances by one per run.
     */
    private int index = 0;

    /**
     * Translation in pixels for each slide: a view starts 100 px below, rests at 0 and leaves to
     * -100.
     */
    private int slideDistance = 100;

    private int banner1StartY, banner1EndY, banner2StartY, banner2EndY;

    private TextView banner1, banner2;

    private Runnable scrollTask;

    private Handler handler;

    private List<String> messages;

    public ScrollBanner(Context context) {
        this(context, null);
    }

    public ScrollBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.view_scroll_banner, this);
        banner1 = v.findViewById(R.id.tv_banner1); //显示广告文字的控件Text
        banner2 = v.findViewById(R.id.tv_banner2); //显示另外的广告的控件(现在是Text) 当当前文字移走的时候,上移显示另外的text
        //设置我们自己的消息处理机制
        handler = new Handler();
        scrollTask = new Runnable() {
            @Override
            public void run() {
                flipped = !flipped;
                // messages must be set and non-empty before startScroll. The index wraps after the
                // last entry, so with three messages the (outgoing, incoming) pairs run (0,1),
                // (1,2), (2,0), (0,1).
                if (index == messages.size()) { //滚动到列表中的最后一条时又从第1条重新滚起
                    index = 0; //重置重新循环
                }

                // With one message both views get the same text, so the slide still runs but the
                // text never changes and index is not advanced.
                if (messages.size() == 1) {
                    if (flipped) {
                        banner1.setText(messages.get(0));
                        banner2.setText(messages.get(0));
                    } else {
                        banner2.setText(messages.get(0));
                        banner1.setText(messages.get(0));
                    }
                }else {
                    if (flipped) {
                        // The outgoing view is given the entry it already shows from the previous
                        // run, so its text stays the same while it slides out.
                        banner1.setText(messages.get(index++)); //index++相当于index=index+1
                        banner2.setText(messages.get(index % messages.size()));
                    } else {
                        banner2.setText(messages.get(index++)); //控制TextView持续显示列表中相应的值
                        banner1.setText(messages.get(index % messages.size()));
                    }
                }

                banner1StartY = flipped ? 0 : slideDistance; //flipped布尔类型 true或者false 当flipped为true为Text坐标为0 flipped为false Text的y坐标为100
                banner1EndY = flipped ? -slideDistance : 0;  //flipped点Text y坐标到滑动距离 当flipped为true 坐标上移slideDistance 或者坐标y为0
                ObjectAnimator animator = ObjectAnimator.ofFloat(banner1, "translationY", banner1StartY, banner1EndY);
                animator.setDuration(300).start();

                banner2StartY = flipped ? slideDistance : 0;  //显示新的值的TextView的值(这里用的是Text)
                banner2EndY = flipped ? 0 : -slideDistance; //TextView以100以坐标是Y的点开始往上移动到坐标Y为0
                animator = ObjectAnimator.ofFloat(banner2, "translationY", banner2StartY, banner2EndY);
                animator.setDuration(300).start();
                // The task reposts itself every 3000 ms, until the view leaves its window; each
                // startScroll call starts another independent chain.
                handler.postDelayed(scrollTask, 3000); //每间隔3秒执行一次消息处理机制
            }
        };

    }

    public List<String> getList() {
        return messages;
    }

    public void setList(List<String> messages) {
        this.messages = messages;
    }

    /**
     * Null input becomes an empty list rather than null; each ad contributes its title in list
     * order.
     */
    public void setAdvertData(List<AdvertData> mAdvertDataList) {
        List<String> messages = new ArrayList<>();
        if (mAdvertDataList != null) {
            for (AdvertData ad : mAdvertDataList) {
                messages.add(ad.getTitle());
            }
        }
        this.messages = messages;
    }

    /**
     * The first flip runs at once on the handler's thread instead of waiting 3000 ms.
     */
    public void startScroll() {
        //开始滚动
        handler.post(scrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the pending callback breaks the self-reposting loop; a later startScroll starts
        // it again.
        handler.removeCallbacks(scrollTask);
    }
}
