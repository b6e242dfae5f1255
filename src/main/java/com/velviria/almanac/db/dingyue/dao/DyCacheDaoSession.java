/*
 * Builds the one DyCacheDao of a session from the configuration the master registered, and
 * registers it for DyCache so that generic session calls on DyCache objects reach it.
 */
package com.velviria.almanac.db.dingyue.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import com.velviria.almanac.db.dingyue.entity.DyCache;

import java.util.Map;

public class DyCacheDaoSession extends AbstractDaoSession {

    private final DaoConfig dyCacheDaoConfig;
    private final DyCacheDao dyCacheDao;

    public DyCacheDaoSession(SQLiteDatabase db, IdentityScopeType type,
                               Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // 复制配置并初始化缓存范围
        dyCacheDaoConfig = daoConfigMap.get(DyCacheDao.class).clone();
        dyCacheDaoConfig.initIdentityScope(type);

        dyCacheDao = new DyCacheDao(dyCacheDaoConfig, this);

        registerDao(DyCache.class, dyCacheDao);

    }


    public DyCacheDao getDyCacheDao() {
        return dyCacheDao;
    }
}
