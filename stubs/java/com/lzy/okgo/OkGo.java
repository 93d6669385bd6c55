// Replacement for OkGo 2 (com.lzy.okgo), which no registry serves: builds requests and holds the okhttp3 client they
// are sent with (okhttp3 honours the http.proxyHost/http.proxyPort settings).
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo sInstance = new OkGo();

    private final OkHttpClient.Builder mBuilder = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .dispatcher(new Dispatcher(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "OkGo");
                    thread.setDaemon(true);
                    return thread;
                }
            })));
    private OkHttpClient mClient;

    /** nothing to set up: requests need no context */
    public static void init(Application app) {
    }

    public static OkGo getInstance() {
        return sInstance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (mClient == null) {
            mClient = mBuilder.build();
        }
        return mClient;
    }

    public synchronized OkGo setConnectTimeout(long connectTimeout) {
        mBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        mClient = null;
        return this;
    }

    public synchronized OkGo setReadTimeOut(long readTimeOut) {
        mBuilder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        mClient = null;
        return this;
    }

    public synchronized OkGo setWriteTimeOut(long writeTimeout) {
        mBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        mClient = null;
        return this;
    }

    /** answers are not cached: NO_CACHE is the only mode */
    public OkGo setCacheMode(CacheMode cacheMode) {
        return this;
    }

    /**
     * The value is ignored in this stub, whereas OkGo keeps it as how long a cached answer stays
     * valid.
     */
    public OkGo setCacheTime(long cacheTime) {
        return this;
    }

    public synchronized OkGo setCookieStore(PersistentCookieStore cookieStore) {
        mBuilder.cookieJar(cookieStore);
        mClient = null;
        return this;
    }
}
