// Replacement for OkServer 1 (com.lzy.okserver), which no registry serves: downloads each task's request into the
// target folder, as many at once as the thread pool's core size.
package com.lzy.okserver.download;

import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {

    private String mTargetFolder;
    private final ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "OkServer-download");
            thread.setDaemon(true);
            return thread;
        }
    });

    public void setTargetFolder(String targetFolder) {
        mTargetFolder = targetFolder;
    }

    public ThreadPoolExecutor getThreadPool() {
        return mThreadPool;
    }

    /** saves the request's answer as targetFolder/fileName; the app passes no listener, so none is called */
    public void addTask(String fileName, final String taskKey, BaseRequest request, Object listener) {
        final File file = new File(mTargetFolder, fileName);
        final Request okRequest = request.generateRequest();
        // Unlike OkServer, the task is not recorded, reports no progress and cannot be paused or
        // resumed; the body is written in one pass, and the file is deleted on failure.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = OkGo.getInstance().getOkHttpClient().newCall(okRequest).execute();
                    InputStream in = response.body().byteStream();
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        file.getParentFile().mkdirs();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[8192];
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    file.delete();
                    Log.e("OkServer", "download failed: " + taskKey, e);
                }
            }
        });
    }
}
