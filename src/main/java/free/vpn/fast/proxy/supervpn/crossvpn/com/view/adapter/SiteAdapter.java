/*
 * Shows quick-access sites in rows of up to three slots, left, center and right, where each
 * adapter row is a List of SiteInfo. Clicks are reported to the Handler passed to the constructor
 * as a Message: what is 111 when the slot's delete icon was visible at bind time and 222
 * otherwise, arg1 is the row and arg2 the column. deleteMode shows delete icons only for siteType
 * 0 entries. Binding a siteType 1 entry sets hasVipSite, which, together with row index 2, shows
 * the collect message.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.SiteInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.CommonUtils;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SiteAdapter extends BaseAdapter {
	private String logTag = SiteAdapter.class.getSimpleName();

	private Context context;
	private List<List<SiteInfo>> siteRows;
	private boolean deleteMode = false;//编辑模式
	private Handler handler;
	/**
	 * Set to true inside getView and cleared only by setRows, so once any bound row holds a
	 * siteType 1 entry it stays true until the next setRows; whether row 2 shows the message
	 * depends on which rows were bound before it.
	 */
	private boolean hasVipSite = false;


	@Override
	public Object getItem(int i) {
		return this.getRow(i);
	}

	public SiteAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		siteRows = new ArrayList<>();
	}

	/**
	 * 设置快速访问的网址信息
	 *
	 * @param rows
	 */
	public void setRows(List<List<SiteInfo>> rows) {
		if (!siteRows.isEmpty()) {
			siteRows.clear();
		}
		// Cleared before the new rows are added so a flag left from the old data does not carry
		// over.
		hasVipSite = false;
		siteRows.addAll(rows);
		notifyDataSetChanged();
	}

	/**
	 * 设置编辑模式
	 */
	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return siteRows.size();
	}

	public List<SiteInfo> getRow(int i) {
		return siteRows.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int index, View view, ViewGroup viewGroup) {
		List<SiteInfo> row = this.getRow(index);
		int siteNum = row.size();

		// The recycled view is reused, but its children are looked up again on every bind rather
		// than cached in a tag.
		if (view == null) {
			view = View.inflate(context, R.layout.site_list_item, null);
		}
		final View leftView = view.findViewById(R.id.item_left);
		final View centerView = view.findViewById(R.id.item_center);
		View rightView = view.findViewById(R.id.item_right);
		View collect_msg_view = view.findViewById(R.id.collect_msg);
		View head_region = view.findViewById(R.id.head_region);

		// All three slots are hidden first and only slots with an entry are shown again; a row of
		// 2 sites leaves the right slot hidden.
		leftView.setVisibility(View.GONE);
		centerView.setVisibility(View.GONE);
		rightView.setVisibility(View.GONE);

		final SiteViewHolder leftHolder = new SiteViewHolder();
		final SiteViewHolder centerHolder = new SiteViewHolder();
		final SiteViewHolder rightHolder = new SiteViewHolder();

		leftHolder.nameTv = (TextView) view.findViewById(R.id.site_name_left);
		leftHolder.deleteIcon = (ImageView) view.findViewById(R.id.delete_icon_left);
		leftHolder.iconTv = (TextView) view.findViewById(R.id.site_icon_identification_left);

		centerHolder.nameTv = (TextView) view.findViewById(R.id.site_name_center);
		centerHolder.deleteIcon = (ImageView) view.findViewById(R.id.delete_icon_center);
		centerHolder.iconTv = (TextView) view.findViewById(R.id.site_icon_identification_center);

		rightHolder.nameTv = (TextView) view.findViewById(R.id.site_name_right);
		rightHolder.deleteIcon = (ImageView) view.findViewById(R.id.delete_icon_right);
		rightHolder.iconTv = (TextView) view.findViewById(R.id.site_icon_identification_right);

		// Only the first row shows the head region.
		if (index == 0) {
			head_region.setVisibility(View.VISIBLE);
		} else {
			head_region.setVisibility(View.GONE);
		}

		// Even and odd rows get different icon background palettes; row 0 uses the first set, row
		// 1 the second, row 2 the first again.
		switch (index % 2) {
			case 0:
				//组件背景颜色
				leftHolder.iconTv.setBackgroundResource(R.drawable.site_icon_074358_bg);
				centerHolder.iconTv.setBackgroundResource(R.drawable.site_icon_458985_bg);
				rightHolder.iconTv.setBackgroundResource(R.drawable.site_icon_a55c55_bg);
				break;
			case 1:
				leftHolder.iconTv.setBackgroundResource(R.drawable.site_icon_d7d6a3_bg);
				centerHolder.iconTv.setBackgroundResource(R.drawable.site_icon_a55c55_bg);
				rightHolder.iconTv.setBackgroundResource(R.drawable.site_icon_ffbc67_bg);
				break;
			default:
				break;
		}

		// Only entries 0, 1 and 2 map to a slot; any further entries in a row are skipped.
		for (int j = 0; j < siteNum; j++) {
			SiteInfo entity = row.get(j);

			if (j == 0) {
				// Only siteType 0 entries get their delete icon set from deleteMode. siteType 1
				// entries hide it and record that a VIP site has been bound.
				if (0 == entity.getSiteType()) {
					if (deleteMode) {
						leftHolder.deleteIcon.setVisibility(View.VISIBLE);
					} else {
						leftHolder.deleteIcon.setVisibility(View.GONE);
					}
				} else if (1 == entity.getSiteType()) {
					hasVipSite = true;
					leftHolder.deleteIcon.setVisibility(View.GONE);
				}

				leftView.setVisibility(View.VISIBLE);

				// The icon text is an abbreviation built from the site's URL by CommonUtils,
				// called with an argument of 3.
				String title = CommonUtils.getSiteAbbreviation(entity.getUrl(), 3);
				leftHolder.iconTv.setText(title);
				leftHolder.nameTv.setText(entity.getSiteName());
				// The listener records the delete icon's visibility at bind time, so switching
				// deleteMode takes effect on clicks only after the rebind that setDeleteMode
				// triggers through notifyDataSetChanged.
				leftHolder.iconTv.setOnClickListener(new SiteClickListener(index, j, leftHolder.deleteIcon.getVisibility() == View.VISIBLE));
				leftHolder.nameTv.setOnClickListener(new SiteClickListener(index, j, leftHolder.deleteIcon.getVisibility() == View.VISIBLE));

			} else if (j == 1) {
				if (0 == entity.getSiteType()) {
					if (deleteMode) {
						centerHolder.deleteIcon.setVisibility(View.VISIBLE);
					} else {
						centerHolder.deleteIcon.setVisibility(View.GONE);
					}
				} else if (1 == entity.getSiteType()) {
					hasVipSite = true;
					centerHolder.deleteIcon.setVisibility(View.GONE);
				}

				centerView.setVisibility(View.VISIBLE);

				String title = CommonUtils.getSiteAbbreviation(entity.getUrl(), 3);
				centerHolder.iconTv.setText(title);
				centerHolder.nameTv.setText(entity.getSiteName());
				centerHolder.iconTv.setOnClickListener(new SiteClickListener(index, j, centerHolder.deleteIcon.getVisibility() == View.VISIBLE));
				centerHolder.nameTv.setOnClickListener(new SiteClickListener(index, j, centerHolder.deleteIcon.getVisibility() == View.VISIBLE));

			} else if (j == 2) {
				if (0 == entity.getSiteType()) {
					if (deleteMode) {
						rightHolder.deleteIcon.setVisibility(View.VISIBLE);
					} else {
						rightHolder.deleteIcon.setVisibility(View.GONE);
					}
				} else if (1 == entity.getSiteType()) {
					hasVipSite = true;
					rightHolder.deleteIcon.setVisibility(View.GONE);
				}

				rightView.setVisibility(View.VISIBLE);


				String title = CommonUtils.getSiteAbbreviation(entity.getUrl(), 3);
				rightHolder.iconTv.setText(title);
				rightHolder.nameTv.setText(entity.getSiteName());
				rightHolder.iconTv.setOnClickListener(new SiteClickListener(index, j, rightHolder.deleteIcon.getVisibility() == View.VISIBLE));
				rightHolder.nameTv.setOnClickListener(new SiteClickListener(index, j, rightHolder.deleteIcon.getVisibility() == View.VISIBLE));

			}
		}

		//设置是否显示集合vip网址的消息
		if (index == 2 && hasVipSite) {
			collect_msg_view.setVisibility(View.VISIBLE);
		} else {
			collect_msg_view.setVisibility(View.GONE);
		}
		return view;
	}

	private class SiteViewHolder {
		public TextView nameTv;
		public TextView iconTv;
		public ImageView deleteIcon;
	}

	/**
	 * 条目点击监听器
	 */
	private class SiteClickListener implements View.OnClickListener {
		private int row;
		private int column;
		private boolean deleteVisible;

		public SiteClickListener(int row, int column, boolean deleteVisible) {
			this.row = row;
			this.column = column;
			this.deleteVisible = deleteVisible;
		}

		@Override
		public void onClick(View view) {
			// obtainMessage takes a pooled Message already targeted at this handler, and
			// sendMessage queues it for the handler's thread.
			Message msg = handler.obtainMessage();
			if (deleteVisible) {
				msg.what = 111;
			} else {
				msg.what = 222;
			}
			msg.arg1 = this.row;
			msg.arg2 = this.column;
			handler.sendMessage(msg);

			// The log line records the row, the column and the chosen what code of each click.
			Logger.logDebug(logTag, String.format("--handleMessage-打开app--lines=%s----index=%s------msg.what=%s", row, column, msg.what));
		}
	}
}
