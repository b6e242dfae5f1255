package com.velviria.almanac.db;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import oms.mmc.util.DebugConfig;

/**
 * 基础dao操作类
 */

public abstract class BaseDao<T, K> {

    /**
     * Every operation goes through this dao, which the subclass passes in once.
     */
    private AbstractDao<T, K> dao;

    protected BaseDao(AbstractDao<T, K> dao) {
        this.dao = dao;
    }

    protected AbstractDao<T, K> getDao() {
        return dao;
    }

    /**
     * Inserts the given entity.
     *
     * @return row ID of newly inserted entity, or -1 on failure
     */
    public long insert(T entity) {
        long rowId = -1;

        // Writes swallow every exception. A failure shows only as -1 here, with a stack trace in
        // debug builds.
        try {
            rowId = dao.insert(entity);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }

        return rowId;
    }

    /**
     * Inserts the given entity, replacing an entity with the same primary key.
     *
     * @return row ID, or -1 on failure
     */
    public long insertOrReplace(T entity) {
        // Same rule as insert: any exception gives -1.
        long rowId = -1;
        try {
            rowId = dao.insertOrReplace(entity);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }

        return rowId;
    }

    /**
     * Inserts the given entities in the database using a transaction.
     *
     * @param entities The entities to insert.
     */
    public void insertInTx(Iterable<T> entities) {
        // No result is returned, so the caller cannot tell whether this failed.
        try {
            dao.insertInTx(entities);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts or replaces the given entities in the database using a transaction.
     *
     * @param entities The entities to insert.
     */
    public void insertOrReplaceInTx(Iterable<T> entities) {
        try {
            dao.insertOrReplaceInTx(entities);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the given entity. The entity must already exist in the database (= have a primary key).
     */
    public void update(T entity) {
        try {
            dao.update(entity);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the entity with the given primary key.
     */
    public void deleteByKey(K key) {
        try {
            dao.deleteByKey(key);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the given entities in one transaction.
     * <p/>
     * The given entities must already exist in the database (have a primary key).
     *
     * @param entities The entities to update in the database.
     */
    public void updateInTx(Iterable<T> entities) {
        try {
            dao.updateInTx(entities);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes all rows in the associated table of this DAO from the database.
     */
    public void deleteAll() {
        // A failure here is silent; a caller that deletes and then inserts cannot tell whether old
        // rows remain.
        try {
            dao.deleteAll();
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the given entity from the database.
     */
    public void delete(T bean) {
        try {
            dao.delete(bean);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the given entities in one transaction.
     */
    public void deleteInTx(Iterable<T> entities) {
        try {
            dao.deleteInTx(entities);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * query构造器
     */
    public QueryBuilder<T> queryBuilder() {
        // Reads, unlike writes, do not catch exceptions, so errors reach the caller.
        return dao.queryBuilder();
    }

    public T load(K key) {
        return dao.load(key);
    }

    /**
     * 加载全部
     */
    public List<T> loadAll() {
        return dao.loadAll();
    }
}
