package com.dorlevel.zhenzheng.activity.fileupload;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * 相册选择器用的图片加载器。现在的选择器用系统相册，缩略图由系统绘制，不向它要图片。
 */
public class UILImageLoader implements ImageLoader {
}
