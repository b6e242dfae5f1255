/*
 * A process-wide singleton that records which local comments, replies and column praise batches
 * are being uploaded, so the same item is not sent by two paths at the same time. Callers ask
 * is*Uploading, then call add* before sending and remove* when done. Each of the three sets is
 * guarded by its own static monitor, so calls on one set run one at a time without blocking the
 * other two. readResolve keeps deserialisation from making a second instance.
 */
package com.velviria.almanac.habit.common.api;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 评论上传锁
 *
 */
public final class CommentUpLoadLock implements Serializable {

    /**
     * One monitor per set, so a comment check never waits on a reply or praise update.
     */
    private static final Object COMMENT_LOCK = new Object();
    private static final Object REPLY_LOCK = new Object();
    private static final Object PRAISE_LOCK = new Object();

    /**
     * Keyed by local row id for comments and replies and by column id for praise; the value is
     * always true and only the presence of a key matters.
     */
    private LongSparseArray<Boolean> mUploadComments;
    private HashMap<String, Boolean> mUploadPraise;
    private LongSparseArray<Boolean> mUploadReply;

    private CommentUpLoadLock() {
        mUploadComments = new LongSparseArray<>();
        mUploadPraise = new HashMap<>();
        mUploadReply = new LongSparseArray<>();
    }

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * gives one instance without explicit locking.
     */
    private static final class InstanceHolder {
        private static final CommentUpLoadLock INSTANCE = new CommentUpLoadLock();
    }

    public static CommentUpLoadLock getInstance() {
        return CommentUpLoadLock.InstanceHolder.INSTANCE;
    }

    /**
     * 添加一条正在上传的评论id
     *
     * @param _id _id
     */
    public void addUploadComment(Long _id) {
        checkComment(_id, 1);
    }

    /**
     * 评论是否已经添加到上传机制中
     *
     * @param _id _id
     * @return true :已添加 false:没有添加
     */
    public boolean isCommentUploading(Long _id) {
        return checkComment(_id, 2);
    }

    /**
     * 删除一条正在上传的评论id
     *
     * @param _id _id
     */
    public void removeUploadComment(Long _id) {
        checkComment(_id, 3);
    }

    /**
     * type 1 adds, 2 queries and 3 removes; only the query can return true. A negative id is never
     * reported as uploading, e.g. -1 returns false even if it was added.
     */
    private boolean checkComment(Long _id, int type) {
        boolean isExist = false;
        synchronized (COMMENT_LOCK) {
            if (type == 1) {
                mUploadComments.put(_id, true);
            } else if (type == 2) {
                if (_id >= 0) {
                    int index = mUploadComments.indexOfKey(_id);
                    if (index >= 0) {
                        isExist = true;
                    }
                }
            } else if (type == 3) {
                mUploadComments.remove(_id);
            }
        }

        return isExist;
    }

    /**
     * 添加一条正在上传的回复数据
     *
     * @param _id _id
     */
    public void addUploadReply(Long _id) {
        checkReply(_id, 1);
    }

    /**
     * 回复是否已经添加到上传机制中
     *
     * @param _id _id
     * @return true :已添加 false:没有添加
     */
    public boolean isReplyUploading(Long _id) {
        return checkReply(_id, 2);
    }

    /**
     * 删除一条正在上传的回复id
     *
     * @param _id _id
     */
    public void removeUploadReply(Long _id) {
        checkReply(_id, 3);
    }

    /**
     * Same scheme as checkComment, applied to reply ids under REPLY_LOCK.
     */
    private boolean checkReply(Long _id, int type) {
        boolean isExist = false;
        synchronized (REPLY_LOCK) {
            if (type == 1) {
                mUploadReply.put(_id, true);
            } else if (type == 2) {
                if (_id >= 0) {
                    int index = mUploadReply.indexOfKey(_id);
                    if (index >= 0) {
                        isExist = true;
                    }
                }
            } else if (type == 3) {
                mUploadReply.remove(_id);
            }
        }

        return isExist;
    }

    /**
     * 添加一条正在上传的点赞数据
     *
     * @param columnId 文章ID
     */
    public void addUploadPraise(String columnId) {
        checkPraise(columnId, 1);
    }

    /**
     * 点赞是否已经添加到上传机制中
     *
     * @param columnId 文章ID
     * @return true :已添加 false:没有添加
     */
    public boolean isPraiseUploading(String columnId) {
        return checkPraise(columnId, 2);
    }

    /**
     * 删除一条正在上传的点赞数据
     *
     * @param columnId 文章ID
     */
    public void removeUploadPraise(String columnId) {
        checkPraise(columnId, 3);
    }

    /**
     * Same scheme keyed by column id; a null or empty column id is never reported as uploading.
     */
    private boolean checkPraise(String columnId, int type) {
        boolean isExist = false;
        synchronized (PRAISE_LOCK) {
            if (type == 1) {
                mUploadPraise.put(columnId, true);
            } else if (type == 2) {
                if (!TextUtils.isEmpty(columnId)) {
                    if (mUploadPraise.containsKey(columnId)) {
                        isExist = true;
                    }
                }
            } else if (type == 3) {
                mUploadPraise.remove(columnId);
            }
        }
        return isExist;
    }

    /**
     * 反序列化时返回单例对象, 避免了单例类重复实例化.
     *
     * @return CommentUpLoadLock单例对象
     */
    private Object readResolve() {
        return CommentUpLoadLock.InstanceHolder.INSTANCE;
    }
}
