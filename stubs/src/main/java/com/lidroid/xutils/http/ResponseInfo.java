// Stand-in for xUtils 2's ResponseInfo: what RequestCallBack.onSuccess receives; the code reads only the body (result).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
