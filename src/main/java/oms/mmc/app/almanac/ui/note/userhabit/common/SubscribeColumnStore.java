/*
 * Finds subscribed columns whose daily reminder is due within the next three minutes.
 * loadDueColumns first queries rows with SubStatus and EnableNotify both 1 and drops any whose
 * notifyTimeStr equals today's yyyyMMdd date. It then keeps only those whose stored hour and
 * minute, moved onto today, fall between current and current plus 180000 ms. It returns null when
 * the query gives null or the date filter empties the list, but may return an empty list after the
 * time filter.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import com.velviria.almanac.db.BaseDao;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeColumnBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.SubscribeColumnDao;

public class SubscribeColumnStore extends BaseDao<SubscribeColumnBean, String> {

    SubscribeColumnStore(SubscribeColumnDao dao) {
        super(dao);
    }

    /**
     * 加载出来即将通知的订阅列表
     */
    public List<SubscribeColumnBean> loadDueColumns(long current) {

        // Uses the device clock and default locale, not current, to decide which day counts as
        // today.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());

        // 首先找到订阅状态和提醒开关都为1的专栏
        List<SubscribeColumnBean> openCalRemindColumns = this.queryBuilder()
                .where(SubscribeColumnDao.Properties.SubStatus.eq(1))
                .where(SubscribeColumnDao.Properties.EnableNotify.eq(1))
                .list();
        if (openCalRemindColumns == null) {
            return null;
        } else {
            // 先去掉本地记录说今天已经提醒过的专栏
            ListIterator<SubscribeColumnBean> notifiedColumnIt = openCalRemindColumns.listIterator();
            while (notifiedColumnIt.hasNext()) {
                SubscribeColumnBean column = notifiedColumnIt.next();
                if (!TextUtils.isEmpty(column.getNotifyTimeStr())
                        && column.getNotifyTimeStr().equals(today)) {
                    notifiedColumnIt.remove();
                }
            }

            if (openCalRemindColumns.isEmpty()) {
                return null;
            }

            long deltaThreeMinute = 180000L;
            long checkerStartTime = current;
            long checkerEndTime = current + deltaThreeMinute;
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int seconds = calendar.get(Calendar.SECOND);
            int millis = calendar.get(Calendar.MILLISECOND);
            ListIterator<SubscribeColumnBean> remainedColumnIt = openCalRemindColumns.listIterator();
            while (remainedColumnIt.hasNext()) {
                SubscribeColumnBean column = remainedColumnIt.next();
                // defaultTime is in seconds; only its hour and minute in the default time zone are
                // kept below.
                long columnNotifyTime = column.getDefaultTime() * 1000L;
                calendar.setTimeInMillis(columnNotifyTime);
                // Copies today's date and the clock's current seconds and milliseconds onto the
                // stored hour and minute, so the check works at minute level. Example: a 08:30
                // reminder checked at 08:29:10.250, with current equal to the clock, becomes
                // 08:30:10.250, which is 60000 ms ahead, so it is kept.
                calendar.set(year, month, day, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), seconds);
                calendar.set(Calendar.MILLISECOND, millis);
                columnNotifyTime = calendar.getTimeInMillis();
                if (columnNotifyTime >= checkerStartTime && columnNotifyTime <= checkerEndTime) {
                    continue;
                } else {
                    remainedColumnIt.remove();
                }
            }

            return openCalRemindColumns;
        }
    }
}
