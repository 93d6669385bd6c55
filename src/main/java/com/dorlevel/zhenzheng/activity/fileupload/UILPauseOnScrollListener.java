/*
 * Passes both pause flags unchanged to the gallery library's PauseOnScrollListener and adds no
 * behavior of its own.
 */
package com.dorlevel.zhenzheng.activity.fileupload;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

/**
 * 相册选择器滚动时暂停加载图片。现在的选择器用系统相册，不调用它。
 */
public class UILPauseOnScrollListener extends PauseOnScrollListener {

	public UILPauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
		super(pauseOnScroll, pauseOnFling);
	}
}
