/*
 * Long-keyed BaseDao over ReplyBean rows, built package-privately by UserHabitDatabase on first
 * request.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common;

import com.velviria.almanac.db.BaseDao;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.ReplyBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.ReplyCacheDao;

public class ReplyCacheStore extends BaseDao<ReplyBean, Long> {
	
	ReplyCacheStore(ReplyCacheDao dao) {
		super(dao);
	}

}
