/*
 * Static helpers that call a comment service over HTTP for one column: loading comment lists,
 * posting comments and replies, praising, loading one comment's detail and deleting. Loading the
 * first page shows the cached list at once. If the network is up and the cache is older than 150
 * seconds, a cache check decides whether to fetch at once or to upload unposted local comments,
 * replies and praises before fetching. Fetched lists pass through CommentListCallback, which
 * writes them to the cache via HabitApiHelper and then notifies the listener. The
 * CommentUpLoadLock singleton is the shared state that keeps one local item from being uploaded by
 * two paths at the same time.
 */
package com.velviria.almanac.habit.common.api;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velviria.almanac.common.JsonHelper;
import com.velviria.almanac.common.ToastUtil;
import com.velviria.almanac.habit.R;
import com.velviria.almanac.habit.common.bean.PraiseUploadBean;
import com.velviria.almanac.habit.common.bean.SingleCommentDetailBean;
import com.velviria.almanac.habit.common.callback.ResultCallback;
import com.velviria.almanac.modelnterface.module.comment.ApiResult;
import com.velviria.almanac.modelnterface.module.http.AbstractHttpCallback;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpManager;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.error.HttpError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentListBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.LastUpdateRecord;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.PraiseCacheBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.ReplyBean;
import oms.mmc.util.DebugConfig;
import oms.mmc.util.NetworkStatus;
import oms.mmc.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentApi {

    /**
     * Computed once when the class is initialised, so this and every URL built from it keep the
     * value DebugConfig.DEBUG had at that moment.
     */
    public static final String BASE_URL = getBaseUrl();

    /**
     * Endpoints ending in a slash get path segments appended
     * (comments/{columnId}/{type}[/{token}], comment/{commentId}/...); the others are posted to
     * with form parameters.
     */
    public static final String COMMENTS_URL = BASE_URL + "comments/";
    public static final String COMMENT_URL = BASE_URL + "comment";//post a comment
    public static final String REPLY_URL = BASE_URL + "reply";//post a reply
    public static final String COMMENT_DETAIL_URL = BASE_URL + "comment/";
    public static final String PRAISE_URL = BASE_URL + "praise";//点赞
    public static final String PRAISES_URL = BASE_URL + "praises";//批量点赞
    public static final String HOT_URL = BASE_URL + "hot/";

    public static final String DEL_URL = BASE_URL + "del";

    public static String getBaseUrl() {
        if (DebugConfig.DEBUG) {
            return "http://test.comment.example/api/v1/";
        } else {
            return "https://comment.example/api/v1/";
        }
    }
    /**
     * Cancel request with given tag. Refer {@link HttpManager#cancel(Object)}.
     *
     * @param context application context.
     * @param tag request tag.
     */
    public static void cancelRequest(Context context, Object tag) {
        if (context == null || tag == null) {
            return;
        }

        // An empty String tag is dropped here, so only non-null, non-empty tags reach
        // HttpManager.cancel.
        if (tag instanceof String && TextUtils.isEmpty((String) tag)) {
            return;
        }

        HttpManager httpManager = HttpManager.getInstance(context);
        httpManager.cancel(tag);
    }

    /**
     * Convenient interface. Get token.
     */
    public static String getToken(Context context) {
        // The token is the user's phone from UserHelper; every method here treats an empty token
        // as not logged in.
        return UserHelper.getUserPhone(context);
    }

    /**
     * 根据columnId获取评论列表
     *
     * @param context  context
     * @param type     type
     * @param columnId columnId
     * @param tag      tag
     * @param listener 回调
     */
    public static void loadComments(final Context context, final int type, final String columnId,
                                    final Object tag, final ResultCallback<CommentListBean> listener) {
        if (listener == null) {
            return;
        }

        // Example: columnId "42", type 1, token "abc" gives comments/42/1/abc; with no token it is
        // comments/42/1.
        final String url = COMMENTS_URL + columnId + "/" + type + (TextUtils.isEmpty(getToken(context)) ? "" : ("/" + getToken(context)));

        // 第一页先读本地缓存
        if (type == 1) {
            // Type 1 is handled as the first page: the cached list is read first and the network
            // is only used when it is needed.
            new HabitApiHelper.LoadCommentsTask(context, columnId, new ResultCallback<CommentListBean>() {

                @Override
                public void onSuccess(CommentListBean result) {
                    // With no cached list this check is skipped and control goes straight to
                    // syncThenLoad, so the first load always hits the server.
                    if (result != null) {
                        //先显示本地数据
                        listener.onSuccess(result);
                        //判断网络状态
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            listener.onFinish();
                            return;
                        }

                        //刷新本地数据 判断是否需要刷新
                        LastUpdateRecord record = HabitApiHelper.getLastUpdateRecord(context, columnId);

                        // A null record also falls through to syncThenLoad, so a column with no
                        // recorded update is always refreshed.
                        if (record != null) {
                            long lastUpdateTime = record.getLastUpdateTime();
                            long time = new Date().getTime();
                            // abs() makes a clock moved backwards still count as elapsed time.
                            // Example: last update 100 s ago gives diff 100000, below 150000, so
                            // the cached list stands and only onFinish is sent; a lastUpdateTime
                            // of 0 or less always forces a refresh.
                            long diff = Math.abs(time - lastUpdateTime);
                            //150秒内不刷新
                            boolean needRefresh = lastUpdateTime <= 0 || diff >= 150 * 1000;
                            if (!needRefresh) {
                                listener.onFinish();
                                if (DebugConfig.DEBUG) {
                                    ToastUtil.showLocalizedToast(context, "缓存未过期，使用本地数据");
                                }
                                return;
                            }
                        }
                    }
                    // Reached when there is no cache, no update record, or the cache is stale.
                    syncThenLoad(url, context, type, columnId, tag, listener);
                }

                // Left empty because the listener's onFinish is sent by the later steps (the
                // freshness check, syncThenLoad or CommentListCallback).
                @Override
                public void onFinish() {

                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // 其他页直接请求
        else {
            // Later pages skip the cache and the freshness check.
            requestComments(url, context, type, columnId, tag, listener);
        }
    }

    /**
     * The fetch must come after local data is uploaded; CacheCheckTask reports true when nothing
     * blocks a fresh fetch and false when local data must be sent first.
     */
    private static void syncThenLoad(final String url, final Context context, final int type, final String columnId,
                                     final Object tag, final ResultCallback<CommentListBean> listener) {
        new HabitApiHelper.CacheCheckTask(context, columnId, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) { // 可以刷新
                    requestComments(url, context, type, columnId, tag, listener);
                    if (DebugConfig.DEBUG) {
                        ToastUtil.showLocalizedToast(context, "缓存过期，获取新数据");
                    }
                } else { // 刷新前上传本地数据
                    // Passes the application context, so the background upload does not hold the
                    // caller's context. The upload reports either onFinish or onError, never both,
                    // so requestComments runs only after an upload with no failure, and on failure
                    // the listener gets onFinish with no new list.
                    CommentApi.uploadLocalData(context.getApplicationContext(), columnId, new HttpCallback<Void>() {
                        @Override
                        public void onError(HttpError error) {
                            listener.onFinish();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            requestComments(url, context, type, columnId, tag, listener);
                        }
                    });

                    if (DebugConfig.DEBUG) {
                        ToastUtil.showLocalizedToast(context, "有本地数据未上传，不能获取新数据");
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }



    private static void requestComments(String url, Context context, final int type, String columnId, Object tag,
                                        final ResultCallback<CommentListBean> listener) {
        // Every read in this class uses method 0 and every write uses method 1; this list fetch
        // passes 0 as the second retry argument where the single writes pass 1.
        HttpRequest.Builder builder = new HttpRequest.Builder(url)
                .setMethod(0) //method
                .setRetryPolicy(2500, 0, 1.0F);

        HttpManager httpManager = HttpManager.getInstance(context);
        // The response is parsed with the shared Gson into CommentListBean; columnId is handed on
        // as the cache key and type decides refresh versus append in the cache.
        httpManager.request(JsonHelper.getGson(), CommentListBean.class, builder.build(),
                new CommentListCallback(context, listener, type, columnId), tag);
    }

    /**
     * Runs in one background task that sends requests one after another: each unposted comment,
     * then each unposted reply, then all unposted praises of the column in a single batch. The
     * Boolean result says whether every request got a usable answer, and onPostExecute turns it
     * into httpCallback.onFinish or onError.
     */
    public static void uploadLocalData(final Context context, final String columnId, final HttpCallback<Void> httpCallback) {
        // 批量上传
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                HttpManager httpManager = HttpManager.getInstance(context);
                // Starts true and becomes false on an empty response or a parse failure; a reply
                // with an unexpected status or a comment whose status is not 1 leaves it
                // unchanged.
                boolean canRefresh = true;
                //单次上传评论
                CommentUpLoadLock commentLock = CommentUpLoadLock.getInstance();
                List<CommentBean> commentBeens = HabitApiHelper.getUnpostedCachedComments(context, columnId);
                if (commentBeens != null && commentBeens.size() > 0) {
                    for (CommentBean commentBean : commentBeens) {
                        // Items already held in the lock by postComment or another upload are
                        // skipped and do not affect the result.
                        if (commentLock.isCommentUploading(commentBean.get_id())) {
                            continue;
                        }
                        commentLock.addUploadComment(commentBean.get_id());
                        HttpRequest.Builder builder = new HttpRequest.Builder(COMMENT_URL)
                                .setMethod(1)
                                .setRetryPolicy(5000, 0, 1.0F)
                                .addParam("token", getToken(context))
                                .addParam("body", commentBean.getContent())
                                .addParam("cid", commentBean.getColumnId());
                        // Blocks this background thread until the response string arrives; an
                        // empty result counts as a failed upload.
                        String data = httpManager.executeSync(builder.build(), null);
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                int status = jsonObject.getInt("status");
                                //评论发表成功，更新数据库中的评论数据
                                if (status == 1) {
                                    JSONObject jObject = jsonObject.getJSONObject("data");
                                    String commentId = jObject.getString("comment_id");
                                    if (!TextUtils.isEmpty(commentId)) {
                                        commentBean.setIsPosted(true);
                                        commentBean.setCommentId(commentId);
                                        commentBean.setCreatedAt(new Date().getTime() / 1000);
                                        HabitApiHelper.updateCachedComment(context, commentBean);
                                    }
                                }
                            } catch (JSONException e) { //parse error
                                canRefresh = false;
                            }
                        } else {
                            canRefresh = false;
                        }
                        // Released after each item whatever its outcome, so a later sync can retry
                        // an item that did not get posted.
                        commentLock.removeUploadComment(commentBean.get_id());
                    }
                }

                //批量上传回复信息
                List<ReplyBean> replyBeens = HabitApiHelper.getUnpostedCachedRepliesByColumnId(context, columnId);
                if (replyBeens != null && replyBeens.size() > 0) {
                    for (ReplyBean replyBean : replyBeens) {
                        if (commentLock.isReplyUploading(replyBean.get_id())) {
                            continue;
                        }
                        commentLock.addUploadReply(replyBean.get_id());
                        HttpRequest.Builder builder = new HttpRequest.Builder(REPLY_URL)
                                .setMethod(1)
                                .setRetryPolicy(5000, 0, 1.0F)
                                .addParam("token", getToken(context))
                                .addParam("body", replyBean.getContent())
                                .addParam("reply_uid", TextUtils.isEmpty(replyBean.getReplyUserId()) ? "" : replyBean.getReplyUserId())
                                .addParam("reply_id", TextUtils.isEmpty(replyBean.getReplyReplyId()) ? "" : replyBean.getReplyReplyId())
                                .addParam("comment_id", replyBean.getCommentId());
                        String data = httpManager.executeSync(builder.build(), null);

                        if (!TextUtils.isEmpty(data)) {
                            ApiResult apiResult = ApiResult.parse(context, data);
                            // Status 1 marks the cached reply posted; status 2 hands it to
                            // handleDeletedReply; any other status leaves the reply cached and
                            // unposted.
                            if (apiResult.getStatus() == 1) {
                                HabitApiHelper.markReplyPosted(context, apiResult, replyBean);
                            } else if (apiResult.getStatus() == 2){
                                //该条评论刷新时已经被删除
                                HabitApiHelper.handleDeletedReply(context, apiResult, replyBean);
                            }

                        } else {
                            canRefresh = false;
                        }

                        commentLock.removeUploadReply(replyBean.get_id());
                    }
                }

                //批量上传赞信息
                List<PraiseCacheBean> praiseCacheBeens = HabitApiHelper.getUnpostedPraiseCaches(context, columnId);
                if (praiseCacheBeens != null && praiseCacheBeens.size() > 0) {
                    // Every pending praise of the column is converted into an upload bean and
                    // serialised with Gson into the single "list" parameter.
                    List<PraiseUploadBean> uploadBeens = new ArrayList<>();
                    for (PraiseCacheBean bean : praiseCacheBeens) {
                        PraiseUploadBean uploadBean = new PraiseUploadBean();
                        uploadBean.setCid(bean.getColumnId());
                        uploadBean.setComment_id(bean.getCommentId());
                        uploadBean.setIs_liked(bean.getIsLiked());
                        uploadBeens.add(uploadBean);
                    }
                    String uploads = JsonHelper.getGson().toJson(uploadBeens);
                    HttpRequest.Builder builder = new HttpRequest.Builder(PRAISES_URL)
                            .setMethod(1)
                            .setRetryPolicy(5000, 0, 1.0F)
                            .addParam("token", getToken(context))
                            .addParam("list", uploads);
                    // Checked only after comments and replies have been sent; if another batch for
                    // this column is in flight the task returns null, which onPostExecute reports
                    // as an error.
                    boolean isUploading = commentLock.isPraiseUploading(columnId);
                    if (isUploading) {
                        return null;
                    }
                    commentLock.addUploadPraise(columnId);
                    String data = httpManager.executeSync(builder.build(), null);

                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jObj = new JSONObject(data);
                            int status = jObj.getInt("status");
                            // On status 1 all sent caches are marked posted and saved together; a
                            // parse failure of any kind is caught here.
                            if (status == 1) {
                                for (PraiseCacheBean praiseCacheBean : praiseCacheBeens) {
                                    praiseCacheBean.setIsPosted(true);
                                }
                                HabitApiHelper.savePraiseCaches(context, praiseCacheBeens);
                            }
                        } catch (Exception e) { //parse error
                            canRefresh = false;
                        }

                    } else {
                        canRefresh = false;
                    }
                    commentLock.removeUploadPraise(columnId);
                }
                return canRefresh;
            }

            @Override
            protected void onPostExecute(Boolean canRefresh) {
                super.onPostExecute(canRefresh);
                // A null result (praise batch already running) and false both lead to onError.
                if (httpCallback != null && canRefresh != null && canRefresh) {
                    httpCallback.onFinish();
                } else if (httpCallback != null) {
                    httpCallback.onError(createErrorResponse(context));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts each unposted reply of the column through postReply in its own AsyncTask; postReply
     * does the login, network and lock checks, and the onFinish below frees the reply's lock.
     */
    public static void uploadLocalReplies(final Context context, final String columnId) {
        List<ReplyBean> list = HabitApiHelper.getUnpostedCachedRepliesByColumnId(context, columnId);
        if (list == null || list.isEmpty()) {
            return;
        }

        for (int index = 0; index < list.size(); index++) {
            AsyncTask<ReplyBean, Void, Void> repeatCommitTask = new AsyncTask<ReplyBean, Void, Void>() {
                @Override
                protected Void doInBackground(ReplyBean... params) {
                    // doInBackground only starts the request; the answer arrives through the
                    // HttpCallback, so this task ends before the reply is posted.
                    final ReplyBean bean = params[0];
                    postReply(context, bean.getCommentId(), bean.getReplyUserId(), bean.getReplyReplyId(), bean.get_id(), bean.getContent(), null, new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            // Status 1 marks the reply posted and status 2 goes to
                            // handleDeletedReply, the same rules uploadLocalData uses.
                            ApiResult result = ApiResult.parse(context, s);
                            if (result.isSuccess()) {
                                HabitApiHelper.markReplyPosted(context, result, bean);
                            } else if (result.getStatus() == 2){
                                //该条评论刷新时已经被删除
                                HabitApiHelper.handleDeletedReply(context, result, bean);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            CommentUpLoadLock instance = CommentUpLoadLock.getInstance();
                            instance.removeUploadReply(bean.get_id());
                        }
                    });
                    return null;
                }
            };

            // The first three tasks go to the thread pool and run in parallel; from the fourth on,
            // execute() queues them on AsyncTask's default executor. Example: five replies run 0
            // to 2 at once, then 3 and 4 in turn.
            if (index >= 3) {
                repeatCommitTask.execute(list.get(index));
            } else {
                repeatCommitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, list.get(index));
            }
        }
    }


    /**
     * Add a comment.
     *
     * @param context context
     */
    public static void postComment(Context context, String columnId, String content, long id, Object tag, HttpCallback<String> callback) {
        // Callers must pass a non-null callback: it receives onFinish when checkLoginAndNetwork
        // blocks the post.
        String url = COMMENT_URL;

        if (checkLoginAndNetwork(context)) {
            callback.onFinish();
            return;
        }

        CommentUpLoadLock uploadComments = CommentUpLoadLock.getInstance();
        boolean isCommentUploading = uploadComments.isCommentUploading(id);

        // An id already locked returns without any callback, so nothing is sent twice for the same
        // local comment.
        if (isCommentUploading) {
            return;
        }

        // The lock is taken here but not released in this method; the id stays marked until
        // something calls removeUploadComment.
        uploadComments.addUploadComment(id);
        HttpRequest.Builder builder = new HttpRequest.Builder(url)
                .setMethod(1)
                .setRetryPolicy(2500, 1, 1.0F)
                .addParam("token", getToken(context))
                .addParam("body", content)
                .addParam("cid", columnId);

        HttpManager httpManager = HttpManager.getInstance(context);
        httpManager.request(builder.build(), callback, tag);
    }

    /**
     * Add a reply.
     *
     * @param context context
     */
    public static void postReply(Context context, final String commentId, String replyUserId,
                                 String replyId, long id, String content, Object tag, HttpCallback<String> callback) {
        String url = REPLY_URL;

        if (checkLoginAndNetwork(context)) {
            callback.onFinish();
            return;
        }

        CommentUpLoadLock uploadReplies = CommentUpLoadLock.getInstance();
        boolean isReplyUploading = uploadReplies.isReplyUploading(id);

        if (isReplyUploading) {
            return;
        }

        uploadReplies.addUploadReply(id);
        String myEmail = UserHelper.getUserEmail(context);

        // When the reply target is the current user's email, reply_uid is sent empty.
        if (myEmail.equals(replyUserId)) {
            replyUserId = "";
        }

        HttpRequest.Builder builder = new HttpRequest.Builder(url)
                .setMethod(1)
                .setRetryPolicy(2500, 1, 1.0F)
                .addParam("token", getToken(context))
                .addParam("body", content)
                .addParam("reply_uid", TextUtils.isEmpty(replyUserId) ? "" : replyUserId)
                .addParam("reply_id", TextUtils.isEmpty(replyId) ? "" : replyId)
                .addParam("comment_id", commentId);

        HttpManager httpManager = HttpManager.getInstance(context);
        httpManager.request(builder.build(), callback, tag);
    }

    /**
     * Load comment detail.
     */
    public static void loadCommentDetail(Context context, String commentId, int type, int pageNum,
                                         String replyId, HttpCallback<SingleCommentDetailBean> callback) {
        // An empty commentId ends with onError followed by onFinish and sends no request.
        if (TextUtils.isEmpty(commentId)) {
            callback.onError(createErrorResponse(context));
            callback.onFinish();
            return;
        }
        // The type segment sits inside the token branch: commentId "7", page 2, token "abc", type
        // 1 gives comment/7/2/abc/1, while with no token the URL ends at comment/7/2.
        String finalUrl = COMMENT_DETAIL_URL + commentId + "/" + pageNum + (TextUtils.isEmpty(getToken(context)) ? "" : ("/" + getToken(context)) + "/" + type);
        HttpRequest.Builder builder = new HttpRequest.Builder(finalUrl)
                .setMethod(0)
                .setRetryPolicy(2500, 1, 1.0F);
        HttpManager httpManager = HttpManager.getInstance(context);
        // replyId is the request tag, so cancelRequest with the same reply id cancels this load.
        httpManager.request(JsonHelper.getGson(), SingleCommentDetailBean.class, builder.build(), callback, replyId);
    }

    public static void praiseComment(Context context, String commentId, int isLike, Object tag, HttpCallback<String> callback) {
        String url = PRAISE_URL;

        // When blocked, this returns without calling the callback, unlike postComment and
        // deleteComment.
        if (checkLoginAndNetwork(context)) {
            return;
        }

        HttpRequest.Builder builder = new HttpRequest.Builder(url)
                .setMethod(1)
                .setRetryPolicy(2500, 1, 1.0F)
                .addParam("token", getToken(context))
                .addParam("is_liked", isLike)
                .addParam("comment_id", commentId);
        HttpManager httpManager = HttpManager.getInstance(context);
        httpManager.request(builder.build(), callback, tag);
    }

    public static void deleteComment(Context context, String tag, String commentId, String replyId, AbstractHttpCallback callback) {
        // When blocked, the callback gets onError then onFinish, while an empty commentId below
        // returns with no callback at all.
        if (checkLoginAndNetwork(context)) {
            callback.onError(createErrorResponse(context));
            callback.onFinish();
            return;
        }

        if (TextUtils.isEmpty(commentId)) {
            return;
        }

        HttpRequest.Builder builder = new HttpRequest.Builder(DEL_URL);
        {
            builder.setMethod(1); //method
            builder.addParam("token", getToken(context));
            builder.addParam("comment_id", commentId);

            // reply_id is only added when present.
            if (!TextUtils.isEmpty(replyId)) {
                builder.addParam("reply_id", replyId);
            }
        }

        HttpManager.getInstance(context).request(builder.build(), callback, tag);
    }

    /**
     * Returns true when the action must stop. Network is checked first, so an offline user is
     * never logged out here; an empty token shows a toast and clears the user session.
     */
    public static boolean checkLoginAndNetwork(Context context) {
        if (!NetworkStatus.isConnected(context, false)) {
            ToastUtil.showToastResource(context, R.string.alc_lbs_status_net_err);
            return true;
        }

        String token = getToken(context);
        if (TextUtils.isEmpty(token)) {
            ToastUtil.showToastResource(context, R.string.alc_comment_no_login);
            UserHelper.clearUserSession(context);
            return true;
        }

        return false;
    }

    /**
     * Builds the error passed to onError when a request is stopped before it is sent or a local
     * upload fails: code -1 with a fixed message.
     */
    private static HttpError createErrorResponse(Context context) {
        HttpError error = new HttpError();
        error.code = -1;
        error.message = "网络发生错误，请稍后重试";
        return error;
    }

    /**
     * Delivers fetched lists; both success and error end with onSuccess followed by onFinish on
     * the listener.
     */
    private static class CommentListCallback extends HttpCallback<CommentListBean> {
        /**
         * Held weakly so a pending request does not keep the context alive; once it is cleared,
         * the listener is not called at all, not even onFinish.
         */
        private WeakReference<Context> contextRef;
        private ResultCallback<CommentListBean> listener;
        private int loadType;
        private String cacheKey;

        public CommentListCallback(Context context,
                                   ResultCallback<CommentListBean> listener,
                                   int loadType,
                                   String cacheKey) {
            super();
            this.contextRef = new WeakReference<>(context);
            this.listener = listener;
            this.loadType = loadType;
            this.cacheKey = cacheKey;
        }

        @Override
        public void onSuccess(CommentListBean result) {
            if (contextRef.get() == null) {
                return;
            }

            // A null or empty page is reported as onSuccess(null) and leaves the cache untouched.
            if (result == null || result.getData() == null || result.getData().isEmpty()) {
                listener.onSuccess(null);
                listener.onFinish();
                return;
            }

            // Only page 1 is saved as a refresh of the cached list for this column.
            boolean isRefresh = (loadType == 1);

            HabitApiHelper.saveCommentListAsync(contextRef.get(), result, isRefresh, cacheKey);
            listener.onSuccess(result);
            listener.onFinish();
        }

        @Override
        public void onError(HttpError error) {
            if (contextRef.get() == null) {
                return;
            }

            if (listener == null) {
                return;
            }
            // Errors are reported as a null result, the same as an empty page, so callers only
            // have to handle null.
            listener.onSuccess(null);

            listener.onFinish();
        }
    }
}
