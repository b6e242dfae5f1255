/*
 * Base callback for login requests. It holds the activity weakly so a pending request does not
 * keep it in memory, and it logs each callback. On error it hides the activity's progress dialog
 * and toasts the error message, whether the error came from the server or from a local check.
 */
package oms.mmc.liba_login.http;

import android.os.Build;

import com.velviria.base.http.HttpResponse;
import com.velviria.base.http.StringCallback;
import com.velviria.base.http.error.HttpError;

import java.lang.ref.WeakReference;

import oms.mmc.liba_login.base.BaseActivity;
import oms.mmc.liba_login.util.LogUtil;
import oms.mmc.liba_login.util.ToastUtil;

public abstract class ApiListener implements StringCallback<String> {
    private WeakReference<BaseActivity> activityRef;

    public ApiListener(BaseActivity activity){
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onResponse(HttpResponse response) {
        LogUtil.log("[登录模块 lib_login] LoginApiListener", "onResponse(), response = " + response.statusCode + "===" + new String(response.data));
    }


    @Override
    public void onError(HttpError response) {
        if (null != activityRef && null != activityRef.get()){

            // isDestroyed exists from API 17; a destroyed activity there, and any activity on
            // older versions, falls through to the isFinishing check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activityRef.get().isDestroyed()){
                activityRef.get().hideProgress();
            }else if (!activityRef.get().isFinishing()){
                activityRef.get().hideProgress();
            }

            // The toast uses the application context, so it appears even when the dialog step was
            // skipped.
            ToastUtil.showToast(activityRef.get().getApplication(), response.message);
        }
        LogUtil.log("[登录模块 lib_login] LoginApiListener", "onError(),error=" + response.message + "," + response.code);
    }

    @Override
    public void onSuccess(String response) {
        LogUtil.log("[登录模块 lib_login] LoginApiListener", "onSuccess(),result" + response);

    }

    @Override
    public void onFinish() {
        LogUtil.log("[登录模块 lib_login] LoginApiListener", "onFinish");
        // Dropping the reference means an onError after onFinish skips the dialog and the toast.
        activityRef = null;
    }
}
