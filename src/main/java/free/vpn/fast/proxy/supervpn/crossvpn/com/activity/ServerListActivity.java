/*
 * Lists the server areas, lets the user pick one, connects the VPN to it, then hands the chosen
 * area code back to whoever opened the screen. Areas come from the shared DataCache list. That
 * list is filled from DataSyncManager or, if it is still empty, from a
 * "/serverArea/queryServerArea" request whose result is also cached and saved to the database. A
 * tap runs connectOrActivate, which either returns at once or requests "/vpnstart/init" and passes
 * the reply to connectVpn together with handler. handler then receives VpnManager status messages
 * and closes the screen through returnToCaller. selectedArea is set on each tap, before any of
 * these paths reads its code.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vpn.VpnManager;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;
import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.ads.AdCallback;
import free.vpn.fast.proxy.supervpn.crossvpn.com.ads.AdResultHandler;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.ADComPackage;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.BaseResult;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ResultVpn;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ServerAreaData;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ServerAreaResult;
import free.vpn.fast.proxy.supervpn.crossvpn.com.cache.DataCache;
import free.vpn.fast.proxy.supervpn.crossvpn.com.database.ServerAreaDao;
import free.vpn.fast.proxy.supervpn.crossvpn.com.event.EventCenter;
import free.vpn.fast.proxy.supervpn.crossvpn.com.executor.TaskExecutor;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.CommonUtils;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.DataSyncManager;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.HttpTaskQueue;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.JsonUtil;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.Logger;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.RequestParams;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.ToastUtil;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.adapter.ServerAreaAdapter;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.loading.LoadingView;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.loading.LoadingViewImpl;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description : 服务器地区列表
 */
public class ServerListActivity extends BaseActivity implements View.OnClickListener {
	String tag = ServerListActivity.class.getSimpleName();
    private View backButton;
	private ImageView backIcon;
	private ImageView rightIcon;
	private TextView titleText;
	private ListView serverListView;
	private ServerAreaAdapter adapter;
	/**
	 * Set only by an area tap; returnToCaller and the connected branch of handler read its code.
	 */
	private ServerAreaData selectedArea;
	/**
	 * "SearchPopupWindow" makes returnToCaller answer through an event instead of an activity
	 * result.
	 */
	private String callOrigin;
	/**
	 * Area code passed in by the caller. The adapter uses it to mark the current row, and Back
	 * returns it unchanged.
	 */
	private String serverAreaCode;

