/*
 * Keeps the stored daily list in step with the server and cuts what is shown to a window of at
 * most seven entries. The repository passes each fresh server list to syncPraiseState, which sorts
 * it, copies stored praise states onto it and replaces the whole table. loadCachedDaily reads that
 * table back through trimToWeek, which ends the window at the first entry flagged as today, or at
 * the last entry when none is flagged.
 */
package com.velviria.almanac.daily.sync;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import oms.mmc.app.almanac.home.huangli.daily.HuangLiDailyCache;
import oms.mmc.app.almanac.home.huangli.daily.bean.HuangLiDailyBean;
import oms.mmc.app.almanac.home.huangli.daily.dao.HuangLiDailyDao;
import oms.mmc.app.almanac.ui.note.userhabit.common.UserHabitDatabase;

public class DailyCache {


    /**
     * 从缓存中读取每日一签
     */
    public static List<HuangLiDailyBean> loadCachedDaily(Context context) {
        List<HuangLiDailyBean> cacheList =
                UserHabitDatabase.getInstance(context)
                        .getHuangLiDailyCache()
                        .loadAll();

        // An empty table gives null rather than an empty list. The test also keeps an empty list
        // away from trimToWeek, where subList(0, 1) would throw.
        if (cacheList != null && cacheList.size() > 0) {
            return trimToWeek(cacheList);
        }

        return null;
    }

    /**
     * 控制列表为7条数据
     */
    @NonNull
    static List<HuangLiDailyBean> trimToWeek(List<HuangLiDailyBean> list) {
        // 寻找是否有 isToday 数据，没有则取最后一条
        int todayIndex = Math.max(list.size() - 1, 0);
        for (int i = 0; i < list.size(); i++) {
            HuangLiDailyBean dailyBean = list.get(i);
            if (dailyBean.getIsToday() == 1) {
                todayIndex = i;
                break;
            }
        }

        List<HuangLiDailyBean> newList;
        // Example: ten entries with today at index 8 give subList(2, 9), which is entries 2 to 8.
        // Today at index 3 gives subList(0, 4), which is only four entries. Entries after today
        // are always dropped, and the result is a view of the input list.
        if (todayIndex >= 7) {
            newList = list.subList(todayIndex - 6, todayIndex + 1);
        } else {
            newList = list.subList(0, todayIndex + 1);
        }
        return newList;
    }

    /**
     * 保持点赞状态与数据库一致
     */
    public static void syncPraiseState(Context context, List<HuangLiDailyBean> list) {
        if (list != null && list.size() > 0) {

            // 排序，根据time从小到大排序
            Collections.sort(list, new Comparator<HuangLiDailyBean>() {
                @Override
                public int compare(HuangLiDailyBean o1, HuangLiDailyBean o2) {
                    return compareByTime(o1, o2);
                }

                /**
                 * 根据time从小到大排序
                 */
                public int compareByTime(HuangLiDailyBean o1, HuangLiDailyBean o2) {
                    return o1.getTime().compareTo(o2.getTime());
                }
            });

            // 保持latestDailyList的点赞状态和本地保持一致！
            HuangLiDailyCache cache = UserHabitDatabase.getInstance(context).getHuangLiDailyCache();
            // Praise states must be copied before deleteAll below removes the rows they are read
            // from. An entry with no stored row keeps the server's value.
            for (HuangLiDailyBean bean : list) {
                List<HuangLiDailyBean> cachePraiseList = cache.queryBuilder()
                        .where(HuangLiDailyDao.Properties.dailyId.eq(bean.getDailyId()))
                        .list();

                if (cachePraiseList != null && cachePraiseList.size() > 0) {
                    bean.setIsPraise(cachePraiseList.get(0).getIsPraise());
                }
            }

            // 删除老数据，更新新数据
            cache.deleteAll();
            cache.insertInTx(list);
        }
    }

    /**
     * 保存每日一签
     */
    public static void saveDaily(Context context, HuangLiDailyBean bean) {
        if (bean != null && !bean.isFakeData()) {
            UserHabitDatabase.getInstance(context)
                    .getHuangLiDailyCache()
                    .insertOrReplace(bean);
        }
    }
}
