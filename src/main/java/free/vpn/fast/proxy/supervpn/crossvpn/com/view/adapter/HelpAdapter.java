/*
 * Shows help entries, each in an ExchangeExpandableView, with recycled rows. setHelpInfos replaces
 * the list and setSelectedPosition marks the one row that getView leaves alone. Every other row is
 * closed if it was open, so at most the selected row stays expanded after a redraw.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.HelpInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.ExchangeExpandableView;

import java.util.ArrayList;
import java.util.List;

public class HelpAdapter extends BaseAdapter {
	private String logTag = HelpAdapter.class.getSimpleName();

	private Context context;
	private List<HelpInfo> helpList;
	/**
	 * Starts at 0, so until setSelectedPosition is called only the first row is spared from
	 * closing.
	 */
	private int selectedPosition;

	@Override
	public Object getItem(int i) {
		return this.getHelpInfo(i);
	}

	public HelpAdapter(Context context) {
		this.context = context;
		helpList = new ArrayList<HelpInfo>();
	}

	/**
	 * 设置帮助信息列表
	 *
	 * @param helpInfos
	 */
	public void setHelpInfos(List<HelpInfo> helpInfos) {
		if (!helpList.isEmpty()) {
			helpList.clear();
		}
		helpList.addAll(helpInfos);
		notifyDataSetChanged();
	}

	/**
	 * 设置当前选择的条目
	 *
	 * @param selectedPosition
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return helpList.size();
	}

	public HelpInfo getHelpInfo(int i) {
		return helpList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int index, View view, ViewGroup viewGroup) {
		HelpInfo info = getHelpInfo(index);
		ExchangeExpandableView expandableView = null;
		if (view == null) {
			view = View.inflate(context, R.layout.help_item, null);
			expandableView = (ExchangeExpandableView) view.findViewById(R.id.help_item);
			// The expandable view itself is the tag, so a recycled row skips the findViewById
			// lookup.
			view.setTag(expandableView);
		} else {
			expandableView = (ExchangeExpandableView) view.getTag();
		}
		//设置点击的事件id
		expandableView.eventId = index;
		expandableView.getTitle().setText(info.getTitle());
		expandableView.getContent().setText(info.getDesc());
		// The selected row is not forced open; it keeps its current state. After
		// setSelectedPosition(2), rows 0, 1 and 3 onward are closed and row 2 is untouched.
		if (index != this.selectedPosition) {
			//不是当前选择的条目，关闭展开的条目
			if (!expandableView.isClosed()) {
				expandableView.close();
			}
		}
		return view;
	}
}
