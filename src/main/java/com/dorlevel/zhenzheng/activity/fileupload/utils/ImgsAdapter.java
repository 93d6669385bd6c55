/*
 * Adapts a list of image paths to a grid of cells, each one third of the screen width tall. Each
 * cell asks Util to decode its thumbnail on a background thread and forwards clicks to
 * OnItemClickClass with the cell's position.
 */
package com.dorlevel.zhenzheng.activity.fileupload.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片网格：每格显示一张图片的缩略图，点击交给 OnItemClickClass。
 */
public class ImgsAdapter extends BaseAdapter {

	public interface OnItemClickClass {
		void OnItemClick(View v, int Position);
	}

	private Context mContext;
	private List<String> mPaths;
	private OnItemClickClass mOnItemClickClass;
	private Util mUtil;
	private int mSize;

	public ImgsAdapter(Context context, List<String> paths, OnItemClickClass onItemClickClass) {
		mContext = context;
		mPaths = paths;
		mOnItemClickClass = onItemClickClass;
		mUtil = new Util(context);
		// Example: on a screen 1080 pixels wide, each cell is 360 pixels tall, matching Util's
		// decode target.
		mSize = context.getResources().getDisplayMetrics().widthPixels / 3;
	}

	@Override
	public int getCount() {
		return mPaths.size();
	}

	@Override
	public Object getItem(int position) {
		return mPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		final String path = mPaths.get(position);
		// Clearing the old bitmap stops a recycled cell from showing the previous picture until
		// the new one arrives.
		imageView.setImageBitmap(null);
		// 复用的格子可能还在等上一张图，只接收当前路径的结果
		imageView.setTag(path);
		mUtil.imgExcute(imageView, new ImgCallBack() {
			@Override
			public void resultImgCall(ImageView imgView, Bitmap bitmap) {
				if (path.equals(imgView.getTag())) {
					imgView.setImageBitmap(bitmap);
				}
			}
		}, path);
		// The listener is set on every bind, so a recycled cell reports its current position
		// rather than an old one.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemClickClass.OnItemClick(v, position);
			}
		});
		return imageView;
	}
}
