/*
 * Backs a grid of app entries kept in one list: setApps replaces the list, setAdView attaches a
 * native ad view to an existing entry, and setEditMode toggles the delete icons. Each of these
 * calls notifyDataSetChanged so the grid redraws. getView never reuses the recycled view it is
 * given. Entries flagged "ad_type" return their attached ad view, or a placeholder inflated from
 * grid_item_ad until setAdView supplies one. Every other entry gets a freshly inflated grid_item.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlanex.mdt.sdk.ad.nativead.NativeAdView;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;
import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.AppInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.cache.DataCache;

import java.util.ArrayList;
import java.util.List;

public class AppGridAdapter extends BaseAdapter {
	private Context context;
	private List<AppInfo> appList;
	private boolean editMode = false;//编辑模式
	/**
	 * Set only by the two-argument constructor; when true, each app cell shows a flag looked up
	 * through DataCache from the entry's server area code.
	 */
	private boolean showFlag = false;

	@Override
	public Object getItem(int i) {
		return this.getApp(i);
	}

	public AppGridAdapter(Context context) {
		this.context = context;
		appList = new ArrayList<AppInfo>();
	}

	public AppGridAdapter(Context context, boolean showFlag) {
		this.showFlag =showFlag;
		this.context = context;
		appList = new ArrayList<AppInfo>();
	}

	/**
	 * 设置广告数据
	 *
	 * @param index
	 * @param view
	 */
	public synchronized void setAdView(int index, NativeAdView view) {
		// An empty list or an index at or past the size is ignored silently; with 3 entries, index
		// 3 does nothing and no redraw happens.
		if (!appList.isEmpty()) {
			if (appList.size() > index) {
				AppInfo item = appList.get(index);
				item.setNativeAdView(view);
				appList.set(index, item);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 设置app列表
	 *
	 * @param apps
	 */
	public void setApps(List<AppInfo> apps) {
		// The entries of apps are copied into the adapter's own list, so later changes to the
		// caller's list are not seen; apps must not be null, since addAll throws
		// NullPointerException on null.
		if (!appList.isEmpty()) {
			appList.clear();
		}
		appList.addAll(apps);
		notifyDataSetChanged();
	}

	/**
	 * 设置编辑模式
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return appList.size();
	}

	public AppInfo getApp(int i) {
		return appList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final AppInfo entity = getApp(i);
		// The literal is on the left so an entry with a null flag falls through to the app branch
		// instead of throwing.
		if ("ad_type".equals(entity.getFlag())) {
			NativeAdView mNativeAdView = entity.getNativeAdView();
			if (mNativeAdView == null) {
				view = View.inflate(context, R.layout.grid_item_ad, null);
			}else {
				// The attached ad view is returned as is, so one ad view is tied to one position.
				return mNativeAdView;
			}
		}
		else {
			AppViewHolder holder=new AppViewHolder();
			view = View.inflate(context, R.layout.grid_item, null);
			holder.appIcon = (ImageView) view.findViewById(R.id.app_icon);
			holder.appName = (TextView) view.findViewById(R.id.app_name);
			holder.deleteIcon = (ImageView) view.findViewById(R.id.delete_icon);
			holder.flagIcon = (ImageView) view.findViewById(R.id.national_flag_icon);
			holder.headRegion = view.findViewById(R.id.head_region);
			// Only positions 0 to 3 show the head region; every later cell hides it.
			if (i == 0 || i == 1 || i == 2 || i == 3) {
				//头部才设置组件显示的效果
				holder.headRegion.setVisibility(View.VISIBLE);
			} else {
				holder.headRegion.setVisibility(View.GONE);
			}
			view.setTag(holder);

			if (showFlag) {
				holder.flagIcon.setVisibility(View.VISIBLE);
				holder.flagIcon.setImageResource(DataCache.getFlagResId(entity.getServerAreaCode()));
			} else {
				holder.flagIcon.setVisibility(View.GONE);
			}
			if (editMode) {
				holder.deleteIcon.setVisibility(View.VISIBLE);
			} else {
				holder.deleteIcon.setVisibility(View.GONE);
			}
			Drawable icon = entity.getApp_icon();
			// When the entry carries no drawable, the icon is fetched through ApplicationEx by
			// package name.
			if (null == icon) {
				icon = ApplicationEx.getInstance().getDrawable(entity.getPackagename());
			}
			holder.appIcon.setImageDrawable(icon);
			holder.appName.setText(entity.getApp_name());
		}
		return view;
	}

	private class AppViewHolder {
		public ImageView appIcon;
		public TextView appName;
		public ImageView deleteIcon;
		public ImageView flagIcon;
		public View headRegion;
	}
}
