// Replacement for OkGo 2 (com.lzy.okgo), which no registry serves: a request built by OkGo.get/post, sent on okhttp3.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    protected Object tag;

    public BaseRequest(String url) {
        this.url = url;
    }

    /**
     * isReplace is ignored in this stub, so a repeated key keeps only its last value, whereas OkGo
     * adds the value beside the old one when isReplace is false.
     */
    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** the okhttp3 request, with the headers and the parameters */
    public Request generateRequest() {
        Request.Builder builder = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return generateRequest(builder);
    }

    protected abstract Request generateRequest(Request.Builder builder);

    /** onBefore runs at once; the answer goes to onSuccess or onError, then onAfter, on the main thread */
    public void execute(final StringCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        callback.onBefore(this);
        OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                        callback.onAfter(null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            callback.onSuccess(body, call, response);
                            callback.onAfter(body, null);
                        } else {
                            Exception e = new IOException("服务器响应码: " + response.code());
                            callback.onError(call, response, e);
                            callback.onAfter(null, e);
                        }
                    }
                });
            }
        });
    }
}
