/*
 * Shows one message passed in by the caller. The title, content and date are read from the
 * launching intent's extras under "title", "content" and "dateStr", which MessageListActivity
 * fills from the tapped item. A missing key shows "---" in its place, and the back row closes the
 * screen.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.activity.sidemenu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.BaseActivity;

/**
 * 消息详情页
 */
public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {
    // Log tag
    private String tag = MessageDetailActivity.class.getSimpleName();

    // 返回上一层
    private View backLayout;
    // 返回图标
    private ImageView backIcon;
    //标题
    private TextView titleText;
    // 消息标题
    private TextView messageTitleText;
    // 消息内容
    private TextView messageContentText;
    // 消息时间
    private TextView messageTimeText;
    // 获取vip权限文字
    private TextView obtainVipText;

    //--------------------活动的生命周期回调方法--------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail_act);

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
        // The message text views are filled once in initViews from the extras, and nothing updates
        // them afterwards.
        messageTitleText = (TextView) findViewById(R.id.msg_title_tv);
        messageContentText = (TextView) findViewById(R.id.msg_content_tv);
        messageTimeText = (TextView) findViewById(R.id.msg_time_tv);
        obtainVipText = (TextView) findViewById(R.id.obtain_vip_privilege_tv);
        // 设置标题内容
        titleText.setText(R.string.message_title);
        // The "---" default applies only when a key is absent. The extras bundle itself must be
        // present, because getExtras is dereferenced directly.
        String content = getIntent().getExtras().getString("content", "---");
        String title = getIntent().getExtras().getString("title", "---");
        String dateStr = getIntent().getExtras().getString("dateStr", "---");
        messageContentText.setText(content);
        messageTitleText.setText(title);
        messageTimeText.setText(dateStr);
        bindClickListeners();
    }

    /**
     * 绑定触屏监听器
     */
    private void bindClickListeners() {
        backLayout.setOnClickListener(this);
        obtainVipText.setOnClickListener(this);
    }

    //---------------实现接口的回调方法------------------------------

    @Override
    public void onClick(View view) {
        // Only the back row has a case; every other click goes to default and does nothing.
        switch (view.getId()) {
            case R.id.search_title_back_ll:
                finish();
                break;
            default:
                break;
        }
    }
}
