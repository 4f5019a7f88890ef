/*
 * Shows the server's message list and opens a detail screen for the tapped entry. initViews
 * attaches a fresh MsgAdapter and binds clicks, then loadMessages queues a request to
 * "/messages/searchMessage" whose callback fills the adapter. A tapped row's MsgInfo is copied
 * into a bundle as "content", "title" and "dateStr" and passed to MessageDetailActivity.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.activity.sidemenu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.ads.AdResultHandler;
import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.BaseActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.MsgInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ResultMsg;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.HttpTaskQueue;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.Logger;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.RequestParams;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.ToastUtil;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.adapter.MsgAdapter;

import org.json.JSONObject;

/**
 * 消息列表页
 */
public class MessageListActivity extends BaseActivity implements View.OnClickListener {
    // Log tag
    private String tag = MessageListActivity.class.getSimpleName();

    // 返回上一层
    private View backLayout;
    // 返回图标
    private ImageView backIcon;
    //标题
    private TextView titleText;
    // 标题栏右侧文字
    private TextView rightTitleText;
    // 列表
    private ListView messageList;
    // 消息列表适配器
    private MsgAdapter messageAdapter;
    // vip按钮
    private Button vipButton;

    //--------------------活动的生命周期回调方法--------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list_act);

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
        rightTitleText = (TextView) findViewById(R.id.title_right_content_tv);
        vipButton = (Button) findViewById(R.id.get_vip_privileges_btn);
        messageList = (ListView) findViewById(R.id.msg_list);

        // The adapter must be set before loadMessages runs, because the response callback writes
        // into this field.
        messageAdapter = new MsgAdapter(this);
        messageList.setAdapter(messageAdapter);
        // 设置标题内容
        setTitleText();
        bindClickListeners();

        // Loading starts last, after the title and the listeners are in place.
        loadMessages();
    }

    /**
     * 设置标题
     */
    private void setTitleText() {
        titleText.setText(R.string.message_title);
    }

    /**
     * 绑定触屏监听器
     */
    private void bindClickListeners() {
        backLayout.setOnClickListener(this);
        rightTitleText.setOnClickListener(this);
        vipButton.setOnClickListener(this);

        // 处理list item的点击监听
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back from the list's own adapter and cast to MsgInfo, so the
                // adapter must hold MsgInfo items. The description becomes the detail's content,
                // and the creation time becomes its date string.
                MsgInfo msgInfo = (MsgInfo) parent.getAdapter().getItem(position);
                // 跳转至详情页
                Bundle bundle = new Bundle();
                bundle.putString("content",msgInfo.getDesc());
                bundle.putString("title",msgInfo.getTitle());
                bundle.putString("dateStr",msgInfo.getCreateTime());
                openActivity(MessageDetailActivity.class, bundle);
            }
        });
    }

    /**
     * 加载服务器消息列表
     */
    private void loadMessages() {
        // The parameters come from RequestParams.buildUserTypeParams and are logged before the
        // request is queued.
        JSONObject jObj = RequestParams.buildUserTypeParams();
        Logger.logDebug(tag, "---消息列表参数-" + jObj.toString());

        HttpTaskQueue.INSTANCE.addTask(
                        "/messages/searchMessage",
                        jObj,
                        new AdResultHandler<ResultMsg>(MessageListActivity.this, true) {
                            @Override
                            public void onBusinessResult(ResultMsg resultMsg) {
                                Logger.logDebug(tag,"--消息列表--");
                                // The adapter is updated only for a non-null, non-empty result
                                // list. A null response or an empty list leaves whatever the
                                // adapter already shows, so an empty reply never clears the list.
                                if (resultMsg != null && resultMsg.getResult() != null && !resultMsg.getResult().isEmpty()) {
                                    messageAdapter.setMsgs(resultMsg.getResult());
                                }
                            }
                        });
    }

    //---------------实现接口的回调方法------------------------------

    @Override
    public void onClick(View view) {
        // Back finishes the screen, and the VIP button only shows a centered coming-soon toast
        // taken from a string resource.
        switch (view.getId()) {
            case R.id.search_title_back_ll:
                finish();
                break;
            case R.id.get_vip_privileges_btn:
                // 获取vip特权
                ToastUtil.showCenterResToast(this, R.string.coming_soon);
                break;
            default:
                break;
        }
    }
}
