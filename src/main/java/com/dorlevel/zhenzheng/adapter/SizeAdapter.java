/*
 * Lists camera sizes as "width x height" text in a spinner, and set can swap in another camera's
 * size list in place.
 */
package com.dorlevel.zhenzheng.adapter;

import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 录像分辨率下拉框，每项显示“宽 x 高”
 */
public class SizeAdapter extends BaseAdapter {
	private List<Camera.Size> mSizes;

	public SizeAdapter(List<Camera.Size> sizes) {
		mSizes = sizes;
	}

	/**
	 * 换成另一个摄像头的分辨率
	 */
	public void set(List<Camera.Size> sizes) {
		mSizes = sizes;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mSizes == null ? 0 : mSizes.size();
	}

	@Override
	public Object getItem(int position) {
		return mSizes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of the dropdown item layout is itself a text view, and the cast below
			// relies on that.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		Camera.Size size = mSizes.get(position);
		((TextView) convertView).setText(size.width + " x " + size.height);
		return convertView;
	}
}
