/*
 * Sends the SDK's HTTP calls asynchronously and reports each outcome to an IUpdateViewManager
 * under a string key that tells the view which request finished. requestAPI passes responses to
 * dispatchResponse, which records the ETag of 200 responses in EtagCache through saveEtag. It
 * passes failures to mapErrorCode, which turns the exception message and the network state into a
 * numeric code. The named endpoint methods either build their calls from ApiClient's ApiService2
 * proxy or take a prepared call, and most of them notify with only the key and the body, passing
 * null on failure. Results arrive in Retrofit callbacks after each method has returned.
 */
package cn.jalranix.sdk.api;

import android.util.Log;

import cn.jalranix.sdk.android.TtgSDK;
import cn.jalranix.sdk.api.service.ApiService2;
import cn.jalranix.sdk.pojo.AppCate;
import cn.jalranix.sdk.pojo.CommListPojo;
import cn.jalranix.sdk.pojo.CommPojo;
import cn.jalranix.sdk.pojo.FeedbackData;
import cn.jalranix.sdk.pojo.FeedbackType;
import cn.jalranix.sdk.pojo.HomeAd;
import cn.jalranix.sdk.pojo.HomeData;
import cn.jalranix.sdk.pojo.Item;
import cn.jalranix.sdk.pojo.ResultPojo;
import cn.jalranix.sdk.pojo.SendFeedback;
import cn.jalranix.sdk.pojo.UnReadFeedback;
import cn.jalranix.sdk.util.NetUtils;
import cn.jalranix.sdk.util.UserUtils;
import cn.jalranix.sdk.view.IUpdateViewManager;

