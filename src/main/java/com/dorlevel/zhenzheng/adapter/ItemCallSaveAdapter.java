/*
 * Binds cloud call-recording items to rows and turns taps on parts of a row into broadcasts that
 * carry the tapped position. getView reuses recycled rows through a ViewHolder and sets both the
 * text and the click listeners on every call, so each listener captures the row's current
 * position. The yuehou flag given at construction decides whether taps mean "view" and "menu", or
 * one alternate action.
 */
package com.dorlevel.zhenzheng.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.model.ItemCallSave;

import java.util.List;

/**
 * 云端通话录音列表。yuehou 为 1 时点哪里都发 YUEHOUJIFEN_CC；否则图标、名称、时间发 CHAKAN_CC，
 * 右侧图标发 POP_CC。广播带 "position"。
 */
public class ItemCallSaveAdapter extends BaseAdapter {
	private Context mContext;
	private List<ItemCallSave> mItemCallSaves;
	/**
	 * Fixed for the life of the adapter. Only the value 1 switches all four tap targets to
	 * YUEHOUJIFEN_CC.
	 */
	private int yuehou;

	public ItemCallSaveAdapter(Context c, List<ItemCallSave> list, int yuehou) {
		mContext = c;
		mItemCallSaves = list;
		this.yuehou = yuehou;
	}

	@Override
	public int getCount() {
		return mItemCallSaves.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemCallSaves.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemCallSave item = mItemCallSaves.get(position);
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.item_call_save, null);
			viewHolder = new ViewHolder();
			viewHolder.imgV_ic = (ImageView) convertView.findViewById(R.id.imgV_call_save_ic);
			viewHolder.txtV_name = (TextView) convertView.findViewById(R.id.txtV_call_save_name);
			viewHolder.txtV_time = (TextView) convertView.findViewById(R.id.txtV_call_save_time);
			viewHolder.imgV_info = (ImageView) convertView.findViewById(R.id.imgV_call_save_info);
			viewHolder.size = (TextView) convertView.findViewById(R.id.size);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txtV_name.setText(item.getTitle());
		viewHolder.txtV_time.setText(item.getCreatetime());
		viewHolder.size.setText(item.getFilesize());
		// Reset on every bind so that a highlighted icon from an earlier tap does not stay on a
		// recycled row.
		viewHolder.imgV_info.setImageResource(R.drawable.listp_ad_extend2x);

		// Created on each bind rather than once, because position is final per call and a recycled
		// row must report its new index.
		View.OnClickListener chakan = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(yuehou == 1 ? "com.yyhz.zhenzheng.YUEHOUJIFEN_CC" : "com.yyhz.zhenzheng.CHAKAN_CC", position);
			}
		};
		viewHolder.imgV_ic.setOnClickListener(chakan);
		viewHolder.txtV_name.setOnClickListener(chakan);
		viewHolder.txtV_time.setOnClickListener(chakan);
		final ImageView imgV_info = viewHolder.imgV_info;
		imgV_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yuehou == 1) {
					send("com.yyhz.zhenzheng.YUEHOUJIFEN_CC", position);
				} else {
					// The highlight stays until the row is bound again.
					imgV_info.setImageResource(R.drawable.listp_ad_extend_hl2x);
					send("com.yyhz.zhenzheng.POP_CC", position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Receivers read the index from the int extra "position".
	 */
	private void send(String action, int position) {
		Intent intent = new Intent(action);
		intent.putExtra("position", position);
		mContext.sendBroadcast(intent);
	}

	private class ViewHolder {
		ImageView imgV_ic;
		TextView txtV_name;
		TextView txtV_time;
		ImageView imgV_info;
		TextView size;
	}
}
