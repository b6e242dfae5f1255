package oms.mmc.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The object a page reaches under the name given to addJavascriptInterface: each call goes on to
 * the callback on the main thread (pages call in on a thread of their own).
 */
public class MMCJsCallJava implements JsCallJavaCallback {

    protected JsCallJavaCallback mJsCallJavaCallBack;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MMCJsCallJava(JsCallJavaCallback callback) {
        mJsCallJavaCallBack = callback;
    }

    protected void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    @JavascriptInterface
    @Override
    public void MMCGoto(final String param, final String param2) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mJsCallJavaCallBack.MMCGoto(param, param2);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void MMCShare(final String param, final String param2) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mJsCallJavaCallBack.MMCShare(param, param2);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void MMCPay(final String param, final String param2) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mJsCallJavaCallBack.MMCPay(param, param2);
            }
        });
    }
}
