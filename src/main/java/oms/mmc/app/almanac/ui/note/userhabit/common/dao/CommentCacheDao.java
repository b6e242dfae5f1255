/*
 * Maps CommentBean to and from SQLite for greenDAO's AbstractDao. The base class calls bindValues
 * to write a bean, readEntity to load rows, and readKey, getKey and updateKeyAfterInsert to track
 * the row id. Statement parameters are 1-based, so column n binds at index n+1, while cursor reads
 * are 0-based from an offset. Both must follow the Property ordinals. Only the twelve stored
 * fields make the round trip; list, totalPage and commentPosition on a loaded bean keep their
 * defaults.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBean;

/**
 * Table COMMENT_CACHE: the user's own comments, posted or waiting for upload, keyed by a local row id
 * (greenDAO 2.1.0 DAO).
 */
public class CommentCacheDao extends AbstractDao<CommentBean, Long> {

    /**
     * Also quoted into the CREATE TABLE text below.
     */
    public static final String TABLENAME = "COMMENT_CACHE";

    /** Columns of the table; the ordinal is the column's place in every statement and cursor. */
    public static class Properties {
        /**
         * The arguments are the ordinal, the Java type, the field name, whether this is the
         * primary key, and the column name. Only Id passes true.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property CommentId = new Property(1, String.class, "commentId", false, "COMMENT_ID");
        public final static Property ColumnId = new Property(2, String.class, "columnId", false, "COLUMN_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        /**
         * The primitive types match the NOT NULL columns, while the String properties map to TEXT
         * columns that may be NULL.
         */
        public final static Property CreatedAt = new Property(7, long.class, "createdAt", false, "CREATED_AT");
        public final static Property IsPosted = new Property(8, boolean.class, "isPosted", false, "IS_POSTED");
        public final static Property IsLiked = new Property(9, int.class, "isLiked", false, "IS_LIKED");
        public final static Property PraiseNum = new Property(10, int.class, "praiseNum", false, "PRAISE_NUM");
        public final static Property ReplyNum = new Property(11, int.class, "replyNum", false, "REPLY_NUM");
    }

    /**
     * This form has no session; the two-argument form ties the DAO to UserHabitDaoSession.
     */
    public CommentCacheDao(DaoConfig config) {
        super(config);
    }

    public CommentCacheDao(DaoConfig config, UserHabitDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS 'COMMENT_CACHE'
        // (...), which does nothing when the table already exists; with false, a second call fails
        // because the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row, so a _id kept in a bean
        // cannot later point at a different comment.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'COMMENT_ID' TEXT," + // 1: commentId
                "'COLUMN_ID' TEXT," + // 2: columnId
                "'USER_ID' TEXT," + // 3: userId
                "'NICKNAME' TEXT," + // 4: nickname
                "'AVATAR' TEXT," + // 5: avatar
                "'CONTENT' TEXT," + // 6: content
                "'CREATED_AT' INTEGER NOT NULL," + // 7: createdAt
                "'IS_POSTED' INTEGER NOT NULL," + // 8: isPosted
                "'IS_LIKED' INTEGER NOT NULL," + // 9: isLiked
                "'PRAISE_NUM' INTEGER NOT NULL," + // 10: praiseNum
                "'REPLY_NUM' INTEGER NOT NULL);"); // 11: replyNum
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CommentBean entity) {
        // The statement is reused between calls. Clearing first makes a skipped null field bind as
        // SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.get_id();
        // A null _id leaves parameter 1 as NULL, so SQLite assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // A null string is skipped, which stores NULL, and readEntity reads NULL back as null.
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(2, commentId);
        }

        String columnId = entity.getColumnId();
        if (columnId != null) {
            stmt.bindString(3, columnId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        // Primitive fields are always bound, which fills the NOT NULL columns; createdAt goes in
        // as is, in seconds.
        stmt.bindLong(8, entity.getCreatedAt());
        // true is stored as 1 and false as 0.
        stmt.bindLong(9, entity.getIsPosted() ? 1L : 0L);
        stmt.bindLong(10, entity.getIsLiked());
        stmt.bindLong(11, entity.getPraiseNum());
        stmt.bindLong(12, entity.getReplyNum());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the row, counted from offset. A NULL there gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CommentBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the CommentBean constructor order, which is also the column order 0 to
        // 11. For example, with offset 3, createdAt is read from cursor column 10.
        return new CommentBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // commentId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // columnId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickname
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
                cursor.getLong(offset + 7), // createdAt
                cursor.getShort(offset + 8) != 0, // isPosted
                cursor.getInt(offset + 9), // isLiked
                cursor.getInt(offset + 10), // praiseNum
                cursor.getInt(offset + 11) // replyNum
        );
    }

    @Override
    public void readEntity(Cursor cursor, CommentBean entity, int offset) {
        // Fills an existing bean instead of making a new one, using the same column mapping as
        // above. Fields without a column keep their current values.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCommentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColumnId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreatedAt(cursor.getLong(offset + 7));
        // Any nonzero stored value reads back as true.
        entity.setIsPosted(cursor.getShort(offset + 8) != 0);
        entity.setIsLiked(cursor.getInt(offset + 9));
        entity.setPraiseNum(cursor.getInt(offset + 10));
        entity.setReplyNum(cursor.getInt(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(CommentBean entity, long rowId) {
        // Writes the SQLite row id back into the bean, so later updates and deletes through getKey
        // find this row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CommentBean entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets the base class update rows that are already stored through this DAO.
        return true;
    }

}
