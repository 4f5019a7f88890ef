package free.vpn.fast.proxy.supervpn.crossvpn.com.activity;

import android.os.Bundle;
import android.os.Handler;

import com.facebook.appevents.AppEventsLogger;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.executor.TaskExecutor;

public class StarterActivity extends BaseActivity {

    private boolean firstLogin;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.starter_act);
        initStart();
    }

    private void initStart() {
        // After a 2000 ms splash, routing is decided by "isFirstLogin". The flag defaults to true,
        // so a fresh install sees the guide.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                firstLogin = preferenceHelper.getBoolean("isFirstLogin", true);
                if (firstLogin) {
                    goToGuide();
                } else {
                    goToMain();
                }
            }
        }, 2000);

        // The launch event is logged on the executor, so it does not hold up the splash.
        TaskExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                AppEventsLogger.newLogger(activity).logEvent("start");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A splash left before its 2000 ms opens no next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void goToMain() {
        openActivity(MainActivity.class, true);
    }

    private void goToGuide() {
        // The flag is cleared before the guide opens, so later launches go straight to
        // MainActivity. A first-time user also gets the home screen's cover guide once.
        preferenceHelper.putBoolean("isFirstLogin", false);
        preferenceHelper.putBoolean("isFirstShowGuidle", true);
        openActivity(StartGuideActivity.class, true);
    }

}
