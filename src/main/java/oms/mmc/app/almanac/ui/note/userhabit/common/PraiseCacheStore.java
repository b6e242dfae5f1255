/*
 * String-keyed BaseDao over PraiseCacheBean rows, built through a package-private constructor by
 * UserHabitDatabase on first request.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common;

import com.velviria.almanac.db.BaseDao;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.PraiseCacheBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.PraiseCacheDao;

public class PraiseCacheStore extends BaseDao<PraiseCacheBean, String>{
	
	PraiseCacheStore(PraiseCacheDao dao) {
		super(dao);
	}

}
