/*
 * Holds the data for one reminder row on the detail page: an info text, a reminder time and
 * whether the reminder switch is on. SubDetailBottomAdapter reads all three when it binds the row.
 */
package com.velviria.almanac.habit.subdetail.bean;

/**
 * 描述：详情页信息Bean。
 */
public class SubDetailInfoBean {
    private String info;
    /**
     * Stored in seconds. SubDetailBottomAdapter multiplies it by 1000 before formatting it as a
     * time.
     */
    private long remindTime;
    private boolean checked;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        // The checked flag is not included in this text.
        return "SubDetailInfoBean{" +
                "info='" + info + '\'' +
                ", remindTime=" + remindTime +
                '}';
    }
}
