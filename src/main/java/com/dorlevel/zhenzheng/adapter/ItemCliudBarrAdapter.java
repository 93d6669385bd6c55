/*
 * Binds cloud photo items to rows, showing a thumbnail loaded by Picasso plus the item's title,
 * time and size text, and reuses recycled rows through a ViewHolder.
 */
package com.dorlevel.zhenzheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.model.ItemCliudBarr;

import java.util.List;

/**
 * 从云端照片中选一张发给律师：缩略图、名称、时间、大小。点击由列表的 OnItemClickListener 处理。
 */
public class ItemCliudBarrAdapter extends BaseAdapter {
	private Context mContext;
	private List<ItemCliudBarr> mList;

	public ItemCliudBarrAdapter(Context c, List<ItemCliudBarr> list) {
		mContext = c;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mList == null ? 0 : mList.size();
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
		// getItem and getView assume the position is inside the list; getCount keeps the
		// ListView's positions in range.
		ItemCliudBarr item = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_photo_cloud, null);
			holder = new ViewHolder();
			holder.imgV_ic = (ImageView) convertView.findViewById(R.id.imgV_photo_ic);
			holder.txtV_name = (TextView) convertView.findViewById(R.id.txtV_photo_name);
			holder.txtV_time = (TextView) convertView.findViewById(R.id.txtV_photo_time);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Picasso ties each request to its ImageView, so on a recycled row the earlier row's
		// pending load is replaced by this one. A failed load shows the icon_download_ing
		// drawable.
		Picasso.with(mContext).load(item.getListfileurl()).error(R.drawable.icon_download_ing).into(holder.imgV_ic);
		holder.txtV_name.setText(item.getTitle());
		holder.txtV_time.setText(item.getCreatetime());
		holder.size.setText(item.getFilesize());
		return convertView;
	}

	private class ViewHolder {
		ImageView imgV_ic;
		TextView txtV_name;
		TextView txtV_time;
		TextView size;
	}
}
