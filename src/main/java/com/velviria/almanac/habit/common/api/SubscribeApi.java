/*
 * Builds the URLs of a subscription-column web service and sends each request through HttpManager.
 * Responses are either parsed by JsonHelper into beans or handed back as raw strings. Type 1
 * column lists go through a local cache: the cached list is shown first, the cache is written on
 * success, and it is read back on error, through ColumnListCallback. syncColumns uploads the
 * cached subscription states while a preference flag is set, and SyncStringCallback clears or
 * keeps that flag depending on the server reply. The value from UserHelper.getUserPhone is sent as
 * the user token, either as a path segment or as the "token" parameter, and each request's tag can
 * be passed to cancelRequest.
 */
package com.velviria.almanac.habit.common.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velviria.almanac.common.JsonHelper;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.habit.common.bean.RankingBean;
import com.velviria.almanac.habit.common.bean.SubscriberUploadBean;
import com.velviria.almanac.habit.common.callback.ResultCallback;
import com.velviria.almanac.modelnterface.module.comment.ApiResult;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.almanac.thirdlibrary.EventBusHelper;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpManager;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.StringCallback;
import com.velviria.base.http.error.HttpError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeColumnBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeListBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeSingleBean;
import oms.mmc.util.DebugConfig;
import oms.mmc.util.NetworkUtils;

/**
 * <p>
 * 订阅日接口
 * </p>
 */

public class SubscribeApi {

    /**
     * 接口根地址，调试时使用测试地址
     */
    public static final String BASE_URL = getBaseUrl();
    /**
     * 列表
     */
    public static final String COLUMNS_URL = BASE_URL + "columns/";
    /**
     * 栏目详情
     */
    public static final String COLUMN_URL = BASE_URL + "column/";
    /**
     * 用户参与数据上传
     */
    public static final String PARTICIPATE_URL = BASE_URL + "participate";
    public static final String PARTICIPATE_ITEM_URL = BASE_URL + "participate/";
    /**
     * 用户已订阅列表
     */
    public static final String USER_COLUMNS_URL = BASE_URL + "user/columns/";
    /**
     * 用户某个订阅栏目签到
     */
    public static final String USER_SIGN_URL = BASE_URL + "user/sign/";
    /**
     * 当前连续榜
     */
    public static final String SIGN_NOW_URL = BASE_URL + "sign/nows/";
    /**
     * 历史汇总榜
     */
    public static final String SIGN_CONTINUE_URL = BASE_URL + "sign/continues/";
    /**
     * 用户订阅
     */
    public static final String SIGN_PREFIX_URL = BASE_URL + "sign";

    /**
     * Runs once while the class initializes BASE_URL, so a later change of DebugConfig.isDebug
     * does not change any URL constant. BASE_URL must stay declared above the other constants,
     * because static fields initialize in order and a later field would otherwise concatenate
     * null.
     */
    public static String getBaseUrl() {
        return (DebugConfig.isDebug) ?
                "http://test.subscribe.example/api/v1/" :
                "https://participate.subscribe.example/api/v1/";
    }

    /**
     * 取消订阅日的接口请求
     *
     * @param context Context
     * @param tag     请求的标签
     */
    public static void cancelRequest(Context context, Object tag) {
        if (context != null) {
            if (tag != null) {
                // Cancels only when both context and tag are non-null, and skips an empty String
                // tag. Non-String tags of any type are passed through unchanged.
                if (!(tag instanceof String) || !TextUtils.isEmpty((String) tag)) {
                    HttpManager.getInstance(context).cancel(tag);
                }
            }
        }
    }

    /**
     * 栏目列表
     */
    public static void loadColumns(Context context, int type, String id, boolean isFirstInit,
                                   Object tag, ResultCallback<SubscribeListBean> callback) {
        // For example, type 1 with id "42" gives BASE_URL + "columns/1/42". A null or empty id
        // gives "columns/1".
        String url = COLUMNS_URL + type;
        if (!TextUtils.isEmpty(id)) {
            url = url + "/" + id;
        }

        // Only type 1 with a non-null callback uses the cache. Unless this is the first init, the
        // cached list is delivered at once. When offline, onFinish is called and no request is
        // sent. With a null callback, type 1 still goes straight to the network.
        if (type == 1 && callback != null) {
            if (!isFirstInit) {
                callback.onSuccess(HabitApiHelper.getSubscribeList(context));
            }
            if (!NetworkUtils.isNetworkAvailable(context)) {
                callback.onFinish();
                return;
            }
        }

        HttpRequest.Builder builder = new HttpRequest.Builder(url)
                .setMethod(0)
                .setRetryPolicy(2500,
                        1,
                        1.0F);
        // The parsed SubscribeListBean goes to ColumnListCallback, which stores it locally. Errors
        // there fall back to the cache for type 1.
        HttpManager.getInstance(context).requestBean(JsonHelper.getInstance(),
                SubscribeListBean.class,
                builder.build(),
                new ColumnListCallback(context, callback, type),
                tag);
    }

