package com.velviria.base.http;

import com.velviria.base.http.error.HttpError;

/**
 * Results of one request, all on the main thread: onResponse when the server answered, then
 * onSuccess (2xx, body parsed to T) or onError, then onFinish.
 */
public interface StringCallback<T> {
    void onResponse(HttpResponse response);

    void onSuccess(T result);

    void onError(HttpError error);

    void onFinish();
}
