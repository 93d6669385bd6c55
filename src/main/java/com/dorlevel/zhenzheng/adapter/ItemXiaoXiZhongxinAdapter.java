/*
 * Binds message items to rows showing each message's title, send time and content, and reuses
 * recycled rows through a ViewHolder that caches the three text views.
 */
package com.dorlevel.zhenzheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.model.ItemXiaoXiZhongXin;

import java.util.List;

/**
 * 消息中心：每条消息的标题、发送时间和内容
 */
public class ItemXiaoXiZhongxinAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, so changes the caller makes to this list show up after
	 * notifyDataSetChanged.
	 */
	private List<ItemXiaoXiZhongXin> mList;

	public ItemXiaoXiZhongxinAdapter(Context c, List<ItemXiaoXiZhongXin> list) {
		mContext = c;
		mList = list;
	}

	@Override
	public int getCount() {
		// Precondition: the list passed in is non-null, because size() is called on it directly.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions come from the ListView and stay below getCount, so get() is in range as long
		// as the list is unchanged.
		ItemXiaoXiZhongXin item = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_xiaoxi_message, null);
			holder = new ViewHolder();
			holder.txtV_title = (TextView) convertView.findViewById(R.id.txtV_xiaoxi_title);
			holder.txtV_time = (TextView) convertView.findViewById(R.id.txtV_xiaoxi_time);
			holder.txtV_content = (TextView) convertView.findViewById(R.id.txtV_xiaoxi_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtV_title.setText(item.getTitle());
		holder.txtV_time.setText(item.getSendtime());
		holder.txtV_content.setText(item.getContent());
		return convertView;
	}

	private class ViewHolder {
		TextView txtV_title;
		TextView txtV_time;
		TextView txtV_content;
	}
}
