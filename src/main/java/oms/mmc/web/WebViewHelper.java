/*
 * Wraps one WebView to apply its settings, clients and JavaScript bridge. It remembers the chrome
 * client it installed, so onActivityResult can forward results to that client when it is an
 * MMCWebChromeClient; any other client gets nothing. The host activity has to pass its results
 * here for a page's file input to finish.
 */
package oms.mmc.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Sets up the WebView of a web page and hands activity results on to its chrome client. */
public class WebViewHelper {

    private final WebView webView;
    private WebChromeClient chromeClient;

    public WebViewHelper(WebView webView) {
        this.webView = webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript is on so that objects added through addJavascriptInterface can be called from
        // the page.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, the page follows its viewport width and starts zoomed out
        // to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public void setUserAgent(String userAgent) {
        webView.getSettings().setUserAgentString(userAgent);
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void setWebChromeClient(WebChromeClient client) {
        // Stored as well as installed, because onActivityResult reads this field to find where
        // results go.
        chromeClient = client;
        webView.setWebChromeClient(client);
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (chromeClient instanceof MMCWebChromeClient) {
            ((MMCWebChromeClient) chromeClient).onActivityResult(requestCode, resultCode, data);
        }
    }
}
