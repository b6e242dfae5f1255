/*
 * Maps LocalSignRecordBean objects to a three-column SQLite table keyed by a text column id,
 * storing one long time and one int day for each id. createTable, bindValues and both readEntity
 * overloads use the Properties order: id at 0, time at 1 and day at 2. That order is shifted by
 * one for statement parameters and by offset for cursor columns.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.LocalSignRecordBean;

/**
 * Table LOCAL_SIGN_RECORD: check-ins made while logged out (greenDAO 2.1.0 DAO).
 */
public class LocalSignRecordDao extends AbstractDao<LocalSignRecordBean, String> {

    public static final String TABLENAME = "LOCAL_SIGN_RECORD";

    /** Columns of the table; the ordinal is the column's place in every statement and cursor. */
    public static class Properties {
        /**
         * Primary key, so one row per column id; saving again for the same id has to update or
         * replace the row, because a plain insert fails.
         */
        public final static Property ColumnId = new Property(0, String.class, "columnId", true, "COLUMN_ID");
        public final static Property LastTime = new Property(1, long.class, "lastTime", false, "LAST_TIME");
        /**
         * day is a primitive int in a NOT NULL column, so readEntity reads it without a null
         * check.
         */
        public final static Property Day = new Property(2, int.class, "day", false, "DAY");
    }

    public LocalSignRecordDao(DaoConfig config) {
        super(config);
    }

    public LocalSignRecordDao(DaoConfig config, UserHabitDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'COLUMN_ID' TEXT PRIMARY KEY NOT NULL," + // 0: columnId
                "'LAST_TIME' INTEGER NOT NULL," + // 1: lastTime
                "'DAY' INTEGER NOT NULL);"); // 2: day
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LocalSignRecordBean entity) {
        // The statement is reused between entities, so clearing it makes a null column id bind as
        // NULL rather than a stale value.
        stmt.clearBindings();

        String columnId = entity.getColumnId();
        if (columnId != null) {
            stmt.bindString(1, columnId);
        }
        // Each parameter is the ordinal plus one: LastTime, ordinal 1, binds at 2, and Day,
        // ordinal 2, binds at 3.
        stmt.bindLong(2, entity.getLastTime());
        stmt.bindLong(3, entity.getDay());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the table, read at offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public LocalSignRecordBean readEntity(Cursor cursor, int offset) {
        // Only the key can be null in the result, because the time and day columns are NOT NULL.
        return new LocalSignRecordBean(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // columnId
                cursor.getLong(offset + 1), // lastTime
                cursor.getInt(offset + 2) // day
        );
    }

    @Override
    public void readEntity(Cursor cursor, LocalSignRecordBean entity, int offset) {
        // Refills an existing bean with the same mapping as the constructor overload.
        entity.setColumnId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLastTime(cursor.getLong(offset + 1));
        entity.setDay(cursor.getInt(offset + 2));
    }

    @Override
    protected String updateKeyAfterInsert(LocalSignRecordBean entity, long rowId) {
        // The rowId is ignored, and the key stays the column id the bean already holds.
        return entity.getColumnId();
    }

    @Override
    public String getKey(LocalSignRecordBean entity) {
        if (entity != null) {
            return entity.getColumnId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows update() to overwrite the time and day of the row that matches the column id.
        return true;
    }

}