    /*
      同步订阅
     */
    public static void syncColumns(Context context, Object tag, boolean isRefresh) {
        // Nothing is uploaded unless a token exists and the preference flag says unsynced states
        // are recorded.
        String token = UserHelper.getUserPhone(context);
        if (!TextUtils.isEmpty(token)) {
            if (PreferenceHelper.isSubscribeStateRecord(context)) {
                Log.i("gdtLog", "开始同步");
                SubscribeListBean subscribeList = HabitApiHelper.getSubscribeList(context);
                // A null list, null data or an empty list ends the sync quietly, and the flag is
                // left as it was.
                if (subscribeList != null && subscribeList.getData() != null && !subscribeList.getData().isEmpty()) {
                    Log.i("gdtLog", "上次版本没有同步的数据是" + subscribeList.getData().size());

                    List<SubscriberUploadBean> subscriberUploadBeans = new ArrayList<>();
                    // Each cached column becomes an id and subscription-status pair. A list of 3
                    // cached columns uploads 3 pairs in one request.
                    for (SubscribeColumnBean column : subscribeList.getData()) {
                        subscriberUploadBeans.add(new SubscriberUploadBean(column.getColumnId(), column.getSubStatus()));
                    }

                    //上传订阅的数据
                    if (!subscriberUploadBeans.isEmpty()) {
                        // The callback decides, from the server reply, whether the flag stays set
                        // for another try.
                        uploadColumns(context, subscriberUploadBeans, token, tag, new SyncStringCallback(context, isRefresh));
                    }
                }
            }
        }
    }

    /**
     * 栏目详情
     */
    public static void loadColumn(Context context, String columnId, Object tag,
                                  HttpCallback<SubscribeSingleBean> callback) {
        // For example, column "7" gives COLUMN_URL + "7" when logged out, and COLUMN_URL + "7/" +
        // token when logged in.
        String url = COLUMN_URL + columnId;

        // 判断是否是登录的数据状态
        if (UserHelper.isLoggedIn(context)) {
            String token = UserHelper.getUserPhone(context);
            url += "/" + token;
        }

        HttpRequest.Builder builder = new HttpRequest.Builder(url)
                .setMethod(0)
                .setRetryPolicy(2500,
                        1,
                        1.0F);
        HttpManager.getInstance(context).requestBean(JsonHelper.getInstance(),
                SubscribeSingleBean.class,
                builder.build(),
                callback,
                tag);
    }

    /**
     * 上传参与数据(单个)
     */
    public static void uploadColumn(Context context, String id, String token,
                                    int status, Object tag,
                                    HttpCallback<String> callback) {
        // Wraps the single pair in a one-element list so single and bulk uploads share one request
        // format.
        List<SubscriberUploadBean> subscriberUploadBeans = new ArrayList<>();
        SubscriberUploadBean uploadBean = new SubscriberUploadBean(id, status);
        subscriberUploadBeans.add(uploadBean);
        uploadColumns(context, subscriberUploadBeans, token, tag, callback);
    }

    /**
     * 上传参与数据(多个)
     */
    public static void uploadColumns(Context context, List<SubscriberUploadBean> uploadBeanList,
                                     String token, Object tag,
                                     HttpCallback<String> callback) {
        String url = PARTICIPATE_URL;


        // The whole list is serialized to JSON and sent as the "list" parameter next to "token".
        // The raw response string goes unparsed to the callback.
        String data = JsonHelper.getInstance().toJson(uploadBeanList);
        HttpRequest.Builder builder = new HttpRequest.Builder(url)
                .setMethod(1)
                .setRetryPolicy(2500,
                        1,
                        1.0F)
                .addParam("list", data)
                .addParam("token", token);
        HttpManager.getInstance(context).request(builder.build(), callback, tag);
    }

