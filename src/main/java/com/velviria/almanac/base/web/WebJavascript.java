/*
 * Exposes the copy and store-link actions to page JavaScript as JavascriptInterface methods. Each
 * call is moved onto the UI thread with runOnUiThread and then forwarded to the wrapped callback.
 * Calls are dropped when that callback does not implement WebCallback, because the base
 * JsCallJavaCallback type lacks these methods.
 */
package com.velviria.almanac.base.web;

import android.webkit.JavascriptInterface;

import oms.mmc.web.JsCallJavaCallback;
import oms.mmc.web.MMCJsCallJava;

public class WebJavascript extends MMCJsCallJava implements WebCallback {

    public WebJavascript(JsCallJavaCallback callback) {
        super(callback);
    }

    @JavascriptInterface
    @Override
    public void MMCCopy(final String text) {
        // JavaScript bridge methods are invoked off the main thread, so the work is posted to the
        // UI thread before the callback runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mJsCallJavaCallBack instanceof WebCallback) {
                    ((WebCallback) mJsCallJavaCallBack).MMCCopy(text);
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public void MMCCopy(final String text, final String label) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mJsCallJavaCallBack instanceof WebCallback) {
                    ((WebCallback) mJsCallJavaCallBack).MMCCopy(text, label);
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public void onClickYueyun() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mJsCallJavaCallBack instanceof WebCallback) {
                    ((WebCallback) mJsCallJavaCallBack).onClickYueyun();
                }
            }
        });
    }
}
