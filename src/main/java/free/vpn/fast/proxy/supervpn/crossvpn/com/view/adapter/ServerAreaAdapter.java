/*
 * Shows server areas in one list that mixes section headers with real entries. An entry named
 * "server_title_free" or "server_title_vip" is drawn as a header with a localized title. Any other
 * entry shows its name, speed and flag, plus a tick when its area code equals the selectedCode
 * given to setAreas. Rows are recycled through a holder kept in the view's tag.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ServerAreaData;
import free.vpn.fast.proxy.supervpn.crossvpn.com.cache.DataCache;

import java.util.ArrayList;
import java.util.List;

public class ServerAreaAdapter extends BaseAdapter {
	private Context context;
	private List<ServerAreaData> areaList;
	/**
	 * May be null; it is only compared against an item's code with equals, so a null value ticks
	 * no row.
	 */
	private String selectedCode;

	@Override
	public Object getItem(int i) {
		return this.getArea(i);
	}

	public ServerAreaAdapter(Context context) {
		this.context = context;
		areaList = new ArrayList<ServerAreaData>();
	}

	/**
	 * 设置列表区域
	 *
	 * @param areas
	 */
	public void setAreas(List<ServerAreaData> areas, String selectedCode) {
		// Stored before the list is replaced so the redraw triggered below already uses the new
		// selection.
		this.selectedCode = selectedCode;
		if (!areaList.isEmpty()) {
			areaList.clear();
		}
		areaList.addAll(areas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return areaList.size();
	}

	public ServerAreaData getArea(int i) {
		return areaList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int index, View view, ViewGroup viewGroup) {
		ServerAreaData item = getArea(index);
		ServerViewHolder viewHolder = null;
		// Every child view is looked up once per inflated row and cached in the holder for reuse.
		if (view == null) {
			viewHolder = new ServerViewHolder();
			view = View.inflate(context, R.layout.server_list_item, null);
			viewHolder.flagIcon = (ImageView) view.findViewById(R.id.national_flag);
			viewHolder.countryTv = (TextView) view.findViewById(R.id.country_tv);
			viewHolder.speedTv = (TextView) view.findViewById(R.id.server_speed_tv);
			viewHolder.okIcon = (ImageView) view.findViewById(R.id.ok_btn);
			viewHolder.titleTv = (TextView) view.findViewById(R.id.list_title);
			viewHolder.itemView = view.findViewById(R.id.list_item);
			viewHolder.titleLayout = view.findViewById(R.id.title_ll);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ServerViewHolder) view.getTag();
		}

		// Each branch sets the visibility of both the header layout and the item layout, because a
		// recycled row may last have shown the other kind.
		if ("server_title_free".equals(item.getServerAreaName())) {
			viewHolder.titleLayout.setVisibility(View.VISIBLE);
			viewHolder.itemView.setVisibility(View.GONE);
			viewHolder.titleTv.setText(R.string.title_free);
		} else if ("server_title_vip".equals(item.getServerAreaName())) {
			viewHolder.titleLayout.setVisibility(View.VISIBLE);
			viewHolder.itemView.setVisibility(View.GONE);
			viewHolder.titleTv.setText(R.string.vip);
		} else {
			viewHolder.titleLayout.setVisibility(View.GONE);
			viewHolder.itemView.setVisibility(View.VISIBLE);
			viewHolder.countryTv.setText(item.getServerAreaName());
			viewHolder.speedTv.setText(item.getNetworkSpeed());

			//设置对应国家的国旗图片
			viewHolder.flagIcon.setImageResource(DataCache.getFlagResId(item.getServerAreaCode()));

			//显示打钩按钮
			if (!TextUtils.isEmpty(item.getServerAreaCode()) && item.getServerAreaCode().equals(selectedCode)) {
				viewHolder.okIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.okIcon.setVisibility(View.GONE);
			}
		}
		return view;
	}

	private class ServerViewHolder {
		public ImageView flagIcon;
		public TextView countryTv;
		public TextView speedTv;
		public ImageView okIcon;
		public TextView titleTv;
		public View itemView;
		public View titleLayout;
	}

}
