/*
 * Shows either the user agreement or the service terms as a bundled HTML page in a WebView, chosen
 * by the "activity_param_key" extra that AboutActivity sets. Only the exact value
 * "user_agreement_rl" picks the agreement page; any other value, or a missing key, shows the
 * service terms.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.activity.sidemenu;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.BaseActivity;

/**
 * 用户协议页面
 */
public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {

    // 返回上一层
    private View backLayout;
    // 返回图标
    private ImageView backIcon;
    // 标题
    private TextView titleText;
    //网页
    private WebView webView;

    //-------------------------活动生命周期回调方法------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_agreement_act);

        initViews();
    }

    //--------------------------私有的成员方法---------------------------------

    /**
     * 初始化各个view
     */
    private void initViews() {
        backLayout = findViewById(R.id.search_title_back_ll);
        backIcon = (ImageView) findViewById(R.id.title_back_icon);
        titleText = (TextView) findViewById(R.id.title_content_tv);
        webView = (WebView) findViewById(R.id.usr_webview);

        // Overscroll effects are turned off, and NARROW_COLUMNS asks the WebView to fit text
        // columns to the screen width.
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        Bundle bundle = getIntent().getExtras();
        // getString returns null for an absent key, and comparing against the literal first keeps
        // a null value from throwing.
        String clickType = bundle.getString("activity_param_key");
        if ("user_agreement_rl".equals(clickType)) {
            //用户协议
            titleText.setText(R.string.user_protocol);
            webView.loadUrl("file:///android_asset/privacy_policy_andriod.html");
        } else {
            //服务条款
            titleText.setText(R.string.term_of_service);
            webView.loadUrl("file:///android_asset/service_terms_andriod.html");
        }

        // 添加监听器
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_title_back_ll:
                finish();
                break;
            default:
                break;
        }
    }

}
