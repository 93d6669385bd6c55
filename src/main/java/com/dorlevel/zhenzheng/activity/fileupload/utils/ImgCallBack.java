/*
 * Contract for handing a decoded bitmap back together with the ImageView that should display it.
 */
package com.dorlevel.zhenzheng.activity.fileupload.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
    abstract void resultImgCall(ImageView imgView, Bitmap bitmap);
}
