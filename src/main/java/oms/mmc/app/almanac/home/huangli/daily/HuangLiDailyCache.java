/*
 * Long-keyed BaseDao over HuangLiDailyBean rows that adds no behaviour; UserHabitDatabase creates
 * it lazily from its session's HuangLiDailyDao.
 */
package oms.mmc.app.almanac.home.huangli.daily;

import com.velviria.almanac.db.BaseDao;

import de.greenrobot.dao.AbstractDao;

import oms.mmc.app.almanac.home.huangli.daily.bean.HuangLiDailyBean;

public class HuangLiDailyCache extends BaseDao<HuangLiDailyBean, Long> {


    public HuangLiDailyCache(AbstractDao<HuangLiDailyBean, Long> dao) {
        super(dao);
    }

}
