/*
 * Collects feedback text and a contact entry, posts them to "/advise/addAdvise", and shows a
 * banner ad. A submit click checks that the feedback is not empty, builds the request with
 * RequestParams.buildAdviseParams and queues it. The response callback then shows a success toast
 * and closes the screen. The banner created in initViews is released in onDestroy.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.activity.sidemenu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlanex.mdt.sdk.ad.bannerad.BannerAd;
import com.norlanex.mdt.sdk.ad.bannerad.BannerAdCallback;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.ads.AdResultHandler;
import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.BaseActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ResultAdvise;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.HttpTaskQueue;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.Logger;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.RequestParams;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.ToastUtil;

import org.json.JSONObject;

/**
 * 支持页面
 */
public class SupportActivity extends BaseActivity implements View.OnClickListener {
    // Log tag
    private String tag = SupportActivity.class.getSimpleName();

    // 返回上一层
    private View backLayout;
    // 返回图标
    private ImageView backIcon;
    // 标题
    private TextView titleText;
    // 信息输入框
    private EditText informationEdit;
    // 邮箱输入框
    private EditText mailEdit;
    // 提交按钮
    private Button submitButton;

    private BannerAd bannerAd;

    private RelativeLayout adContainer;

    //--------------------活动的生命周期回调方法--------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_act);

        initViews();
    }

    //------------------私有的成员方法-------------------------------------------

    /**
     * 初始化各个view
     */
    private void initViews() {
        backLayout = findViewById(R.id.search_title_back_ll);
        backIcon = (ImageView) findViewById(R.id.title_back_icon);
        titleText = (TextView) findViewById(R.id.title_content_tv);
        informationEdit = (EditText) findViewById(R.id.information_et);
        mailEdit = (EditText) findViewById(R.id.mail_et);
        submitButton = (Button) findViewById(R.id.submit_btn);
        //设置内容
        titleText.setText(R.string.support_title);
        // Listeners are bound after all the views are found and before the banner load starts.
        bindClickListeners();


        adContainer = (RelativeLayout) findViewById(R.id.native_ad_container);
        // The banner setup matches the About and Help screens except for the id string.
        bannerAd = new BannerAd(this,"2107");
        bannerAd.setListener(new BannerAdCallback() {
            // Removes the banner from any former parent first, because addView throws for a view
            // that already has a parent, then centers it in the cleared container.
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
     * 绑定触屏监听
     */
    private void bindClickListeners() {
        backLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    //---------------实现接口的回调方法------------------------------

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_title_back_ll:
                finish();
                break;
            case R.id.submit_btn:
                // 添加意见到网络上
                submitAdvise();
                break;
            default:
                break;
        }
    }

    /**
     * 添加意见到网络上
     */
    private void submitAdvise() {
        // 信息内容不能为空
        String content = informationEdit.getText().toString();
        // Only the feedback text is required. TextUtils.isEmpty treats an empty field as missing,
        // but text made only of spaces passes and is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showTopToast(this, R.string.support_error_show);
        } else {
            // The contact value comes from the mail input, though it is stored in a variable named
            // phoneNum. It is optional and is passed through unchecked, even when it is empty.
            String phoneNum = mailEdit.getText().toString();
            JSONObject jsObj = RequestParams.buildAdviseParams(content, phoneNum);
            Logger.logDebug(tag, "--添加意见上传参数--" + jsObj.toString());

            HttpTaskQueue.INSTANCE.addTask(
                            "/advise/addAdvise",
                            jsObj,
                            new AdResultHandler<ResultAdvise>(SupportActivity.this, true) {
                                @Override
                                public void onBusinessResult(ResultAdvise resultAdvise) {
                                    ToastUtil.showTopResToast(SupportActivity.this, R.string.support_add_success);
                                    SupportActivity.this.finish();
                                    Logger.logDebug(tag, "--添加意见成功--");
                                }
                            });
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