import java.net.URI;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiRequests {

    private static final String logTag = ApiRequests.class.getSimpleName();

    /**
     * Logs the throwable, then picks a code from the first test that matches, with 10006 as the
     * default. With no SDK context the code is 20000, and with the network off it is 10000. After
     * that the message is searched in order, so a message containing both okhttp3 and timeout
     * gives 10003, not 10002, because the earlier branch wins. Permission denied gives 10001.
     */
    private static int mapErrorCode(Throwable t) {
        int errorCode = 10006;
        Log.e("TTG", "apiFail: " + t.getMessage(), t);
        String msg = t.getMessage();
        if (TtgSDK.getContext() != null) {
            if (!NetUtils.isNetworkOpen(TtgSDK.getContext())) {
                errorCode = 10000;
            }else if (!NetUtils.isEmpty(msg) && (msg.contains("java.lang.IllegalStateException") || msg.contains("okhttp3") || msg.contains("No address associated with hostname")
                    || msg.contains("jalranix") || msg.contains("com.android.org.bouncycastle.jce.exception.ExtCertPathValidatorException"))) {
                errorCode = 10003;
            } else if (!NetUtils.isEmpty(msg) && msg.contains("Permission denied")) {
                errorCode = 10001;
            } else if (!NetUtils.isEmpty(msg) && msg.contains("timeout")) {
                errorCode = 10002;
            } else if ((!NetUtils.isEmpty(msg) && msg.contains("Unexpected exception")) || NetUtils.isEmpty(msg)) {
                errorCode = 10006;
            } else if (msg.contains("Canceled") || msg.contains("Socket is closed")) {
                errorCode = 20000;
            } else if (msg.contains("Socket closed")) {
                errorCode = 20000;
            }
        } else {
            errorCode = 20000;
        }
        return errorCode;
    }

    /**
     * Enqueues the call and forwards both outcomes. A failure is reported only when viewKey is
     * non-empty and manager is set, and it is reported with null data and the mapped code. A null
     * call is handled at once on the caller's thread: dispatchResponse gets a null response and
     * notifies code 10006.
     */
    public static <T> void requestAPI(final IUpdateViewManager manager, final Call<T> call, final String viewKey) {
        if (call != null) {
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    dispatchResponse(manager, viewKey, call, response);
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    if (!NetUtils.isEmpty(viewKey) && manager != null) {
                        int errorCode = mapErrorCode(t);
                        manager.notifyIUpdateView(viewKey, null, errorCode);
                    }
                }
            });
        } else {
            dispatchResponse(manager, viewKey, null, null);
        }

    }

    /**
     * Stores the ETag under the full request URI string, query included, after removing every W/
     * marker; for example, W/"abc" becomes "abc". Any exception is logged and swallowed, so a
     * cache problem does not stop the response from being delivered.
     */
    private static  <T> void saveEtag(Call<T> call, String eTag) {
        try {
            if (call != null && !NetUtils.isEmpty(eTag)) {
                Request request = call.request();
                HttpUrl url = request.url();
                if (url != null && url.uri() != null) {
                    URI saveUri = url.uri();
                    EtagCache.getInstance().addProperty(saveUri.toString(), eTag.replace("W/", ""));
                    Log.d(logTag, "onResponseHome saveUri: "+saveUri.toString()+"::---eTag---"+eTag);
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "saveEtag: "+e.getMessage(), e);
        }

    }

    /**
     * Needs a non-null manager and viewKey, but unlike the failure path it accepts an empty
     * viewKey. The raw HTTP status goes to the view with the body, so a 304 or 500 arrives with a
     * null body, because Retrofit parses bodies only for 2xx. Only a 200 updates EtagCache, and a
     * missing response reports 10006.
     */
    private static <T> void dispatchResponse(IUpdateViewManager manager, String viewKey, Call<T> call, Response<T> response) {
        if (manager != null && viewKey != null) {
            if (response != null) {
                Headers headers = response.headers();
                if (headers != null) {
                    String eTag = headers.get("ETag");
                    if (response.code() == 200) {
                        saveEtag(call, eTag);
                    }
                }
                manager.notifyIUpdateView(viewKey, response.body(), response.code());
            } else {
                manager.notifyIUpdateView(viewKey, null, 10006);
            }
        }
    }


    /**
     * Takes a prepared call and notifies under the home key. A response always reports code 0
     * whatever its HTTP status, so the view must check the body, which is null for error statuses.
     */
    public static void home(final IUpdateViewManager manager, Call<CommPojo<HomeData>> call) {
        call.enqueue(new Callback<CommPojo<HomeData>>() {

            @Override
            public void onResponse(Call<CommPojo<HomeData>> call, Response<CommPojo<HomeData>> response) {
                if (manager != null) {
                    CommPojo<HomeData> body = response != null ? response.body() : null;
                    manager.notifyIUpdateView("home", body, 0);
                }
            }

            @Override
            public void onFailure(Call<CommPojo<HomeData>> call, Throwable t) {
                // The mapped code is discarded, so the call only logs the failure; the view gets
                // the two-argument notification with null data.
                mapErrorCode(t);
                if (manager != null) {
                    manager.notifyIUpdateView("home", null);
                }
            }
        });
    }

    //获取专题商品
    public static void getSpecialItems(final IUpdateViewManager manager, String itemId, String cursor) {
        // manager is used without a null check, so callers must pass one, or the callback throws.
        ApiClient.getInstance().getService(ApiService2.class).getSpecialItems(itemId)
                .enqueue(new Callback<CommPojo<Item>>() {

                    @Override
                    public void onResponse(Call<CommPojo<Item>> call, Response<CommPojo<Item>> response) {
                        manager.notifyIUpdateView("getSpecialItems", response != null ? response.body() : null);
                    }

                    @Override
                    public void onFailure(Call<CommPojo<Item>> call, Throwable t) {
                        mapErrorCode(t);
                        manager.notifyIUpdateView("getSpecialItems", null);
                    }
                });
    }


    /**
     * Failures are neither logged nor mapped; they reach the view only as null under feedbackType.
     */
    public static void feedbackType(final IUpdateViewManager manager) {
        ApiClient.getInstance().getService(ApiService2.class).feedbackType()
                .enqueue(new Callback<CommListPojo<FeedbackType>>() {

                    @Override
                    public void onResponse(Call<CommListPojo<FeedbackType>> call, Response<CommListPojo<FeedbackType>> response) {
                        manager.notifyIUpdateView("feedbackType", response != null ? response.body() : null);
                    }

                    @Override
                    public void onFailure(Call<CommListPojo<FeedbackType>> call, Throwable t) {
                        manager.notifyIUpdateView("feedbackType", null);
                    }
                });
    }

    /**
     * The caller builds the call, including its request body. A failure is logged at debug level
     * before null is reported.
     */
    public static void sendFeedback(final IUpdateViewManager manager, Call<CommPojo<SendFeedback>> call) {
        call.enqueue(new Callback<CommPojo<SendFeedback>>() {

            @Override
            public void onResponse(Call<CommPojo<SendFeedback>> call, Response<CommPojo<SendFeedback>> response) {
                if (manager != null) {
                    manager.notifyIUpdateView("sendFeedback", response != null ? response.body() : null);
                }
            }

            @Override
            public void onFailure(Call<CommPojo<SendFeedback>> call, Throwable t) {
                Log.d(logTag, "onFailure: " + t.getMessage(), t);
                if (manager != null) {
                    manager.notifyIUpdateView("sendFeedback", null);
                }
            }
        });
    }

    /**
     * page and userId go to the service unchanged. Under getFeedback, null means either a failure
     * or a body that was not parsed.
     */
    public static void getFeedback(final IUpdateViewManager manager, int page, String userId) {
        ApiClient.getInstance().getService(ApiService2.class).getFeedback(page, userId)
                .enqueue(new Callback<CommPojo<FeedbackData>>() {

                    @Override
                    public void onResponse(Call<CommPojo<FeedbackData>> call, Response<CommPojo<FeedbackData>> response) {
                        manager.notifyIUpdateView("getFeedback", response != null ? response.body() : null);
                    }

                    @Override
                    public void onFailure(Call<CommPojo<FeedbackData>> call, Throwable t) {
                        manager.notifyIUpdateView("getFeedback", null);
                    }
                });
    }

    /**
     * Passes the fixed first argument 1 together with userId, and the result arrives under
     * countUnFeedback.
     */
    public static void countUnFeedback(final IUpdateViewManager manager, String userId) {
        ApiClient.getInstance().getService(ApiService2.class).countUnreadFeedback(1, userId)
                .enqueue(new Callback<CommPojo<UnReadFeedback>>() {

                    @Override
                    public void onResponse(Call<CommPojo<UnReadFeedback>> call, Response<CommPojo<UnReadFeedback>> response) {
                        manager.notifyIUpdateView("countUnFeedback", response != null ? response.body() : null);
                    }

                    @Override
                    public void onFailure(Call<CommPojo<UnReadFeedback>> call, Throwable t) {
                        manager.notifyIUpdateView("countUnFeedback", null);
                    }
                });
    }

    /**
     * Guards manager in both callbacks, so with a null manager the result is simply dropped rather
     * than reported under appCats.
     */
    public static void getAppCats(final IUpdateViewManager manager) {
        ApiClient.getInstance().getService(ApiService2.class).getAppCats()
                .enqueue(new Callback<CommListPojo<AppCate>>() {

                    @Override
                    public void onResponse(Call<CommListPojo<AppCate>> call, Response<CommListPojo<AppCate>> response) {
                        if (manager != null) {
                            manager.notifyIUpdateView("appCats", response != null ? response.body() : null);
                        }
                    }

                    @Override
                    public void onFailure(Call<CommListPojo<AppCate>> call, Throwable t) {
                        if (manager != null) {
                            manager.notifyIUpdateView("appCats", null);
                        }
                    }
                });
    }

    /**
     * The userId argument is replaced by UserUtils.getTaoBaoUserId() before the request, so the
     * caller's value has no effect. minTime and limit go to the service unchanged, and results are
     * reported under footprint.
     */
    public static void getMyPath(final IUpdateViewManager manager, String userId, String minTime, int limit) {
        userId = UserUtils.getTaoBaoUserId();
        ApiClient.getInstance().getService(ApiService2.class).getMyPath(minTime, limit, userId)
                .enqueue(new Callback<CommListPojo<Item>>() {

                    @Override
                    public void onResponse(Call<CommListPojo<Item>> call, Response<CommListPojo<Item>> response) {
                        manager.notifyIUpdateView("footprint", response != null ? response.body() : null);
                    }

                    @Override
                    public void onFailure(Call<CommListPojo<Item>> call, Throwable t) {
                        Log.d(logTag, "onFailure: " + t.getMessage(), t);
                        manager.notifyIUpdateView("footprint", null);
                    }
                });
    }

    /**
     * Replaces userId the same way as getMyPath, and reports the ResultPojo from the flush request
     * under deletefootprint.
     */
    public static void flushMyPath(final IUpdateViewManager manager, String userId) {
        userId = UserUtils.getTaoBaoUserId();
        ApiClient.getInstance().getService(ApiService2.class).flushMyPath(userId)
                .enqueue(new Callback<ResultPojo>() {

                    @Override
                    public void onResponse(Call<ResultPojo> call, Response<ResultPojo> response) {
                        manager.notifyIUpdateView("deletefootprint", response != null ? response.body() : null);
                    }

                    @Override
                    public void onFailure(Call<ResultPojo> call, Throwable t) {
                        manager.notifyIUpdateView("deletefootprint", null);
                    }
                });
    }

    /**
     * Reports under noticeImage, a key unlike the method name, and needs a non-null manager.
     */
    public static void getMainAd(final IUpdateViewManager manager) {
        ApiClient.getInstance().getService(ApiService2.class).getMainAd()
                .enqueue(new Callback<CommPojo<HomeAd>>() {

                    @Override
                    public void onResponse(Call<CommPojo<HomeAd>> call,
                            Response<CommPojo<HomeAd>> response) {
                        manager.notifyIUpdateView("noticeImage", response != null ? response.body() : null);
                    }

                    @Override
                    public void onFailure(Call<CommPojo<HomeAd>> call, Throwable t) {
                        manager.notifyIUpdateView("noticeImage", null);
                    }
                });
    }
}
