/*
 * Binds a list of ItemRecycled records to rows of the item_look_file layout and reuses row views
 * through a ViewHolder kept in each view's tag. For each row, getView builds a type label from the
 * item's extension and puts it in front of the title. Jpg items load a remote thumbnail with
 * Picasso, and every other item shows a fixed icon.
 */
package com.dorlevel.zhenzheng.adapter;

import android.content.Context;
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
import com.dorlevel.zhenzheng.model.ItemRecycled;
import com.dorlevel.zhenzheng.utils.LogUtil;

import java.util.List;

public class ItemRecycledAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<ItemRecycled> list;
	private BitmapUtils mBitmapUtils;
	/**
	 * Holds the label for the row being bound. getView assigns it in every switch branch before
	 * using it, so no value carries over from an earlier row.
	 */
	private String i="";

	public ItemRecycledAdapter(Context c, List<ItemRecycled> items) {
		super();
		this.mContext = c;
		this.list = items;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBitmapUtils = new BitmapUtils(mContext);
		mBitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(mContext).scaleDown(3));
	}

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A view is inflated and its children looked up only when no recycled view is offered. A
		// recycled view already carries its holder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_look_file, null);
			holder = new ViewHolder();	
			holder.img_ic = (ImageView) convertView
					.findViewById(R.id.img_photo_ic);
			holder.tV_name = (TextView) convertView
					.findViewById(R.id.tV_photo_name);
			holder.tV_time = (TextView) convertView
					.findViewById(R.id.tV_photo_time);
			holder.imgV_info = (ImageView) convertView
					.findViewById(R.id.imgV_photo_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String Ext =list.get(position).getExt();
		LogUtil.e("==========="+"文件格式"+"=========="+Ext);
		// A string switch throws NullPointerException if getExt() returns null. An extension not
		// listed gets no label.
		switch (Ext) {
		case "jpg":
			i = "图片";
			break;
		case "mov":
			i = "视频";
			break;
		case "m4a":
			i = "录音";
			break;
		case "mp3":
			i = "录音";
			break;
		case "wav":
			i = "电话";
			break;
		case "mp4":
			i = "视频";
			break;
		default:
			i = "";
			break;
		}
		// Only jpg rows load the item's list file URL, and Picasso shows the download icon if that
		// load fails.
		if(Ext.equals("jpg")){
			String url = list.get(position).getListfileurl();
			Picasso.with(mContext).load(url).error(R.drawable.icon_download_ing)
					.into(holder.img_ic);
		}else{
			// The cancel is needed because the view may come from a jpg row whose load is still
			// pending. Without it, that image could arrive after the fixed icon is set and replace
			// it.
			Picasso.with(mContext).cancelRequest(holder.img_ic);
			holder.img_ic.setImageResource(R.drawable.record_video);
		}
		// Label and title are joined with no separator: extension "mp3" with title "a" shows 录音a,
		// and an extension not listed leaves the title unchanged.
		holder.tV_name.setText(i+list.get(position).getTitle());
		holder.tV_time.setText(list.get(position).getCreatetime());			
		Picasso.with(mContext).load(R.drawable.icon_light_info)
		.into(holder.imgV_info);
		return convertView;
	}

	private class ViewHolder {
		ImageView img_ic;
		TextView tV_name;
		TextView tV_time;
		ImageView imgV_info;
	}
}
