/*
 * Builds a greenDAO session over one SQLite database that owns the DAOs for subscribed columns,
 * local sign records, comments, replies, their cache variants, praise cache, last-update records
 * and HuangLiDailyBean rows. The constructor clones each DAO's DaoConfig from the supplied map and
 * gives the clone an identity scope of the requested type. It then creates each DAO over its clone
 * with this session and registers the DAOs by entity class. Callers reach a DAO either through its
 * getter or through the session's generic entity methods, which dispatch on the registered class.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import oms.mmc.app.almanac.home.huangli.daily.bean.HuangLiDailyBean;
import oms.mmc.app.almanac.home.huangli.daily.dao.HuangLiDailyDao;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.LastUpdateRecord;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.LocalSignRecordBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.PraiseCacheBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.ReplyBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeColumnBean;

/**
 * 用户习惯相关 DAO 的会话，持有并注册各个 DAO
 */
public class UserHabitDaoSession extends AbstractDaoSession {

	/**
	 * One cloned config per DAO, so the identity scope initialised in the constructor belongs to
	 * this session and not to the shared entry in the map.
	 */
	private final DaoConfig subscribeColumnIdentityScope;
	private final DaoConfig localSignRecordIdentityScope;
	private final DaoConfig commentIdentityScope;
	private final DaoConfig replyIdentityScope;
	private final DaoConfig commentCacheIdentityScope;
	private final DaoConfig replyCacheIdentityScope;
	private final DaoConfig praiseCacheIdentityScope;
	private final DaoConfig lastUpdateRecordIdentityScope;
	private final DaoConfig huangLiDailyIdentityScope;

	private final SubscribeColumnDao subscribeColumnDao;
	private final LocalSignRecordDao localSignRecordDao;
	private final CommentDao commentDao;
	private final ReplyDao replyDao;
	private final CommentCacheDao commentCacheDao;
	private final ReplyCacheDao replyCacheDao;
	private final PraiseCacheDao praiseCacheDao;
	private final LastUpdateRecordDao lastUpdateRecordDao;
	private final HuangLiDailyDao huangLiDailyDao;

	public UserHabitDaoSession(SQLiteDatabase db, IdentityScopeType type,
	                           Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
			                           daoConfigMap) {
		super(db);

		// The map must hold an entry for each of the nine DAO classes; a missing one makes get
		// return null and the clone call throw.
		subscribeColumnIdentityScope = daoConfigMap.get(SubscribeColumnDao.class).clone();
		// The caller picks the scope type, for example Session to reuse an already loaded entity
		// instance for the same key, or None to build a fresh object on every load.
		subscribeColumnIdentityScope.initIdentityScope(type);

		localSignRecordIdentityScope = daoConfigMap.get(LocalSignRecordDao.class).clone();
		localSignRecordIdentityScope.initIdentityScope(type);

		commentIdentityScope = daoConfigMap.get(CommentDao.class).clone();
		commentIdentityScope.initIdentityScope(type);

		replyIdentityScope = daoConfigMap.get(ReplyDao.class).clone();
		replyIdentityScope.initIdentityScope(type);

		commentCacheIdentityScope = daoConfigMap.get(CommentCacheDao.class).clone();
		commentCacheIdentityScope.initIdentityScope(type);

		replyCacheIdentityScope = daoConfigMap.get(ReplyCacheDao.class).clone();
		replyCacheIdentityScope.initIdentityScope(type);

		praiseCacheIdentityScope = daoConfigMap.get(PraiseCacheDao.class).clone();
		praiseCacheIdentityScope.initIdentityScope(type);

		lastUpdateRecordIdentityScope = daoConfigMap.get(LastUpdateRecordDao.class).clone();
		lastUpdateRecordIdentityScope.initIdentityScope(type);

		huangLiDailyIdentityScope = daoConfigMap.get(HuangLiDailyDao.class).clone();
		huangLiDailyIdentityScope.initIdentityScope(type);

		// DAOs are built only after every config is scoped, because each DAO takes its config, and
		// the identity scope inside it, when constructed.
		subscribeColumnDao = new SubscribeColumnDao(subscribeColumnIdentityScope, this);
		localSignRecordDao = new LocalSignRecordDao(localSignRecordIdentityScope, this);
		commentDao = new CommentDao(commentIdentityScope, this);
		replyDao = new ReplyDao(replyIdentityScope, this);
		commentCacheDao = new CommentCacheDao(commentCacheIdentityScope, this);
		replyCacheDao = new ReplyCacheDao(replyCacheIdentityScope, this);
		praiseCacheDao = new PraiseCacheDao(praiseCacheIdentityScope, this);
		lastUpdateRecordDao = new LastUpdateRecordDao(lastUpdateRecordIdentityScope, this);
		huangLiDailyDao = new HuangLiDailyDao(huangLiDailyIdentityScope, this);

		// Registration maps entity class to DAO, which the session's generic calls such as
		// insert(entity) and load(Class, key) look up. A class keeps the DAO registered last: the
		// main one; the cache DAOs of the same beans are reached through their getters.
		registerDao(SubscribeColumnBean.class, subscribeColumnDao);
		registerDao(LocalSignRecordBean.class, localSignRecordDao);
		// With this order, session.insert(aCommentBean) writes through CommentDao; the comment
		// cache table is reached only through getCommentCacheDao().
		registerDao(CommentBean.class, commentCacheDao);
		registerDao(ReplyBean.class, replyCacheDao);
		registerDao(CommentBean.class, commentDao);
		registerDao(ReplyBean.class, replyDao);
		registerDao(PraiseCacheBean.class, praiseCacheDao);
		registerDao(LastUpdateRecord.class, lastUpdateRecordDao);
		registerDao(HuangLiDailyBean.class, huangLiDailyDao);
	}

	public SubscribeColumnDao getSubscribeColumnDao() {
		return subscribeColumnDao;
	}

	public LocalSignRecordDao getLocalSignRecordDao() {
		return localSignRecordDao;
	}

	/**
	 * The DAO the session's generic calls use for CommentBean.
	 */
	public CommentDao getCommentDao() {
		return commentDao;
	}

	public ReplyDao getReplyDao() {
		return replyDao;
	}

	/**
	 * The only route to the comment cache table, since CommentBean is registered to CommentDao.
	 */
	public CommentCacheDao getCommentCacheDao() {
		return commentCacheDao;
	}

	/**
	 * The only route to the reply cache table, since ReplyBean is registered to ReplyDao.
	 */
	public ReplyCacheDao getReplyCacheDao() {
		return replyCacheDao;
	}

	public PraiseCacheDao getPraiseCacheDao() {
		return praiseCacheDao;
	}

	public LastUpdateRecordDao getLastUpdateRecordDao() {
		return lastUpdateRecordDao;
	}

	public HuangLiDailyDao getHuangLiDailyDao() {
		return huangLiDailyDao;
	}
}
