package com.velviria.base.http;

import com.velviria.base.http.error.HttpError;

/**
 * A StringCallback that does nothing by default; callers override what they need.
 */
public class HttpCallback<T> implements StringCallback<T> {

    @Override
    public void onResponse(HttpResponse response) {
    }

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(HttpError error) {
    }

    @Override
    public void onFinish() {
    }
}
