/*
 * Runs the main screen of a VPN app: an app grid with native ads mixed in, a favorites tab, a side
 * menu, a server-area flag and two interstitial ads. onCreate calls initViews, which starts an
 * upgrade check, resolves the default area, creates the ad loaders, fills both grids, selects the
 * home tab and binds clicks. Ads start loading only once the app list is ready or has failed, and
 * the ad SDK reports it is initialized; each ready native ad reaches the grid through adHandler.
 * Tapping a favorite goes through onAppSelected and startVpn, and status messages arrive in
 * vpnStatusHandler, which launches the saved app once connected.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.vpn.VpnManager;
import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialAd;
import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.norlanex.mdt.sdk.ad.nativead.MediaView;
import com.norlanex.mdt.sdk.ad.nativead.NativeAd;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdCallback;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdView;
import com.norlanex.mdt.sdk.nativead.NativeAdData;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;
import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.sidemenu.AboutActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.sidemenu.HelpActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.sidemenu.MessageListActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.sidemenu.SupportActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.ads.AdCallback;
import free.vpn.fast.proxy.supervpn.crossvpn.com.ads.AdResultHandler;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.ADComPackage;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.AppInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.BaseResult;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ResultUpgrade;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ResultVpn;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ServerAreaResult;
import free.vpn.fast.proxy.supervpn.crossvpn.com.cache.DataCache;
import free.vpn.fast.proxy.supervpn.crossvpn.com.database.ServerAreaDao;
import free.vpn.fast.proxy.supervpn.crossvpn.com.event.ActivityTracker;
import free.vpn.fast.proxy.supervpn.crossvpn.com.event.EventCenter;
import free.vpn.fast.proxy.supervpn.crossvpn.com.event.EventListener;
import free.vpn.fast.proxy.supervpn.crossvpn.com.executor.TaskExecutor;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.CommonUtils;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.DataSyncManager;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.HttpTaskQueue;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.JsonUtil;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.Logger;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.RequestParams;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.ToastUtil;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.SearchPopupWindow;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.SlidingMenu;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.adapter.AppGridAdapter;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.loading.LoadingView;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.loading.LoadingViewImpl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * onClick serves every view bound in bindClickListeners plus the tab views and the guide cover;
 * onEventWithData reacts to event 1010, which carries a chosen area code.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, EventListener.BundleEventListener {
	static final String TAG = MainActivity.class.getSimpleName();
	
	private View shareView;//分享
	private View msgView;//消息
	private View helpView;//帮忙
	private View supportView;//支持
	private View praiseView;//赞扬
	private View aboutView;//关于
	
	private View playTestView;
	private View homeTitleView;
	private View nationalFlagLayout;
	private ImageView nationalFlagImage;//国家国旗图标
	
	/**
	 * Changed by the flag picker result, the search popup event and every favorite tap; passed
	 * along when an app page or the search popup is opened.
	 */
	private String currentAreaCode; //当前区域地区编码
	/**
	 * Fallback used when the search popup returns an empty area code; set from the same first
	 * server area as currentAreaCode.
	 */
	private String defaultAreaCode;//默认区域地区编码
	
	//tabs相关的字段
	private View homeTab;
	private View favoriteTab;
	private TextView homeTabText;//首页标题
	private TextView favoriteTabText;//收藏标题
	private ImageView homeTabIcon;
	private ImageView favoriteTabIcon;
	private View homeSlideLine;
	private View favoriteSlideLine;
	private View favoriteContent;
	/**
	 * Set by onAppSelected before a VPN start and read by vpnStatusHandler when the connection
	 * comes up, so the two must stay in that order.
	 */
	private AppInfo selectedAppInfo;
	private ImageView rubbishButton;
	/**
	 * True while favorite taps mean "remove" instead of "connect"; toggled by the rubbish button
	 * and forced off whenever the favorites tab is shown.
	 */
	private boolean editMode;
	
	//广告相关的字段
	public static InterstitialAd homeInterstitialAd;
	public static InterstitialAd exitInterstitialAd;
	
	/**
	 * Each of the four loaders puts its ready ad into one fixed grid slot, 0 to 3, through
	 * addAdView.
	 */
	private NativeAd adLoader2110;//原生广告2110
	private NativeAdView adView2110;
	
	private NativeAd adLoader2111;//原生广告2111
	private NativeAdView adView2111;
	
	private NativeAd adLoader2112;//原生广告2112
	private NativeAdView adView2112;
	
	private NativeAd adLoader2113;//原生广告2113
	private NativeAdView adView2113;
	
    /**
     * 应用列表数据已就绪, 广告可以插入列表
     */
    private boolean adsReady;
    
    /**
     * 广告是否已经开始加载
     */
    private boolean adsRequested;
    
	/**
	 * 连接状态加载控件
	 */
	protected LoadingView loadingView;
	/**
	 * Kept public; dismissed by the back key and shown from the search box click with the current
	 * area code.
	 */
	public SearchPopupWindow searchPopup;
	
	private SlidingMenu slidingMenu;
	
	private View guideCoverView;
	
	private ViewGroup menuView;
	
	private ViewGroup contentView;
	
	private EditText searchEditText;
    private ImageView searchImage;
    private View searchBackLayout;
	private ImageView searchRightImage;
	private GridView appsGrid;
	private GridView favoriteGrid;
	AppGridAdapter appsAdapter;
	private AppGridAdapter favoriteAdapter;
	private View upgradeVipView;
	
    /**
     * Read by switchTab to decide which tab's views to show; callers set it first, then call
     * switchTab.
     */
    public boolean isHomeTab = true;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The cancel action stops the VPN and then sends message 123, which vpnStatusHandler
		// handles only by dismissing this loading view.
		loadingView = new LoadingViewImpl(this, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				VpnManager.stopVpn(activity.getApplicationContext());
				vpnStatusHandler.sendEmptyMessage(123);
			}
		});
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag defaults to false and is cleared right after the guide is shown, so the guide
		// appears on a single resume after something else sets it true.
		boolean isFirstShow = preferenceHelper.getBoolean("isFirstShowGuidle", false);
		Logger.logDebug(TAG, "--onResume()---isShowGuidle="+isFirstShow);
		if (isFirstShow) {
			showGuide();
			preferenceHelper.putBoolean("isFirstShowGuidle", false);
		}
		ActivityTracker.onActivityResume(this);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    Logger.logDebug(TAG, "--onPause()---");
	    ActivityTracker.onActivityPause();
	}
	
	/**
	 * 初始化页面
	 */
	private void initViews(){
		// The upgrade request is queued before any view lookup; its answer comes back later
		// through the AdResultHandler callback.
		checkUpgrade();
		slidingMenu = findView(R.id.slidingmenu);
		slidingMenu.setMainActivity(this);
		menuView = (ViewGroup) findViewById(R.id.menu);
		contentView = (ViewGroup) findViewById(R.id.content);
		
		searchEditText = contentView.findViewById(R.id.title_search_et);
		searchBackLayout = contentView.findViewById(R.id.search_title_back_ll);
		searchImage = contentView.findViewById(R.id.search_title_imageView);
		appsGrid =  contentView.findViewById(R.id.apps_gridView);
		
		homeTitleView =  contentView.findViewById(R.id.home_title);
		
		searchRightImage = (ImageView)contentView.findViewById(R.id.search_title_right);
		searchRightImage.setVisibility(View.GONE);
		nationalFlagLayout = contentView.findViewById(R.id.national_flag_ll);
		// nationalFlagImage must be found before initServerArea runs, since that method sets its
		// image straight away when areas are cached.
		nationalFlagImage = (ImageView)contentView.findViewById(R.id.national_flag);
		//侧滑栏
		upgradeVipView = menuView.findViewById(R.id.upgrade_to_vip_tv);
		shareView = menuView.findViewById(R.id.share_tv);
		msgView = menuView.findViewById(R.id.msg_tv);
		helpView = menuView.findViewById(R.id.help_tv);
		supportView = menuView.findViewById(R.id.support_tv);
		praiseView = menuView.findViewById(R.id.prais_tv);
		aboutView = menuView.findViewById(R.id.about_tv);
		playTestView =  menuView.findViewById(R.id.play_test);
		
        // The popup is created before bindClickListeners wires the search box that shows it.
        searchPopup = new SearchPopupWindow(this);
        
        initServerArea();
        
        // initAds must run before initAppGrid: when app data already exists, initAppGrid calls
        // showAds at once, and showAds loads only loaders that are non-null.
        initAds();
        
        initAppGrid();
        
        searchBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	slidingMenu.toggle();
            }
        });
		
		//tabs
		homeTab = contentView.findViewById(R.id.home_tab);
		favoriteTab = contentView.findViewById(R.id.favorite_tab);
		//设置监听
		homeTab.setOnClickListener(this);
		favoriteTab.setOnClickListener(this);
		
		homeTabText = homeTab.findViewById(R.id.home_tab_tit_home);
		homeTabText.setText(R.string.home_tab_label);
		
		favoriteTabText = favoriteTab.findViewById(R.id.home_tab_tit_fav);
		favoriteTabText.setText(R.string.favorite_tab_label);
		
		homeTabIcon = homeTab.findViewById(R.id.home_tab_icon_home);
		favoriteTabIcon = favoriteTab.findViewById(R.id.home_tab_icon_fav);
		
		homeSlideLine = homeTab.findViewById(R.id.slide_line_view_home);
		favoriteSlideLine = favoriteTab.findViewById(R.id.slide_line_view_fav);
		
		favoriteContent =  contentView.findViewById(R.id.favority_content_fl);
		
		favoriteGrid = contentView.findViewById(R.id.collect_gridView);
		rubbishButton = contentView.findViewById(R.id.favorite_rubbish_btn);
		// A starting tag only; refreshFavorites overwrites it based on whether any favorites are
		// stored.
		rubbishButton.setTag("favorite_able_del");
		initFavoriteGrid();
		//初始化tabs
		isHomeTab = true;
		// Needs the tab views and favoriteAdapter set up above; with isHomeTab true only the home
		// branch runs here.
		switchTab();
		//给按钮设置监听
		bindClickListeners();
	}
    
	/**
	 * 初始化广告数据
	 */
	private void initAds() {
		 //初始化首页大插屏广告(关闭后自动{重新加载广告})
        homeInterstitialAd = new InterstitialAd(this, "2105");
        // Reloading after each click and close keeps a fresh ad ready for the next VPN start; a
        // failure is only logged and nothing reloads it.
        homeInterstitialAd.setListener(new InterstitialAdListener() {
			
			@Override
			public void onAdClicked() {
				Logger.logDebug(TAG, "----interstitialAd--onADClick");
				homeInterstitialAd.loadAd(MainActivity.this);
			}
			
			@Override
			public void onAdFailed(String msg) {
				Logger.logDebug(TAG, "----interstitialAd--onADFail---errorMsg="+msg);
			}
			
			@Override
			public void onAdReady() {
				Logger.logDebug(TAG, "----interstitialAd--onADReady");
			}

			@Override
			public void onAdClosed() {
				homeInterstitialAd.loadAd(MainActivity.this);
				Logger.logDebug(TAG, "----interstitialAd--onADClose");
			}
		});
        //初始化退出大插屏广告(关闭后自动{重新加载广告})
        exitInterstitialAd = new InterstitialAd(this, "3646");
        // The exit ad follows the same reload pattern and is shown from handleBackPress on the
        // first back press.
        exitInterstitialAd.setListener(new InterstitialAdListener() {
			
			@Override
			public void onAdClicked() {
				Logger.logDebug(TAG, "----exitInterstitialAd--onADClick");
				exitInterstitialAd.loadAd(MainActivity.this);
			}
			
			@Override
			public void onAdFailed(String msg) {
				Logger.logDebug(TAG, "----exitInterstitialAd--onADFail---errorMsg="+msg);
			}
			
			@Override
			public void onAdReady() {
				Logger.logDebug(TAG, "----exitInterstitialAd--onADReady");
			}

			@Override
			public void onAdClosed() {
				exitInterstitialAd.loadAd(MainActivity.this);
				Logger.logDebug(TAG, "----exitInterstitialAd--onADClose");
			}
		});
        
        
      //初始化(原生广告:modeid=2110)
      adLoader2110 = new NativeAd(this, "2110");
      // Every onAdReady builds a new NativeAdView for slot 0, and a click triggers a reload, so a
      // later ready callback hands slot 0 a new view.
      adLoader2110.setListener(new NativeAdCallback() {

  		public void onAdClicked(NativeAdData nativeAdData) {
  			Logger.logDebug(TAG, "----mNativeAd--onADClick");
  			adLoader2110.loadAd(MainActivity.this);
  		}

  		public void onAdReady(NativeAdData nativeAdData) {
  			adView2110 = new NativeAdView(MainActivity.this);
  			//广告添加到自定义的AdView中
  			addAdView(adLoader2110, nativeAdData, 0, adView2110);

  			Logger.logDebug(TAG, "----mNativeAd--onADReady");
  		}

  		public void onError(String msg) {
  			Logger.logDebug(TAG, "----mNativeAd--onADFail--msg="+msg);
  		}

      });
      
      //初始化(原生广告:modeid=2111)
      adLoader2111 = new NativeAd(this, "2111");
      // Same pattern as the 2110 loader, targeting grid slot 1.
      adLoader2111.setListener(new NativeAdCallback() {

  		public void onAdClicked(NativeAdData nativeAdData) {
  			Logger.logDebug(TAG, "----mNativeAd--onADClick");
  			adLoader2111.loadAd(MainActivity.this);
  		}

  		public void onAdReady(NativeAdData nativeAdData) {
  			adView2111 = new NativeAdView(MainActivity.this);
  			//广告添加到自定义的AdView中
  			addAdView(adLoader2111, nativeAdData, 1, adView2111);

  			Logger.logDebug(TAG, "----mNativeAd--onADReady");
  		}

  		public void onError(String msg) {
  			Logger.logDebug(TAG, "----mNativeAd--onADFail--msg="+msg);
  		}

      });
      
      //初始化(原生广告:modeid=2112)
      adLoader2112 = new NativeAd(this, "2112");
      // Same pattern, targeting grid slot 2.
      adLoader2112.setListener(new NativeAdCallback() {

  		public void onAdClicked(NativeAdData nativeAdData) {
  			Logger.logDebug(TAG, "----mNativeAd--onADClick");
  			adLoader2112.loadAd(MainActivity.this);
  		}

  		public void onAdReady(NativeAdData nativeAdData) {
  			adView2112 = new NativeAdView(MainActivity.this);
  			//广告添加到自定义的AdView中
  			addAdView(adLoader2112, nativeAdData, 2, adView2112);

  			Logger.logDebug(TAG, "----mNativeAd--onADReady");
  		}

  		public void onError(String msg) {
  			Logger.logDebug(TAG, "----mNativeAd--onADFail--msg="+msg);
  		}

      });
      
      //初始化(原生广告:modeid=2113)
      adLoader2113 = new NativeAd(this, "2113");
      // Same pattern, targeting grid slot 3.
      adLoader2113.setListener(new NativeAdCallback() {

  		public void onAdClicked(NativeAdData nativeAdData) {
  			Logger.logDebug(TAG, "----mNativeAd--onADClick");
  			adLoader2113.loadAd(MainActivity.this);
  		}

  		public void onAdReady(NativeAdData nativeAdData) {
  			adView2113 = new NativeAdView(MainActivity.this);
  			//广告添加到自定义的AdView中
  			addAdView(adLoader2113, nativeAdData, 3, adView2113);
  			Logger.logDebug(TAG, "----mNativeAd--onADReady");
  		}

  		public void onError(String msg) {
  			Logger.logDebug(TAG, "----mNativeAd--onADFail--msg="+msg);
  		}

      });
	}
	
	/**
	 * 加载广告
	 */
	private void showAds() {
		// Set before loading so the 110011 event listener in initAppGrid does not request the ads
		// a second time.
		adsRequested = true;
		if (homeInterstitialAd != null) {
            homeInterstitialAd.loadAd(this);
        }
		 if (exitInterstitialAd != null) {
            exitInterstitialAd.loadAd(this);
         }
        if (adLoader2110 != null) {
        	adLoader2110.loadAd(this);
        }
        
        if (adLoader2111 != null) {
        	adLoader2111.loadAd(this);
        }
        
        if (adLoader2112 != null) {
        	adLoader2112.loadAd(this);
        }
        
        if (adLoader2113 != null) {
        	adLoader2113.loadAd(this);
        }
	}
	
	/**
	 * 将广告添加到AdView中并显示广告
	 * @param adLoader 广告对象
	 * @param nativeAdData 广告数据
	 * @param position 广告索引
	 * @param adView 自定义容器
	 */
	private synchronized void addAdView(NativeAd adLoader, NativeAdData nativeAdData, int position, NativeAdView adView) {
		// Without ad data or a container there is nothing to draw, so the slot keeps whatever it
		// had.
		if (nativeAdData ==null || adView == null) {
			return;
		}
		// The ad cell uses its own grid_item_ad layout, inflated without a parent and then added
		// into the SDK container.
		View adViewGroup = View.inflate(this, R.layout.grid_item_ad, null);
		View titleView = adViewGroup.findViewById(R.id.ad_head_region);
		MediaView adIconImage = (MediaView) adViewGroup.findViewById(R.id.ad_icon);
		TextView adTitleTV = (TextView) adViewGroup.findViewById(R.id.ad_name);
		adTitleTV.setText(nativeAdData.getTitle());

		//广告添加到自定义的AdView中
		adView.addView(adViewGroup);
		// The header region and the title text are registered as the clickable views; the icon is
		// passed separately as the media view.
		List<View> view_list = new ArrayList<View>();
		view_list.add(titleView);
		view_list.add(adTitleTV);
		
		adView.registerView(adLoader, adIconImage, view_list);
      
		// While adsReady is false the view is built and registered but not handed to the grid.
		if (adsReady) {
			// Posting through adHandler makes setAdView run on the thread that created the
			// handler, which is the activity's main thread, whatever thread the SDK callback used.
			Message message = adHandler.obtainMessage();
			message.arg1 = position;
			message.obj = adView;
			adHandler.sendMessage(message);
		}
	}
	
	/**
	 * Receives slot index in arg1 and the ad view in obj, as packed by addAdView.
	 */
	private Handler adHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int position = msg.arg1;
			NativeAdView adView = (NativeAdView)msg.obj;
			
			// appsAdapter is null only if an ad arrives before initAppGrid has created it.
			if(appsAdapter != null && adView != null) {
				appsAdapter.setAdView(position, adView);
			}
		}
	};
	
	/**
	 * 显示引导页面
	 */
	private void showGuide() {
		// The cover's click goes to onClick, which hides it again.
		guideCoverView = contentView.findViewById(R.id.cover_guidle_view);
		guideCoverView.setOnClickListener(this);
		guideCoverView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 服务器地区控件
	 */
	private void initServerArea() {
		// The memory cache is filled from DataSyncManager only when empty. The first area becomes
		// both current and default and is written as the VPN's area. A server request is made only when
		// both sources are empty.
		if (DataCache.serverAreas.isEmpty()) {
			DataCache.serverAreas.addAll(DataSyncManager.getInstance().getServerAreas(this));
		}
		if (!DataCache.serverAreas.isEmpty()) {
        	this.currentAreaCode = DataCache.serverAreas.get(0).getServerAreaCode();
        	defaultAreaCode = currentAreaCode;
			nationalFlagImage.setImageResource(DataCache.getFlagResId(currentAreaCode));
			ApplicationEx.getInstance().setVpnAreaCode(currentAreaCode);
		} else {
        	//服务器地区列表上传参数
			JSONObject serverAreaParams = RequestParams.buildUserIdParams();
			Logger.logDebug(TAG, "---服务器地区列表上传参数-"+serverAreaParams.toString());
			//请求服务器
			HttpTaskQueue.INSTANCE.addTask("/serverArea/queryServerArea", serverAreaParams, new AdResultHandler<ServerAreaResult>(this,false) {
				
				@Override
				public void onBusinessResult(final ServerAreaResult serverAreaResult) {
					 Logger.logDebug(TAG, "--服务器地区列表信息获取成功--");
					// A null or empty result leaves both area codes null and the flag image
					// unchanged.
					if (serverAreaResult != null && serverAreaResult.getResult() != null && !serverAreaResult.getResult().isEmpty()) {
						//记录
						currentAreaCode = serverAreaResult.getResult().get(0).getServerAreaCode();
						defaultAreaCode = currentAreaCode;
						nationalFlagImage.setImageResource(DataCache.getFlagResId(currentAreaCode));
						ApplicationEx.getInstance().setVpnAreaCode(currentAreaCode);
						//保存服务器结果到内存
						DataCache.serverAreas.clear();
						DataCache.serverAreas.addAll(serverAreaResult.getResult());
						//保存到数据库
						TaskExecutor.INSTANCE.execute(new Runnable() {
							
							@Override
							public void run() {
								// The database write runs on TaskExecutor so the response callback
								// does not block on storage.
								ServerAreaDao.getInstance(MainActivity.this).saveServerAreas(serverAreaResult.getResult());
							}
						});
         			}
				}
			});
		}
		
	}
	
	/**
	 * 给按钮设置监听
	 */
	private void bindClickListeners() {
		searchRightImage.setOnClickListener(this);
		//国旗按钮
		nationalFlagLayout.setOnClickListener(this);
		rubbishButton.setOnClickListener(this);
		//侧滑菜单监听
		upgradeVipView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		msgView.setOnClickListener(this);
		helpView.setOnClickListener(this);
		supportView.setOnClickListener(this);
		praiseView.setOnClickListener(this);
		aboutView.setOnClickListener(this);//关于我们
		playTestView.setOnClickListener(this);
		
		//重置搜索框
		searchEditText.clearFocus();
		// Without focus the box never raises the keyboard; a tap opens the search popup instead.
		searchEditText.setFocusable(false);
		searchEditText.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The title stays hidden until event 1010 arrives in onEventWithData, which makes
                // it visible again.
                homeTitleView.setVisibility(View.INVISIBLE);
                //点击弹出搜索页
                searchPopup.show(MainActivity.this,currentAreaCode);
            }
            
        });
	}
	
	/**
	 * 初始化应用列表
	 */
    private void initAppGrid() {
        appsGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        appsAdapter = new AppGridAdapter(this);
        appsGrid.setAdapter(appsAdapter);
        List<AppInfo> appInfos = ApplicationEx.getInstance().getAppInfos();
        // When the application already holds app data, the grid fills immediately and ads can
        // start without waiting for an event.
        if (!appInfos.isEmpty()) {
            appsAdapter.setApps(appInfos);
            adsReady = true;
            if (ApplicationEx.getInstance().isAdInitialized()) {
            	showAds();
            }
        } else {
			// Otherwise the grid waits for the data-state event; a start event only logs.
			EventCenter.addListener(new EventListener.DataStateListener() {
				
				@Override
				public void onDataStateChanged(int resultType) {
					Logger.logDebug(TAG, "onDataPrepareResult---resultType()="+resultType);
					if (EventCenter.EVENT_DATASTART == resultType) {
						Logger.logDebug(TAG, "onDataPrepareResult---开始获取数据");
					} else if (EventCenter.EVENT_DATASUCCESS == resultType) {
						Logger.logDebug(TAG, "onDataPrepareResult---获取数据成功");
			            appsAdapter.setApps(ApplicationEx.getInstance().getAppInfos());
			            adsReady = true;
			            if (ApplicationEx.getInstance().isAdInitialized()) {
			            	showAds();
			            }
					} else {
						Logger.logDebug(TAG, "onDataPrepareResult---获取数据失败");
						// The failure path still marks adsReady and loads ads, so ad cells can be
						// posted even with no app list.
						adsReady = true;
			            if (ApplicationEx.getInstance().isAdInitialized()) {
			            	showAds();
			            }
					}
				}
			});
        }
        appsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The cell's item is read back from the adapter because ad cells and app cells
                // share the same grid.
                AppInfo appInfo = (AppInfo) parent.getAdapter().getItem(position);
				// Cells flagged "ad_type" are ads and open nothing. The app page receives the
				// area picked from the flag, the default one until then.
				if (!"ad_type".equals(appInfo.getFlag())) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("activity_param_packagename_key", appInfo.getPackagename());
					bundle.putSerializable("activity_param_appname_key", appInfo.getApp_name());
					bundle.putSerializable("activity_param_key_area_code", currentAreaCode);
					//关闭侧滑菜单
					closeMenu();
					openActivity(OpenAppActivity.class, bundle);//打开应用引导页
				}
            }
        });
        // Event 1012 re-reads the app list from the application; event 110011 loads ads only if
        // showAds has not run yet, even when adsReady is still false.
        EventCenter.addListener(new EventListener.BundleEventListener() {

			@Override
			public void onEventWithData(int event, int arg2, Bundle bundle, Object obj) {
				Logger.logDebug(TAG, "--onCustomEvent--event--="+event);
				if (event == 1012) {
            		//重新过滤数据
            		appsAdapter.setApps(ApplicationEx.getInstance().getAppInfos());
            	} else if (110011 == event ) {//退出在广告
            		if (!adsRequested) {
            			showAds();
            		}
            	}
			}
		});
    }
	
    /**
     * 初始化收藏列表
     */
    private void initFavoriteGrid() {
    	favoriteGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
    	// The favorites grid gets its own adapter instance, built with an extra flag, separate
    	// from appsAdapter.
    	favoriteAdapter = new AppGridAdapter(this, true);
    	favoriteGrid.setAdapter(favoriteAdapter);
    	favoriteGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppInfo appInfo = (AppInfo) parent.getAdapter().getItem(position);
				Logger.logDebug(TAG, "*************----appInfo.getApp_name()="+appInfo.getApp_name());
				// In edit mode a tap asks to remove the app; otherwise it connects using the area
				// saved with that favorite, not the flag's area.
				if (editMode) {
					confirmRemoveApp(appInfo.getPackagename());
				}else {
					onAppSelected(appInfo.getServerAreaCode(), appInfo);
				}
			}
		});
    	// Fills the favorites once at startup so the rubbish button tag is correct before any tab
    	// switch.
    	refreshFavorites();
    }
    
    /**
     * 关闭侧滑栏
     */
    private void closeMenu() {
    	if (slidingMenu.isMenuOpen()) {
    		slidingMenu.closeMenu();
    	}
    }
	
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, super is skipped so Activity's default back handling does not run; leaving the
        // app goes through handleBackPress instead.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            searchPopup.dismissIfShowing();
            handleBackPress();
            return false;
        }
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onEventWithData(int event, int arg2, Bundle bundle,
			Object obj) {
		Logger.logDebug(TAG, "关闭SearchPopupWindow的回调---evnet="+event);
		// Only event 1010 is handled; it means the search popup closed and reports an area code in
		// obj.
		if (1010 == event) {//选择了地区编码
    		homeTitleView.setVisibility(View.VISIBLE);
			currentAreaCode = (String)obj;
			// An empty or null code from the popup falls back to defaultAreaCode.
			if (TextUtils.isEmpty(currentAreaCode)) {
				currentAreaCode = defaultAreaCode;
			}
			nationalFlagImage.setImageResource(DataCache.getFlagResId(currentAreaCode));
    	}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//当前国旗图标
		case R.id.national_flag_ll:
			//打开国家选择页
			openServerList(currentAreaCode);
			break;
		//首页标签按钮
		case R.id.home_tab:
			isHomeTab =  true;
			switchTab();
			break;
		//收藏标签按钮
		case R.id.favorite_tab:
			isHomeTab = false;
			switchTab();
			break;
			//引导提示我知道了
		case R.id.cover_guidle_view:
			guideCoverView.setVisibility(View.GONE);
			break;
		case R.id.favorite_rubbish_btn:
			// The tag is "favorite_unable_del" when no favorites are stored, so the button then
			// changes nothing.
			if ("favorite_able_del".equals(rubbishButton.getTag())) {
				editMode = !editMode;
				if (editMode) {
					rubbishButton.setImageResource(R.mipmap.fav_ok);
				} else {
					rubbishButton.setImageResource(R.mipmap.favorite_rubbish_able);
				}
				// The adapter is told the new mode so its cells can redraw to match.
				favoriteAdapter.setEditMode(editMode);
			}
			break;
			//About
		case R.id.about_tv:
			closeMenu();
			openActivity(AboutActivity.class);
			break;
		case R.id.msg_tv:
			closeMenu();
			openActivity(MessageListActivity.class);
			break;
		case R.id.help_tv:
			closeMenu();
			openActivity(HelpActivity.class);
			break;
		case R.id.support_tv:
			closeMenu();
			openActivity(SupportActivity.class);
			break;
		case R.id.play_test:
			closeMenu();
			// The play-test menu entry opens PaymentActivity after closing the side menu.
			openActivity(PaymentActivity.class);
			break;
		case R.id.upgrade_to_vip_tv:
			// Upgrade, share and praise do nothing yet beyond a "coming soon" toast.
			ToastUtil.showOffsetToast(activity, activity.getString(R.string.coming_soon));
			break;
		case R.id.share_tv:
			ToastUtil.showOffsetToast(activity, activity.getString(R.string.coming_soon));
			break;
		case R.id.prais_tv:
			ToastUtil.showOffsetToast(activity, activity.getString(R.string.coming_soon));
			break;
		}
	}
	
	/**
	 * 更新标签页
	 */
    public void switchTab() {
		// Both branches set text color, icon, underline and grid visibility so the two tabs never
		// show as selected together.
		if (isHomeTab) {
			homeTabText.setTextColor(getResources().getColor(R.color.color_1bd998));
			favoriteTabText.setTextColor(getResources().getColor(R.color.color_666666));
			homeTabIcon.setImageResource(R.mipmap.home_tab_selected);
			favoriteTabIcon.setImageResource(R.mipmap.favorite_tab_unselected);
			
			homeSlideLine.setVisibility(View.VISIBLE);
			favoriteSlideLine.setVisibility(View.GONE);
			appsGrid.setVisibility(View.VISIBLE);
			
			favoriteContent.setVisibility(View.GONE);
		} else {
			
			homeTabText.setTextColor(getResources().getColor(R.color.color_666666));
			favoriteTabText.setTextColor(getResources().getColor(R.color.color_1bd998));
			homeTabIcon.setImageResource(R.mipmap.home_tab_unselected);
			favoriteTabIcon.setImageResource(R.mipmap.favorite_tab_selected);
			
			homeSlideLine.setVisibility(View.GONE);
			favoriteSlideLine.setVisibility(View.VISIBLE);
			appsGrid.setVisibility(View.GONE);
			
			
			favoriteContent.setVisibility(View.VISIBLE);
			
			// Edit mode is switched off whenever the favorites tab is entered, so it always starts
			// in normal tap mode.
			if (editMode) {
				editMode = !editMode;
				favoriteAdapter.setEditMode(editMode);
			}
			// The list is re-read from storage on each entry so favorites added elsewhere show up.
			refreshFavorites();
		}
	}
	
	public void onTabReset() {
		
	}
	
	//重置/更新收藏列表
	private void refreshFavorites() {
		// The stored list decides both the button's visibility and its tag, which onClick checks
		// before toggling edit mode.
		List<AppInfo> appInfos = DataSyncManager.getInstance().getApps(this);
		if (appInfos.isEmpty()) {
			rubbishButton.setTag("favorite_unable_del");
			rubbishButton.setVisibility(View.GONE);
		} else {
			rubbishButton.setTag("favorite_able_del");
			rubbishButton.setVisibility(View.VISIBLE);
		}
		
		// The icon follows editMode, so a refresh during edit mode keeps the confirm icon.
		if (editMode) {
			rubbishButton.setImageResource(R.mipmap.fav_ok);
		} else {
			rubbishButton.setImageResource(R.mipmap.favorite_rubbish_able);
		}
		favoriteAdapter.setEditMode(editMode);
		favoriteAdapter.setApps(appInfos);
	}
	
	//删除收藏
	private void removeFavorite(String packageName) {
		// Deleting and then refreshing updates both the grid and the button state; removing the
		// last favorite hides the button.
		DataSyncManager.getInstance().deleteAppById(this, packageName);
		refreshFavorites();
	}
	
	
	/**
	 * currentAreaCode is overwritten before connecting, so the connected branch of
	 * vpnStatusHandler records this area as the VPN's area. If it is already the VPN's area and the
	 * connection level is 1, the app launches directly. An empty area code does nothing.
	 */
	private void onAppSelected(String areaCode, AppInfo appInfo) {
		selectedAppInfo = appInfo;
		//记录点击的时候的地区编码
		currentAreaCode = areaCode;
		// Example: areaCode matches the VPN's current area and connectionLevel is 1, so the app
		// opens with no new connection; with any other area a new VPN start is requested.
		if (!TextUtils.isEmpty(areaCode) && areaCode.equals(ApplicationEx.getInstance().getVpnAreaCode())
				&& VpnManager.connectionLevel == 1) {
			launchApp(selectedAppInfo);
		} else if (!TextUtils.isEmpty(areaCode)) {
			startVpn(areaCode);
		}
	}
	
	//检测需不需要更新接口请求
	private void checkUpgrade() {
		JSONObject upgradeParam = RequestParams.buildOsTypeParams();
		Logger.logDebug(TAG, "--获取app是否需要跟新的信息接口参数--"+upgradeParam);
		HttpTaskQueue.INSTANCE.addTask("/upgradeconfigsv/findUpgradeMode", upgradeParam, new AdResultHandler<ResultUpgrade>(activity, false) {
			
			@Override
			public void onBusinessResult(ResultUpgrade upgrade) {
				// A null answer is ignored; otherwise the mode and version go to checkUpdate.
				if (upgrade != null) {
					Logger.logDebug(TAG, "--upgrade_mode-"+upgrade.getUpgradeMode());
					checkUpdate(upgrade.getUpgradeMode(), upgrade.getAppVersion());
				}
			}
		});
	}
	
	private void startVpn(final String areaCode) {
		//开启连接加载界面
		loadingView.show();
		JSONObject content = RequestParams.buildVpnStartParams(areaCode);
		Logger.logDebug(TAG, "--激活vpn上传参数--" + content);
		HttpTaskQueue.INSTANCE.addTask("/vpnstart/init", content, new BusinessCallback<ResultVpn>() {
			@Override
			public void onSuccess(ResultVpn result) {
				if (result != null) {
					Logger.logDebug(TAG, String.format("---vpn接口激活成功%s应用成功--", areaCode));
					// vpnStatusHandler is passed so every later status change of this connection
					// arrives there.
					connectVpn(areaCode, result, vpnStatusHandler);
					// The home interstitial is shown only when one is already loaded; otherwise
					// the connection proceeds without it.
					if (homeInterstitialAd!=null && homeInterstitialAd.isReady() ) {
		            	homeInterstitialAd.show(MainActivity.this);
		            }
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 101 answered with result 102 is read; the chosen area comes from the
		// "result" extra and replaces currentAreaCode.
		if (101 ==requestCode 
				&& 102 == resultCode ) {
			currentAreaCode = data.getExtras().getString("result");
			nationalFlagImage.setImageResource(DataCache.getFlagResId(currentAreaCode));
			Logger.logDebug(TAG, "--onActivityResult--"+currentAreaCode);
		}
	}
	
	private void confirmRemoveApp(String packageName) {
		// The dialog's listener carries the package name, so the removal happens only after the
		// user confirms.
		showDialog(getString(R.string.app_remove_dialog_msg), new RemoveAppListener(packageName));
	}
	
	/**
	 * Starting at 0 makes the first back press always count as a first press.
	 */
	private long lastBackTime = 0;
	
	/**
	 * 主界面退出处理(3秒内连续两次返回则退出应用)
	 */
	private void handleBackPress() {
		long currentTime = System.currentTimeMillis();
		// Example: presses at 10000 ms and 12000 ms differ by 2000, so the second exits; presses
		// 4000 ms apart show the ad and toast again and restart the window.
		if (currentTime - lastBackTime > 3000) {
			//显示退出广告
			if (exitInterstitialAd != null && exitInterstitialAd.isReady()) {
            	exitInterstitialAd.show(this);
            }
			ToastUtil.showCenterToast(this, R.string.exit_application_prompt);
			this.lastBackTime = currentTime;
		} else {
			CommonUtils.exitApp();
		}
	}
	

	/**
	 * VPN连接状态变化监听
	 */
	Handler vpnStatusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.logDebug(TAG, "VPNStatus "+msg.toString());
			// Message 123 comes from the loading view's cancel action and only closes the loading
			// view.
			if(msg.what == 123) {
				MainActivity.this.loadingView.dismiss();
			}else {
				VpnManager.StatusInfo statusInfo = (VpnManager.StatusInfo)msg.obj;
				// The VPN's area is set to currentAreaCode only once connected, which is what lets
				// onAppSelected later skip reconnecting for the same area. selectedAppInfo must
				// already be set by onAppSelected when this arrives.
				if (statusInfo.status.name().compareToIgnoreCase("LEVEL_CONNECTED") == 0) {
					// On connection the saved app opens and the VPN's area is recorded, then the
					// connection is reported with the server id.
					MainActivity.this.loadingView.dismiss();
					MainActivity.this.launchApp(selectedAppInfo);
					ApplicationEx.getInstance().setVpnAreaCode(currentAreaCode);
					MainActivity.this.reportConnected(statusInfo.serverId);
				} else if (statusInfo.status.name().compareToIgnoreCase("LEVEL_NOTCONNECTED") == 0) {
					MainActivity.this.loadingView.dismiss();
					// A plain disconnect reports with code 2 and shows no toast.
					MainActivity.this.reportDisconnected(2, statusInfo.status.name(), statusInfo.serverId);
				} else if (((statusInfo.status.name().compareToIgnoreCase("LEVEL_CONNECTING_NO_SERVER_REPLY_YET") == 0)
						|| (statusInfo.status.name().compareToIgnoreCase("LEVEL_NONETWORK") == 0))) {
					//仍在连接中, 不做处理
				} else if (statusInfo.status.name().compareToIgnoreCase("LEVEL_AUTH_FAILED") == 0) {
					// An auth failure also stops the VPN before reporting with code 0.
					MainActivity.this.loadingView.dismiss();
					ToastUtil.showOffsetToast(activity, activity.getString(R.string.server_error_msg));
					VpnManager.stopVpn(activity.getApplicationContext());
					MainActivity.this.reportDisconnected(0, statusInfo.status.name(), statusInfo.serverId);
				} else {
					// Any status name not matched above is handled as an error: dismiss, toast and
					// report with code 0.
					MainActivity.this.loadingView.dismiss();
					ToastUtil.showOffsetToast(activity, activity.getString(R.string.server_error_msg));
					MainActivity.this.reportDisconnected(0, statusInfo.status.name(), statusInfo.serverId);
				}
			}
		}
	};
	/**
	 * 业务处理回调
	 *
	 * @param <T> 业务数据类型
	 */
	abstract class BusinessCallback<T extends BaseResult> implements AdCallback {
		@Override
		public void onStart() {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(ADComPackage result) {
			// Only result code "000000" counts as success, and even then missing business data
			// goes to onFailure.
			if ("000000".equals(result.getResultCode())) {
				// Example: for new BusinessCallback<ResultVpn>(){} the generic superclass is
				// BusinessCallback<ResultVpn>, so clazz becomes ResultVpn.class.
				Type superclass = getClass().getGenericSuperclass();
				Class<T> clazz;
				if (superclass instanceof ParameterizedType) {
					clazz = (Class<T>) ((ParameterizedType) superclass).getActualTypeArguments()[0];
				} else {
					// When the direct superclass is not parameterized, the lookup moves one level
					// up, for callbacks that extend another subclass.
					clazz = (Class<T>) ((ParameterizedType) getClass().getSuperclass().getGenericSuperclass()).getActualTypeArguments()[0];
				}
				if (result.getBusinessData() == null) {
					onFailure(result.getResultCode(), result.getResultMessage());
				} else {
					onSuccess(JsonUtil.toBean(result.getBusinessData(), clazz));
				}
			} else {
				onFailure(result.getResultCode(), result.getResultMessage());
			}
		}

		@Override
		public void onFailure(String resultCode, String resultMessage) {
			// Every failure closes the loading view that startVpn opened and shows the same server
			// error toast.
			MainActivity.this.loadingView.dismiss();
			ToastUtil.showOffsetToast(activity, activity.getString(R.string.server_error_msg));
		}

		/**
		 * Receives the parsed business data; JsonUtil.toBean builds it from the class resolved
		 * above.
		 */
		public abstract void onSuccess(T result);
	}

	/**
	 * 移除收藏App
	 */
	private class RemoveAppListener implements DialogInterface.OnClickListener {

		/**
		 * The package name of the favorite to delete, captured when the dialog is created.
		 */
		private String packageName;

		public RemoveAppListener(String packageName) {
			this.packageName = packageName;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Removal goes through the activity so the favorites grid refreshes afterwards.
			MainActivity.this.removeFavorite(packageName);
		}

	}

    /**
     * 销毁广告对象
     */
	@Override
	public void onDestroy() {
		// All six ad objects are released before super.onDestroy, each only if it was created.
		if (homeInterstitialAd != null) {
			homeInterstitialAd.destroy(this);
        }
		if (exitInterstitialAd != null) {
            exitInterstitialAd.destroy(this);
         }
        if (adLoader2110 != null) {
        	adLoader2110.destroy(this);
        }
        if (adLoader2111 != null) {
        	adLoader2111.destroy(this);
        }
        if (adLoader2112 != null) {
        	adLoader2112.destroy(this);
        }
        
        if (adLoader2113 != null) {
        	adLoader2113.destroy(this);
        }
		super.onDestroy();
	}

}
