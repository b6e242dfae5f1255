/*
 * ApiListener whose onResponse and onFinish do nothing, so it skips response logging and keeps its
 * activity reference after finishing.
 */
package oms.mmc.liba_login.http;

import com.velviria.base.http.HttpResponse;

import oms.mmc.liba_login.base.BaseActivity;

public abstract class SimpleApiListener extends ApiListener {

    public SimpleApiListener(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onResponse(HttpResponse response) {

    }

    @Override
    public void onFinish() {

    }
}
