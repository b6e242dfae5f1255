package oms.mmc.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

/**
 * The bridge callback of one web page: its activity, the pay screen class, the WebView and the
 * page's parameters. Going to an app screen and sharing need the app's own handlers, which
 * subclasses give (WebActionHandler); here they do nothing. Paying opens the pay screen.
 */
public class DefaultJsCallJavaCallback implements JsCallJavaCallback {

    protected final Activity activity;
    protected final Class<?> payClass;
    protected final WebIntentParams params;

    public DefaultJsCallJavaCallback(Activity activity, Class<?> payClass, WebView webView, WebIntentParams params) {
        this.activity = activity;
        this.payClass = payClass;
        this.params = params;
    }

    @Override
    public void MMCGoto(String param, String param2) {
    }

    @Override
    public void MMCShare(String param, String param2) {
    }

    /**
     * The pay screen opens for the page's product with the order in "ext_data"; its answer comes
     * back to the page's WebPayVersionManager (REQUEST_PAY) through the activity's result.
     */
    @Override
    public void MMCPay(String param, String param2) {
        Intent intent = new Intent(activity, payClass);
        intent.putExtra("ext_data", param);
        intent.putExtra("ext_data_2", params == null ? null : params.getProductId());
        activity.startActivityForResult(intent, WebPayVersionManager.REQUEST_PAY);
    }
}
