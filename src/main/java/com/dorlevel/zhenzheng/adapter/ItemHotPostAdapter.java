/*
 * Binds hot posts into item_hot_post rows, reusing each row's ViewHolder from its tag and setting
 * the thumbnail, title, view count and comment count on every bind.
 */
package com.dorlevel.zhenzheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.model.HotPost;

import java.util.List;

public class ItemHotPostAdapter extends BaseAdapter {
	private Context mContext;
	private List<HotPost> fileList;
	private LayoutInflater inflater;

	public ItemHotPostAdapter(Context mContext, List<HotPost> fileList) {
		this.mContext = mContext;
		this.fileList = fileList;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return fileList.size();
	}

	@Override
	public Object getItem(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotPost post = fileList.get(position);
		ViewHolder holder;
		// Only a fresh row inflates the layout and looks up its children; a recycled row skips
		// findViewById and reads the holder from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hot_post, null);
			holder = new ViewHolder();
			holder.imgVPostImg = (ImageView) convertView.findViewById(R.id.imgV_post_img);
			holder.txtVPostTitle = (TextView) convertView.findViewById(R.id.txtV_post_title);
			holder.tv_hot_num=(TextView)convertView.findViewById(R.id.tv_hot_num);
			holder.comment=(TextView)convertView.findViewById(R.id.comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image comes from the thumb field, and a failed load shows the launcher icon.
		Picasso.with(mContext).load(post.getThumb()).error(R.mipmap.ic_launcher).into(holder.imgVPostImg);
		holder.txtVPostTitle.setText(post.getPosttitle());
		holder.tv_hot_num.setText(post.getViewcount());
		holder.comment.setText(post.getComcount());
		return convertView;
	}

	private class ViewHolder {
		ImageView imgVPostImg;
		TextView txtVPostTitle;
		TextView tv_hot_num;
		TextView comment;
	}
}
