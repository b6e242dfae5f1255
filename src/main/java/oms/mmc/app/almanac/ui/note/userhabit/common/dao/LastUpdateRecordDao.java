/*
 * Maps LastUpdateRecord objects to a two-column SQLite table that holds one long time for each
 * text column id, and that id is the primary key. The column order in createTable, the parameter
 * indexes in bindValues and the cursor offsets in readEntity all follow the Properties ordinals 0
 * and 1. greenDAO calls these methods to insert, update, load and delete rows.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.LastUpdateRecord;

/**
 * Table LAST_UPDATE_RECORD: when each column's comments were last fetched (greenDAO 2.1.0 DAO).
 */
public class LastUpdateRecordDao extends AbstractDao<LastUpdateRecord, String> {

    public static final String TABLENAME = "LAST_UPDATE_RECORD";

    /** Columns of the table; the ordinal is the column's place in every statement and cursor. */
    public static class Properties {
        /**
         * Primary key, so only one row can exist per column id: a second plain insert with the
         * same id fails, while update or insertOrReplace overwrites the time.
         */
        public final static Property ColumnId = new Property(0, String.class, "columnId", true, "COLUMN_ID");
        public final static Property LastUpdateTime = new Property(1, long.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
    }

    public LastUpdateRecordDao(DaoConfig config) {
        super(config);
    }

    public LastUpdateRecordDao(DaoConfig config, UserHabitDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'COLUMN_ID' TEXT PRIMARY KEY NOT NULL," + // 0: columnId
                "'LAST_UPDATE_TIME' INTEGER NOT NULL);"); // 1: lastUpdateTime
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LastUpdateRecord entity) {
        // The statement is cleared first so that a null column id binds as NULL rather than a
        // value left from the previous entity; the NOT NULL key then rejects that NULL.
        stmt.clearBindings();

        String columnId = entity.getColumnId();
        if (columnId != null) {
            stmt.bindString(1, columnId);
        }
        // The time is a primitive long, so it is always bound, and an unset value is stored as 0.
        stmt.bindLong(2, entity.getLastUpdateTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this table, so it is read at offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public LastUpdateRecord readEntity(Cursor cursor, int offset) {
        return new LastUpdateRecord(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // columnId
                cursor.getLong(offset + 1) // lastUpdateTime
        );
    }

    @Override
    public void readEntity(Cursor cursor, LastUpdateRecord entity, int offset) {
        entity.setColumnId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLastUpdateTime(cursor.getLong(offset + 1));
    }

    @Override
    protected String updateKeyAfterInsert(LastUpdateRecord entity, long rowId) {
        // The row id from SQLite is not used; the key is the column id already set on the entity.
        return entity.getColumnId();
    }

    @Override
    public String getKey(LastUpdateRecord entity) {
        if (entity != null) {
            return entity.getColumnId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Lets update() rewrite the time of an existing row, found by its column id.
        return true;
    }

}
