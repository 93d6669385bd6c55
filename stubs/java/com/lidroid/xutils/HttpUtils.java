// Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: HTTP requests and downloads sent through
// okhttp3 (which honours the http.proxyHost/http.proxyPort settings), callbacks on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpUtils {

    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "xUtils-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    public HttpHandler<String> send(HttpMethod method, String url, RequestCallBack<String> callBack) {
        return send(method, url, null, callBack);
    }

    /** POST sends params as a form body, or multipart/form-data when it holds a file; GET sends the URL only */
    public HttpHandler<String> send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
        HttpHandler<String> handler = new HttpHandler<String>(sClient, method, url, params, null, false, callBack);
        sExecutor.execute(handler);
        return handler;
    }

    /**
     * Saves url to target; ResponseInfo.result is the saved file. autoResume asks the server for the rest of a
     * partly saved file. autoRename is accepted for the callers' signature; the file keeps the name given.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(sClient, HttpMethod.GET, url, null, target, autoResume, callBack);
        sExecutor.execute(handler);
        return handler;
    }
}
