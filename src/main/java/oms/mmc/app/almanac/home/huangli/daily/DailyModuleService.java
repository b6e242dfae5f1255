package oms.mmc.app.almanac.home.huangli.daily;

import com.velviria.almanac.db.BaseDao;

import de.greenrobot.dao.a_2;

import oms.mmc.app.almanac.home.huangli.daily.bean.HuangLiDailyBean;

/**
 * Store for daily entries, keyed by the Long _id row id.
 */
public class DailyModuleService extends BaseDao<HuangLiDailyBean, Long> {


    public DailyModuleService(a_2<HuangLiDailyBean, Long> dao) {
        super(dao);
    }

}
