/*
 * Maps DyCache objects to rows of the dycache table for greenDAO. It creates the table, binds
 * entity fields into statements and rebuilds entities from cursors. Column order is shared by
 * Properties, the CREATE statement, bindValues and both readEntity methods, so these must change
 * together.
 */
package com.velviria.almanac.db.dingyue.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velviria.almanac.db.dingyue.entity.DyCache;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DyCacheDao extends AbstractDao<DyCache, Long> {

    public static final String TABLENAME = "dycache";

    /**
     * Properties of entity DyCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 are the cursor offsets used by the readers; statement bind indices are
         * these numbers plus one.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
        public final static Property UpTime = new Property(3, long.class, "up_time", false, "UP_TIME");

    }

    public DyCacheDao(DaoConfig config, DyCacheDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a call on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'KEY' TEXT NOT NULL ," + // 1: key
                "'DATA' TEXT NOT NULL ," + // 2: DATA
                "'UP_TIME' INTEGER NOT NULL );"); // 3: up_time

    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DyCache entity) {
        // Clearing matters when a statement is reused: otherwise a null id would leave the
        // previous entity's id bound. An unbound id is NULL, so AUTOINCREMENT assigns a new one.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // key and data are bound as strings into NOT NULL columns, so both must be set before an
        // insert.
        stmt.bindString(2, entity.getKey());
        stmt.bindString(3, entity.getData());
        stmt.bindLong(4, entity.getUpTime());
    }

    // 从游标读取主键
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets these reads start at any column of a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    // 从游标读取实体
    @Override
    public DyCache readEntity(Cursor cursor, int offset) {
        DyCache entity = new DyCache( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // key
                cursor.getString(offset + 2), // DATA
                cursor.getLong(offset + 3) // up_time
        );
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, DyCache entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.getString(offset + 1));
        entity.setData(cursor.getString(offset + 2));
        entity.setUpTime(cursor.getLong(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(DyCache entity, long rowId) {
        // The new row id is written back so the entity can later be updated or deleted by its key.
        entity.setId(rowId);
        return rowId;
    }

    // 获取实体的主键
    @Override
    public Long getKey(DyCache entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    // 实体可更新
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }


}
