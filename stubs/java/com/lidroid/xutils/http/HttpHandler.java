// Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: one request of HttpUtils, sent on okhttp3
// in a worker thread, its callbacks run on the main thread; a download can be stopped with cancel().
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    private final OkHttpClient mClient;
    private final HttpMethod mMethod;
    private final String mUrl;
    private final RequestParams mParams;
    private final String mTarget;
    private final boolean mAutoResume;
    private final RequestCallBack<T> mCallBack;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private volatile State mState = State.WAITING;
    private volatile boolean mCancelled;
    private volatile Call mCall;
    private long mLastLoading;

    /** target: the file a download is saved to, null to hand the body text to onSuccess */
    public HttpHandler(OkHttpClient client, HttpMethod method, String url, RequestParams params,
                       String target, boolean autoResume, RequestCallBack<T> callBack) {
        mClient = client;
        mMethod = method;
        mUrl = url;
        mParams = params;
        mTarget = target;
        mAutoResume = autoResume;
        mCallBack = callBack;
    }

    public State getState() {
        return mState;
    }

    /** stops the request; the callback then gets onCancelled instead of onSuccess/onFailure */
    public void cancel() {
        mCancelled = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void run() {
        if (mCancelled) {
            finish(State.CANCELLED, null, null);
            return;
        }
        mState = State.STARTED;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onStart();
            }
        });
        try {
            Request.Builder builder = new Request.Builder().url(mUrl);
            // GET: every caller already puts its parameters in the URL, which stays as given
            if (mMethod == HttpMethod.POST) {
                builder.post(new ProgressBody(body()));
            }
            File file = mTarget == null ? null : new File(mTarget);
            long resumeFrom = file != null && mAutoResume && file.isFile() ? file.length() : 0;
            if (resumeFrom > 0) {
                builder.header("Range", "bytes=" + resumeFrom + "-");
            }
            mCall = mClient.newCall(builder.build());
            // Every GET goes to the network here, while xUtils can answer a repeated text GET from
            // its response cache, which keeps entries for about a minute by default.
            Response response = mCall.execute();
            ResponseBody body = response.body();
            try {
                int code = response.code();
                if (code == 416 && resumeFrom > 0) {
                    // the file is already complete
                    finish(State.SUCCESS, new ResponseInfo<T>((T) file), null);
                } else if (code >= 300) {
                    finish(State.FAILURE, null, new HttpException("HTTP " + code + " " + response.message()));
                } else if (file == null) {
                    finish(State.SUCCESS, new ResponseInfo<T>((T) body.string()), null);
                } else {
                    save(body, file, code == 206);
                    finish(mCancelled ? State.CANCELLED : State.SUCCESS, new ResponseInfo<T>((T) file), null);
                }
            } finally {
                body.close();
            }
        } catch (Exception e) {
            finish(mCancelled ? State.CANCELLED : State.FAILURE, null, new HttpException(e));
        }
    }

    private RequestBody body() {
        if (mParams != null && !mParams.fileParams.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : mParams.bodyParams.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (Map.Entry<String, File> param : mParams.fileParams.entrySet()) {
                File file = param.getValue();
                multipart.addFormDataPart(param.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            return multipart.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        if (mParams != null) {
            for (Map.Entry<String, String> param : mParams.bodyParams.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
        }
        return form.build();
    }

    private void save(ResponseBody body, File file, boolean append) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        long current = append ? file.length() : 0;
        long total = body.contentLength() < 0 ? -1 : current + body.contentLength();
        mState = State.LOADING;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file, append);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while (!mCancelled && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                loading(total, current, false);
            }
        } finally {
            out.close();
        }
    }

    private void loading(final long total, final long current, final boolean isUploading) {
        // The 300 ms gap is fixed here, while xUtils spaces progress calls by the callback's rate,
        // which is one second by default.
        long now = System.currentTimeMillis();
        // at most about three calls a second, and always the last one
        if (total <= 0 || (current < total && now - mLastLoading < 300)) {
            return;
        }
        mLastLoading = now;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onLoading(total, current, isUploading);
            }
        });
    }

    private void finish(final State state, final ResponseInfo<T> info, final HttpException error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mState = state;
                if (state == State.SUCCESS) {
                    mCallBack.onSuccess(info);
                } else if (state == State.FAILURE) {
                    String msg = error.getMessage() != null ? error.getMessage() : String.valueOf(error.getCause());
                    mCallBack.onFailure(error, msg);
                } else {
                    mCallBack.onCancelled();
                }
            }
        });
    }

    /** a request body that reports the bytes sent to onLoading(total, current, true) */
    private class ProgressBody extends RequestBody {

        private final RequestBody mBody;

        ProgressBody(RequestBody body) {
            mBody = body;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long current;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    current += byteCount;
                    loading(total, current, true);
                }
            });
            mBody.writeTo(counting);
            counting.flush();
        }
    }
}
