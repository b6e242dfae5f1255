/*
 * Stand-in for the maker's share library (com.velviria.core.share, over ShareSDK): no social app is
 * installed here, so every share ends as cancelled by the user and the listener hears that.
 */
package com.velviria.core.share;

import android.app.Activity;
import android.content.Context;

import com.velviria.core.share.listener.ShareListener;
import com.velviria.core.share.model.ShareContent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class ShareManager {

    private static final ShareManager INSTANCE = new ShareManager();

    public static void init(Context context) {
        ShareSDK.initSDK(context);
    }

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity, ShareContent content, ShareListener listener) {
        shareTo("System", content, listener);
    }

    public void shareToWeibo(Activity activity, ShareContent content, ShareListener listener) {
        shareTo("SinaWeibo", content, listener);
    }

    public void shareToWeixin(Activity activity, ShareContent content, ShareListener listener) {
        shareTo("Wechat", content, listener);
    }

    public void shareToWeixinMoments(Activity activity, ShareContent content, ShareListener listener) {
        shareTo("WechatMoments", content, listener);
    }

    public void shareToQqZone(Activity activity, ShareContent content, ShareListener listener) {
        shareTo("QZone", content, listener);
    }

    private void shareTo(String platformName, ShareContent content, ShareListener listener) {
        if (listener == null) {
            return;
        }
        Platform platform = new Platform(platformName);
        listener.onCancel(platform);
        listener.onShareFailure(platform);
    }
}
