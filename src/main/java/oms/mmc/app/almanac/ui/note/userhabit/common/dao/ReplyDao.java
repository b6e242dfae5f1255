/*
 * Maps ReplyBean objects to the SQLite table REPLY, which has the same thirteen columns as
 * REPLY_CACHE but is keyed by the text REPLY_ID column instead of _ID. createTable, the Properties
 * ordinals, the bindValues parameters and the cursor reads of both readEntity overloads share one
 * column order, so they must change together. The key is the reply id the bean already carries, so
 * updateKeyAfterInsert, getKey and readKey all work with replyId. _ID is an ordinary nullable
 * integer that is stored and read back but not assigned by this DAO, and a bean is found for
 * update or delete only through its reply id.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.ReplyBean;

/**
 * Table REPLY: the server's replies, keyed by reply id (greenDAO 2.1.0 DAO).
 */
public class ReplyDao extends AbstractDao<ReplyBean, String> {

    public static final String TABLENAME = "REPLY";

    /** Columns of the table; the ordinal is the column's place in every statement and cursor. */
    public static class Properties {
        /**
         * _ID is not the key here because its pk flag is false, so whatever _id the bean holds,
         * including one set through ReplyCacheDao, is stored as plain data.
         */
        public final static Property Id = new Property(0, Long.class, "_id", false, "_ID");
        /**
         * The only primary key, so the table holds one row per reply id.
         */
        public final static Property ReplyId = new Property(1, String.class, "replyId", true, "REPLY_ID");
        public final static Property CommentId = new Property(2, String.class, "commentId", false, "COMMENT_ID");
        public final static Property ColumnId = new Property(3, String.class, "columnId", false, "COLUMN_ID");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property Nickname = new Property(5, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        /**
         * CreatedAt and IsPosted are primitives in NOT NULL columns and are read without null
         * checks.
         */
        public final static Property CreatedAt = new Property(8, long.class, "createdAt", false, "CREATED_AT");
        public final static Property IsPosted = new Property(9, boolean.class, "isPosted", false, "IS_POSTED");
        /**
         * ReplyUserId through ReplyReplyId are nullable text placed after the flags, so their
         * parameters are 11 to 13.
         */
        public final static Property ReplyUserId = new Property(10, String.class, "replyUserId", false, "REPLY_USER_ID");
        public final static Property ReplyNickname = new Property(11, String.class, "replyNickname", false, "REPLY_NICKNAME");
        public final static Property ReplyReplyId = new Property(12, String.class, "replyReplyId", false, "REPLY_REPLY_ID");
    }

    public ReplyDao(DaoConfig config) {
        super(config);
    }

    public ReplyDao(DaoConfig config, UserHabitDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The integer _ID lacks PRIMARY KEY here, so SQLite does not fill it, and a bean with a
        // null _id leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_ID' INTEGER," + // 0: id
                "'REPLY_ID' TEXT PRIMARY KEY NOT NULL," + // 1: replyId
                "'COMMENT_ID' TEXT," + // 2: commentId
                "'COLUMN_ID' TEXT," + // 3: columnId
                "'USER_ID' TEXT," + // 4: userId
                "'NICKNAME' TEXT," + // 5: nickname
                "'AVATAR' TEXT," + // 6: avatar
                "'CONTENT' TEXT," + // 7: content
                "'CREATED_AT' INTEGER NOT NULL," + // 8: createdAt
                "'IS_POSTED' INTEGER NOT NULL," + // 9: isPosted
                "'REPLY_USER_ID' TEXT," + // 10: replyUserId
                "'REPLY_NICKNAME' TEXT," + // 11: replyNickname
                "'REPLY_REPLY_ID' TEXT);"); // 12: replyReplyId
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ReplyBean entity) {
        // The statement is reused, so clearing it makes skipped null fields bind as NULL and not
        // as stale values.
        stmt.clearBindings();

        Long id = entity.get_id();
        // Bound when present, so an _id the bean carries is kept as data; no key generation
        // depends on it.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String replyId = entity.getReplyId();
        // A null reply id leaves parameter 2 NULL, which the NOT NULL primary key rejects, so such
        // a bean cannot be inserted.
        if (replyId != null) {
            stmt.bindString(2, replyId);
        }

        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(3, commentId);
        }

        String columnId = entity.getColumnId();
        if (columnId != null) {
            stmt.bindString(4, columnId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(6, nickname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        // Always bound, because createdAt is a primitive long.
        stmt.bindLong(9, entity.getCreatedAt());
        // true binds as 1 and false as 0.
        stmt.bindLong(10, entity.getIsPosted() ? 1L : 0L);

        String replyUserId = entity.getReplyUserId();
        if (replyUserId != null) {
            stmt.bindString(11, replyUserId);
        }

        String replyNickname = entity.getReplyNickname();
        if (replyNickname != null) {
            stmt.bindString(12, replyNickname);
        }

        String replyReplyId = entity.getReplyReplyId();
        if (replyReplyId != null) {
            stmt.bindString(13, replyReplyId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the second column of the table: with offset 0 it is read from cursor column
        // 1.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    public ReplyBean readEntity(Cursor cursor, int offset) {
        // Builds a new bean with all thirteen fields, mapping SQL NULL in _ID and the text columns
        // to null.
        return new ReplyBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // replyId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // commentId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // columnId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nickname
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
                cursor.getLong(offset + 8), // createdAt
                cursor.getShort(offset + 9) != 0, // isPosted
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // replyUserId
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // replyNickname
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // replyReplyId
        );
    }

    @Override
    public void readEntity(Cursor cursor, ReplyBean entity, int offset) {
        // Refills an existing bean in place, overwriting all thirteen fields.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReplyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCommentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setColumnId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreatedAt(cursor.getLong(offset + 8));
        // Any non-zero stored value is read as true.
        entity.setIsPosted(cursor.getShort(offset + 9) != 0);
        entity.setReplyUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setReplyNickname(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setReplyReplyId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected String updateKeyAfterInsert(ReplyBean entity, long rowId) {
        // The rowId is ignored and _id is left as it was; the key is the reply id already on the
        // bean.
        return entity.getReplyId();
    }

    @Override
    public String getKey(ReplyBean entity) {
        if (entity != null) {
            // Returns null for a null entity instead of throwing.
            return entity.getReplyId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows update(), which finds its row by REPLY_ID.
        return true;
    }

}
