/*
 * Reads and writes a local user-habit database, reached through
 * UserHabitDatabase.getInstance(context) on each call, for subscribed columns, per-column sign
 * records, server-synced comments and replies, locally cached comments and replies with an
 * IsPosted flag, per-comment praise caches, and per-column last-update times. Reads merge the two
 * comment sources: LoadCommentsTask lists cached comments first in reversed store order, then
 * synced comments, and each comment gets its replies and a liked state taken from the praise
 * cache. A fetched page is stored by SaveCommentsTask, which may first wipe the column's five
 * comment-related tables, then inserts comments, then their replies, then stamps the last-update
 * record. Each AsyncTask holds its Context only weakly and skips its work once that Context has
 * been collected. CacheCheckTask reports whether a column still has unposted comments, replies or
 * praises.
 */
package com.velviria.almanac.habit.common.api;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velviria.almanac.common.ToastUtil;
import com.velviria.almanac.habit.common.callback.ResultCallback;
import com.velviria.almanac.modelnterface.module.comment.ApiResult;
import com.velviria.core.log.Logger;

import de.greenrobot.dao.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import oms.mmc.app.almanac.ui.note.userhabit.common.CommentCacheStore;
import oms.mmc.app.almanac.ui.note.userhabit.common.CommentStore;
import oms.mmc.app.almanac.ui.note.userhabit.common.PraiseCacheStore;
import oms.mmc.app.almanac.ui.note.userhabit.common.ReplyCacheStore;
import oms.mmc.app.almanac.ui.note.userhabit.common.ReplyStore;
import oms.mmc.app.almanac.ui.note.userhabit.common.SubscribeColumnStore;
import oms.mmc.app.almanac.ui.note.userhabit.common.UserHabitDatabase;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentListBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.LastUpdateRecord;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.LocalSignRecordBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.PraiseCacheBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.ReplyBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeColumnBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeListBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.CommentCacheDao;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.CommentDao;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.PraiseCacheDao;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.ReplyCacheDao;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.ReplyDao;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.SubscribeColumnDao;
import oms.mmc.util.DebugConfig;

import org.json.JSONObject;

public class HabitApiHelper {

    /**
     * Loads every stored column whatever its SubStatus, unlike getSubscribeColumns, and wraps the
     * rows as a single page (page 1 of 1) in the same bean type used for a subscription list.
     */
    public static SubscribeListBean getSubscribeList(Context context) {
        SubscribeColumnStore subscribeColumnStore = UserHabitDatabase.getInstance(context).getSubscribeColumnStore();
        SubscribeListBean subscribeListBean = new SubscribeListBean();
        subscribeListBean.setData(subscribeColumnStore.loadAll());
        subscribeListBean.setCurrentPageNum(1);
        subscribeListBean.setTotalPage(1);
        return subscribeListBean;
    }

    public static void clearSubscribeColumns(Context context) {
        UserHabitDatabase.getInstance(context).getSubscribeColumnStore().deleteAll();
    }

