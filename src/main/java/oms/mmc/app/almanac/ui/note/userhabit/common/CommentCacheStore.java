/*
 * Long-keyed BaseDao over CommentBean rows; its package-private constructor leaves creation to
 * this package, where UserHabitDatabase builds it lazily.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common;

import com.velviria.almanac.db.BaseDao;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.CommentCacheDao;

public class CommentCacheStore extends BaseDao<CommentBean, Long> {
	
	CommentCacheStore(CommentCacheDao dao) {
		super(dao);
	}

}
