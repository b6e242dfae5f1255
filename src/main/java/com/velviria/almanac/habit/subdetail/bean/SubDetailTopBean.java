/*
 * Holds the values for the top section of the detail page: a day count, a time value and the
 * subscribed column bean they belong to. It only stores these values through plain getters and
 * setters; other code fills and reads them.
 */
package com.velviria.almanac.habit.subdetail.bean;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeColumnBean;

/**
 * 描述：详情页顶部的Bean
 */
public class SubDetailTopBean {
    private int day;
    private long time;
    private SubscribeColumnBean bean;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public SubscribeColumnBean getBean() {
        return bean;
    }

    public void setBean(SubscribeColumnBean bean) {
        this.bean = bean;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "SubDetailTopBean{" +
                "day=" + day +
                ", time=" + time +
                ", bean=" + bean +
                '}';
    }
}
