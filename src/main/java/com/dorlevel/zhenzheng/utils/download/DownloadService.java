/*
 * Android service that returns no binder; its static field holds the one DownloadManager, which
 * getDownloadManager creates lazily.
 */
package com.dorlevel.zhenzheng.utils.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 下载服务: 持有唯一的 DownloadManager; 服务运行时应用进程留在后台, 下载不中断
 */
public class DownloadService extends Service {
    private static DownloadManager DOWNLOAD_MANAGER;

    public static DownloadManager getDownloadManager(Context appContext) {
        // The service is started only together with the first creation; later calls return the
        // cached manager.
        if (DOWNLOAD_MANAGER == null) {
            appContext.startService(new Intent(appContext, DownloadService.class));
            DOWNLOAD_MANAGER = new DownloadManager();
        }
        return DOWNLOAD_MANAGER;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
