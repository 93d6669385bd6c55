/*
 * Supplies item_call_save rows for a list of ItemRecord entries and reports row taps as broadcasts
 * carrying the tapped position. Each row shows the title, creation time and file size, plus an
 * info icon that is reset on every bind. The int given as yue sets the mode. When it is 1, the
 * icon, title, time and info taps all broadcast YUEHOUJIFEN_RC. Otherwise the first three
 * broadcast CHAKAN_RC, and the info icon switches to its highlighted drawable and broadcasts
 * POP_RC. Receivers resolve the "position" extra against the same list held here.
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
import com.dorlevel.zhenzheng.model.ItemRecord;

import java.util.List;

public class ItemRecordAdapter extends BaseAdapter {
	/**
	 * The list is kept as given and must not be null; yue is stored for the click handlers, where
	 * only 1 selects the YUEHOUJIFEN_RC mode.
	 */
	public ItemRecordAdapter(Context c,
			List<ItemRecord> list, int yue) {
		mContext = c;
		yuehou = yue;
		mItemCallSaves = list;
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
		// Ids equal positions, matching the "position" extra in the broadcasts.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Fetching the item first makes an out-of-range position fail before a row is inflated.
		ItemRecord item = mItemCallSaves.get(position);
		ViewHolder viewHolder = null;
		// Inflates item_call_save and caches its five children only when no recycled view is
		// supplied.
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.item_call_save,
					null);
			viewHolder = new ViewHolder();
			viewHolder.imgV_ic = (ImageView) convertView
					.findViewById(R.id.imgV_call_save_ic);
			viewHolder.txtV_name = (TextView) convertView
					.findViewById(R.id.txtV_call_save_name);
			viewHolder.txtV_time = (TextView) convertView
					.findViewById(R.id.txtV_call_save_time);
			viewHolder.imgV_info = (ImageView) convertView
					.findViewById(R.id.imgV_call_save_info);
			viewHolder.size = (TextView) convertView.findViewById(R.id.size);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txtV_name.setText(item.getTitle());
		viewHolder.txtV_time.setText(item.getCreatetime());
		viewHolder.size.setText(item.getFilesize());
		// Restores the plain info drawable on each bind, clearing a highlight left by an earlier
		// POP_RC tap on this reused row.
		viewHolder.imgV_info.setImageResource(R.drawable.listp_ad_extend2x);
		// Listeners are reattached each time the row is bound, so each click reports the current
		// position, e.g. a row rebound from 2 to 9 broadcasts 9.
		viewHolder.imgV_ic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mode 1 broadcasts YUEHOUJIFEN_RC, any other mode broadcasts CHAKAN_RC; both put
				// the row index in "position".
				if (yuehou == 1) {
					mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_RC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);
				} else {
					mIntent = new Intent("com.yyhz.zhenzheng.CHAKAN_RC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);
				}

			}
		});
		// A tap on the title is handled exactly like a tap on the icon.
		viewHolder.txtV_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (yuehou == 1) {
					mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_RC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);
				} else {
					mIntent = new Intent("com.yyhz.zhenzheng.CHAKAN_RC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);
				}

			}
		});
		// A tap on the time text sends the same broadcast as the icon and title.
		viewHolder.txtV_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (yuehou == 1) {
					mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_RC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);
				} else {
					mIntent = new Intent("com.yyhz.zhenzheng.CHAKAN_RC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);
				}

			}
		});
		// A final local copy lets the listener reach this row's info icon to change its drawable.
		final ViewHolder finalViewHolder = viewHolder;
		viewHolder.imgV_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Outside mode 1 the info icon highlights itself and sends POP_RC instead of
				// CHAKAN_RC.
				if (yuehou == 1) {
					mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_RC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);
				} else {
					finalViewHolder.imgV_info.setImageResource(R.drawable.listp_ad_extend_hl2x);

					mIntent = new Intent("com.yyhz.zhenzheng.POP_RC");
					mIntent.putExtra("position", position);
					mContext.sendBroadcast(mIntent);
				}

			}
		});
		return convertView;
	}


	/**
	 * Caches the row's five child views across reuse.
	 */
	private class ViewHolder {
		ImageView imgV_ic;
		TextView txtV_name;
		ImageView imgV_info;
		TextView txtV_time;
		TextView size;
	}

	private Context mContext;
	/**
	 * Reassigned on every tap by whichever listener fires, then sent at once.
	 */
	private Intent mIntent;
	/**
	 * Mode flag checked at click time; 1 sends every tap as YUEHOUJIFEN_RC.
	 */
	private int yuehou;
	private LayoutInflater inflater;
	private List<ItemRecord> mItemCallSaves;
}
