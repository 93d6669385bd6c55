/*
 * Takes items from the ItemMeSettingAdapter superclass through getItem, but draws each row from a
 * layout id that the caller supplies.
 */
package com.dorlevel.zhenzheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.model.ItemComm;

import java.util.List;

/**
 * 图标加名称的九宫格/列表，行布局由调用者给出（item_main_girdview、item_zjgl）。
 */
public class ItemCommAdapter extends ItemMeSettingAdapter {
	private Context mContext;
	private int mLayoutId;

	public ItemCommAdapter(Context mContext, List<ItemComm> mItemList, int layoutId) {
		super(mContext, mItemList);
		this.mContext = mContext;
		this.mLayoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled view is used as it is. The layout must contain imgV_item_comm_icon and
			// txtV_item_comm_title, because both are looked up on every bind without a holder.
			convertView = View.inflate(mContext, mLayoutId, null);
		}
		ItemComm item = (ItemComm) getItem(position);
		((ImageView) convertView.findViewById(R.id.imgV_item_comm_icon)).setImageResource(item.getImgResId());
		((TextView) convertView.findViewById(R.id.txtV_item_comm_title)).setText(item.getName());
		return convertView;
	}
}
