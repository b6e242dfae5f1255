/*
 * Shows a web page in a fragment, driven by a WebIntentParams passed to newInstance and kept in
 * the arguments bundle. onCreate reads the params back and finishes the host activity if they or
 * their url are missing; otherwise it sets up a pay manager when a product id is present.
 * onViewCreated builds the WebView, wires the helper, page-load client, chrome client and
 * JavaScript bridge, then loads the url with a channel added. The page-load client switches
 * between progress bar, page and error view and reports each load result. SSL errors wait for a
 * dialog choice, and activity results go to the pay manager and web helper.
 */
package com.velviria.almanac.discovery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.support.UrlUtils;

import oms.mmc.app.MMCApplication;
import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.listener.PayResultListener;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.pay.util.PayLogger;
import oms.mmc.util.DebugConfig;
import oms.mmc.util.UserAgentHelper;
import oms.mmc.web.DefaultJsCallJavaCallback;
import oms.mmc.web.MMCJsCallJava;
import oms.mmc.web.MMCWebChromeClient;
import oms.mmc.web.MMCWebViewClient;
import oms.mmc.web.WebPayActivityProvider;
import oms.mmc.web.WebIntentParams;
import oms.mmc.web.WebPayVersionManager;
import oms.mmc.web.WebViewHelper;

public class DiscoveryWebFragment extends BaseFragment implements PayResultListener {
    public static final String TAG = DiscoveryWebFragment.class.getSimpleName();
    private ProgressBar progressBar;
    private View errorView;
    private WebView webView;
    private WebViewHelper webHelper;
    /**
     * Created only when the params carry a product id; otherwise it stays null, which
     * onActivityResult checks for.
     */
    private WebPayVersionManager payManager;
    private AlertDialog sslDialog;
    private SslErrorHandler sslHandler;
    /**
     * Held per instance and read back from the arguments bundle in onCreate; onCreate, loadUrl and
     * the init methods read this field.
     */
    private WebIntentParams intentParams;

