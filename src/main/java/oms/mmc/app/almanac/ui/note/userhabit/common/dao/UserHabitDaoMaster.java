/*
 * Ties the nine DAOs of one database together. createAllTables creates each table, and the open
 * helper runs it when the database file is new. The constructor registers each DAO class so the
 * base class holds a config per class. newSession hands those configs to a UserHabitDaoSession,
 * which serves the DAOs.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import oms.mmc.app.almanac.home.huangli.daily.dao.HuangLiDailyDao;

/**
 * Master of local_sign_record.db (greenDAO 2.1.0): knows the nine DAOs and makes sessions. Schema
 * version 3; UserHabitDatabase's helper holds the steps up from 1 and 2.
 */
public class UserHabitDaoMaster extends AbstractDaoMaster {

    /**
     * Passed both to SQLiteOpenHelper and to the base master. Raising it makes SQLiteOpenHelper
     * call onUpgrade on a file with a lower version.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates every table of the database. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        SubscribeColumnDao.createTable(db, ifNotExists);
        LocalSignRecordDao.createTable(db, ifNotExists);
        CommentDao.createTable(db, ifNotExists);
        ReplyDao.createTable(db, ifNotExists);
        CommentCacheDao.createTable(db, ifNotExists);
        ReplyCacheDao.createTable(db, ifNotExists);
        PraiseCacheDao.createTable(db, ifNotExists);
        LastUpdateRecordDao.createTable(db, ifNotExists);
        // A DAO from another package also keeps its table in this database.
        HuangLiDailyDao.createTable(db, ifNotExists);
    }

    /** Opens the database; a new file gets all tables, an upgrade is left to the subclass. */
    public static abstract class UserHabitOpenHelper extends SQLiteOpenHelper {

        public UserHabitOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // The version is fixed to SCHEMA_VERSION, so callers cannot open the file at another
            // version.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false because onCreate only runs on a new file, where no table exists yet.
            createAllTables(db, false);
        }
    }

    public UserHabitDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Only registered classes get a config in daoConfigMap, so a DAO left out here has no
        // config for the sessions to use.
        registerDaoClass(SubscribeColumnDao.class);
        registerDaoClass(LocalSignRecordDao.class);
        registerDaoClass(CommentDao.class);
        registerDaoClass(ReplyDao.class);
        registerDaoClass(CommentCacheDao.class);
        registerDaoClass(ReplyCacheDao.class);
        registerDaoClass(PraiseCacheDao.class);
        registerDaoClass(LastUpdateRecordDao.class);
        registerDaoClass(HuangLiDailyDao.class);
    }

    @Override
    public UserHabitDaoSession newSession() {
        // The Session scope caches entities by key within the session, so loading the same key
        // twice returns the same object.
        return new UserHabitDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public UserHabitDaoSession newSession(IdentityScopeType type) {
        // The caller picks the scope, e.g. IdentityScopeType.None to skip the cache.
        return new UserHabitDaoSession(db, type, daoConfigMap);
    }
}
