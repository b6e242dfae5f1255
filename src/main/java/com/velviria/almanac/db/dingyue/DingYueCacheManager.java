/*
 * Gives one shared DAO over the dycache table in dycache.db. The database, DAO master and session
 * are created on the first getInstance call, and all data operations come from BaseDao.
 */
package com.velviria.almanac.db.dingyue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velviria.almanac.db.BaseDao;
import com.velviria.almanac.db.dingyue.dao.DyCacheDao;
import com.velviria.almanac.db.dingyue.dao.DyCacheDaoMaster;
import com.velviria.almanac.db.dingyue.dao.DyCacheDaoSession;
import com.velviria.almanac.db.dingyue.entity.DyCache;

public class DingYueCacheManager extends BaseDao<DyCache, Long> {

    /**
     * volatile lets the unlocked null test in getInstance see only a fully built instance.
     */
    private static volatile DingYueCacheManager instance;

    protected DingYueCacheManager(DyCacheDao dao) {
        super(dao);
    }

    public static DingYueCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {

                    // 创建数据库
                    DyCacheDaoMaster.DevOpenHelper dycache = new DyCacheDaoMaster.DevOpenHelper(context.getApplicationContext(), "dycache.db", null) {
                        @Override
                        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                            // 升级时不做处理
                        }
                    };

                    // Opening the writable database runs onCreate on first use, which creates the
                    // table.
                    SQLiteDatabase db = dycache.getWritableDatabase();
                    DyCacheDaoMaster mDaoMaster = new DyCacheDaoMaster(db);
                    DyCacheDaoSession mDaoSession = mDaoMaster.newSession();

                    instance = new DingYueCacheManager(mDaoSession.getDyCacheDao());
                }
            }
        }

        return instance;
    }

    /**
     * A zero-length array used only as the lock. It is set during class initialization, before any
     * getInstance call, even though it is declared below.
     */
    private static final int[] LOCK = new int[0];
}
