/*
 * Maps PraiseCacheBean objects to a five-column SQLite table with one row per comment id, the
 * primary key, plus the column id, user id, an int like state and a posted flag. greenDAO drives
 * the methods. bindValues fills statement parameters 1 to 5 in Properties order, and readKey and
 * both readEntity overloads read cursor columns offset to offset+4 in the same order. getKey and
 * updateKeyAfterInsert both return the comment id, so the SQLite row id is not kept on the bean.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.PraiseCacheBean;

/**
 * Table PRAISE_CACHE: the user's likes and unlikes, one per comment, until uploaded (greenDAO 2.1.0 DAO).
 */
public class PraiseCacheDao extends AbstractDao<PraiseCacheBean, String> {

    public static final String TABLENAME = "PRAISE_CACHE";

    /** Columns of the table; the ordinal is the column's place in every statement and cursor. */
    public static class Properties {
        /**
         * Primary key: a comment id can have only one row, so a later state for the same comment
         * has to update or replace the first one instead of being inserted beside it.
         */
        public final static Property CommentId = new Property(0, String.class, "commentId", true, "COMMENT_ID");
        public final static Property ColumnId = new Property(1, String.class, "columnId", false, "COLUMN_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        /**
         * Stored as an int, not a boolean, and readEntity returns whatever number was stored.
         */
        public final static Property IsLiked = new Property(3, int.class, "isLiked", false, "IS_LIKED");
        /**
         * The boolean is kept as INTEGER 1 or 0 in a NOT NULL column.
         */
        public final static Property IsPosted = new Property(4, boolean.class, "isPosted", false, "IS_POSTED");
    }

    public PraiseCacheDao(DaoConfig config) {
        super(config);
    }

    public PraiseCacheDao(DaoConfig config, UserHabitDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'COMMENT_ID' TEXT PRIMARY KEY NOT NULL," + // 0: commentId
                "'COLUMN_ID' TEXT," + // 1: columnId
                "'USER_ID' TEXT," + // 2: userId
                "'IS_LIKED' INTEGER NOT NULL," + // 3: isLiked
                "'IS_POSTED' INTEGER NOT NULL);"); // 4: isPosted
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PraiseCacheBean entity) {
        // The reused statement is cleared so that skipped null fields bind as NULL, not as the
        // previous entity's values.
        stmt.clearBindings();

        String commentId = entity.getCommentId();
        if (commentId != null) {
            // A null comment id leaves parameter 1 NULL, which the NOT NULL key rejects, so the
            // insert fails.
            stmt.bindString(1, commentId);
        }

        String columnId = entity.getColumnId();
        if (columnId != null) {
            stmt.bindString(2, columnId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        // isLiked has ordinal 3 and binds at 4, following the rule that the parameter is the
        // ordinal plus one.
        stmt.bindLong(4, entity.getIsLiked());
        // Writes 1 for true and 0 for false, and readEntity maps any non-zero value back to true.
        stmt.bindLong(5, entity.getIsPosted() ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the table's first column, so it is read at offset itself: with offset 0 that
        // is cursor column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public PraiseCacheBean readEntity(Cursor cursor, int offset) {
        // Builds a new bean: the three text columns map SQL NULL to null, and the two NOT NULL
        // columns are read directly.
        return new PraiseCacheBean(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // commentId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // columnId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
                cursor.getInt(offset + 3), // isLiked
                cursor.getShort(offset + 4) != 0 // isPosted
        );
    }

    @Override
    public void readEntity(Cursor cursor, PraiseCacheBean entity, int offset) {
        // Refills an existing bean in place, overwriting all five fields.
        entity.setCommentId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setColumnId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsLiked(cursor.getInt(offset + 3));
        entity.setIsPosted(cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected String updateKeyAfterInsert(PraiseCacheBean entity, long rowId) {
        // The rowId is ignored, and the key is the comment id the bean already carries.
        return entity.getCommentId();
    }

    @Override
    public String getKey(PraiseCacheBean entity) {
        if (entity != null) {
            return entity.getCommentId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows update(), which finds its row by COMMENT_ID.
        return true;
    }

}
