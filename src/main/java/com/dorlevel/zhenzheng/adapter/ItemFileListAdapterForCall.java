/*
 * Builds list rows for local file entries, inflating a fresh row per position and picking the icon
 * by the file suffix. Audio, video and call entries get a fixed play icon. Jpg entries are decoded
 * from the photo folder and turned upright with readPictureDegree and rotaingImageView;
 * BitmapUtils takes over when that decode fails. A preference flag keyed by name plus size
 * controls a red marker. After the suffix switch, the name, creation time and size are written
 * again unconditionally, so those final values are what the row shows.
 */
package com.dorlevel.zhenzheng.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.squareup.picasso.Picasso;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.DBFileEntity;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;

import java.io.IOException;
import java.util.List;

public class ItemFileListAdapterForCall extends BaseAdapter {
	private Context mContext;
	/**
	 * Backing list; getCount, getItem and getView index into it directly, so positions must stay
	 * within its size.
	 */
	private List<DBFileEntity> fileList;
	private LayoutInflater inflater;

	public ItemFileListAdapterForCall(Context mContext, List<DBFileEntity> fileList) {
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
		DBFileEntity file = fileList.get(position);
		// A new row is inflated on every call and convertView is ignored, so no view state carries
		// over from an earlier position.
		convertView = inflater.inflate(R.layout.item_photo_cloud, null);
		ViewHolder holder = new ViewHolder();
		holder.redpoint=(ImageView)convertView.findViewById(R.id.redpoint);
		holder.imgVIcon = (ImageView) convertView.findViewById(R.id.imgV_photo_ic);
		holder.fileName = (TextView) convertView.findViewById(R.id.txtV_photo_name);
		holder.fileCreateTime = (TextView) convertView.findViewById(R.id.txtV_photo_time);
		holder.fileSiez = (TextView) convertView.findViewById(R.id.size);


		//SP存取是否查看 就是用户上传数据红点
		int key=SPUtil.getInt(mContext,file.getName()+file.getSize(),0);
		// The flag key joins name and size with no separator, e.g. name "a.mp3" and size "2048"
		// give "a.mp32048". Only a stored value of 1 shows the marker; the default 0 leaves it as
		// inflated.
		if (key==1){
			holder.redpoint.setVisibility(View.VISIBLE);
		}


		// Switching on a null suffix throws NullPointerException. Unknown suffixes fall to default
		// and get only the common fields set after the switch.
		switch (file.getSuffix()) {
			case "mp3":
				Picasso.with(mContext).load(R.drawable.icon_play).into(holder.imgVIcon);
				holder.fileCreateTime.setText(StringUtil.formatDateTimeMillis2Str(file.getFid(), "MM-dd HH:mm:ss"));
				try {
					holder.fileSiez.setText(StringUtil.formatFileSize(Long.parseLong(file.getSize())));
				} catch (Exception e) {
					holder.fileSiez.setText(file.getSize());
				}
				break;
			case "mp4":
				Picasso.with(mContext).load(R.drawable.icon_play).into(holder.imgVIcon);
				holder.fileCreateTime.setText(StringUtil.formatDateTimeMillis2Str(file.getFid(), "MM-dd HH:mm:ss"));
				try {
					holder.fileSiez.setText(StringUtil.formatFileSize(Long.parseLong(file.getSize())));
				} catch (Exception e) {
					holder.fileSiez.setText(file.getSize());
				}
				break;
			case "jpg":
				BitmapUtils bitmapUtils = new BitmapUtils(mContext);
				final BitmapDisplayConfig bigPicDisplayConfig = new BitmapDisplayConfig();

				bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
				// This limit applies only to the BitmapUtils fallback below; the direct decode
				// does not use this config.
				bigPicDisplayConfig.setBitmapMaxSize(new BitmapSize(120,80));
				// The file name is the fid plus ".jpg" inside the photo folder. The same path is
				// used for the EXIF read and the decode below.
				// 将图片取出并按拍摄方向旋转

				int degree = readPictureDegree(ZZApplication.getPhotoFolder()+ file.getFid() +".jpg");
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Decodes at half width and half height, e.g. a 4000x3000 photo becomes 2000x1500
				// before rotation.
				opts.inSampleSize = 2;

				Bitmap cbitmap = BitmapFactory.decodeFile(ZZApplication.getPhotoFolder()+ file.getFid() +".jpg", opts);
				if (cbitmap != null) {
					// A 90 or 270 degree turn swaps the sides, so a 2000x1500 decode becomes
					// 1500x2000.
					Bitmap newbitmap = rotaingImageView(degree, cbitmap);
					// This sets the rotated bitmap directly on the ImageView. bitmapUtils.display
					// is used only when the file cannot be decoded here.
					holder.imgVIcon.setImageBitmap(newbitmap);
				} else {
					bitmapUtils.display(holder.imgVIcon, ZZApplication.getPhotoFolder()+ file.getFid() +".jpg", bigPicDisplayConfig);//读取系统中缓存图片的路径。
				}
				holder.fileCreateTime.setText(StringUtil.formatDateTimeMillis2Str(file.getFid(), "MM-dd HH:mm:ss"));
				try {
					holder.fileSiez.setText(StringUtil.formatFileSize(Long.parseLong(file.getSize())));
				} catch (Exception e) {
					holder.fileSiez.setText(file.getSize());
				}
				break;
			case "call":
				Picasso.with(mContext).load(R.drawable.icon_play).into(holder.imgVIcon);
				// The time view is hidden for call entries. The later setText still runs, but the
				// view stays GONE.
				holder.fileCreateTime.setVisibility(View.GONE);
				try {
					holder.fileSiez.setText(StringUtil.formatFileSize(Long.parseLong(file.getSize())));
				} catch (Exception e) {
					holder.fileSiez.setText(file.getSize());
				}
				break;
			default:
				break;
		}
		holder.fileName.setText(file.getName());
		try {
			// If formatting throws, the raw creation time is shown instead.
			holder.fileCreateTime.setText(StringUtil.formatDateTimeMillis2Str(file.getCreattime(), "MM-dd HH:mm:ss"));
		} catch (Exception e) {
			holder.fileCreateTime.setText(file.getCreattime());
		}
		try {
			// A size that fails Long.parseLong, such as empty or non-numeric text, is shown
			// unformatted.
			holder.fileSiez.setText(StringUtil.formatFileSize(Long.parseLong(file.getSize())));
		} catch (Exception e) {
			holder.fileSiez.setText(file.getSize());
		}
		return convertView;
	}

	/**
	 * 读取照片旋转角度
	 * @param path 照片路径
	 * @return 角度
	 */
	public static int readPictureDegree(String path) {
		// Stays 0 when the tag is missing, when the orientation is a flip or transpose, and on any
		// IOException while reading the file.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);//路径就是照片在系统中的路径。
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// createBitmap with this matrix sizes the result to the rotated bounds, and its filter
		// flag smooths the resampled pixels.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}
	private class ViewHolder {
		TextView fileName;
		TextView fileCreateTime;
		ImageView imgVIcon;
		ImageView imgV_photo_info;
		TextView fileSiez;
		ImageView redpoint;
	}
}
