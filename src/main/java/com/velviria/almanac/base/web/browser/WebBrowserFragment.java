/*
 * Hosts a WebView in a fragment built on BaseWebBrowserFragment. initViews creates the WebView and
 * inserts it into the layout, then clears the cache, applies settings, sets the client, adds the
 * JavaScript bridge and loads the URL, in that order. newInstance stores the given WebIntentParams
 * in the fragment arguments, and loadWebUrl reads the URL and channel from intentParams. Page
 * JavaScript gets a WebJavascript bridge named lingjiWebApp that forwards to a WebActionHandler.
 * Back presses, resume and pause are passed on to the WebView, and URLs are wrapped and unwrapped
 * through UrlUtils.
 */
package com.velviria.almanac.base.web.browser;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.velviria.almanac.base.web.WebActionHandler;
import com.velviria.almanac.base.web.WebJavascript;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.support.UrlUtils;

import oms.mmc.R;
import oms.mmc.app.fragment.BaseWebBrowserFragment;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.util.DebugConfig;
import oms.mmc.web.WebIntentParams;
import oms.mmc.web.WebPayActivityProvider;

public class WebBrowserFragment extends BaseWebBrowserFragment {

    public static WebBrowserFragment newInstance(WebIntentParams param) {
        WebBrowserFragment f = new WebBrowserFragment();
        Bundle b = new Bundle();
        // With null params no arguments bundle is set, so the fragment has no arguments at all.
        if (param != null) {
            b.putParcelable("com_velviria_web_intent_params", param);
            f.setArguments(b);
        }
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.oms_mmc_webbrowser, null);
    }

    @Override
    protected void initViews() {
        progressBar = (ProgressBar) findView(com.velviria.almanac.base.R.id.web_progressbar);
        errorView = findView(com.velviria.almanac.base.R.id.alc_webview_error_view);
        ViewGroup layoutContainer = (ViewGroup) findView(com.velviria.almanac.base.R.id.layout_webview_container);
        // The WebView is built with the application context rather than the activity and inserted
        // at child index 2, so the container must already hold at least two children or addView
        // throws.
        webView = new WebView(getActivity().getApplication());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutContainer.addView(webView, 2, params);
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping the error view, which starts hidden, reloads the current page.
                webView.reload();
            }
        });
        // These steps need the WebView created above, and the client and JavaScript bridge must be
        // in place before loadWebUrl starts the first load.
        clearCacheIfUpdated();
        initWebSettings();
        setupWebViewClient();
        initWebChromeClient();
        setupJavascriptInterface();
        loadWebUrl();
    }

    private class BrowserClient extends WebClient {

        public BrowserClient(Context context) {
            super(context);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Logs the base client's result together with the URL of each finished page.
            AlmanacEventLogger.onWebviewResult(getActivity(), getResult(), url);
        }
    }

    @Override
    protected void setupWebViewClient() {
        BrowserClient client = new BrowserClient(getActivity());
        webHelper.setWebViewClient(client);
    }

    /**
     * 清除更新之前的缓存
     */
    private void clearCacheIfUpdated() {
        // After an app version change, the WebView cache, disk files included, is cleared once;
        // the current version is then saved so later launches skip this.
        if (!PreferenceHelper.isAppVersionCurrent(getActivity())) {
            webView.clearCache(true);
            PreferenceHelper.saveAppVersion(getActivity());
        }
    }

    @Override
    protected void setupJavascriptInterface() {
        // MMCPayActivity is the default unless the host activity supplies its own pay class
        // through WebPayActivityProvider.
        Class<?> payClz = MMCPayActivity.class;
        if (getActivity() instanceof WebPayActivityProvider) {
            WebPayActivityProvider provider = (WebPayActivityProvider) getActivity();
            payClz = provider.getPayActivityClass();
        }
        WebActionHandler handler = new WebActionHandler(getActivity(), payClz, webView, intentParams);
        WebJavascript js = new WebJavascript(handler);
        webHelper.addJavascriptInterface(js, "lingjiWebApp");
    }

    @Override
    protected void loadWebUrl() {
        String url = intentParams.getUrl();
        String channel = intentParams.getChannel();
        if (!TextUtils.isEmpty(channel)) {
            // For example, host/page?a=1 with channel x becomes host/page?a=1&channel=x, and
            // host/page becomes host/page?channel=x. contains is a plain substring test, so
            // "channel" anywhere in the URL skips the append.
            if (!url.contains("channel") && !UrlUtils.shouldSkipChannel(url)) {
                url += (url.contains("?") ? "&" : "?") + "channel=" + channel;
            }
        }

        // Wrapping happens after the channel is added; getCurrentUrl reverses it with
        // UrlUtils.unwrapUrl.
        url = UrlUtils.wrapUrl(url);
        if (DebugConfig.isDebug) {
            DebugConfig.logDebug((Object) tag, "WebView 加载的链接：" + url);
        }
        webView.loadUrl(url);
    }

    /**
     * Returns true when it stepped back in history, and false when there was no earlier page,
     * leaving the caller to handle back.
     */
    public boolean goBackIfPossible() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void reload() {
        webView.reload();
    }

    public void loadUrl(String url) {
        // Wrapped the same way as the first load, so getCurrentUrl can unwrap it.
        webView.loadUrl(UrlUtils.wrapUrl(url));
    }

    public String getCurrentUrl() {
        return UrlUtils.unwrapUrl(webView.getUrl());
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the web history first and falls through to the parent only when there is no
        // earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pause and resume are forwarded so the WebView's page activity follows the fragment's
        // lifecycle.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
