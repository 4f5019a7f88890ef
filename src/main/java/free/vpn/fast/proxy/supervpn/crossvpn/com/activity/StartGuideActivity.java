/*
 * Shows the first-launch guide pages in a SlidingControl, with a row of indicator images in which
 * the single disabled image marks the current page. Page-change callbacks from the control move
 * that mark. Each of the three buttons opens MainActivity through the same listener. After the
 * first layout, the activity also watches the content view's height and invalidates the root view
 * whenever that height changes between layout passes.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.Logger;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.SlidingControl;

/**
 * Description : 启动引导页，包括多页滑动
 */

public class StartGuideActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener,SlidingControl.OnViewChangeListener{


    private SlidingControl slidingControl;
    private LinearLayout indicatorLayout;
    private Button experienceButton, firstSkipButton, secondSkipButton;
    /**
     * pageCount comes from the control's child count. currentPage is the index whose indicator is
     * disabled.
     */
    private int pageCount, currentPage;
    private ImageView[] indicators;
    private View rootView;
    protected FrameLayout contentView;
    /**
     * 0 means no baseline height has been recorded yet.
     */
    protected int lastContentHeight = 0;
    /**
     * Stays false until the first posted frame, so layout passes before that are ignored.
     */
    private boolean laidOut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_guide_act);

        bindViews();
        initIndicators();

        contentView = (FrameLayout) findViewById(android.R.id.content);
        // A posted runnable runs after the first layout, which marks when the heights become
        // meaningful.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                laidOut = true;
                Logger.logDebug("BaseActivity", "content 布局完成--content.getHeight()=" + contentView.getHeight());
            }
        });
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener keeps the view tree observer from calling into a destroyed
        // activity.
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Logger.logDebug("BaseActivity", "onGlobalLayout--content.getHeight()=" + contentView.getHeight());
        if (!laidOut) {
            return;
        }
        // The first pass after layout only records a baseline. After that, a change such as 1800
        // to 1920 triggers redrawRoot, and the new height becomes the baseline.
        if (lastContentHeight == 0) {
            lastContentHeight = contentView.getHeight();
            return;
        }
        if (contentView.getHeight() - lastContentHeight != 0) {
            redrawRoot();
        }
        lastContentHeight = contentView.getHeight();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void bindViews() {
        rootView = findViewById(R.id.vpn_act_root_view);
        slidingControl = (SlidingControl) findViewById(R.id.ScrollLayout);
        indicatorLayout = (LinearLayout) findViewById(R.id.llayout);
        experienceButton = (Button) findViewById(R.id.experience_btn);
        firstSkipButton = findView(R.id.first_page_skip_btn);
        secondSkipButton = findView(R.id.second_page_skip_btn);

        slidingControl.setOnViewChangeListener(this);
        experienceButton.setOnClickListener(skipClickListener);
        firstSkipButton.setOnClickListener(skipClickListener);
        secondSkipButton.setOnClickListener(skipClickListener);
    }

    private void initIndicators() {
        // indicatorLayout must have at least as many ImageView children as there are pages, or the
        // cast or setEnabled fails.
        pageCount = slidingControl.getChildCount();
        indicators = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
            indicators[i].setEnabled(true);
            indicators[i].setTag(i);
        }
        currentPage = 0;
        // Page 0 starts as the current page, so its indicator is the disabled one.
        indicators[currentPage].setEnabled(false);
    }

    @Override
    public void onPageChanged(int id) {
        updateIndicator(id);
    }

    private void updateIndicator(int position) {

        Log.e("position=", "" + position);
        // Out-of-range or unchanged positions are ignored; with 3 pages, position 3 or -1 does
        // nothing.
        if (position < 0 || position > pageCount - 1 || currentPage == position) {
            return;
        }

        indicators[currentPage].setEnabled(true);
        indicators[position].setEnabled(false);
        currentPage = position;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the key is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键退出应用
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void redrawRoot() {
        Logger.logDebug("StartGuideActivity", "虚拟键发生变化，重新绘制view");
        rootView.invalidate();
    }

    /**
     * 启动向导的跳过事件
     */
    private View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openActivity(MainActivity.class, true);
        }
    };

}
