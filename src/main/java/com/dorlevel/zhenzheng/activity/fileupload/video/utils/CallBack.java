/*
 * Single-method callback that receives a list of VideoInfo entries.
 */
package com.dorlevel.zhenzheng.activity.fileupload.video.utils;

import java.util.List;

public  interface CallBack{
	public void getList(List<VideoInfo> list);
}
