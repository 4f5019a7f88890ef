/*
 * Shows a help list fetched from the server at "/help/searchHelp", together with a back button and
 * a banner ad. initViews attaches the adapter to the list before loadHelpList queues the request,
 * so the async result can fill the adapter. The activity also reports resume and pause to
 * ActivityTracker. As an event listener, it moves the adapter's selected row when event 1020
 * arrives. The banner created in initViews is released in onDestroy.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.activity.sidemenu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlanex.mdt.sdk.ad.bannerad.BannerAd;
import com.norlanex.mdt.sdk.ad.bannerad.BannerAdCallback;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.ads.AdResultHandler;
import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.BaseActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ResultHelp;
import free.vpn.fast.proxy.supervpn.crossvpn.com.event.ActivityTracker;
import free.vpn.fast.proxy.supervpn.crossvpn.com.event.EventListener;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.HttpTaskQueue;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.Logger;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.RequestParams;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.adapter.HelpAdapter;

import org.json.JSONObject;

/**
 * 帮助页面
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener,EventListener.BundleEventListener {
    // Log tag
    private String tag = HelpActivity.class.getSimpleName();

    // 返回上一层
    private View backLayout;
    // 返回图标
    private ImageView backIcon;
    // 标题
    private TextView titleText;
    // 帮助列表
    private ListView helpList;
    // 列表适配器
    private HelpAdapter helpAdapter;

    /**
     * The banner is kept from initViews until onDestroy and is placed into adContainer again each
     * time it reports ready.
     */
    private BannerAd bannerAd;

    private RelativeLayout adContainer;

    //--------------------活动的生命周期回调方法--------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_act);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logDebug(tag, "---onResume()--");
        // Resume and pause are paired, so each ActivityTracker.onActivityResume call is followed
        // by an onActivityPause when the screen leaves the foreground.
        ActivityTracker.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logDebug(tag, "---onPause()--");
        ActivityTracker.onActivityPause();
    }

    //------------------私有的成员方法-------------------------------------------

    /**
     * 初始化各个view
     */
    private void initViews() {
        backLayout = findViewById(R.id.search_title_back_ll);
        backIcon = (ImageView) findViewById(R.id.title_back_icon);
        titleText = (TextView) findViewById(R.id.title_content_tv);
        helpList = (ListView) findViewById(R.id.help_list);
        // 设置标题内容
        titleText.setText(R.string.help_title);
        // The adapter is created and attached before loadHelpList runs, because the response
        // callback writes into it.
        helpAdapter = new HelpAdapter(this);
        helpList.setAdapter(helpAdapter);
        bindClickListeners();

        loadHelpList();

        adContainer = (RelativeLayout) findViewById(R.id.native_ad_container);
        // This setup matches the other side-menu screens except for the id string.
        bannerAd = new BannerAd(this,"2106");
        bannerAd.setListener(new BannerAdCallback() {
            // Detaches the banner from any previous parent, since addView throws for a view that
            // already has one, then shows it centered in the emptied container.
            @Override
            public void onAdReady() {
                // 广告条显示成功
                if (bannerAd.getParent() != null) {
                    ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
                }
                adContainer.removeAllViews();
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rl.addRule(RelativeLayout.CENTER_IN_PARENT);
                adContainer.addView(bannerAd, rl);
            }
            @Override
            public void onAdClicked() {
            }
            @Override
            public void onError(String message) {
                // 广告条显示失败/出错
            }
        });
        bannerAd.loadAd(this);

    }

    /**
     * 从网络加载帮助列表
     */
    private void loadHelpList() {
        // The request body comes from RequestParams.buildUserLangParams and is logged in full
        // before it is queued.
        JSONObject jObj = RequestParams.buildUserLangParams();
        Logger.logDebug(tag, "---帮助列表上传参数-" + jObj.toString());

        HttpTaskQueue.INSTANCE.addTask(
                        "/help/searchHelp",
                        jObj,
                        new AdResultHandler<ResultHelp>(HelpActivity.this, true) {
                            @Override
                            public void onBusinessResult(ResultHelp resultHelp) {
                                Logger.logDebug(tag,"--帮助列表--");
                                if (resultHelp != null) {
                                    helpAdapter.setHelpInfos(resultHelp.getResult());
                                }
                            }
                        });
    }

    /**
     * 绑定触屏监听器
     */
    private void bindClickListeners() {
        backLayout.setOnClickListener(this);
    }

    //---------------实现接口的回调方法------------------------------

    @Override
    public void onClick(View view) {
        // The back row is the only bound view, so finishing the screen is the only action here.
        switch (view.getId()) {
            case R.id.search_title_back_ll:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Event 1020 carries a list position, which becomes the adapter's selected row; any
     * other event id is only logged.
     */
    @Override
    public void onEventWithData(int eventId, int position, Bundle data, Object obj) {
        Logger.logDebug(tag, "--event--" + eventId + "-----arg=" + position);
        if (1020 == eventId) {
            helpAdapter.setSelectedPosition(position);
        }
    }

    @Override
    public void onDestroy() {

        // The banner is destroyed before the superclass teardown runs.
        if (bannerAd != null) {
            bannerAd.destroy(this);
        }

        super.onDestroy();
    }
}
