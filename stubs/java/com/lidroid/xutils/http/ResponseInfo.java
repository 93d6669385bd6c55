// Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: the answer handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    /** the body text for send, the saved file for download */
    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