    /**
     * The callback is reached from onPostExecute on the main thread, and receives null when the
     * given list was null or empty.
     */
    public static void insertSubscribeListAsync(Context context, SubscribeListBean subscribeListBean, ResultCallback<SubscribeListBean> callback) {
        InsertSubscribesTask insertSubscribesTask = new InsertSubscribesTask(context, subscribeListBean, callback);
        // THREAD_POOL_EXECUTOR runs it in parallel, so several inserts may overlap with each other
        // and with other tasks.
        insertSubscribesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only rows whose SubStatus equals 1 are returned; a row loaded by getSubscribeList may have
     * any status.
     */
    public static List<SubscribeColumnBean> getSubscribeColumns(Context context) {
        SubscribeColumnStore subscribeColumnStore = UserHabitDatabase.getInstance(context).getSubscribeColumnStore();
        QueryBuilder<SubscribeColumnBean> queryBuilder = subscribeColumnStore.queryBuilder();
        queryBuilder.where(SubscribeColumnDao.Properties.SubStatus.eq(1));
        return queryBuilder.list();
    }

    /**
     * A primary-key lookup on columnId; greenDAO's load returns null when no row has that key.
     */
    public static SubscribeColumnBean getSubscribeColumn(Context context, String columnId) {
        SubscribeColumnStore subscribeColumnStore = UserHabitDatabase.getInstance(context).getSubscribeColumnStore();
        return subscribeColumnStore.load(columnId);
    }

    /**
     * A plain insert, unlike the insertOrReplace used for praise caches and last-update records;
     * for a column that is already stored, use updateSubscribeColumn.
     */
    public static void saveSubscribeColumn(Context context, SubscribeColumnBean subscribeColumnBean) {
        UserHabitDatabase.getInstance(context).getSubscribeColumnStore().insert(subscribeColumnBean);
    }

    public static void updateSubscribeColumn(Context context, SubscribeColumnBean subscribeColumnBean) {
        UserHabitDatabase.getInstance(context).getSubscribeColumnStore().update(subscribeColumnBean);
    }

    /**
     * Passes the current epoch time in milliseconds; which columns count as due is decided inside
     * the store's loadDueColumns.
     */
    public static List<SubscribeColumnBean> getRecentSubscribeColumns(Context context) {
        SubscribeColumnStore subscribeColumnStore = UserHabitDatabase.getInstance(context).getSubscribeColumnStore();
        return subscribeColumnStore.loadDueColumns(new Date().getTime());
    }

    /**
     * Sign records are keyed by columnId, so there is at most one per column.
     */
    public static LocalSignRecordBean getLocalSignRecord(Context context, String columnId) {
        return UserHabitDatabase.getInstance(context).getLocalSignRecordStore().load(columnId);
    }

    public static void deleteLocalSignRecord(Context context, String columnId) {
        UserHabitDatabase.getInstance(context).getLocalSignRecordStore().deleteByKey(columnId);
    }

    /**
     * A plain insert; once a record exists for the column, change it with updateLocalSignRecord.
     */
    public static void saveLocalSignRecord(Context context, LocalSignRecordBean record) {
        UserHabitDatabase.getInstance(context).getLocalSignRecordStore().insert(record);
    }

    public static void updateLocalSignRecord(Context context, LocalSignRecordBean record) {
        UserHabitDatabase.getInstance(context).getLocalSignRecordStore().update(record);
    }

    /**
     * With containsReply false, the raw query list is returned and may be empty. With it true, an
     * empty result becomes null, and each comment's list is rebuilt as its synced replies followed
     * by its cached replies. A praise cache row for the comment then overrides isLiked. That is
     * three extra queries per comment, so a column with 20 comments costs 61 queries.
     */
    public static List<CommentBean> getCommentsWithReplies(Context context, String columnId, boolean containsReply) {
        CommentStore commentStore = UserHabitDatabase.getInstance(context).getCommentStore();
        QueryBuilder<CommentBean> queryBuilder = commentStore.queryBuilder();
        queryBuilder.where(CommentDao.Properties.ColumnId.eq(columnId));
        List<CommentBean> comments = queryBuilder.list();
        if (containsReply) {
            if (comments == null || comments.isEmpty()) {
                comments = null;
            } else {
                for (CommentBean comment : comments) {
                    List<ReplyBean> list = new ArrayList<>();
                    // post成功的
                    List<ReplyBean> replyBeanList = getRepliesByCommentId(context, comment.getCommentId());
                    if (replyBeanList != null && !replyBeanList.isEmpty()) {
                        list.addAll(replyBeanList);
                    }
                    // 本地缓存的
                    List<ReplyBean> cachedReplyBeanList = getCachedReplies(context, comment.getCommentId());
                    if (cachedReplyBeanList != null && !cachedReplyBeanList.isEmpty()) {
                        list.addAll(cachedReplyBeanList);
                    }
                    comment.setList(list);
                    // 处理点赞缓存
                    PraiseCacheBean praiseCacheBean = getPraiseCache(context, comment.getCommentId());
                    if (praiseCacheBean != null) {
                        comment.setIsLiked(praiseCacheBean.getIsLiked());
                    }
                }
            }
        }
        return comments;
    }

    /**
     * Fire-and-forget, with no callback; when the page is empty nothing is cleared or written (see
     * SaveCommentsTask).
     */
    public static void saveCommentListAsync(Context context, CommentListBean listBean, boolean clearOldData, String columnId) {
        SaveCommentsTask saveCommentsTask = new SaveCommentsTask(context, listBean, clearOldData, columnId);
        saveCommentsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The comment rows are fetched and then deleted in one transaction. Replies and cached data of
     * the column are left alone, so deleteColumnCommentData is the call that removes everything.
     */
    public static void deleteCommentsByColumnId(Context context, String columnId) {
        CommentStore commentStore = UserHabitDatabase.getInstance(context).getCommentStore();
        QueryBuilder<CommentBean> queryBuilder = commentStore.queryBuilder();
        queryBuilder.where(CommentDao.Properties.ColumnId.eq(columnId));
        List<CommentBean> list = queryBuilder.list();
        if (list == null || list.isEmpty()) return;
        commentStore.deleteInTx(list);
    }

    /**
     * Only synced replies are removed when delReplyByCommentId is true; cached replies and the
     * praise cache of the comment are removed through deleteCachedComment instead, as
     * handleDeletedReply does.
     */
    public static void deleteCommentById(Context context, String commentId, boolean delReplyByCommentId) {
        CommentStore commentStore = UserHabitDatabase.getInstance(context).getCommentStore();
        CommentBean comment = commentStore.load(commentId);
        if (delReplyByCommentId) {
            deleteRepliesByCommentId(context, commentId);
        }
        commentStore.delete(comment);
    }

    public static void clearComments(Context context) {
        UserHabitDatabase.getInstance(context).getCommentStore().deleteAll();
    }

    /**
     * Synced replies only; getCachedReplies reads the locally cached ones for the same commentId.
     */
    public static List<ReplyBean> getRepliesByCommentId(Context context, String commentId) {
        ReplyStore replyStore = UserHabitDatabase.getInstance(context).getReplyStore();
        QueryBuilder<ReplyBean> queryBuilder = replyStore.queryBuilder();
        queryBuilder.where(ReplyDao.Properties.CommentId.eq(commentId));
        return queryBuilder.list();
    }

    /**
     * Each nested reply is stamped with its comment's columnId before it is inserted, because
     * deleteRepliesByColumnId and other column-level queries on the reply table select by
     * ColumnId. Each comment's replies go in their own transaction, and comments without replies
     * are skipped.
     */
    public static void saveRepliesOfComments(Context context, List<CommentBean> commentList) {
        ReplyStore replyStore = UserHabitDatabase.getInstance(context).getReplyStore();
        for (CommentBean comment : commentList) {
            List<ReplyBean> replyList = comment.getList();
            if (replyList == null || replyList.isEmpty()) continue;
            for (ReplyBean reply : replyList) {
                reply.setColumnId(comment.getColumnId());
            }
            replyStore.insertInTx(replyList);
        }
    }

    /**
     * Unlike deleteRepliesByCommentId, there is no empty-list check before deleteInTx.
     */
    public static void deleteRepliesByColumnId(Context context, String columnId) {
        ReplyStore replyStore = UserHabitDatabase.getInstance(context).getReplyStore();
        QueryBuilder<ReplyBean> queryBuilder = replyStore.queryBuilder();
        queryBuilder.where(ReplyDao.Properties.ColumnId.eq(columnId));
        List<ReplyBean> list = queryBuilder.list();
        replyStore.deleteInTx(list);
    }

    public static void deleteRepliesByCommentId(Context context, String commentId) {
        ReplyStore replyStore = UserHabitDatabase.getInstance(context).getReplyStore();
        QueryBuilder<ReplyBean> queryBuilder = replyStore.queryBuilder();
        queryBuilder.where(ReplyDao.Properties.CommentId.eq(commentId));
        List<ReplyBean> list = queryBuilder.list();
        if (list == null || list.isEmpty()) return;
        replyStore.deleteInTx(list);
    }

    public static void clearReplies(Context context) {
        UserHabitDatabase.getInstance(context).getReplyStore().deleteAll();
    }

    /**
     * Writes one fetched page of comments off the main thread. Its fields are set once in the
     * constructor, and the Context is held weakly so the task does not keep it alive.
     */
    private static class SaveCommentsTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<Context> contextRef;
        private CommentListBean listBean;
        private boolean clearFirst;
        private String columnId;

        SaveCommentsTask(Context context, CommentListBean listBean, boolean clearFirst, String columnId) {
            this.listBean = listBean;
            this.contextRef = new WeakReference<>(context);
            this.clearFirst = clearFirst;
            this.columnId = columnId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A missing Context or an empty page ends the task before the clearFirst step, so an
            // empty server response never wipes the column's existing data.
            if (contextRef.get() == null
                    || listBean == null
                    || listBean.getData() == null
                    || listBean.getData().isEmpty()) return null;
            // Clearing goes through deleteColumnCommentData, so cached comments, cached replies
            // and praise caches of the column are deleted too, including any not yet posted.
            if (clearFirst) {
                deleteColumnCommentData(contextRef.get(), columnId);
            }
            // Comments are inserted before their replies, and the last-update time is stamped only
            // after both inserts have run.
            CommentStore commentStore = UserHabitDatabase.getInstance(contextRef.get()).getCommentStore();
            commentStore.insertInTx(listBean.getData());
            // 保存回复
            HabitApiHelper.saveRepliesOfComments(contextRef.get(), listBean.getData());
            // 更新最后更新时间
            HabitApiHelper.saveLastUpdateRecord(contextRef.get(), listBean.getData().get(0).getColumnId());
            return null;
        }
    }

    /**
     * Cached comments get only cached replies, while synced comments in getCommentsWithReplies get
     * both kinds. A comment with an empty commentId keeps whatever list and liked state it was
     * stored with. An empty result becomes null only when containsReplies is true.
     */
    public static List<CommentBean> getCachedComments(Context context, String columnId, boolean containsReplies) {
        CommentCacheStore commentCacheStore = UserHabitDatabase.getInstance(context).getCommentCacheStore();
        QueryBuilder<CommentBean> queryBuilder = commentCacheStore.queryBuilder();
        queryBuilder.where(CommentCacheDao.Properties.ColumnId.eq(columnId));
        List<CommentBean> comments = queryBuilder.list();
        if (containsReplies) {
            if (comments == null || comments.isEmpty()) {
                comments = null;
            } else {
                for (CommentBean comment : comments) {
                    if (!TextUtils.isEmpty(comment.getCommentId())) {
                        List<ReplyBean> replies = getCachedReplies(context, comment.getCommentId());
                        comment.setList(replies);
                        // 处理点赞缓存
                        PraiseCacheBean praiseCacheBean = getPraiseCache(context, comment.getCommentId());
                        if (praiseCacheBean != null) {
                            comment.setIsLiked(praiseCacheBean.getIsLiked());
                        }
                    }
                }
            }
        }
        return comments;
    }

    /**
     * Synchronized on the HabitApiHelper class, as the other getUnposted queries and
     * getLatestCachedReply are. The two where calls are combined with AND, so only rows of this
     * column with IsPosted stored as 0 match.
     */
    public static synchronized List<CommentBean> getUnpostedCachedComments(Context context, String columnId) {
        CommentCacheStore commentCacheStore = UserHabitDatabase.getInstance(context).getCommentCacheStore();
        QueryBuilder<CommentBean> queryBuilder = commentCacheStore.queryBuilder();
        queryBuilder.where(CommentCacheDao.Properties.ColumnId.eq(columnId));
        queryBuilder.where(CommentCacheDao.Properties.IsPosted.eq(0));
        return queryBuilder.list();
    }

    /**
     * The query has no ORDER BY, so the last element is taken as the latest in whatever order the
     * store returns rows.
     */
    public static CommentBean getLatestCachedComment(Context context, String columnId) {
        CommentCacheStore commentCacheStore = UserHabitDatabase.getInstance(context).getCommentCacheStore();
        QueryBuilder<CommentBean> queryBuilder = commentCacheStore.queryBuilder();
        queryBuilder.where(CommentCacheDao.Properties.ColumnId.eq(columnId));
        List<CommentBean> list = queryBuilder.list();
        if (list == null || list.size() == 0) return null;
        return list.get(list.size() - 1);
    }

    /**
     * A null comment counts as a duplicate, so it is never treated as new; isDuplicateReply
     * returns false for null. Otherwise a comment is a duplicate when the column's latest cached
     * comment has the same content and userId and a createdAt at most 10 units older, with a later
     * createdAt also passing. Example: latest at 1000 and new at 1008 gives 8, which is a
     * duplicate if content and user match; new at 1011 gives 11, which is not. The equals calls
     * are made on the stored content and userId.
     */
    public static boolean isDuplicateComment(Context context, CommentBean comment) {
        boolean duplicate = true;
        if (comment != null) {
            duplicate = false;
            CommentBean recentComment = getLatestCachedComment(context, comment.getColumnId());
            if (recentComment != null) {
                long lastCreatedTime = recentComment.getCreatedAt();
                String lastContent = recentComment.getContent();
                String lastUserId = recentComment.getUserId();
                long timeDiff = comment.getCreatedAt() - lastCreatedTime;
                duplicate = timeDiff <= 10
                        && lastContent.equals(comment.getContent())
                        && lastUserId.equals(comment.getUserId());
            }
        }
        return duplicate;
    }

    /**
     * Returns the row id that greenDAO's insert reports for the new cache row.
     */
    public static long saveCachedComment(Context context, CommentBean comment) {
        CommentCacheStore commentCacheStore = UserHabitDatabase.getInstance(context).getCommentCacheStore();
        return commentCacheStore.insert(comment);
    }

    public static void updateCachedComment(Context context, CommentBean comment) {
        CommentCacheStore commentCacheStore = UserHabitDatabase.getInstance(context).getCommentCacheStore();
        commentCacheStore.update(comment);
    }

    /**
     * Removes every cached comment of the column without touching their cached replies or praise
     * caches; deleteColumnCommentData removes those in separate steps.
     */
    public static void deleteCachedCommentsByColumnId(Context context, String columnId) {
        CommentCacheStore commentCacheStore = UserHabitDatabase.getInstance(context).getCommentCacheStore();
        List<CommentBean> cachedComments = commentCacheStore.queryBuilder().where(CommentCacheDao.Properties.ColumnId.eq(columnId)).list();
        commentCacheStore.deleteInTx(cachedComments);
    }

    /**
     * Only the first cached row with this commentId is deleted, after its cached replies and its
     * praise cache. When no cached comment matches, the method returns early and the cached
     * replies and praise cache are left as they are.
     */
    public static void deleteCachedComment(Context context, String commentId) {
        CommentCacheStore commentCacheStore = UserHabitDatabase.getInstance(context).getCommentCacheStore();
        List<CommentBean> list = commentCacheStore.queryBuilder()
                .where(CommentCacheDao.Properties.CommentId.eq(commentId)).list();
        if (list == null || list.isEmpty()) return;
        CommentBean comment = list.get(0);
        // 删除缓存回复
        deleteCachedRepliesByCommentId(context, comment.getCommentId());
        // 删除点赞缓存记录
        deletePraiseCacheByCommentId(context, commentId);
        commentCacheStore.delete(comment);
    }

    public static void clearCachedComments(Context context) {
        UserHabitDatabase.getInstance(context).getCommentCacheStore().deleteAll();
    }

    /**
     * Queries the reply cache store only; getRepliesByCommentId reads the synced replies of the
     * same comment.
     */
    public static List<ReplyBean> getCachedReplies(Context context, String commentId) {
        ReplyCacheStore replyCacheStore = UserHabitDatabase.getInstance(context).getReplyCacheStore();
        QueryBuilder<ReplyBean> queryBuilder = replyCacheStore.queryBuilder();
        queryBuilder.where(ReplyCacheDao.Properties.CommentId.eq(commentId));
        return queryBuilder.list();
    }

    /**
     * Matches by column rather than by comment, and CacheCheckTask uses it for its per-column
     * check.
     */
    public static synchronized List<ReplyBean> getUnpostedCachedRepliesByColumnId(Context context, String columnId) {
        ReplyCacheStore replyCacheStore = UserHabitDatabase.getInstance(context).getReplyCacheStore();
        QueryBuilder<ReplyBean> queryBuilder = replyCacheStore.queryBuilder();
        queryBuilder.where(ReplyCacheDao.Properties.ColumnId.eq(columnId));
        queryBuilder.where(ReplyCacheDao.Properties.IsPosted.eq(0));
        return queryBuilder.list();
    }

    /**
     * The same IsPosted = 0 filter, but scoped to a single comment and not synchronized.
     */
    public static List<ReplyBean> getUnpostedCachedReplies(Context context, String commentId) {
        ReplyCacheStore replyCacheStore = UserHabitDatabase.getInstance(context).getReplyCacheStore();
        QueryBuilder<ReplyBean> queryBuilder = replyCacheStore.queryBuilder();
        queryBuilder.where(ReplyCacheDao.Properties.CommentId.eq(commentId));
        queryBuilder.where(ReplyCacheDao.Properties.IsPosted.eq(0));
        return queryBuilder.list();
    }

    /**
     * Returns the row id from insert; markReplyPosted later updates the same bean in place.
     */
    public static long saveCachedReply(Context context, ReplyBean replyBean) {
        return UserHabitDatabase.getInstance(context).getReplyCacheStore().insert(replyBean);
    }

    public static void updateCachedReply(Context context, ReplyBean replyBean) {
        UserHabitDatabase.getInstance(context).getReplyCacheStore().update(replyBean);
    }

    /**
     * The last row of an unordered query is taken as the most recent reply to the comment;
     * isDuplicateReply compares against it.
     */
    public static synchronized ReplyBean getLatestCachedReply(Context context, String commentId) {
        ReplyCacheStore replyCacheStore = UserHabitDatabase.getInstance(context).getReplyCacheStore();
        QueryBuilder<ReplyBean> queryBuilder = replyCacheStore.queryBuilder();
        queryBuilder.where(ReplyCacheDao.Properties.CommentId.eq(commentId));
        List<ReplyBean> list = queryBuilder.list();
        if (list == null || list.size() <= 0) return null;
        return list.get(list.size() - 1);
    }

    /**
     * Same rule as isDuplicateComment, comparing against the latest cached reply to the same
     * comment: same content and userId with createdAt at most 10 units later. A null reply returns
     * false here.
     */
    public static boolean isDuplicateReply(Context context, ReplyBean replyBean) {
        boolean duplicate = false;
        if (replyBean != null) {
            ReplyBean recentReply = getLatestCachedReply(context, replyBean.getCommentId());
            if (recentReply != null) {
                long lastCreatedTime = recentReply.getCreatedAt();
                String lastContent = recentReply.getContent();
                String lastUserId = recentReply.getUserId();
                long timeDiff = replyBean.getCreatedAt() - lastCreatedTime;
                duplicate = timeDiff <= 10
                        && lastContent.equals(replyBean.getContent())
                        && lastUserId.equals(replyBean.getUserId());
            }
        }
        return duplicate;
    }

    /**
     * The reply is marked posted and its createdAt is reset to the current time in seconds (millis
     * / 1000) before the response is parsed. If the data is not JSON or has no "reply_id",
     * getString throws, and the reply is still saved as posted but without a replyId, because
     * updateCachedReply runs after the try block.
     */
    public static void markReplyPosted(Context context, ApiResult result, ReplyBean cacheReply) {
        cacheReply.setIsPosted(true);
        cacheReply.setCreatedAt(System.currentTimeMillis() / 1000);
        try {
            JSONObject jsonObj = new JSONObject(result.getData());
            String replyId = jsonObj.getString("reply_id");
            cacheReply.setReplyId(replyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateCachedReply(context, cacheReply);
    }

    /**
     * Like deleteRepliesByColumnId, there is no empty-list check here.
     */
    public static void deleteCachedRepliesByColumnId(Context context, String columnId) {
        ReplyCacheStore replyCacheStore = UserHabitDatabase.getInstance(context).getReplyCacheStore();
        List<ReplyBean> list = replyCacheStore.queryBuilder()
                .where(ReplyCacheDao.Properties.ColumnId.eq(columnId))
                .list();
        replyCacheStore.deleteInTx(list);
    }

    public static void deleteCachedRepliesByCommentId(Context context, String commentId) {
        ReplyCacheStore replyCacheStore = UserHabitDatabase.getInstance(context).getReplyCacheStore();
        List<ReplyBean> list = replyCacheStore.queryBuilder()
                .where(ReplyCacheDao.Properties.CommentId.eq(commentId))
                .list();
        if (list == null || list.isEmpty()) return;
        replyCacheStore.deleteInTx(list);
    }

    /**
     * The response's "reply_id" decides both the toast text and the cleanup. When it is empty, the
     * parent comment is gone: the synced comment with its synced replies is deleted, then the
     * cached comment with its cached replies and praise cache. When it is non-empty, every reply
     * under that comment is cleared, both cached and synced, and the comment itself stays. If the
     * data cannot be parsed or lacks the key, getString throws before the toast, so nothing is
     * shown or deleted.
     */
    public static void handleDeletedReply(Context context, ApiResult result, ReplyBean cacheReply) {
        try {
            JSONObject jsonObj = new JSONObject(result.getData());
            String replyId = jsonObj.getString("reply_id");
            ToastUtil.showLocalizedToast(context, TextUtils.isEmpty(replyId)
                    ? "该评论已经被删除，无法回复" : "该回复已经被删除，无法回复");
            if (TextUtils.isEmpty(replyId)) {
                // 原评论被删除
                deleteCommentById(context, cacheReply.getCommentId(), true);
                deleteCachedComment(context, cacheReply.getCommentId());
            } else {
                // 原回复被删除
                HabitApiHelper.deleteCachedRepliesByCommentId(context, cacheReply.getCommentId());
                HabitApiHelper.deleteRepliesByCommentId(context, cacheReply.getCommentId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearCachedReplies(Context context) {
        UserHabitDatabase.getInstance(context).getReplyCacheStore().deleteAll();
    }

    /**
     * Praise caches are keyed by commentId, and getCommentsWithReplies and getCachedComments use
     * this row to override a comment's isLiked.
     */
    public static PraiseCacheBean getPraiseCache(Context context, String commentId) {
        PraiseCacheStore praiseCacheStore = UserHabitDatabase.getInstance(context).getPraiseCacheStore();
        return praiseCacheStore.load(commentId);
    }

    public static synchronized List<PraiseCacheBean> getUnpostedPraiseCaches(Context context, String columnId) {
        PraiseCacheStore praiseCacheStore = UserHabitDatabase.getInstance(context).getPraiseCacheStore();
        QueryBuilder<PraiseCacheBean> queryBuilder = praiseCacheStore.queryBuilder();
        queryBuilder.where(PraiseCacheDao.Properties.ColumnId.eq(columnId));
        queryBuilder.where(PraiseCacheDao.Properties.IsPosted.eq(0));
        return queryBuilder.list();
    }

    /**
     * insertOrReplace on the commentId key keeps at most one praise record per comment, and the
     * latest save wins.
     */
    public static void savePraiseCache(Context context, PraiseCacheBean cacheBean) {
        UserHabitDatabase.getInstance(context).getPraiseCacheStore().insertOrReplace(cacheBean);
    }

    public static void savePraiseCaches(Context context, List<PraiseCacheBean> caches) {
        UserHabitDatabase.getInstance(context).getPraiseCacheStore().insertOrReplaceInTx(caches);
    }

    /**
     * The filter is on ColumnId, so the argument is a columnId and every praise cache of that
     * column is removed; deleteColumnCommentData relies on this.
     */
    public static void deletePraiseCachesByCommentId(Context context, String columnId) {
        PraiseCacheStore praiseCacheStore = UserHabitDatabase.getInstance(context).getPraiseCacheStore();
        List<PraiseCacheBean> list = praiseCacheStore.queryBuilder()
                .where(PraiseCacheDao.Properties.ColumnId.eq(columnId))
                .list();
        praiseCacheStore.deleteInTx(list);
    }

    /**
     * Loads the row by its commentId key, then deletes it; deleteCachedComment calls this for a
     * single comment.
     */
    public static void deletePraiseCacheByCommentId(Context context, String commentId) {
        PraiseCacheStore praiseCacheStore = UserHabitDatabase.getInstance(context).getPraiseCacheStore();
        PraiseCacheBean praiseCacheBean = praiseCacheStore.load(commentId);
        praiseCacheStore.delete(praiseCacheBean);
    }

    public static void clearPraiseCaches(Context context) {
        UserHabitDatabase.getInstance(context).getPraiseCacheStore().deleteAll();
    }

    /**
     * @param columnId 数据库唯一标识
     */
    public static LastUpdateRecord getLastUpdateRecord(Context context, String columnId) {
        return UserHabitDatabase.getInstance(context).getLastUpdateRecordStore().load(columnId);
    }

    /**
     * A new record stamped with the current time in milliseconds replaces any earlier one for the
     * column, so each column has one last-update time.
     */
    public static void saveLastUpdateRecord(Context context, String columnId) {
        LastUpdateRecord record = new LastUpdateRecord(columnId);
        record.setLastUpdateTime(new Date().getTime());
        UserHabitDatabase.getInstance(context).getLastUpdateRecordStore().insertOrReplace(record);
    }

    public static void clearLastUpdateRecords(Context context) {
        UserHabitDatabase.getInstance(context).getLastUpdateRecordStore().deleteAll();
    }

    /**
     * Removes the five comment-related kinds of data for one column. The subscribe column, its
     * sign record and its last-update record stay. Each step runs its own query and delete, so the
     * five deletions are not one transaction.
     */
    public static void deleteColumnCommentData(Context context, String columnId) {
        // 删除评论数据
        deleteCommentsByColumnId(context, columnId);
        // 删除回复数据
        deleteRepliesByColumnId(context, columnId);
        // 删除缓存评论数据
        deleteCachedCommentsByColumnId(context, columnId);
        // 删除缓存回复数据
        deleteCachedRepliesByColumnId(context, columnId);
        // 删除点赞缓存数据
        deletePraiseCachesByCommentId(context, columnId);
    }

    /**
     * The same five stores as deleteColumnCommentData, but emptied completely for every column.
     */
    public static void clearAllCommentData(Context context) {
        // 删除评论数据
        clearComments(context);
        // 删除回复数据
        clearReplies(context);
        // 删除缓存评论数据
        clearCachedComments(context);
        // 删除缓存回复数据
        clearCachedReplies(context);
        // 删除点赞缓存数据
        clearPraiseCaches(context);
    }

    /**
     * Builds the list shown for a column from the database alone: cached comments reversed, then
     * synced comments. It is always reported as page 1 of 1 with status 1, even when both sources
     * are empty. Its constructor is package-private, so it is created from within this package.
     */
    public static class LoadCommentsTask extends AsyncTask<Void, Void, CommentListBean> {

        private WeakReference<Context> contextRef;
        private ResultCallback<CommentListBean> resultCallback;
        private String columnId;

        LoadCommentsTask(Context context, String columnId, ResultCallback<CommentListBean> resultCallback) {
            this.contextRef = new WeakReference<>(context);
            this.columnId = columnId;
            this.resultCallback = resultCallback;
        }

        @Override
        protected CommentListBean doInBackground(Void... voids) {
            if (contextRef.get() == null) return null;
            List<CommentBean> cachedComments = new ArrayList<>();
            // Both reads ask for replies, so every comment arrives with its reply list and praise
            // state already set, and each read returns null rather than an empty list when it
            // finds nothing.
            List<CommentBean> cachedData = getCachedComments(contextRef.get(), columnId, true);
            if (cachedData != null && !cachedData.isEmpty()) {
                // 缓存的评论要倒序
                Collections.reverse(cachedData);
                cachedComments.addAll(cachedData);
            }
            List<CommentBean> commentData = HabitApiHelper.getCommentsWithReplies(contextRef.get(), columnId, true);
            if (commentData != null && !commentData.isEmpty()) {
                cachedComments.addAll(commentData);
            }
            CommentListBean cachedBean = new CommentListBean();
            cachedBean.setData(cachedComments);
            cachedBean.setStatus(1);
            cachedBean.setTotalPage(1);
            cachedBean.setCurrentPageNum(1);
            return cachedBean;
        }

        @Override
        protected void onPostExecute(CommentListBean commentListBean) {
            // When the Context has been collected or no callback was given, neither onSuccess nor
            // onFinish is called.
            if (contextRef.get() == null || resultCallback == null) return;
            resultCallback.onSuccess(commentListBean);
            resultCallback.onFinish();
        }
    }

    /**
     * Answers true when the column has nothing left to post. A single list that is not empty makes
     * the result false, so the else-if chain stops at the first one found.
     */
    public static class CacheCheckTask extends AsyncTask<Void, Void, Boolean> {

        private WeakReference<Context> contextRef;
        private ResultCallback<Boolean> callback;
        private String columnId;

        CacheCheckTask(Context context, String columnId, ResultCallback<Boolean> callback) {
            this.contextRef = new WeakReference<>(context);
            this.columnId = columnId;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // A collected Context yields false, the same answer as when unposted items exist.
            if (contextRef.get() == null) return false;
            // 没有token时视为全部已提交
            if (TextUtils.isEmpty(CommentApi.getToken(contextRef.get()))) {
                return true;
            }
            // 判断是否有未提交的评论
            List<CommentBean> cachedComments = HabitApiHelper.getUnpostedCachedComments(contextRef.get(), columnId);
            // 判断是有未提交的回复
            List<ReplyBean> cachedReplys = HabitApiHelper.getUnpostedCachedRepliesByColumnId(contextRef.get(), columnId);
            // 判断是否有未提交的点赞
            List<PraiseCacheBean> cachedPraises = HabitApiHelper.getUnpostedPraiseCaches(contextRef.get(), columnId);
            boolean allPosted = true;
            if (cachedComments != null && cachedComments.size() > 0) {
                allPosted = false;
            } else if (cachedReplys != null && cachedReplys.size() > 0) {
                allPosted = false;
            } else if (cachedPraises != null && cachedPraises.size() > 0) {
                allPosted = false;
            }
            return allPosted;
        }

        @Override
        protected void onPostExecute(Boolean postDone) {
            // Unlike LoadCommentsTask, the result is delivered even after the Context has been
            // collected.
            deliverResult(postDone);
        }

        protected void deliverResult(Boolean postDone) {
            callback.onSuccess(postDone);
            callback.onFinish();
        }

    }

    /**
     * 插入订阅信息.
     */
    private static class InsertSubscribesTask extends AsyncTask<Void, Void, SubscribeListBean> {

        /**
         * Holds the fetched list to merge into the subscribe table and the callback for the merged
         * result; the Context is held weakly.
         */
        private WeakReference<Context> contextRef;
        private SubscribeListBean listBean;
        private ResultCallback<SubscribeListBean> callback;

        InsertSubscribesTask(Context context, SubscribeListBean data, ResultCallback<SubscribeListBean> callback) {
            this.listBean = data;
            this.contextRef = new WeakReference<>(context);
            this.callback = callback;
        }

        /**
         * Merges each fetched column into the subscribe table: a column not yet stored is inserted
         * as received. For a stored column, the four local settings are copied onto the fetched
         * bean before it replaces the row. The mutated listBean itself is returned, so the
         * callback sees the merged values. A null or empty list returns null, with nothing
         * written.
         */
        @Override
        protected SubscribeListBean doInBackground(Void... voids) {
            if (contextRef.get() == null) {
                return null;
            }
            SubscribeListBean subscribeListBean = null;
            if (listBean != null
                    && listBean.getData() != null
                    && !listBean.getData().isEmpty()) {
                if (DebugConfig.DEBUG) {
                    Logger.d("插入数据start: " + System.currentTimeMillis());
                }
                SubscribeColumnStore subscribeColumnStore = UserHabitDatabase.getInstance(contextRef.get()).getSubscribeColumnStore();
                // Each bean costs one load plus one insert or update, and the loop runs outside a
                // transaction, so a 30-item list makes 60 separate statements.
                for (SubscribeColumnBean bean : listBean.getData()) {
                    // 存储前, 先取出上次的值, 做更换
                    // (1)先查询缓存，如果没有，再插入
                    SubscribeColumnBean subscribeColumnBean = subscribeColumnStore.load(bean.getColumnId());
                    if (subscribeColumnBean != null) {
                        // (2)如果有，保留本地的值，然后更新到最新
                        int subStatus = subscribeColumnBean.getSubStatus();
                        long defaultTime = subscribeColumnBean.getDefaultTime();
                        boolean isEnableNotify = subscribeColumnBean.isEnableNotify();
                        String notifyTimeStr = subscribeColumnBean.getNotifyTimeStr();

                        // 还原SubscribeColumnBean新值
                        bean.setSubStatus(subStatus);
                        bean.setDefaultTime(defaultTime);
                        bean.setEnableNotify(isEnableNotify);
                        bean.setNotifyTimeStr(notifyTimeStr);
                        // 更新当前缓存值
                        subscribeColumnStore.update(bean);
                        continue;
                    }
                    // 插入最新值
                    subscribeColumnStore.insert(bean);
                }
                if (DebugConfig.DEBUG) {
                    Logger.d("插入数据end: " + System.currentTimeMillis());
                }
                // Returned only after the loop has finished, so a null result means the list was
                // empty or the Context was gone, not that some writes failed.
                subscribeListBean = listBean;
            }
            return subscribeListBean;
        }

        @Override
        protected void onPostExecute(SubscribeListBean subscribeListBean) {
            deliverResult(subscribeListBean);
        }

        /**
         * Checks the Context and callback again on the main thread; if either is gone, onSuccess
         * and onFinish are both skipped.
         */
        protected void deliverResult(SubscribeListBean subscribeListBean) {
            if (contextRef.get() == null || callback == null) return;
            callback.onSuccess(subscribeListBean);
            callback.onFinish();
        }

    }
}
