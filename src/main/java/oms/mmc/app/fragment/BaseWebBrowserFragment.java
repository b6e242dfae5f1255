/*
 * Hosts a WebView page in a fragment. onCreate reads the page parameters, and onViewCreated calls
 * the subclass's initViews. initViews must assign webView, progressBar and errorView, since the
 * chrome and page clients change their visibility. initWebSettings creates webHelper, which the
 * client hooks and onActivityResult use, so it has to run first. Keys are offered to the page
 * before the base fragment, and the WebView is destroyed with the fragment.
 */
package oms.mmc.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import oms.mmc.util.UserAgentHelper;
import oms.mmc.web.MMCWebChromeClient;
import oms.mmc.web.MMCWebViewClient;
import oms.mmc.web.WebIntentParams;
import oms.mmc.web.WebViewHelper;

/**
 * A web page in a fragment: the page's parameters come under the argument key
 * "com_velviria_web_intent_params"; a subclass finds the views in initViews and calls the set-up
 * hooks in order (settings, page client, chrome client, JS bridge, then the URL). The progress bar
 * follows the load, a failed load shows the error view.
 */
public abstract class BaseWebBrowserFragment extends BaseFragment {

    /**
     * A caller must put the WebIntentParams parcelable under this same key in the fragment's
     * arguments.
     */
    public static final String ARG_PARAMS = "com_velviria_web_intent_params";

    /**
     * The simple name of the runtime subclass, not of this class.
     */
    protected final String tag = getClass().getSimpleName();
    protected ProgressBar progressBar;
    protected View errorView;
    protected WebView webView;
    protected WebViewHelper webHelper;
    protected WebIntentParams intentParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        intentParams = args == null ? null : (WebIntentParams) args.getParcelable(ARG_PARAMS);
        // Missing arguments or a missing key fall back to empty params, so later getters never run
        // on a null intentParams.
        if (intentParams == null) {
            intentParams = new WebIntentParams();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs once the fragment's view exists, so the subclass can look up its views
        // there.
        initViews();
    }

    /** Finds the views, puts the WebView in place and runs the set-up hooks. */
    protected abstract void initViews();

    protected void initWebSettings() {
        // webView must already be assigned here. webHelper only exists from this point, so the
        // other set-up hooks must come after this one.
        webHelper = new WebViewHelper(webView);
        webHelper.setupWebView();
        // The user agent is built from the params' app name, SSL warning flag and domain.
        webHelper.setUserAgent(UserAgentHelper.buildUserAgent(getActivity(), intentParams.getAppName(),
                intentParams.isShowSslWarning(), intentParams.getDomain()));
    }

    protected void setupWebViewClient() {
        webHelper.setWebViewClient(new WebClient(getActivity()));
    }

    protected void initWebChromeClient() {
        // Activities the chrome client asks for are started from the host activity, so their
        // results reach the activity's onActivityResult.
        final Activity activity = getActivity();
        webHelper.setWebChromeClient(new MMCWebChromeClient(activity, new MMCWebChromeClient.StartActivityCallback() {
            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                activity.startActivityForResult(intent, requestCode);
            }
        }) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and shows otherwise, e.g. 40 shows it filled to 40.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        });
    }

    protected abstract void setupJavascriptInterface();

    protected void loadWebUrl() {
        webView.loadUrl(intentParams.getUrl());
    }

    /** True when the page used the key (the activity hands its keys on here). */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The default consumes nothing, so handleKeyDown falls through to the base fragment.
        return false;
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // The base handler runs only when onKeyDown returned false.
        return onKeyDown(keyCode, event) || super.handleKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // webHelper is still null if a result arrives before initWebSettings ran.
        if (webHelper != null) {
            webHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // webView stays null if initViews never assigned it.
            webView.destroy();
        }
        super.onDestroy();
    }

    /** The page client: the error view while a load has failed; getResult tells whether it loaded. */
    public class WebClient extends MMCWebViewClient {
        /**
         * Set by onReceivedError during a load and cleared when the next page starts.
         */
        private boolean failed;

        public WebClient(Context context) {
            super(context);
        }

        public boolean getResult() {
            return !failed;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Clearing here means a new load after an error begins with the error view hidden.
            failed = false;
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            // onPageFinished also arrives after an error, so failed decides whether the error view
            // or the page stays visible.
            errorView.setVisibility(failed ? View.VISIBLE : View.GONE);
            webView.setVisibility(failed ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // failed is set here so that the later onPageFinished keeps the error view.
            failed = true;
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }
}