    /**
     * 我参与过的栏目
     */
    public static void loadUserSign(Context context, String id, Object tag,
                                    StringCallback callback) {
        HttpManager manager = HttpManager.getInstance(context);
        String token = UserHelper.getUserPhone(context);

        // Needs both a token and an id. Otherwise no request is sent and callback.onError receives
        // the local error, so callback must not be null.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(id)) {
            String url = USER_SIGN_URL + token + "/" + id;
            HttpRequest.Builder builder = new HttpRequest.Builder(url);
            builder.setMethod(0)
                    .setRetryPolicy(2500,
                            1,
                            1.0F);
            manager.request(builder.build(), callback, tag);
        } else {
            callback.onError(networkError(context));
        }
    }

    /**
     * 当前连续榜 / 历史汇总榜
     */
    public static void loadRanking(Context context, String id, int type, Object tag,
                                   boolean isNow, HttpCallback<RankingBean> rankingCallback) {
        HttpManager manager = HttpManager.getInstance(context);
        String url;
        // isNow picks the current-streak endpoint, otherwise the historical one. For example, id
        // "5", type 2 and token "t" with isNow give SIGN_NOW_URL + "5/2/t". Without a token the
        // last segment is left off.
        if (isNow) {
            url = SIGN_NOW_URL + id + "/" + type;
        } else {
            url = SIGN_CONTINUE_URL + id + "/" + type;
        }

        String token = UserHelper.getUserPhone(context);
        if (!TextUtils.isEmpty(token)) {
            url += "/" + token;
        }

        HttpRequest.Builder builder = new HttpRequest.Builder(url);
        builder.setMethod(0)
                .setRetryPolicy(2500,
                        1,
                        1.0F);
        manager.requestBean(JsonHelper.getInstance(),
                RankingBean.class,
                builder.build(),
                rankingCallback,
                tag);
    }

    /**
     * 栏目订阅
     *
     * @param id 栏目ID
     */
    public static void subscribeColumn(Context context, String id, Object tag, StringCallback callback) {
        HttpManager manager = HttpManager.getInstance(context);

        // Requires login and a non-empty id, and posts them as "token" and "cid". Either missing
        // condition reports the same local error to callback without sending anything.
        if (UserHelper.isLoggedIn(context)) {
            if (!TextUtils.isEmpty(id)) {
                HttpRequest.Builder builder = new HttpRequest.Builder(SIGN_PREFIX_URL);
                builder.setMethod(1)
                        .setRetryPolicy(2500,
                                1,
                                1.0F);
                Map<String, Object> params = new HashMap<>();
                params.put("token", UserHelper.getUserPhone(context));
                params.put("cid", id);
                builder.addParams(params);
                manager.request(builder.build(), callback, tag);
            } else {
                callback.onError(networkError(context));
            }
        } else {
            callback.onError(networkError(context));
        }
    }

    /**
     * Builds the error object handed to callbacks when a request is refused before sending. It
     * always has code -1 and the same fixed message.
     */
    private static HttpError networkError(Context context) {
        HttpError error = new HttpError();
        error.code = -1;
        error.message = "网络发生错误，请稍后重试";
        return error;
    }

    /**
     * Holds the context weakly so a pending request does not keep it alive. If the context is
     * gone, success and error are both dropped, and the caller's callback is never called.
     */
    private static class ColumnListCallback extends HttpCallback<SubscribeListBean> {
        private WeakReference<Context> contextRef;
        private ResultCallback<SubscribeListBean> callback;
        private int type;

        ColumnListCallback(Context context, ResultCallback<SubscribeListBean> callback, int type) {
            contextRef = new WeakReference<>(context);
            this.callback = callback;
            this.type = type;
        }

        @Override
        public void onSuccess(SubscribeListBean bean) {
            // The caller's callback is passed on to insertSubscribeListAsync. This method itself
            // neither calls onSuccess nor onFinish on it.
            if (contextRef.get() != null) {
                HabitApiHelper.insertSubscribeListAsync(contextRef.get(), bean, callback);
            }
        }

        @Override
        public void onError(HttpError error) {
            // Type 1 falls back to the cached list and other types get null, then onFinish
            // follows. For type 1 without first init, the cached list can therefore reach
            // onSuccess twice, once before the request and once here.
            if (contextRef.get() != null && callback != null) {
                if (type == 1) {
                    callback.onSuccess(HabitApiHelper.getSubscribeList(contextRef.get()));
                } else {
                    callback.onSuccess(null);
                }
                callback.onFinish();
            }
        }
    }

    /**
     * accepted is set only in onSuccess and read in onFinish, so clearing relies on onFinish
     * running after onSuccess for the same request.
     */
    private static class SyncStringCallback extends HttpCallback<String> {

        private WeakReference<Context> contextRef;
        private boolean refresh;
        private boolean accepted;

        SyncStringCallback(Context context, boolean isRefresh) {
            contextRef = new WeakReference<>(context);
            refresh = isRefresh;
        }

        @Override
        public void onSuccess(String response) {
            Log.i("gdtLog", "开始同步onSuccess");
            if (contextRef.get() != null) {
                // Only a parsed status of 1 clears the flag, so later syncs skip the upload. Any
                // other status keeps the flag true so the next sync retries.
                if (ApiResult.parse(contextRef.get(), response).getStatus() == 1) {
                    PreferenceHelper.setSubscribeStateRecord(contextRef.get(), false);
                    accepted = true;
                } else {
                    PreferenceHelper.setSubscribeStateRecord(contextRef.get(), true);
                }
            }
        }

        @Override
        public void onError(HttpError error) {
            Log.i("gdtLog", "开始同步onError");
            if (contextRef.get() != null) {
                // A failed request keeps the flag set, so the same cached states are uploaded
                // again on the next sync.
                PreferenceHelper.setSubscribeStateRecord(contextRef.get(), true);
            }
        }

        @Override
        public void onFinish() {
            Log.i("gdtLog", "开始同步onFinish");
            // Local columns are cleared and an empty SubscribeColumnBean is posted only when
            // refresh was asked for and the server accepted the upload.
            if (contextRef.get() != null && refresh && accepted) {
                HabitApiHelper.clearSubscribeColumns(contextRef.get());
                EventBusHelper.getInstance().post(new SubscribeColumnBean());
            }
        }
    }
}
