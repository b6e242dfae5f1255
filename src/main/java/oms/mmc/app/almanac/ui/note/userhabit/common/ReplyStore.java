/*
 * String-keyed BaseDao over ReplyBean rows, created package-privately by UserHabitDatabase's lazy
 * getter.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common;

import com.velviria.almanac.db.BaseDao;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.ReplyBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.ReplyDao;

public class ReplyStore extends BaseDao<ReplyBean, String> {
	
	ReplyStore(ReplyDao dao) {
		super(dao);
	}

}
