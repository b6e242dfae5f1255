/*
 * Carries out the calls that page JavaScript makes into the app: routing to an app screen,
 * sharing, copying text to the clipboard and opening a store page. Each entry takes a JSON string
 * from the page; empty input is ignored, and malformed JSON only prints a stack trace. SMS shares
 * go straight to ShareManager. URL and image shares first load the thumbnail through the image
 * loader behind a wait dialog, then build the ShareContent on the main thread. WebBrowserFragment
 * wraps this handler in WebJavascript, which posts each call onto the UI thread.
 */
package com.velviria.almanac.base.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.velviria.almanac.base.R;
import com.velviria.almanac.web.WebRouter;
import com.velviria.almanac.thirdlibrary.imageloader.ImageLoaderHelper;
import com.velviria.almanac.yunshi.AppLauncher;
import com.velviria.almanac.yunshi.RegionHelper;
import com.velviria.almanac.common.ToastUtil;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.core.share.ShareManager;
import com.velviria.core.share.listener.ShareListener;
import com.velviria.core.share.model.ShareContent;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import oms.mmc.util.DebugConfig;
import oms.mmc.web.DefaultJsCallJavaCallback;
import oms.mmc.web.WebIntentParams;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActionHandler extends DefaultJsCallJavaCallback implements WebCallback {

    /**
     * All arguments go to the parent callback; the activity field used throughout is inherited
     * from it.
     */
    public WebActionHandler(Activity acitivity, Class<?> payClz, WebView mWebView, WebIntentParams param) {
        super(acitivity, payClz, mWebView, param);
    }

    @Override
    public void MMCGoto(String param, String param2) {
        // For example, {"controller":3} passes 3 to WebRouter.handleMenuAction; a missing key
        // gives 0 from optInt.
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject jo = new JSONObject(param);
                int type = jo.optInt("controller");
                WebRouter.handleMenuAction(activity, type, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a non-cancelable dialog from the wait layout, so Back cannot close it; the holder
     * must dismiss it, as each image-loader callback below does.
     */
    public Dialog createWaitDialog() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.alc_dialog_wait_layout, null);
        Dialog dialog = new Dialog(activity, R.style.OMSMMCTRANSLUCENTDialog);
        dialog.setContentView(contentView);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Posts to a new Handler on the main looper, so the runnable runs later on the UI thread even
     * when the caller is already on it; the loader callbacks use this for dialog and share work.
     */
    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public void MMCShare(String param1, String param2) {

        //        0表示分享URL；1表示分享图片；2表示短信

        // get params
        // | Param        |                  Type                 |
        // | ----------   | -------------------------------------------------------------------------- |
        // | shareLink    | string share url                                                           |
        // | thumb        | string share image url                                                     |
        // | title        | string share title ；sms share format "$title:$description"                |
        // | description  | string share description                                                   |
        // | type         | number share type:<br/><br/>0-url<br/><br/>1-image<br/><br/>2-sms|


        if (!TextUtils.isEmpty(param1)) {
            try {
                JSONObject jo = new JSONObject(param1);
                // Missing fields default to empty strings. type may arrive as the number 2 or the
                // string "2", and optString yields "2" either way.
                final String thumbImage = jo.optString("thumb", "");
                final String type = jo.optString("type");
                final String shareLink = jo.optString("shareLink", "");
                final String title = jo.optString("title", "");
                final String description = jo.optString("description", "");

                // ShareManager is initialised with the activity on every call, before getInstance
                // is used below.
                ShareManager.init(activity);
                // 分享短信
                if ("2".equals(type)) {
                    ShareContent shareContent = new ShareContent();
                    // For example, title "Feast", description "Today" and link L give the title
                    // "Feast:Today" and the text "Today L"; no image is loaded for SMS.
                    shareContent.title = title + ":" + description;
                    shareContent.text = description + " " + shareLink;

                    ShareManager.getInstance().share(activity, shareContent, new ShareListener() {

                        @Override
                        public void onSuccess(Platform platform) {
                            ToastUtil.showToastResource(activity, R.string.alc_share_success);
                        }

                        @Override
                        public void onCancel(Platform platform) {
                            ToastUtil.showToastResource(activity, R.string.alc_share_cancel);
                        }
                    });
                    // The SMS event is logged as soon as the share is started, not when it
                    // succeeds.
                    AlmanacEventLogger.onShareSms(activity);
                } else {
                    // 等待
                    final Dialog dialog = createWaitDialog();
                    dialog.show();

                    // The dialog is shown before the load starts, and each loader callback
                    // dismisses it on the main thread.
                    ImageLoaderHelper.getInstance().loadImage(thumbImage, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String s, View view) {
                            DebugConfig.logInfo("[image load] Start...");
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            DebugConfig.logInfo("[image load] Failed...");
                            // shared without the thumbnail, as the loader answers an empty thumb
                            onLoadingComplete(s, view, null);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, final Bitmap loadedImage) {
                            // Share UI and the dialog are touched on the main thread; loadedImage
                            // is null when this is reached from onLoadingFailed.
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    // Type "0" shares the link with the thumbnail, title and text.
                                    // Type "1" shares only the bitmap with title and text, after
                                    // logging a greeting-card event.
                                    if ("0".equals(type)) { // URL地址分享
                                        ShareContent shareContent = new ShareContent();
                                        shareContent.url = shareLink;
                                        shareContent.bitmap = loadedImage;
                                        shareContent.title = title;
                                        shareContent.text = description;

                                        ShareManager.getInstance().share(activity, shareContent, new ShareListener() {

                                            @Override
                                            public void onSuccess(Platform platform) {
                                                ToastUtil.showToastResource(activity, R.string.alc_share_success);
                                            }

                                            @Override
                                            public void onCancel(Platform platform) {
                                                ToastUtil.showToastResource(activity, R.string.alc_share_cancel);
                                            }
                                        });
                                    } else if ("1".equals(type)) { // 图片分享
                                        AlmanacEventLogger.onShareGreetingCard(activity);

                                        ShareContent shareContent = new ShareContent();
                                        shareContent.bitmap = loadedImage;
                                        shareContent.title = title;
                                        shareContent.text = description;
                                        ShareManager.getInstance().share(activity, shareContent, new ShareListener() {

                                            @Override
                                            public void onSuccess(Platform platform) {
                                                ToastUtil.showToastResource(activity, R.string.alc_share_success);
                                            }

                                            @Override
                                            public void onCancel(Platform platform) {
                                                ToastUtil.showToastResource(activity, R.string.alc_share_cancel);
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            // A cancelled load only dismisses the dialog; nothing is shared.
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void MMCCopy(String param1) {
        // The one-argument form delegates to the two-argument form with null.
        MMCCopy(param1, null);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void MMCCopy(String param1, String param2) {
        if (!TextUtils.isEmpty(param1)) {
            try {
                // The copy event is logged before parsing, so it is recorded even when the JSON is
                // malformed.
                AlmanacEventLogger.onShareCopy(activity);
                JSONObject jo = new JSONObject(param1);
                // Only the title field is copied: {"title":"abc"} puts abc on the clipboard, and a
                // missing title copies an empty string.
                String content = jo.optString("title");
                // The deprecated android.text.ClipboardManager is used, which is why the
                // deprecation warnings are suppressed.
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(content);
                Toast.makeText(activity, R.string.alc_tips_copy_ok, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClickYueyun() {
        // The store page opens only when RegionHelper reports Google Play as enabled; otherwise
        // the call does nothing.
        if (RegionHelper.isGooglePlayEnabled(activity)) {
            AppLauncher.openUrl(activity, "https://play.google.com/store/apps/details?id=com.example.partnerapp");
        }
    }
}
