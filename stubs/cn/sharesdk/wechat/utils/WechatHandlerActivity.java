/*
 * Stand-in for ShareSDK's WeChat callback activity: WeChat hands its requests to these two methods;
 * no WeChat client exists here, so only the activity itself is there.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
