/*
 * Binds ItemVideo records to item_call_save rows that show title, creation time and file size, and
 * turns taps on parts of a row into broadcasts carrying the tapped position. The yuehou value,
 * fixed at construction, chooses the action. When it is 1, all four parts send YUEHOUJIFEN_VC.
 * Otherwise the icon, name and time send CHAKAN_VC, and the info icon sends POP_VC. Receivers get
 * only the position, so they must index the same list the adapter was given.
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

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.model.ItemVideo;

import java.util.List;

public class ItemVideoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<ItemVideo> mItemList;
	/**
	 * All listeners share this field. Each click builds a new Intent into it just before sending,
	 * so no listener depends on what another left there.
	 */
	private Intent mIntent;
	private int yuehou;// yuehou为1，表示从约后积分进入
	
	public ItemVideoAdapter(Context c, List<ItemVideo> list,int yuehou) {
		super();
		this.mContext = c;
		this.yuehou = yuehou;
		this.mItemList = list;
	}

	@Override
	public int getCount() {
		
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ItemVideo itemVideo = mItemList.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_call_save, null);
			holder = new ViewHolder();
			holder.imgV_ic = (ImageView) convertView
					.findViewById(R.id.imgV_call_save_ic);
			holder.txtV_name = (TextView) convertView
					.findViewById(R.id.txtV_call_save_name);
			holder.txtV_time = (TextView) convertView
					.findViewById(R.id.txtV_call_save_time);
			holder.imgV_info = (ImageView) convertView
					.findViewById(R.id.imgV_call_save_info);
			holder.size = (TextView) convertView
					.findViewById(R.id.size);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtV_name.setText(itemVideo.getTitle());
		holder.txtV_time.setText(itemVideo.getCreatetime());
		holder.size.setText(itemVideo.getFilesize());
		// This reset runs on every bind because a tap on the info icon swaps in the highlighted
		// drawable. Without it, a recycled row would keep the highlight from an earlier row.
		holder.imgV_info.setImageResource(R.drawable.listp_ad_extend2x);
		// A final copy lets the anonymous listener reach the holder of the view it is attached to.
		final ViewHolder holder1 = holder;
		// Listeners are replaced on every bind, so the captured position always refers to the row
		// the view currently shows.
		holder.imgV_ic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (yuehou==1) {
					mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_VC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);
				} else {
					mIntent = new Intent("com.yyhz.zhenzheng.CHAKAN_VC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);

				}
			}
		});
		holder.txtV_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (yuehou==1) {
					mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_VC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);
				} else {
					mIntent = new Intent("com.yyhz.zhenzheng.CHAKAN_VC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);

				}
			}
		});
		holder.txtV_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (yuehou==1) {
					mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_VC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);
				} else {
					mIntent = new Intent("com.yyhz.zhenzheng.CHAKAN_VC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);

				}
			}
		});
		holder.imgV_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (yuehou==1) {
					mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_VC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);
				} else {
					// The highlight is set only when yuehou is not 1, and it lasts until this row
					// is bound again.
					holder1.imgV_info
							.setImageResource(R.drawable.listp_ad_extend_hl2x);
					mIntent = new Intent("com.yyhz.zhenzheng.POP_VC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView imgV_ic;
		TextView txtV_name;
		TextView txtV_time;
		TextView size;
		ImageView imgV_info;
	}
}
