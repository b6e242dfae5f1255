/*
 * Base string HTTP callback that logs through Logger for each response, with its status code and
 * elapsed time, for each error and for the finish event. Subclasses override these hooks to handle
 * results.
 */
package com.velviria.almanac.modelnterface.module.http;

import android.content.Context;

import com.velviria.base.http.HttpResponse;
import com.velviria.base.http.StringCallback;
import com.velviria.base.http.error.HttpError;
import com.velviria.core.log.Logger;

public abstract class AbstractHttpCallback implements StringCallback<String> {
    private Context context;

    public AbstractHttpCallback(Context context) {
        // Keeps the application context instead of the one passed in, so a pending request does
        // not keep an Activity alive. A null context throws here.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onResponse(HttpResponse httpResponse) {
        Logger.log("[http] status code: " + httpResponse.statusCode + ", cost times: " + httpResponse.costTime);
    }

    @Override
    public void onError(HttpError httpError) {
        Logger.log("[http] error: " + httpError);
    }

    @Override
    public void onFinish() {
        Logger.log("[http] onFinish");
    }
}
