/*
 * String-keyed BaseDao over LastUpdateRecord rows; its package-private constructor means
 * UserHabitDatabase, in this package, creates it lazily.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common;

import com.velviria.almanac.db.BaseDao;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.LastUpdateRecord;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.LastUpdateRecordDao;

public class LastUpdateRecordStore extends BaseDao<LastUpdateRecord, String> {

	LastUpdateRecordStore(LastUpdateRecordDao dao){
		super(dao);
	}
}
