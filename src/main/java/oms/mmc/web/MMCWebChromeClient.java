/*
 * Handles a page's file input: onShowFileChooser stores the page's callback and asks the host,
 * through StartActivityCallback, to start a system chooser for any openable content under
 * REQUEST_CODE_FILE. The host must forward its activity result to onActivityResult, which parses
 * it and hands the chosen URIs, or null when cancelled, to the stored callback. At most one
 * callback is pending at a time.
 */
package oms.mmc.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Lets a page's file input pick a file: the chooser is started through the StartActivityCallback,
 * and its result, handed back to onActivityResult, goes to the page.
 */
public class MMCWebChromeClient extends WebChromeClient {

    public interface StartActivityCallback {
        void startActivityForResult(Intent intent, int requestCode);
    }

    public static final int REQUEST_CODE_FILE = 0x0f11;

    private final StartActivityCallback starter;
    private ValueCallback<Uri[]> fileCallback;

    public MMCWebChromeClient(Activity activity, StartActivityCallback starter) {
        this.starter = starter;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // An earlier request still waiting gets null, so it is closed before the new callback
        // replaces it.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
        }
        fileCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        starter.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_FILE);
        // Returning true tells the WebView that this client shows the chooser itself.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FILE && fileCallback != null) {
            fileCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
            // Cleared so a later result with the same code cannot deliver a second value to a
            // finished callback.
            fileCallback = null;
        }
    }
}
