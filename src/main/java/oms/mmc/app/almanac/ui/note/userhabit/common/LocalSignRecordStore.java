/*
 * String-keyed BaseDao over LocalSignRecordBean rows; its package-private constructor leaves
 * construction to UserHabitDatabase's lazy getter.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common;

import com.velviria.almanac.db.BaseDao;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.LocalSignRecordBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.LocalSignRecordDao;

public class LocalSignRecordStore extends BaseDao<LocalSignRecordBean, String> {

	LocalSignRecordStore(LocalSignRecordDao dao) {
		super(dao);
	}

}
