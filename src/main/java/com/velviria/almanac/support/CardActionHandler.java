/*
 * Handles a tap on a card entry, an item built by InteractionConfig.parseConfig, by launching an
 * intent, starting a download, opening an app store page or opening a web page. It first reports
 * the tap under the caller's event id. If the avatar value resolves to an intent, that intent is
 * launched. Otherwise the liked flag asks for a download, and without it the nickname or the
 * avatar URL is opened. Downloads start a service whose class comes from ServiceBridge.
 */
package com.velviria.almanac.support;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.velviria.almanac.base.R;
import com.velviria.almanac.modelnterface.comment.CommentItem;
import com.velviria.almanac.web.ServiceBridge;
import com.velviria.almanac.web.WebRouter;
import com.velviria.almanac.util.common.AppUtils;
import com.velviria.almanac.util.common.IntentLauncher;
import com.velviria.almanac.util.net.ConnectivityUtils;
import com.umeng.analytics.MobclickAgent;

import oms.mmc.util.MarketUtils;

/**
 * 卡片点击操作
 */
public class CardActionHandler {

    /**
     * A null item does nothing. entryId is used as the analytics event id, and the label joins the
     * item content, a marker of _gm_ or _cn_, and the avatar value.
     */
    public static void handleCardClick(final Context context, String entryId, final CommentItem item) {
        if (item != null) {
            String avatar = item.getAvatar();
            final String nickname = item.getNickname();
            final boolean liked = item.isLiked();

            if (AppUtils.resolveIntent(context, avatar) != null) {
                MobclickAgent.onEvent(context, entryId, item.getContent() + "_gm_" + item.getAvatar());
                IntentLauncher.launch(context, avatar);
            } else {
                MobclickAgent.onEvent(context, entryId, item.getContent() + "_cn_" + item.getAvatar());
                // liked carries the app_outopen flag from the config; on Wi-Fi the download starts
                // at once, otherwise the user must confirm it in a dialog first.
                if (liked) {
                    if (ConnectivityUtils.isWifiConnected(context)) {
                        startDownloadService(context, item);
                    } else {
                        // Building and showing this dialog needs a context that can host a window,
                        // such as an Activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(R.string.alc_download_tips);
                        builder.setPositiveButton(R.string.alc_download_btn_down, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDownloadService(context, item);
                            }
                        });
                        builder.setNegativeButton(R.string.alc_download_btn_down_cancle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                } else {
                    // The store is opened by nickname, the app_pkg value, only when the avatar URL
                    // is empty; any avatar, even with a nickname, goes to the web view.
                    if (TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(nickname)) {
                        MarketUtils.openMarket(context, nickname);
                    } else {
                        // Common query parameters are added only when UrlUtils says the URL needs
                        // them, and the item content becomes the page title.
                        WebRouter.openWebUrlWithTitle(UrlUtils.needsCommonParams(avatar)
                                ? UrlUtils.addCommonParams(context, avatar) : avatar, item.getContent());
                    }
                }
            }
        }
    }

    /**
     * Passes the item name under "ext_data" and its URL under "ext_data_1". Any exception while
     * building or starting the intent is only logged, so the tap then has no visible effect.
     */
    private static void startDownloadService(Context context, CommentItem item) {
        try {
            Intent intent = new Intent(context, ServiceBridge.getModuleClass());
            intent.putExtra("ext_data", item.getContent());
            intent.putExtra("ext_data_1", item.getAvatar());
            context.startService(intent);
        } catch (Exception e) {
            Log.e("CardActionHandler", "startDownloadService failed", e);
        }
    }
}
