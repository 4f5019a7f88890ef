/*
 * Shows and dismisses one floating-comment overlay per process through static state. show bumps a
 * session counter and starts an async load. The result is attached on the UI thread only if no
 * later show or dismiss has bumped the counter and the Activity is not finishing. attach replaces
 * any current overlay, then gives each comment its own TextView that slides across the screen
 * after a staggered delay.
 */
package com.talvarix.danmaku;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlanex.mdt.sdk.SdkInitializer;
import com.pelderix.ads.Logger;
import com.talvarix.danmaku.loader.DanmakuCallbacks;
import com.talvarix.danmaku.loader.DanmakuLoader;
import com.talvarix.danmaku.model.DanmakuInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The danmaku overlay over an ad that plays: the placement's comments from DanmakuLoader fly from
 * right to left across the activity, one after another in rows, in the list's colours. One overlay
 * at a time; it lets touches through to the ad below.
 */
public class DanmakuManager {
    /**
     * Comments cycle through four rows.
     */
    private static final int ROWS = 4;
    private static final long INTERVAL = 800;
    /**
     * Comment i starts INTERVAL * i ms late and takes FLIGHT ms to cross; the fifth comment (i =
     * 4) starts at 3.2 s, back in the first row.
     */
    private static final long FLIGHT = 8000;

    /** Counts shows and dismisses, so that a list that arrives after its dismiss is not shown. */
    private static final AtomicInteger session = new AtomicInteger();
    /**
     * Read and written only on the UI thread, by attach and remove.
     */
    private static FrameLayout overlay;

    /**
     * mode is the ad's network ("0" the SDK's own video, "3" Unity), appId the advertised app.
     * Only an Activity has a window to lay the overlay over.
     */
    public static void show(Context context, String placementId, String mode, String appId) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        final int shown = session.incrementAndGet();
        DanmakuLoader.getInstance().load(activity, placementId, new DanmakuCallbacks.Listener() {
            @Override
            public void onSuccess(final DanmakuInfo danmakuInfo) {
                SdkInitializer.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, show sets the session to 1 and dismiss sets it to 2 before
                        // the list arrives; shown is 1 and the session is 2, so nothing is
                        // attached.
                        if (shown == session.get() && !activity.isFinishing()) {
                            attach(activity, danmakuInfo);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String desc) {
                // A failed load only logs, and no overlay appears.
                Logger.log("danmaku load error " + desc);
            }
        }, Integer.parseInt(mode), appId);
    }

    /**
     * May be called from any thread; the overlay is taken down on the UI thread.
     */
    public static void dismiss() {
        // Bumping the counter first stops any load still in flight from attaching later.
        session.incrementAndGet();
        SdkInitializer.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                remove();
            }
        });
    }

    private static void remove() {
        // With no attached overlay this only clears the field.
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    private static void attach(Activity activity, DanmakuInfo danmakuInfo) {
        // Removes any earlier overlay so that only one exists at a time.
        remove();
        overlay = new FrameLayout(activity);
        activity.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Rows are 28 dp apart, and row r (1 to 4) sits r rows from the top: 28, 56, 84 and 112
        // dp.
        int line = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                activity.getResources().getDisplayMetrics());
        List<String> danmakus = danmakuInfo.getDanmakus();
        int[] colors = danmakuInfo.getFontColors();
        for (int i = 0; i < danmakus.size(); i++) {
            TextView text = new TextView(activity);
            text.setText(danmakus.get(i));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Colours cycle through the list: with 3 colours, comment 4 takes colors[1]; with no
            // colours the text is white.
            text.setTextColor(colors != null && colors.length > 0 ? colors[i % colors.length] : Color.WHITE);
            text.setShadowLayer(2, 1, 1, Color.BLACK);
            text.setSingleLine(true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = line * (1 + i % ROWS);
            overlay.addView(text, params);
            // Each comment starts just past the right edge and ends at -width, so a text no wider
            // than the screen fully leaves on the left.
            text.setTranslationX(width);
            // The linear interpolator keeps the speed constant at 2 × width pixels over 8 s; the
            // animation starts on its own at the next frame.
            text.animate().translationX(-width).setStartDelay(INTERVAL * i).setDuration(FLIGHT)
                    .setInterpolator(new LinearInterpolator());
        }
    }
}
