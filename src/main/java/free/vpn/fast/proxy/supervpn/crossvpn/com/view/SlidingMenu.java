/*
 * Lays out a menu child and a content child side by side and slides between them by scrolling this
 * view horizontally, with the menu trailing behind at reduced speed. Moves that are more
 * horizontal than vertical are taken from the children and dragged with clamping. On release a
 * Scroller animates the view to fully open or fully closed, and computeScroll drives each frame. A
 * release that closes the menu can also ask MainActivity to switch tabs, depending on swipe
 * distance and direction. setMainActivity must be called before any drag, because touch handling
 * reads its isHomeTab flag.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Scroller;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.MainActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.Logger;

public class SlidingMenu extends ViewGroup {
    private boolean movingLeft;
    private boolean firstMove = true;
    private float touchStartX;
    /**
     * Minimum distance in pixels between the first move and the release for a closing swipe to
     * switch tabs.
     */
    private float swipeThreshold = 120;
    private boolean openedByTouch;
    private int contentWidth ;
    private int screenWidth,screenHeight,menuWidth,menuMargin;
    private ViewGroup menuView,contentView;
    private View coverView ;

    private MainActivity mainActivity;
    private boolean menuOpen;

    private int lastX,lastY;
    private int lastInterceptX, lastInterceptY;

    private float openRatio;
    private Scroller scroller;
    public SlidingMenu(Context context) {
        this(context,null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        // The menu takes two thirds of the screen width. For example, a 1080 px screen gives a 360
        // px margin and a 720 px menu.
        menuMargin =   screenWidth / 3 ;

        scroller = new Scroller(context);

        menuOpen = false;

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Expects the menu as child 0 and the content as child 1, with the content holding a
        // cover_view; the cover's click handler is bound again on every measure.
        menuView = (ViewGroup) getChildAt(0);
        contentView = (ViewGroup) getChildAt(1);
        coverView = contentView.findViewById(R.id.cover_view);
        bindCoverClick();
        menuWidth = menuView.getLayoutParams().width = screenWidth - menuMargin;
        contentWidth = contentView.getLayoutParams().width = screenWidth;
        measureChild(menuView,widthMeasureSpec,heightMeasureSpec);
        measureChild(contentView,widthMeasureSpec,heightMeasureSpec);
        // The measured width covers both children, although only screenWidth is visible at a time.
        setMeasuredDimension(menuWidth + contentWidth, screenHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The menu sits left of the origin, so scrollX runs from 0 when closed to -menuWidth when
        // fully open.
        menuView.layout(-menuWidth,0,0,screenHeight);
        contentView.layout(0,0,screenWidth,screenHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        //获取x,y
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                int deltaX = (int)ev.getX() -  lastInterceptX;
                int deltaY = (int)ev.getY() -  lastInterceptY;
                // Only moves that are more horizontal than vertical are taken from the children;
                // taps and vertical scrolling stay with them.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    //横向滑动,拦截,由本view处理
                    intercepted = true;
                }
                break;
            }
            default:
                break;
        }
        // 记录最后一次事件的位置
        this.lastX = x;
        this.lastY = y;

        // lastX is updated above on every event because, once a move is intercepted, onTouchEvent
        // never sees the down event, so its first xDiff is measured from here.
        lastInterceptX = x;
        lastInterceptY = y;


        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                this.lastX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (firstMove) {
                    firstMove = false;
                    touchStartX = x;
                }

                int xDiff = x- lastX;
                // Moving left closes. If the step would reach scrollX 0, the view snaps closed,
                // but only on the home tab; otherwise it scrolls by the step.
                if (xDiff<0){//向左滑动
                    // 如果已经划出去了,限制滚动的范围
                    if(getScrollX() + Math.abs(xDiff) >= 0){
                        if(mainActivity.isHomeTab){
                            //滑到最左侧
                            scrollTo(0, 0);
                            menuView.setTranslationX(0);
                        }
                    }else {
                        scrollBy(-xDiff,0);
                        updateMenuTranslation();
                    }
                    movingLeft = true;
                }else {//向右滑动
                    // 如果已经划出去了,限制滚动的范围
                    if(getScrollX() - xDiff <= -menuWidth){
                        //滑到最右侧
                        scrollTo(-menuWidth, 0);
                        menuView.setTranslationX(0);
                    }else {
                        // A rightward step that stays short of -menuWidth scrolls only on the home
                        // tab; a step reaching it snaps fully open on any tab.
                        if(mainActivity.isHomeTab){
                            scrollBy(-xDiff,0);
                            updateMenuTranslation();
                        }
                    }
                    movingLeft = false;
                }

                lastX = x;
                lastY = y;
                // The ratio is 0 when closed and 1 when fully open; for example, scrollX -360 with
                // a 720 px menu gives 0.5.
                openRatio = Math.abs((float) getScrollX()) / menuWidth;
                break;
            case MotionEvent.ACTION_UP:
                // 下一次手势重新记录起始位置
                firstMove = true;
                // A release past half the menu opens it. With a 720 px menu and scrollX -400, the
                // scroller animates -320 px over 300 ms to -720.
                if (getScrollX() < -menuWidth/2){
                    openedByTouch = true;
                    Logger.logDebug("SlidingMenu","---onTouchEvent--ACTION_UP--打开Menu");
                    scroller.startScroll(getScrollX(),0,-menuWidth-getScrollX(),0,300);
                    menuOpen = true;
                    // False shows the cover, so a tap on the content closes the menu through
                    // bindCoverClick; true hides it.
                    setCoverViewVisibility(false);
                    invalidate();
                    mainActivity.onTabReset();
                }else {
                    Logger.logDebug("SlidingMenu","---onTouchEvent--ACTION_UP--关闭Menu");
                    scroller.startScroll(getScrollX(),0,-getScrollX(),0,300);
                    setCoverViewVisibility(true);
                    menuOpen = false;
                    // Once the menu was opened, by a drag or the button, the next closing release
                    // only clears the flag and does not switch tabs.
                    if(openedByTouch){
                        openedByTouch = false;
                    }else {
                        float xRelease = event.getX();
                        // touchStartX is taken at the first move, not at the down event. A release
                        // more than 120 px from it leaves the home tab after a leftward last move,
                        // or returns to it after a rightward one.
                        if(Math.abs(touchStartX - xRelease) > swipeThreshold){
                            if(mainActivity.isHomeTab && movingLeft){
                                mainActivity.isHomeTab = false;
                                mainActivity.switchTab();
                            }else if(!mainActivity.isHomeTab && !movingLeft){
                                mainActivity.isHomeTab = true;
                                mainActivity.switchTab();
                            }
                        }
                    }

                    invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's position, keeps the menu offset and ratio in step,
        // and invalidates to request the next frame until the animation ends.
        if(scroller.computeScrollOffset()){
            scrollTo(scroller.getCurrX(),scroller.getCurrY());
            openRatio = Math.abs((float) getScrollX()) / menuWidth;
            updateMenuTranslation();
            invalidate();
        }
    }

    private void setCoverViewVisibility(boolean coverViewVisible){
        if(coverViewVisible){
            coverView.setVisibility(GONE);
        }else
            coverView.setVisibility(VISIBLE);
    }

    private void updateMenuTranslation(){
        // With a 720 px menu, closed gives 720*2/3 = 480 and fully open gives 0, so the menu moves
        // on screen at a third of the content's speed; integer division truncates.
        menuView.setTranslationX((menuWidth+getScrollX())*2/3);
    }


    public void toggle(){
        // Decides by menuOpen, which is set as soon as an animation starts, not when it ends.
        if(menuOpen){
            closeMenu();
        }else
            openMenu();
    }

    /**
     * Closing and opening through these methods animate over 500 ms and leave the tabs untouched.
     * openedByTouch follows the menu, so a drag that closes a menu opened here switches no tab, and
     * the first swipe after a close here does.
     */
    public void closeMenu() {
        scroller.startScroll(getScrollX(),0,-getScrollX(),0,500);
        Logger.logDebug("SlidingMenu","---closeMenu()--");
        setCoverViewVisibility(true);
        invalidate();
        menuOpen = false;
        openedByTouch = false;
    }
    private void openMenu() {
        // Animates from wherever a drag left the view to -menuWidth.
        scroller.startScroll(getScrollX(),0,-menuWidth-getScrollX(),0,500);
        Logger.logDebug("SlidingMenu","---openMenu()--");
        setCoverViewVisibility(false);
        invalidate();
        menuOpen = true;
        openedByTouch = true;
    }

    private void bindCoverClick(){
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeMenu();
            }
        });
    }
    public boolean isMenuOpen() {
        return menuOpen;
    }


    public MainActivity getMainActivity() {
        return mainActivity;
    }
    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }


}
