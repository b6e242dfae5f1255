/*
 * Sets up schema version 1 of the dycache database. It registers DyCacheDao so that its
 * configuration goes into daoConfigMap, hands out sessions built from that map, and provides an
 * open helper that creates the table on first open.
 */
package com.velviria.almanac.db.dingyue.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DyCacheDaoMaster extends AbstractDaoMaster {

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DyCacheDao.createTable(db, ifNotExists);
    }


    /**
     * 通过数据库创建DaoMaster
     */
    public DyCacheDaoMaster(SQLiteDatabase db) {
        super(db,1);
        registerDaoClass(DyCacheDao.class);
    }

    public DyCacheDaoSession newSession() {
        // This form fixes IdentityScopeType.Session; the overload below lets the caller choose the
        // scope.
        return new DyCacheDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DyCacheDaoSession newSession(IdentityScopeType type) {
        return new DyCacheDaoSession(db, type, daoConfigMap);
    }

    /**
     * Left abstract so that subclasses must supply onUpgrade; DingYueCacheManager passes one that
     * does nothing.
     */
    public static abstract class DevOpenHelper extends SQLiteOpenHelper {

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            createAllTables(db, false);
        }
    }

}
