/*
 * Maps SubscribeColumnBean objects to and from rows of the SUBSCRIBE_COLUMN table, keyed by the
 * text column id. On a write, bindValues fills an insert or update statement with the bean's
 * eleven fields. On a read, readKey and both readEntity forms pull the same fields from a cursor,
 * starting at a given column offset. Four places must list the columns in the same order:
 * createTable, the Properties ordinals, the bind indexes and the cursor reads. Reordering one of
 * them without the others puts values into the wrong fields.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeColumnBean;

/**
 * Table SUBSCRIBE_COLUMN: the habit columns with the user's join state and reminder settings
 * (greenDAO 2.1.0 DAO).
 */
public class SubscribeColumnDao extends AbstractDao<SubscribeColumnBean, String> {

    /**
     * The name is quoted inside createTable's SQL.
     */
    public static final String TABLENAME = "SUBSCRIBE_COLUMN";

    /** Columns of the table; the ordinal is the column's place in every statement and cursor. */
    public static class Properties {
        /**
         * The true flag marks ColumnId as the primary key, and it is the DAO's String key type.
         */
        public final static Property ColumnId = new Property(0, String.class, "columnId", true, "COLUMN_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Introduce = new Property(2, String.class, "introduce", false, "INTRODUCE");
        public final static Property ImgUrl = new Property(3, String.class, "imgUrl", false, "IMG_URL");
        public final static Property SubStatus = new Property(4, int.class, "subStatus", false, "SUB_STATUS");
        /**
         * A boolean field is stored in an INTEGER column as 1 or 0.
         */
        public final static Property EnableNotify = new Property(5, boolean.class, "enableNotify", false, "ENABLE_NOTIFY");
        public final static Property DefaultTime = new Property(6, long.class, "defaultTime", false, "DEFAULT_TIME");
        public final static Property NotifyTimeStr = new Property(7, String.class, "notifyTimeStr", false, "NOTIFY_TIME_STR");
        public final static Property StartTime = new Property(8, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(9, long.class, "endTime", false, "END_TIME");
        public final static Property SubscribeNum = new Property(10, int.class, "subscribeNum", false, "SUBSCRIBE_NUM");
    }

    public SubscribeColumnDao(DaoConfig config) {
        super(config);
    }

    public SubscribeColumnDao(DaoConfig config, UserHabitDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, running this against a database that already has the table does
        // nothing. Without it, SQLite rejects the second CREATE TABLE.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'COLUMN_ID' TEXT PRIMARY KEY NOT NULL," + // 0: columnId
                "'TITLE' TEXT," + // 1: title
                "'INTRODUCE' TEXT," + // 2: introduce
                "'IMG_URL' TEXT," + // 3: imgUrl
                "'SUB_STATUS' INTEGER NOT NULL," + // 4: subStatus
                "'ENABLE_NOTIFY' INTEGER NOT NULL," + // 5: enableNotify
                "'DEFAULT_TIME' INTEGER NOT NULL," + // 6: defaultTime
                "'NOTIFY_TIME_STR' TEXT," + // 7: notifyTimeStr
                "'START_TIME' INTEGER NOT NULL," + // 8: startTime
                "'END_TIME' INTEGER NOT NULL," + // 9: endTime
                "'SUBSCRIBE_NUM' INTEGER NOT NULL);"); // 10: subscribeNum
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SubscribeColumnBean entity) {
        // Clearing matters because a statement may be reused across entities. A null string field
        // is skipped below, and only the clear makes it go in as SQL NULL rather than the previous
        // entity's value.
        stmt.clearBindings();

        String columnId = entity.getColumnId();
        if (columnId != null) {
            // SQLiteStatement indexes start at 1, so each bind index is the Property ordinal plus
            // one, e.g. ColumnId ordinal 0 binds at 1.
            stmt.bindString(1, columnId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(3, introduce);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(4, imgUrl);
        }
        // Primitive fields are always bound, matching their NOT NULL columns.
        stmt.bindLong(5, entity.getSubStatus());
        // true is stored as 1 and false as 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(6, entity.isEnableNotify() ? 1L : 0L);
        stmt.bindLong(7, entity.getDefaultTime());

        String notifyTimeStr = entity.getNotifyTimeStr();
        if (notifyTimeStr != null) {
            stmt.bindString(8, notifyTimeStr);
        }
        stmt.bindLong(9, entity.getStartTime());
        stmt.bindLong(10, entity.getEndTime());
        stmt.bindLong(11, entity.getSubscribeNum());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the entity's first column in the cursor, so with offset 3 the key is read from
        // column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SubscribeColumnBean readEntity(Cursor cursor, int offset) {
        // The argument order must match the bean's constructor, which here follows the column
        // ordinals 0 to 10.
        return new SubscribeColumnBean(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // columnId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // introduce
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imgUrl
                cursor.getInt(offset + 4), // subStatus
                cursor.getShort(offset + 5) != 0, // enableNotify
                cursor.getLong(offset + 6), // defaultTime
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // notifyTimeStr
                cursor.getLong(offset + 8), // startTime
                cursor.getLong(offset + 9), // endTime
                cursor.getInt(offset + 10) // subscribeNum
        );
    }

    @Override
    public void readEntity(Cursor cursor, SubscribeColumnBean entity, int offset) {
        // This refills an existing bean in place, reading the same columns as the constructor form
        // above.
        entity.setColumnId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIntroduce(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImgUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSubStatus(cursor.getInt(offset + 4));
        entity.setEnableNotify(cursor.getShort(offset + 5) != 0);
        entity.setDefaultTime(cursor.getLong(offset + 6));
        entity.setNotifyTimeStr(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStartTime(cursor.getLong(offset + 8));
        entity.setEndTime(cursor.getLong(offset + 9));
        entity.setSubscribeNum(cursor.getInt(offset + 10));
    }

    @Override
    protected String updateKeyAfterInsert(SubscribeColumnBean entity, long rowId) {
        // The key is the bean's own column id, not the SQLite rowid, so an insert never changes
        // it.
        return entity.getColumnId();
    }

    @Override
    public String getKey(SubscribeColumnBean entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getColumnId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh rows of this table, not only
        // insert and read them.
        return true;
    }

}
