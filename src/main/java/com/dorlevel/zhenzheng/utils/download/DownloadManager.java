package com.dorlevel.zhenzheng.utils.download;

import com.dorlevel.zhenzheng.utils.LogUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 下载管理 (由 DownloadService 持有): 在后台把文件下载到指定路径, 结果回调 RequestCallBack
 */
public class DownloadManager {
    private HttpUtils mHttpUtils = new HttpUtils();

    /**
     * @param url        下载地址
     * @param fileName   文件名称 (显示用)
     * @param target     保存的路径
     * @param autoResume 已有部分文件时接着下载
     * @param autoRename 按服务器给的文件名重命名
     */
    public void addNewDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename,
                               RequestCallBack<File> callback) {
        LogUtil.e("下载 " + fileName + ": " + url + " -> " + target);
        mHttpUtils.download(url, target, autoResume, autoRename, callback);
    }
}
