/*
 * String-keyed BaseDao over CommentBean rows, created only within this package, lazily by
 * UserHabitDatabase.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common;

import com.velviria.almanac.db.BaseDao;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.CommentDao;

public class CommentStore extends BaseDao<CommentBean, String> {
	
	CommentStore(CommentDao dao) {
		super(dao);
	}

}
