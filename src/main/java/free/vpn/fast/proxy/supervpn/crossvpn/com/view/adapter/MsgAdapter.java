/*
 * Shows a list of messages, each row holding a title, a creation time and a description. setMsgs
 * replaces the whole list and triggers a redraw. getView recycles rows through a holder stored as
 * the view's tag.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.MsgInfo;

import java.util.ArrayList;
import java.util.List;

public class MsgAdapter extends BaseAdapter {
	private String logTag = MsgAdapter.class.getSimpleName();

	private Context context;
	private List<MsgInfo> msgList;

	@Override
	public Object getItem(int i) {
		return this.getMsg(i);
	}

	public MsgAdapter(Context context) {
		this.context = context;
		msgList = new ArrayList<MsgInfo>();
	}

	/**
	 * 设置消息列表
	 *
	 * @param msgs
	 */
	public void setMsgs(List<MsgInfo> msgs) {
		if (!msgList.isEmpty()) {
			msgList.clear();
		}
		// The caller's entries are copied in, so later edits to msgs are not seen; a null msgs
		// makes addAll throw.
		msgList.addAll(msgs);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	public MsgInfo getMsg(int i) {
		return msgList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int index, View view, ViewGroup viewGroup) {
		MsgInfo item = getMsg(index);
		MsgViewHolder holder = null;
		// A new row is inflated and its three text views cached only when there is no recycled
		// view.
		if (view == null) {
			holder = new MsgViewHolder();
			view = View.inflate(context, R.layout.message_list_item, null);

			holder.dateTv = (TextView) view.findViewById(R.id.msg_date_tv);
			holder.titleTv = (TextView) view.findViewById(R.id.msg_title_tv);
			holder.contentTv = (TextView) view.findViewById(R.id.msg_content_tv);
			view.setTag(holder);
		} else {
			holder = (MsgViewHolder) view.getTag();
		}
		// All three texts are set on every bind so a recycled row never keeps the previous
		// message's text.
		holder.titleTv.setText(item.getTitle());
		holder.dateTv.setText(item.getCreateTime());
		holder.contentTv.setText(item.getDesc());
		return view;
	}

	private class MsgViewHolder {
		public TextView dateTv;
		public TextView titleTv;
		public TextView contentTv;
	}
}
