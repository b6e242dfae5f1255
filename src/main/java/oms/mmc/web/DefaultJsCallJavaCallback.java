package oms.mmc.web;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The bridge callback of one web page: its activity, the pay screen class, the WebView and the
 * page's parameters. Going to an app screen and sharing need the app's own handlers, which
 * subclasses give (WebActionHandler); here they do nothing.
 */
public class DefaultJsCallJavaCallback implements JsCallJavaCallback {

    protected final Activity activity;
    protected final Class<?> payClass;
    protected final WebView webView;
    protected final WebIntentParams params;

    public DefaultJsCallJavaCallback(Activity activity, Class<?> payClass, WebView webView, WebIntentParams params) {
        this.activity = activity;
        this.payClass = payClass;
        this.webView = webView;
        this.params = params;
    }

    @Override
    public void MMCGoto(String param, String param2) {
    }

    @Override
    public void MMCShare(String param, String param2) {
    }
}