	long activateStartTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_list_act);
		
		// Cancelling the loading view stops the VPN and posts message 123, which handler treats
		// as: dismiss the loading view and return to the caller.
		loadingView=new LoadingViewImpl(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VpnManager.stopVpn(activity.getApplicationContext());
				handler.sendEmptyMessage(123);
				
			}
		});
		
		initViews();
	}

	private void initViews() {
		backButton = findViewById(R.id.search_title_back_ll);
		backIcon = (ImageView) findViewById(R.id.title_back_icon);
		rightIcon = (ImageView) findViewById(R.id.title_right_icon);
		titleText = (TextView) findViewById(R.id.title_content_tv);
		serverListView = (ListView) findViewById(R.id.server_list);
		callOrigin = null;
		callOrigin = getIntent().getStringExtra("activity_param_key");
		serverAreaCode = getIntent().getStringExtra("activity_param_key_area_code");

		Logger.logDebug(tag,String.format("---callOrigin=%s----serverAreaCode=%s",callOrigin,serverAreaCode));
		
		hideTitle();
		// The adapter must exist before loadServerAreas calls setAreas, so this order matters.
		initAdapter();
		
		bindListeners();
		loadServerAreas();
	}

	private void hideTitle() {
		titleText.setVisibility(View.GONE);
		
	}

	private void initAdapter() {
		adapter = new ServerAreaAdapter(this);
		serverListView.setAdapter(adapter);
	}

	private void loadServerAreas() {
		// The cache comes first; DataSyncManager's copy is used only when the cache is empty.
		if (DataCache.serverAreas.isEmpty()) {
			DataCache.serverAreas.addAll(DataSyncManager.getInstance().getServerAreas(this));
		}
		if (!DataCache.serverAreas.isEmpty()) {
			// The cached list is shown without the header row that the network path adds.
			adapter.setAreas(CommonUtils.removeDuplicates(DataCache.serverAreas), serverAreaCode);
		} else {
			// The request is made only when both the cache and DataSyncManager yielded nothing.
			JSONObject params = RequestParams.buildUserIdParams();
			Logger.logDebug(tag, "---服务器地区列表-" + params.toString());
			HttpTaskQueue.INSTANCE.addTask("/serverArea/queryServerArea", params, new AdResultHandler<ServerAreaResult>(this, true) {
                @Override
                public void onBusinessResult(ServerAreaResult response) {
                    // A null response leaves the list empty and the cache untouched.
                    if (null != response) {
                        List<ServerAreaData> areas = new ArrayList<ServerAreaData>();
                        // This header row has a name but no area code, so the item-click check
                        // ignores taps on it.
                        ServerAreaData header = new ServerAreaData();
                        header.setServerAreaName("server_title_free");
                        areas.add(header);
                        areas.addAll(response.getResult());
                        adapter.setAreas(areas, serverAreaCode);
                        // The cache is replaced rather than appended to. It holds the areas only:
                        // the header is not an area.
                        DataCache.serverAreas.clear();
                        DataCache.serverAreas.addAll(response.getResult());
                        // store in databases
                        TaskExecutor.INSTANCE.execute(new Runnable() {
                            @Override
                            public void run() {
                                ServerAreaDao.getInstance(ServerListActivity.this).saveServerAreas(response.getResult());
                            }
                        });
                    }
                }
			});
		}
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
		serverListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                ServerAreaAdapter plainAdapter = (ServerAreaAdapter) parent.getAdapter();
                // A header row has no area code: it is not an area.
                if (TextUtils.isEmpty(plainAdapter.getArea(position).getServerAreaCode())) {
                    return;
                }
                selectedArea = plainAdapter.getArea(position);
                connectOrActivate();
            }
        });
	}

	/**
	 * Both exits carry selectedArea's code, so this must only run after a tap.
	 */
	final void returnToCaller() {
		if ("SearchPopupWindow".equals(callOrigin)) {
			// Event 1102 carries the chosen code to the popup; no activity result is set on this
			// path.
			EventCenter.riseCustomEvent(1102, selectedArea.getServerAreaCode());
			finish();
		} else {
			finishWithResult(selectedArea.getServerAreaCode());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_title_back_ll:
			// Back returns the original code, so the caller sees no change of area.
			finishWithResult(serverAreaCode);
			break;
		case R.id.title_right_icon:
			ToastUtil.showCenterResToast(this, R.string.coming_soon);
			break;
		default:

		}
	}

	private void finishWithResult(String serverAreaCode) {
		Intent intent = new Intent();
		intent.putExtra("result", serverAreaCode);
		// Callers must match result code 102 and read the "result" extra.
		setResult(102, intent);
		finish();
	}

	/**
	 * Selecting the area already connected while connectionLevel is 1 returns at once without
	 * reconnecting.
	 */
	private void connectOrActivate() {
		// Any other case, meaning a different area or a level other than 1, always requests a
		// fresh activation.
		if (selectedArea.getServerAreaCode().equals(ApplicationEx.getInstance().getVpnAreaCode())) {
			if (VpnManager.connectionLevel == 1) {
				returnToCaller();
				return;
			}
		}
		activateVpn(selectedArea.getServerAreaCode());
	}
	
	/**
	 * Message 123 comes from the cancel click. Every other message must carry a
	 * VpnManager.StatusInfo in obj. Statuses are matched by enum name, ignoring case.
	 * LEVEL_NOTCONNECTED is only reported, and LEVEL_CONNECTING_NO_SERVER_REPLY_YET and
	 * LEVEL_NONETWORK are ignored, so in those cases the loading view stays up and the screen
	 * waits for the next status.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			VpnManager.StatusInfo statusInfo;
			if (msg.what==123)
			{
				loadingView.dismiss();
				returnToCaller();
				return;
			}
			else
			statusInfo=(VpnManager.StatusInfo) msg.obj;
			Logger.logDebug(tag, "VPNStatus --statusInfo.status.name()="+statusInfo.status.name());
			// On connect, the area code is stored app-wide, so a later tap on the same area can
			// return at once through connectOrActivate.
			if (statusInfo.status.name().compareToIgnoreCase("LEVEL_CONNECTED")==0) {
				loadingView.dismiss();
				ApplicationEx.getInstance().setVpnAreaCode(selectedArea.getServerAreaCode());
				returnToCaller();
				reportConnected(statusInfo.serverId);
			}
			else if (statusInfo.status.name().compareToIgnoreCase("LEVEL_NOTCONNECTED")==0) 
			{
				//vpn 已关闭提示
				reportDisconnected(2, statusInfo.status.name(), statusInfo.serverId);
			}
			else if(statusInfo.status.name().compareToIgnoreCase("LEVEL_CONNECTING_NO_SERVER_REPLY_YET")== 0 ||
					statusInfo.status.name().compareToIgnoreCase("LEVEL_NONETWORK")== 0)
			{
			}
			
			else if(statusInfo.status.name().compareToIgnoreCase("LEVEL_AUTH_FAILED")== 0)
			{
				// An auth failure also stops the VPN, after returning to the caller.
				loadingView.dismiss();
				//VPN连接失败
				ToastUtil.showOffsetToast(ServerListActivity.this.activity, activity.getString(R.string.server_error_msg));
				returnToCaller();
				VpnManager.stopVpn(activity.getApplicationContext());
				//vpn 失败提示
				reportDisconnected(0, statusInfo.status.name(), statusInfo.serverId);
			}
			else 
		    {
				// Any status not named above is treated as a failure, but unlike the auth case the
				// VPN is not stopped.
				loadingView.dismiss();
		    	//VPN连接失败
				ToastUtil.showOffsetToast(ServerListActivity.this.activity, activity.getString(R.string.server_error_msg));
				returnToCaller();
				//vpn 失败提示
				reportDisconnected(0, statusInfo.status.name(), statusInfo.serverId);
			}
		};
	};
	
	/**
	 * 连接界面相关
	 */
	protected LoadingView loadingView;
	/**
	 * The parameter shadows the field and holds the tapped area's code. activateStartTime is kept
	 * only to log the elapsed time on success.
	 */
	private void activateVpn(final String serverAreaCode) {
		activateStartTime=System.currentTimeMillis();
		Logger.logDebug(tag, "开始vpn激活--activateCurrentTime="+activateStartTime);
		// The loading view is dismissed by handler on a final status, by the cancel click, or by
		// ResponseCallback.onFailure.
		loadingView.show();
		JSONObject params = RequestParams.buildVpnStartParams(serverAreaCode);
		Logger.logDebug(tag, "--激活vpn上传参数--"+params);
		// Failure replies never reach this onSuccess; the base ResponseCallback handles them.
		HttpTaskQueue.INSTANCE.addTask("/vpnstart/init", params, new ResponseCallback<ResultVpn>() {

			@Override
			public void onSuccess(ResultVpn response) {
				if (null != response) {
					Logger.logDebug(tag,String.format("---vpn接口激活成功%s应用成功--使用时间=%s",serverAreaCode,System.currentTimeMillis()-activateStartTime));
					connectVpn(serverAreaCode, response, handler);
					// MainActivity's shared interstitial is shown only if it exists and is ready,
					// after the connect has started.
					if (MainActivity.homeInterstitialAd != null && MainActivity.homeInterstitialAd.isReady()) {
						MainActivity.homeInterstitialAd.show(ServerListActivity.this);
					}
				}
			}

		});
	}

	/**
	 * VPN激活后业务回调基类(失败时消除UI,直接将回传数据转化成实际数据对象),继承并实现onSuccess方法，实现业务逻辑
	 */
	abstract class ResponseCallback<T extends BaseResult> implements AdCallback {

		@Override
		public void onStart() {

		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(ADComPackage adcp) {
			// Only result code "000000" counts as success; any other code goes to onFailure with
			// the server's code and message.
			if ("000000".equals(adcp.getResultCode())) {

				// Finds T from the subclass's generic superclass. For an anonymous subclass
				// written as ResponseCallback<ResultVpn>, this yields ResultVpn. If the direct
				// superclass is not parameterized, it looks one level higher.
				Class<T> tc = (Class<T>) ((getClass().getGenericSuperclass() instanceof ParameterizedType) ? ((ParameterizedType) getClass()
						.getGenericSuperclass()).getActualTypeArguments()[0] : ((ParameterizedType) getClass().getSuperclass().getGenericSuperclass())
						.getActualTypeArguments()[0]);

				// A success code with no business data is still treated as a failure.
				if (adcp.getBusinessData() == null) {
					onFailure(adcp.getResultCode(), adcp.getResultMessage());
				} else {
					onSuccess(JsonUtil.toBean(adcp.getBusinessData(), tc));
				}

			} else {
				onFailure(adcp.getResultCode(), adcp.getResultMessage());
			}
		}

		/**
		 * 业务逻辑实现
		 */
		public abstract void onSuccess(T response);

		@Override
		public void onFailure(String resultCode, String resultMessage) {
			// Every failure ends the screen the same way, with a toast and returnToCaller,
			// whatever the result code.
			loadingView.dismiss();
			// VPN连接失败
			ToastUtil.showOffsetToast(ServerListActivity.this.activity, activity.getString(R.string.server_error_msg));
			returnToCaller();
		}

	}

}
