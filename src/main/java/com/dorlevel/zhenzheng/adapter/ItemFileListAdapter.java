/*
 * Adds click handling to rows built by ItemFileListAdapterForCall. Taps on the icon, the name, the
 * time or the info icon are sent as broadcasts that carry the row's position. The position is
 * looked up in the given ListView at the moment of the tap, not captured when the row is bound, so
 * recycled rows still report the right index.
 */
package com.dorlevel.zhenzheng.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.model.DBFileEntity;

import java.util.List;

/**
 * 本地文件列表：行的内容同 ItemFileListAdapterForCall；点图标、名称、时间发 CHAKAN_PL（查看），
 * 点右侧图标发 POP_PL（操作菜单），position 由所在的 ListView 给出。
 */
public class ItemFileListAdapter extends ItemFileListAdapterForCall {
	private Context mContext;
	private ListView mListView;

	public ItemFileListAdapter(Context mContext, List<DBFileEntity> fileList, ListView listView) {
		super(mContext, fileList);
		this.mContext = mContext;
		this.mListView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		View.OnClickListener chakan = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send("com.yyhz.zhenzheng.CHAKAN_PL", v);
			}
		};
		row.findViewById(R.id.imgV_photo_ic).setOnClickListener(chakan);
		row.findViewById(R.id.txtV_photo_name).setOnClickListener(chakan);
		row.findViewById(R.id.txtV_photo_time).setOnClickListener(chakan);
		final ImageView imgV_info = (ImageView) row.findViewById(R.id.imgV_photo_info);
		// Reset on each bind so that a highlight from a tap on a recycled row does not carry over.
		imgV_info.setImageResource(R.drawable.listp_ad_extend2x);
		imgV_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgV_info.setImageResource(R.drawable.listp_ad_extend_hl2x);
				send("com.yyhz.zhenzheng.POP_PL", v);
			}
		});
		return row;
	}

	private void send(String action, View v) {
		Intent intent = new Intent(action);
		// getPositionForView returns the adapter position of the row that contains v, or
		// ListView.INVALID_POSITION (-1) if that row is not currently in the list.
		intent.putExtra("position", mListView.getPositionForView(v));
		mContext.sendBroadcast(intent);
	}
}
