/*
 * Decodes a file at reduced size on a new thread for each call, then posts the bitmap to the main
 * thread for ImgCallBack. A file that fails to decode produces no callback.
 */
package com.dorlevel.zhenzheng.activity.fileupload.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 在后台线程按格子大小解码图片缩略图，解码后在主线程回调 ImgCallBack。
 */
public class Util {
	private int mSize;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public Util(Context context) {
		// 图片网格每行 3 张
		mSize = context.getResources().getDisplayMetrics().widthPixels / 3;
	}

	public void imgExcute(final ImageView imageView, final ImgCallBack callBack, final String path) {
		new Thread() {
			@Override
			public void run() {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opts);
				int sample = 1;
				// Doubles the sample size while both halved sides still reach the cell size.
				// Example: a 4000x3000 image with mSize 360 stops at 8, giving 500x375.
				while (opts.outWidth / (sample * 2) >= mSize && opts.outHeight / (sample * 2) >= mSize) {
					sample *= 2;
				}
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = sample;
				final Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
				if (bitmap == null) {
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.resultImgCall(imageView, bitmap);
					}
				});
			}
		}.start();
	}
}
