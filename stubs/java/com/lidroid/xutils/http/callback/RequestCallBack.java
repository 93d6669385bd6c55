// Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: the callback of HttpUtils, always run on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /** isUploading: true while the request body is sent, false while a download is received */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    /** after HttpHandler.cancel(), instead of onSuccess/onFailure */
    public void onCancelled() {
    }
}
