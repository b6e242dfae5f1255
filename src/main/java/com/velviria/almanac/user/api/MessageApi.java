/*
 * Builds the message endpoint URLs from a base chosen by DebugConfig.DEBUG and calls them through
 * HttpManager. Each call embeds the current AccountManager token in the URL path. fetchMessageList
 * and markAllRead first run checkAvailable, which may show a toast and open login.
 * fetchUnreadCount only checks that a token exists.
 */
package com.velviria.almanac.user.api;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.almanac.common.JsonHelper;
import com.velviria.almanac.user.R;
import com.velviria.almanac.user.bean.UserMessageList;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpManager;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.error.HttpError;

import oms.mmc.util.DebugConfig;
import oms.mmc.util.NetworkUtil;
import oms.mmc.liba_login.model.AccountManager;
import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.util.CheckUtil;
import oms.mmc.liba_login.util.ToastUtil;

/**
 * 消息相关
 */
public class MessageApi {

    /**
     * Static fields initialize in textual order, so BASE_URL must stay above the URLs built from
     * it or they would start with "null".
     */
    public final static String BASE_URL = getBaseUrl();

    public final static String REMIND_URL = BASE_URL + "remind/";
    /**
     * Expands to BASE_URL + "remind/number/", and READ_ALL_URL to BASE_URL + "remind/readall/".
     */
    public final static String NUMBER_URL = REMIND_URL + "number/";
    public final static String READ_ALL_URL = REMIND_URL + "readall/";

    /**
     * 获取base url
     *
     * @return base url
     */
    public static String getBaseUrl() {

        // Uses the test host when DebugConfig.DEBUG is set and the release host otherwise.
        return DebugConfig.DEBUG ? "http://test.comment.example/api/v1/" : "https://comment.example/api/v1/";
    }

    /**
     * 获取消息列表
     *
     * @param context     上下文
     * @param page        page
     * @param tag         tag
     * @param httpHandler 回调
     */
    public static void fetchMessageList(Context context, int page, String tag, HttpCallback<UserMessageList> httpHandler) {
        // A true result means the request cannot run. The callback then gets an error with code -1
        // followed by onFinish, and no request is sent.
        if (checkAvailable(context)) {
            httpHandler.onError(createErrorResponse(context));
            httpHandler.onFinish();
            return;
        }
        String token = getToken(context);
        // For token "abc" and page 2 this gives REMIND_URL + "abc/2".
        String url = REMIND_URL + token + "/" + page;
        HttpRequest.Builder builder = new HttpRequest.Builder(url);
        builder.setMethod(0);

        HttpRequest request = builder.build();
        // The response is parsed into UserMessageList with the shared JsonHelper parser, and tag
        // is handed to HttpManager with the request.
        HttpManager.getInstance(context).request(JsonHelper.getParser(), UserMessageList.class, request, httpHandler, tag);
    }

    /**
     * 无网络或未登录时提示并返回 true
     */
    public static boolean checkAvailable(Context context) {
        // Starts as true, and only the branch with both a network and a token clears it. Network
        // is checked first, so with neither available only the network toast appears and login is
        // not started.
        boolean result = true;
        if (!NetworkUtil.isNetworkConnected(context, false)) {
            ToastUtil.show(context, R.string.alc_lbs_status_net_err);
        } else if (TextUtils.isEmpty(MessageApi.getToken(context))) {
            ToastUtil.show(context, R.string.alc_comment_no_login);
            LoginAction.start(7, context);
        } else {
            result = false;
        }

        return result;
    }

    private static HttpError createErrorResponse(Context context) {
        HttpError result = new HttpError();
        result.code = -1;
        result.message = context.getString(R.string.liba_login_http_error_1);
        return result;
    }

    /**
     * Returns null both when nobody is logged in and when the token is empty, so callers never
     * receive an empty string.
     */
    public static String getToken(Context context) {
        AccountManager manager = AccountManager.getInstance(context);
        if (null != manager && manager.isLogin()) {
            String token = manager.getToken();
            if (!TextUtils.isEmpty(token)) {
                return token;
            }
        }
        return null;
    }

    public static void markAllRead(Context context, String tag, HttpCallback<String> callback) {
        // Returns without invoking the callback at all, unlike fetchMessageList; the user sees
        // only the toast from checkAvailable.
        if (checkAvailable(context)) {
            return;
        }
        String url = READ_ALL_URL + getToken(context);
        HttpRequest.Builder builder = new HttpRequest.Builder(url);
        HttpManager.getInstance(context).requestString(builder.build(), callback, tag);
    }


    public static void fetchUnreadCount(Context context, String tag, HttpCallback<String> callback) {
        // Skips silently, with no toast, no login prompt and no callback, whenever the token is
        // null or empty.
        if (CheckUtil.hasEmpty(new String[]{getToken(context)})) {
            return;
        }
        String url = NUMBER_URL + getToken(context);
        HttpRequest.Builder builder = new HttpRequest.Builder(url);
        HttpManager.getInstance(context).requestString(builder.build(), callback, tag);
    }

}
