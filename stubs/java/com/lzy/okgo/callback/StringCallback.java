// Replacement for OkGo 2 (com.lzy.okgo), which no registry serves: the callback of a request, run on the main thread:
// onBefore, then onSuccess (2xx answer) or onError, then onAfter.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    public void onBefore(BaseRequest request) {
    }

    public abstract void onSuccess(String s, Call call, Response response);

    /** response is null when no answer came */
    public void onError(Call call, Response response, Exception e) {
    }

    /** s: the body on success, e: the error otherwise */
    public void onAfter(String s, Exception e) {
    }
}
