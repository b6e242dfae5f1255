/*
 * Card that shows a web page inside a loading card. The first bind configures the holder's web
 * view and more button. It installs a client that routes every link out of the card and reports
 * load finish or failure to the loading states, then loads getUrl. onRetry reloads the same way.
 * Subclasses supply the URL, an event key for logging and the more-button action.
 */
package com.velviria.almanac.base.card.impl;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.web.WebRouter;
import com.velviria.almanac.support.AlmanacEventLogger;

import oms.mmc.util.NetworkUtils;

/**
 * 继承LoadingCard，封装了一个网络失败的控制
 */
public abstract class WebCard extends LoadingCard {
    private WebView webView;
    private boolean initialized;
    private boolean loadFailed;

    public WebCard(Context context) {
        super(context);
    }

    @Override
    public void bind(RecyclerViewHolder holder, Object data, int position) {
        super.bind(holder, data, position);
        // Setup runs once per card instance; later binds only refresh the loading views in the
        // super class.
        if (!initialized) {
            initialized = true;

            holder.getView(R.id.alc_home_hl_more_btn).setOnClickListener(this);
            webView = (WebView) holder.getView(R.id.alc_home_hl_cesuan_webview);

            final WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setDomStorageEnabled(true);

            // Online, the normal cache policy applies; offline, cached content is used when
            // present, with the network as fallback.
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            // Turns on overview mode, which together with the wide view port fits the page to the
            // view's width.
            if (Build.VERSION.SDK_INT >= 7) {
                (new Object() {
                    public void setOverviewMode(boolean enable) {
                        settings.setLoadWithOverviewMode(enable);
                    }
                }).setOverviewMode(true);
            }
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation is handed to the router and logged as the event key, an
                    // underscore and the URL. Returning true keeps the web view from loading it
                    // itself.
                    WebRouter.openWebUrl(url);
                    AlmanacEventLogger.onWebviewAdH5(getContext(), getEventKey() + "_" + url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // onPageFinished also arrives after a failed load, so this flag keeps the
                    // error state instead of marking the card loaded.
                    if (loadFailed) {
                        return;
                    }
                    webView.setVisibility(View.VISIBLE);
                    onLoadFinished();
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    loadFailed = true;
                    // INVISIBLE keeps the view's space in the layout while the error view shows.
                    webView.setVisibility(View.INVISIBLE);
                    showError();
                }
            });
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Consuming long clicks suppresses the web view's default long-press behaviour
                    // such as text selection.
                    return true;
                }
            });

            // 注意,一开始就得加载
            loadPage();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.alc_home_hl_more_btn) {
            onMoreClick();
        }
    }

    private void loadPage() {
        showLoading();

        final String url = getUrl();
        // Cleared before each load so a retry after an error can reach onLoadFinished.
        loadFailed = false;
        webView.loadUrl(url);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRetry() {
        loadPage();
    }

    public abstract String getUrl();

    public abstract String getEventKey();

    public abstract void onMoreClick();
}
