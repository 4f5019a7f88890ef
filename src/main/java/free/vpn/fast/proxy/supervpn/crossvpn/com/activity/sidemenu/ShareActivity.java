/*
 * Hosts a screen with two share buttons whose clicks both go to onClick, and logs any result that
 * comes back to it through onActivityResult.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.activity.sidemenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.BaseActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.Logger;

/**
 * 分享页面
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static log tag shared by all instances and used by onActivityResult.
     */
    private static final String TAG = ShareActivity.class.getSimpleName();

    // 分享按钮
    private Button shareButton;
    //分享链接按钮
    private Button shareUrlButton;

    //--------------------活动的生命周期回调方法--------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_act);

        initViews();
    }

    //------------------私有的成员方法-------------------------------------------

    /**
     * 初始化过程
     */
    private void initViews() {
        // The views are looked up after setContentView in onCreate; called any earlier, these
        // lookups would return null.
        shareButton = (Button) findViewById(R.id.share_btn);
        shareUrlButton = (Button) findViewById(R.id.share_url_btn);

        shareButton.setOnClickListener(this);
        shareUrlButton.setOnClickListener(this);
    }

    //---------------实现接口的回调方法------------------------------

    @Override
    public void onClick(View view) {
        // 分享按钮当前没有对应的操作
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The superclass handles the result first; this override only adds a debug log of the
        // request and result codes.
        Logger.logDebug(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
    }
}
