/*
 * Process-wide holder of one greenDAO session over the local_sign_record.db file, built on the
 * first getInstance call through double-checked locking. The constructor opens the database
 * through an open helper whose onUpgrade replays each version step in order. Every getter then
 * wraps one of the session's DAOs in its store class on first use and caches it in a field.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import oms.mmc.app.almanac.home.huangli.daily.HuangLiDailyCache;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.CommentCacheDao;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.CommentDao;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.LastUpdateRecordDao;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.PraiseCacheDao;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.ReplyCacheDao;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.ReplyDao;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.UserHabitDaoMaster;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.UserHabitDaoSession;

public class UserHabitDatabase {
	
    // Avoid tearing down partially constructed singleton
    private static volatile UserHabitDatabase instance = null;

    // Lock object for synchronization
    private static final byte[] lock = new byte[0];

    /**
     * Shared by all store getters; every store wraps a DAO obtained from this one session.
     */
    private UserHabitDaoSession daoSession;

	private SubscribeColumnStore subscribeColumnStore;

	private LocalSignRecordStore localSignRecordStore;

	private CommentCacheStore commentCacheStore;
	
	private CommentStore commentStore;

	private ReplyStore replyStore;

    private ReplyCacheStore replyCacheStore;
    
    private PraiseCacheStore praiseCacheStore;

    private LastUpdateRecordStore lastUpdateRecordStore;

    private HuangLiDailyCache huangLiDailyCache;
    
    private UserHabitDatabase(Context context) {
        UserHabitDaoMaster.UserHabitOpenHelper helper = new UserHabitDaoMaster.UserHabitOpenHelper(context, "local_sign_record.db", null) {
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// Runs each intermediate step once, so going from version 1 to 3 calls migrate(db,
				// 2) and then migrate(db, 3).
				for (int version = oldVersion + 1; version <= newVersion; version++) {
					migrate(db, version);
				}
			}

			private void migrate(SQLiteDatabase db, int v) {
				switch (v) {
				// Version 2 adds the comment, reply, comment-cache, reply-cache, praise-cache and
				// last-update tables; IF NOT EXISTS keeps a rerun harmless.
				case 2:
					CommentDao.createTable(db, true);
					ReplyDao.createTable(db, true);
					CommentCacheDao.createTable(db, true);
					ReplyCacheDao.createTable(db, true);
					PraiseCacheDao.createTable(db, true);
					LastUpdateRecordDao.createTable(db, true);
					break;
				case 3:
					// Version 3 asks the master to create all its tables with the if-not-exists
					// flag set, so tables already present are left in place.
					UserHabitDaoMaster.createAllTables(db, true);
					break;
				// Any other version number passes through without schema changes.
				default:
					break;
				}
			}
		};
		// getWritableDatabase is where Android runs onCreate or onUpgrade, so any migration
		// finishes before the session is created.
		UserHabitDaoMaster userHabitDaoMaster = new UserHabitDaoMaster(helper.getWritableDatabase());
        daoSession = userHabitDaoMaster.newSession();
    }

	/**
	 * Only the context from the first call opens the database; contexts passed on later calls are
	 * ignored once instance is set.
	 */
	public static UserHabitDatabase getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new UserHabitDatabase(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Created on first call and cached; every getter below follows the same pattern, and none of
	 * them runs under the lock.
	 */
	public SubscribeColumnStore getSubscribeColumnStore() {
		if (subscribeColumnStore == null) {
			subscribeColumnStore = new SubscribeColumnStore(daoSession.getSubscribeColumnDao());
		}
		return subscribeColumnStore;
	}

	public LocalSignRecordStore getLocalSignRecordStore() {
		if (localSignRecordStore == null) {
			localSignRecordStore = new LocalSignRecordStore(daoSession.getLocalSignRecordDao());
		}
		return localSignRecordStore;
	}
	
	public CommentStore getCommentStore() {
		if (commentStore == null) {
			commentStore = new CommentStore(daoSession.getCommentDao());
		}
		return commentStore;
	}
	
	public ReplyStore getReplyStore(){
		if (replyStore == null){
			replyStore = new ReplyStore(daoSession.getReplyDao());
		}
		return replyStore;
	}

	public CommentCacheStore getCommentCacheStore() {
		if (commentCacheStore == null) {
			commentCacheStore = new CommentCacheStore(daoSession.getCommentCacheDao());
		}
		return commentCacheStore;
	}
	
	public PraiseCacheStore getPraiseCacheStore(){
		if (praiseCacheStore == null){
			praiseCacheStore = new PraiseCacheStore(daoSession.getPraiseCacheDao());
		}
		return praiseCacheStore;
	}

	public ReplyCacheStore getReplyCacheStore(){
		if (replyCacheStore == null){
			replyCacheStore = new ReplyCacheStore(daoSession.getReplyCacheDao());
		}
		return replyCacheStore;
	}

	public LastUpdateRecordStore getLastUpdateRecordStore(){
		if(lastUpdateRecordStore==null) {
			lastUpdateRecordStore = new LastUpdateRecordStore(daoSession.getLastUpdateRecordDao()) ;
		}
		return lastUpdateRecordStore ;
	}

    /**
     * Wraps the HuangLiDailyDao from this same session, so that table shares the database file
     * with the user-habit tables.
     */
    public HuangLiDailyCache getHuangLiDailyCache(){
        if(huangLiDailyCache ==null)
            huangLiDailyCache = new HuangLiDailyCache(daoSession.getHuangLiDailyDao());
        return huangLiDailyCache;
    }
}
