/*
 * Binds ItemLookWeb records to item_photo_cloud rows: a thumbnail loaded with Picasso, then title,
 * file size, creation time and a fixed info icon. Taps on the thumbnail, name, time and info icon
 * send broadcasts carrying the row position. A yuehou value of 1 makes all four send
 * YUEHOUJIFEN_WC. Otherwise the first three send CHAKAN_WC, and the info icon highlights itself
 * and sends POP_WC. Row views are reused through a ViewHolder kept in each view's tag, so every
 * bind rewrites all texts, images and listeners.
 */
package com.dorlevel.zhenzheng.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.squareup.picasso.Picasso;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.model.ItemLookWeb;

import java.util.List;

public class ItemWebLookAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<ItemLookWeb> itemLookWebList;
	private BitmapUtils mBitmapUtils;
	/**
	 * Each click reassigns this field with a new Intent before sending it.
	 */
	private Intent mIntent;
	private int yuehou;// yuehou为1，表示从约后积分进入

	// 接收数据

	public ItemWebLookAdapter(Context c, List<ItemLookWeb> items, int yuehou) {
		super();
		this.mContext = c;
		this.yuehou = yuehou;
		this.itemLookWebList = items;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBitmapUtils = new BitmapUtils(mContext);
		mBitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(mContext).scaleDown(3));
	}

	@Override
	public int getCount() {

		return itemLookWebList.size();
	}

	@Override
	public Object getItem(int position) {

		return itemLookWebList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A view is inflated and its children looked up only for a new row. A recycled row brings
		// its holder through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_photo_cloud, null);
			holder = new ViewHolder();
			holder.img_ic = (ImageView) convertView
					.findViewById(R.id.imgV_photo_ic);
			holder.tV_name = (TextView) convertView
					.findViewById(R.id.txtV_photo_name);
			holder.tV_time = (TextView) convertView
					.findViewById(R.id.txtV_photo_time);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			holder.imgV_info = (ImageView) convertView
					.findViewById(R.id.imgV_photo_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Removes any slash that sits directly before a double quote, so abc/"x becomes abc"x; a
		// string without that pair passes through unchanged. getFilelist must not return null
		// here.
		String url1 = itemLookWebList.get(position).getFilelist()
				.replace("/\"", "\"");
		// A load is issued into the reused ImageView on every bind, and the download icon is shown
		// if the load fails.
		Picasso.with(mContext).load(url1).error(R.drawable.icon_download_ing)
				.into(holder.img_ic);

		holder.tV_name.setText(itemLookWebList.get(position).getTitle());
		holder.size.setText(itemLookWebList.get(position).getFilesize());
		holder.tV_time.setText(itemLookWebList.get(position).getCreatetime());
		// Loading the plain info icon again on each bind undoes the highlighted drawable that a
		// POP_WC tap may have left on a recycled row.
		Picasso.with(mContext).load(R.drawable.listp_ad_extend2x)
				.into(holder.imgV_info);
		// A final alias lets the info-icon listener change this row's own icon.
		final ViewHolder holder1 = holder;
		// All four listeners are set again on each bind, so the captured position always matches
		// the row the view now shows.
		holder.img_ic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (yuehou == 1) {
					mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_WC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);
				} else {
					mIntent = new Intent("com.yyhz.zhenzheng.CHAKAN_WC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);

				}
			}
		});
		holder.tV_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (yuehou == 1) {
					mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_WC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);
				} else {
					mIntent = new Intent("com.yyhz.zhenzheng.CHAKAN_WC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);

				}
			}
		});
		holder.tV_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (yuehou == 1) {
					mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_WC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);
				} else {
					mIntent = new Intent("com.yyhz.zhenzheng.CHAKAN_WC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);

				}
			}
		});
		holder.imgV_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (yuehou == 1) {
					mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_WC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);
				} else {
					holder1.imgV_info
							.setImageResource(R.drawable.listp_ad_extend_hl2x);
					mIntent = new Intent("com.yyhz.zhenzheng.POP_WC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {

		ImageView img_ic;
		TextView tV_name;
		TextView tV_time;
		TextView size;
		ImageView imgV_info;
	}
}