    /**
     * Keeps params[0] in the field and as a Parcelable under com_velviria_web_intent_params in the
     * arguments, so the arguments still carry it when the system recreates the fragment.
     */
    public static DiscoveryWebFragment newInstance(Object... params) {
        DiscoveryWebFragment fragment = new DiscoveryWebFragment();
        fragment.intentParams = (WebIntentParams) params[0];
        Bundle bundle = new Bundle();
        if (params != null) {
            bundle.putParcelable("com_velviria_web_intent_params", (Parcelable) params[0]);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments take precedence over the field set by newInstance, so a recreated fragment
        // gets its params back.
        if (this.getArguments() != null) {
            intentParams = (WebIntentParams) this.getArguments().getParcelable("com_velviria_web_intent_params");
        }
        // Checks run in order: missing arguments, missing params, then an empty url. The first
        // that fails logs why and finishes the host activity, and the pay manager is set up only
        // when all pass.
        if (this.getArguments() == null) {
            PayLogger.log(TAG, "getArguments 参数不能为空");
            this.getActivity().finish();
        } else if (intentParams == null) {
            PayLogger.log(TAG, "WebIntentParams 必须不能为空");
            this.getActivity().finish();
        } else if (TextUtils.isEmpty(intentParams.getUrl())) {
            PayLogger.log(TAG, "Url不能为空");
            this.getActivity().finish();
        } else {
            this.initPayManager(savedInstanceState);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.oms_mmc_webbrowser, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreate may already have finished the activity over bad params; this repeated check
        // keeps the views from being built without a url.
        if (intentParams == null || TextUtils.isEmpty(intentParams.getUrl())) {
            return;
        }
        this.initViews();
    }

    @Override
    public void onPaySuccess(String orderId) {
        // Each pay callback shows a toast only while DebugConfig.debug is on; otherwise it does
        // nothing.
        if (DebugConfig.debug) {
            Toast.makeText(this.getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onPayFailed() {
        if (DebugConfig.debug) {
            Toast.makeText(this.getActivity(), "支付或者验证结果失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onPayCancel() {
        if (DebugConfig.debug) {
            Toast.makeText(this.getActivity(), "支付取消", Toast.LENGTH_SHORT).show();
        }

    }

    protected void initPayManager(Bundle savedInstanceState) {
        if (intentParams != null && !TextUtils.isEmpty(intentParams.getProductId())) {
            // The manager comes from the version helper under the key pay_version_manager_key_web
            // and gets savedInstanceState before this fragment is registered for its pay results.
            this.payManager = (WebPayVersionManager) MMCApplication.getVersionHelper(this.getActivity()).createManager(this.getActivity(), "pay_version_manager_key_web");
            this.payManager.onCreate(savedInstanceState);
            this.payManager.setOnPayResultListener(this);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are offered to both the pay manager and the web helper. Either may be null: the
        // first when there is no product id, the second before initViews.
        if (this.payManager != null) {
            this.payManager.onActivityResult(requestCode, resultCode, data);
        }

        if (this.webHelper != null) {
            this.webHelper.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onDestroy() {
        // The WebView is hidden and emptied before super.onDestroy and destroyed after it. Any
        // error from destroy is swallowed, and the field is nulled so the null checks in onResume,
        // onPause and handleKeyDown skip it.
        if (this.webView != null) {
            this.webView.setVisibility(View.GONE);
            this.webView.removeAllViews();
        }

        super.onDestroy();
        if (this.webView != null) {
            try {
                this.webView.destroy();
            } catch (Throwable ignored) {
            }

            if (this.webView != null) {
                this.webView = null;
            }
        }

    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        boolean key = false;
        // The back key steps back in web history while there is any, and only otherwise goes to
        // the base handler.
        if (this.webView != null && keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            this.webView.goBack();
            key = true;
        }
        return key ? true : super.handleKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // The WebView is paused and resumed with the fragment; it is null before initViews and
            // after onDestroy.
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }


    protected void initViews() {
        this.progressBar = (ProgressBar) this.findView(R.id.web_progressbar);
        this.errorView = this.findView(R.id.alc_webview_error_view);
        ViewGroup containerView = (ViewGroup) this.findView(R.id.layout_webview_container);
        this.webView = new WebView(this.getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The WebView is created in code and inserted at child index 2 of the container, filling
        // it.
        containerView.addView(this.webView, 2, params);
        // The error view appears only after a failed load.
        this.errorView.setVisibility(View.GONE);
        this.errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the error view reloads the page; onPageStarted then hides the error view
                // again.
                DiscoveryWebFragment.this.webView.reload();
            }
        });
        // Order matters: the helper must exist before the clients and the bridge are set on it,
        // and loadUrl runs last so all of them are in place for the first page.
        this.clearCacheIfNeeded();
        this.initWebHelper();
        this.initStatsClient();
        this.initChromeClient();
        this.initJsBridge();
        this.loadUrl();
    }

    private void clearCacheIfNeeded() {
        // The cache, disk files included, is cleared once per app version: the current version is
        // saved right after, so later calls find it current and skip.
        if (!PreferenceHelper.isAppVersionCurrent(this.getActivity())) {
            this.webView.clearCache(true);
            PreferenceHelper.saveAppVersion(this.getActivity());
        }

    }

    protected void loadUrl() {
        String url = intentParams.getUrl();
        String channelUrl = intentParams.getChannel();
        // A channel is added only when one is given, the url contains no channel substring
        // anywhere, and UrlUtils does not exclude it. For example, url /page with channel c1 gives
        // /page?channel=c1, while /page?x=1 gives /page?x=1&channel=c1.
        if (!TextUtils.isEmpty(channelUrl) && !url.contains("channel") && !UrlUtils.shouldSkipChannel(url)) {
            if (url.contains("?")) {
                url = url + "&";
            } else {
                url = url + "?";
            }

            url = url + "channel=" + channelUrl;
        }

        if (DebugConfig.debug) {
            DebugConfig.log((Object) TAG, "WebView 加载的链接：" + url);
        }

        this.webView.loadUrl(url);
    }

    private void showAlert(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);
        // The dialog's one button only closes it; onJsAlert uses this dialog to show alert details
        // while DebugConfig.debug is on.
        builder.setPositiveButton(oms.mmc.R.string.com_velviria_pay_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    protected void initJsBridge() {
        // Pay results go back to MMCPayActivity unless the host activity names its own class
        // through WebPayActivityProvider.
        Class returnActivity = MMCPayActivity.class;
        if (this.getActivity() instanceof WebPayActivityProvider) {
            returnActivity = ((WebPayActivityProvider) this.getActivity()).getPayActivityClass();
        }

        // The callback gets the activity, the return activity class, the WebView and the params.
        // The bridge is exposed to page scripts under the name lingjiWebApp.
        DefaultJsCallJavaCallback jsPayMethod = new DefaultJsCallJavaCallback(this.getActivity(), returnActivity, this.webView, this.intentParams);
        MMCJsCallJava WebJsCall = new MMCJsCallJava(jsPayMethod);
        this.webHelper.addJavascriptInterface(WebJsCall, "lingjiWebApp");
    }

    protected void initChromeClient() {
        // ActivityStarter sends the chrome client's activity starts through the host activity's
        // startActivityForResult.
        ActivityStarter starter = new ActivityStarter();
        WebChromeClientImpl chromeClient = new WebChromeClientImpl(this.getActivity(), starter);
        this.webHelper.setWebChromeClient(chromeClient);
    }

    protected void initStatsClient() {
        // StatsPageClient extends PageLoadClient, so this one client handles both the page and
        // error view switching and the load statistics.
        StatsPageClient statsClient = new StatsPageClient(this.getActivity());
        this.webHelper.setWebViewClient(statsClient);
    }

    protected void initWebHelper() {
        this.webHelper = new WebViewHelper(this.webView);
        this.webHelper.setupWebView();
        String domain = this.intentParams.getDomain();
        // The domain is passed on only for pages with a product id; otherwise null goes in its
        // place.
        if (TextUtils.isEmpty(this.intentParams.getProductId())) {
            domain = null;
        }

        // The user agent is built from the app name, the SSL warning flag and that domain.
        String ua = UserAgentHelper.buildUserAgent(this.getActivity(), this.intentParams.getAppName(), this.intentParams.isShowSslWarning(), domain);
        this.webHelper.setUserAgent(ua);
    }

    protected void showSslWarning(final SslErrorHandler handler) {
        // The dialog and its button listeners are built only once and reused, and it is not shown
        // a second time while already visible. The buttons act on the most recent handler.
        this.sslHandler = handler;
        if (this.sslDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            builder.setTitle(this.getString(oms.mmc.R.string.oms_mmc_webView_ssl_warming_title));
            builder.setMessage(this.getString(oms.mmc.R.string.oms_mmc_webView_ssl_warming));
            builder.setPositiveButton(this.getString(oms.mmc.R.string.oms_mmc_webView_ssl_continue), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DiscoveryWebFragment.this.sslHandler.proceed();
                }
            });
            builder.setNegativeButton(this.getString(oms.mmc.R.string.oms_mmc_webView_ssl_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DiscoveryWebFragment.this.sslHandler.cancel();
                }
            });
            // Not cancelable, so the dialog closes only through its two buttons, each of which
            // answers the handler with proceed or cancel.
            builder.setCancelable(false);
            this.sslDialog = builder.create();
        }

        if (this.sslDialog != null && !this.sslDialog.isShowing()) {
            this.sslDialog.show();
        }

    }

    public class WebChromeClientImpl extends MMCWebChromeClient {
        public WebChromeClientImpl(Activity activity, MMCWebChromeClient.StartActivityCallback starter) {
            super(activity, starter);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress 100 hides the bar; any other value, such as 40, shows the bar and sets its
            // progress to 40.
            if (newProgress == 100) {
                DiscoveryWebFragment.this.progressBar.setVisibility(View.GONE);
            } else {
                DiscoveryWebFragment.this.progressBar.setVisibility(View.VISIBLE);
                DiscoveryWebFragment.this.progressBar.setProgress(newProgress);
            }

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // When DebugConfig.debug is on, the alert's url and message also appear in a native
            // dialog; the base class still handles the alert itself.
            if (DebugConfig.debug) {
                DiscoveryWebFragment.this.showAlert("WebView Alert消息", "地址 : " + url + "\n消息 : " + message);
            }

            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    public class PageLoadClient extends MMCWebViewClient {
        /**
         * Reset when a page starts, set by onReceivedError, and read in onPageFinished to choose
         * between error view and page; isLoaded returns its inverse for StatsPageClient.
         */
        private boolean loadFailed = false;

        public PageLoadClient(Context context) {
            super(context);
        }

        public boolean isLoaded() {
            return !this.loadFailed;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new load starts clean: the failure flag is cleared and the page is shown again
            // in place of the error view.
            this.loadFailed = false;
            DiscoveryWebFragment.this.progressBar.setVisibility(View.VISIBLE);
            DiscoveryWebFragment.this.webView.setVisibility(View.VISIBLE);
            DiscoveryWebFragment.this.errorView.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DiscoveryWebFragment.this.progressBar.setVisibility(View.GONE);
            if (this.loadFailed) {
                DiscoveryWebFragment.this.webView.setVisibility(View.GONE);
                DiscoveryWebFragment.this.errorView.setVisibility(View.VISIBLE);
            } else {
                DiscoveryWebFragment.this.webView.setVisibility(View.VISIBLE);
                DiscoveryWebFragment.this.errorView.setVisibility(View.GONE);
                // After a successful load, the page's MMCReady function is called through a
                // javascript: url.
                DiscoveryWebFragment.this.webView.loadUrl("javascript:MMCReady()");
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // An invalid certificate is never accepted silently; the user decides
            DiscoveryWebFragment.this.showSslWarning(handler);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The flag makes onPageFinished, when it follows, keep the error view instead of
            // showing the page.
            this.loadFailed = true;
            // The page and the progress bar are hidden and the error view is shown.
            DiscoveryWebFragment.this.webView.setVisibility(View.GONE);
            DiscoveryWebFragment.this.progressBar.setVisibility(View.GONE);
            DiscoveryWebFragment.this.errorView.setVisibility(View.VISIBLE);
        }
    }

    private class StatsPageClient extends PageLoadClient {
        public StatsPageClient(Context context) {
            super(context);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after the base class has updated the views, reporting whether the load
            // succeeded and for which url.
            AlmanacEventLogger.onWebviewResult(DiscoveryWebFragment.this.getActivity(), this.isLoaded(), url);
        }
    }

    public class ActivityStarter implements MMCWebChromeClient.StartActivityCallback {
        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            // Starts go through the host activity, so the result is delivered to that activity's
            // onActivityResult.
            DiscoveryWebFragment.this.getActivity().startActivityForResult(intent, requestCode);
        }
    }
}
