/*
 * Shows a full-screen popup for entering a site address, with a grid of saved sites grouped in
 * rows of three. Sites load on a TaskExecutor worker through DataSyncManager and come back as rows
 * through messageHandler on the main thread. That handler refreshes the adapter and rebuilds the
 * flat siteList used to map taps to sites. The adapter reports taps by row and column as message
 * 111 to delete or 222 to open, and sites open in WebviewActivity. The area code given to show
 * travels with opened sites, is replaced by custom event 1102 and is sent out as event 1010
 * whenever the popup is dismissed.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.ServerListActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.WebviewActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.SiteInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.cache.DataCache;
import free.vpn.fast.proxy.supervpn.crossvpn.com.event.EventCenter;
import free.vpn.fast.proxy.supervpn.crossvpn.com.event.EventListener;
import free.vpn.fast.proxy.supervpn.crossvpn.com.executor.TaskExecutor;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.CommonUtils;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.DataSyncManager;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.Logger;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.adapter.SiteAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchPopupWindow extends PopupWindow implements View.OnClickListener {
    private String tag = SearchPopupWindow.class.getSimpleName();
    private Context context;
    private View contentView;
    private InputMethodManager inputMethodManager;

    private EditText searchEditText;
    private View clearButton,backButton;// 删除按钮
    private ImageView searchButton,clearIcon,titleBackIcon,flagIcon;
    private boolean editMode;// 是否处于编辑状态中
    private RelativeLayout inputLayout;
    private ListView siteListView;
    private SiteAdapter adapter;
    /**
     * Static, so it is shared by every instance; it holds the rows last given to the adapter,
     * flattened in row order, and is read only for index lookups.
     */
    private static List<SiteInfo> siteList = new ArrayList<>();

    private int screenWidth,screenHeight;
    private String areaCode;// 弹出此窗口之前用户选中的区域名称

    public SearchPopupWindow(Context context) {
        this.context = context;
        // Screen sizes are read once here; the popup keeps these pixel values for its width and
        // height.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        contentView = View.inflate(context, R.layout.search_view, null);

        // The adapter needs messageHandler, which already exists here because field initializers
        // run before the constructor body.
        initViews();

        setContentView(contentView);
        // 设置SearchPopupWindow可触摸
        this.setTouchable(true);
        // 设置SearchPopupWindow可获取焦点
        this.setFocusable(true);
        setWidth(screenWidth);
        setHeight(screenHeight);
    }

    private void initViews() {
        siteListView = (ListView) contentView.findViewById(R.id.website_list);
        adapter = new SiteAdapter(context, messageHandler);
        siteListView.setAdapter(adapter);

        clearIcon = (ImageView) contentView.findViewById(R.id.search_title_right);
        clearButton = contentView.findViewById(R.id.title_right_ll);
        backButton = contentView.findViewById(R.id.search_title_back_ll);
        titleBackIcon = (ImageView) contentView.findViewById(R.id.search_title_imageView);
        titleBackIcon.setImageResource(R.mipmap.title_back_arrow);
        searchEditText = (EditText) contentView.findViewById(R.id.title_search_et);
        inputLayout = (RelativeLayout) contentView.findViewById(R.id.input_msg_rl);
        flagIcon = (ImageView) contentView.findViewById(R.id.national_flag);
        clearIcon.setImageResource(R.mipmap.rubbish_on);
        searchButton = (ImageView) contentView.findViewById(R.id.search_btn);

        setListeners();
    }

    private void setListeners() {
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        flagIcon.setOnClickListener(this);

        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                // Raised on every dismiss, by any route, carrying the area code as it stands at
                // that moment.
                EventCenter.riseCustomEvent(1010,areaCode);
                Logger.logDebug(tag,"---onDismiss()------------");
            }
        });

        // The focus flag is not read, so any focus change applies the focused look; only
        // hideKeyboard restores the plain one.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                setSearchFocus(true);
            }
        });
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done, Next and Search all pass the typed text to openSite as it is, without
                // trimming or checks.
                if(actionId == EditorInfo.IME_ACTION_DONE ||actionId == EditorInfo.IME_ACTION_NEXT ||actionId == EditorInfo.IME_ACTION_SEARCH){
                    Logger.logDebug(tag,"--点击键盘完成、下一项、搜索键");
                    openSite(searchEditText.getText().toString());
                    return true;
                }
                return false;
            }
        };
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSearchFocus(true);
                Logger.logDebug(tag,"--searchEditText--setOnClickListener");
            }
        });

        // Registered once per instance while the constructor runs. Event 1102 carries a String
        // area code that replaces the current one and its flag.
        EventCenter.addListener(new EventListener.BundleEventListener(){

            @Override
            public void onEventWithData(int what, int arg2, Bundle bundle, Object obj) {
                Logger.logDebug(tag,"---自定义事件-event--=" + what);
                Logger.logDebug(tag,"----obj=" + obj);
                if(what == 1102){
                    areaCode = (String) obj;
                    flagIcon.setImageResource(DataCache.getFlagResId(areaCode));
                }
            }
        });

    }

    /**
     * 显示到指定的activity
     * @param activity
     * @param areaCode
     */
    public void show(final Activity activity, String areaCode) {
        // Each show clears the field and switches delete mode off, so a reopened popup starts in
        // normal mode.
        this.areaCode = areaCode;
        if(searchEditText != null){
            searchEditText.setText("");
        }
        if(editMode){
            editMode = !editMode;
            clearIcon.setImageResource(R.mipmap.rubbish_on);
            adapter.setDeleteMode(editMode);
        }
        flagIcon.setImageResource(DataCache.getFlagResId(areaCode));
        // Sites load only when the popup was not already showing; a repeated show only updates the
        // area code, the text and the flag.
        if(!isShowing()){
            showAtLocation(activity.getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
            loadSites();
        }
    }

    public void dismissIfShowing() {
        if(isShowing()){
            dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Opens the server list with this popup named as the caller and the current area code,
            // leaving the popup open.
            case R.id.national_flag:
                intent = new Intent(context, ServerListActivity.class);
                intent.putExtra("activity_param_key","SearchPopupWindow");
                intent.putExtra("activity_param_key_area_code",areaCode);
                context.startActivity(intent);
                break;

            case R.id.title_right_ll:// 打开编辑模式
                hideKeyboard();
                // Toggles delete mode. The clear icon becomes ok_icon while deleting and returns
                // to rubbish_on afterwards, and the adapter is told each time.
                editMode = !editMode;
                if(editMode){
                    clearIcon.setImageResource(R.mipmap.ok_icon);
                }else {
                    clearIcon.setImageResource(R.mipmap.rubbish_on);
                }
                adapter.setDeleteMode(editMode);

                break;
            case R.id.search_title_back_ll:
                dismissIfShowing();
                break;
            case R.id.search_btn:
                hideKeyboard();
                openSite(searchEditText.getText().toString());
                break;

            default:
                break;
        }
    }

    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111://删除app
                    int lines = msg.arg1;
                    int index = msg.arg2;
                    // The adapter sends a row in arg1 and a column in arg2. With three sites per
                    // row, row 2, column 1 maps to 2*3+1 = 7. The bound check ignores any position
                    // past the loaded list.
                    int position = lines * 3 + index;
                    Logger.logDebug(tag, String.format("--handleMessage--删除app-lines=%s----index=%s------position=%s", lines, index, position));
                    if (position < siteList.size()) {
                        SiteInfo siteInfo = siteList.get(position);
                        deleteSite(siteInfo.getUrl());
                    }
                    break;
                case 222://打开app
                    int lines2 = msg.arg1;
                    int index2 = msg.arg2;
                    int position2 = lines2 * 3 + index2;
                    Logger.logDebug(tag, String.format("--handleMessage-打开app--lines=%s----index=%s------position=%s", lines2, index2, position2));
                    if (position2 < siteList.size()) {
                        SiteInfo siteInfo = siteList.get(position2);
                        openSite(siteInfo.getUrl());
                    }
                    break;
                // Any other code is treated as a loaded result. obtainMessage leaves what at 0,
                // which is how loadSites' messages arrive here, and obj must be a list of rows.
                default:
                    List<List<SiteInfo>> dataList = (List<List<SiteInfo>>) msg.obj;
                    // siteList changes here only, on the UI thread that reads it.
                    siteList.clear();
                    for (List<SiteInfo> row : dataList) {
                        siteList.addAll(row);
                    }
                    adapter.setRows(dataList);
                    break;
            }
        }
    };

    private void loadSites() {
        // getSites runs off the main thread. The result is split into rows of three and handed
        // back through messageHandler, so siteList and the adapter change only on the main thread.
        TaskExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                List<SiteInfo> list = DataSyncManager.getInstance().getSites(context);
                Message message = messageHandler.obtainMessage();
                message.obj = CommonUtils.splitIntoTriples(list);
                messageHandler.sendMessage(message);
            }
        });
    }


    private void deleteSite(String url){
        // Runs on the main thread, since it is called from the handler, then reloads the sites in
        // the background so the grid shows the deletion.
        DataSyncManager.getInstance().deleteSiteByUrl(context,url);
        loadSites();
    }
    private void hideKeyboard(){
        // Hides the soft keyboard only when the input method reports itself active, then always
        // drops the focused styling.
        if(inputMethodManager.isActive()){
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(),0);
        }
        setSearchFocus(false);
    }

    private void openSite(String url) {
        // Dismissing first raises event 1010 before the web activity starts; the url goes as
        // activity_param_key together with the area code.
        dismissIfShowing();
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("activity_param_key", url);
        intent.putExtra("serverAreaCode", areaCode);
        context.startActivity(intent);
    }

    private void setSearchFocus(boolean hasFocus){
        if(hasFocus){
            inputLayout.setBackgroundResource(R.drawable.search_input_focus_bg);
            searchButton.setImageResource(R.mipmap.search_focus_icon);
        }else {
            inputLayout.setBackgroundResource(R.drawable.search_input_bg);
            searchButton.setImageResource(R.mipmap.search_icon);
        }
    }
}
