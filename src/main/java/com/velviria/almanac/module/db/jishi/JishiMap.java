/*
 * Serializable holder for one note entry. Its private fields have terse c_-prefixed names and are
 * read and written through getters and setters with readable names; for example c_text goes
 * through getContent and setContent, and c_r_tm_type through getTimeType. Every setter stores its
 * argument unchanged, with no checks or derived values. The public flags isSelect, isFirstInDay
 * and isLastInDay are set directly by callers. toString prints every field except typeName and
 * isSelect.
 */
package com.velviria.almanac.module.db.jishi;

import java.io.Serializable;

/**
 * 事件数据模型
 *
 */
public class JishiMap implements Serializable {
    /**
     * Read and written through getLastAlertTime and setLastAlertTime, separate from the c_a_time
     * behind getAlertTime.
     */
    private long c_a_time_last;
    private String typeName;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Backed by c_is_a_day, which is declared further down. The getter uses a get prefix, not is.
     */
    public boolean getIsADay() {
        return c_is_a_day;
    }

    public void setIsADay(boolean c_is_a_day) {
        this.c_is_a_day = c_is_a_day;
    }

    private boolean c_is_a_day;

    /**
     * Maps to c_c_time; the accessor names do not follow the field names, so check the body before
     * renaming.
     */
    public long getCreateTime() {
        return c_c_time;
    }

    public void setCreateTime(long c_c_time) {
        this.c_c_time = c_c_time;
    }

    /**
     * Returns c_r_tm_type, while getRepeatType returns c_r_type; the two field names differ only
     * by tm.
     */
    public int getTimeType() {
        return c_r_tm_type;
    }

    public void setTimeType(int c_r_tm_type) {
        this.c_r_tm_type = c_r_tm_type;
    }

    private int c_status;

    public int getStatus() {

        return c_status;
    }

    public void setStatus(int c_status) {
        this.c_status = c_status;
    }

    /**
     * Works on the string c_id, which is separate from the int id field.
     */
    public String getCId() {
        return c_id;
    }

    public void setCId(String c_id) {
        this.c_id = c_id;
    }

    public String getTitle() {
        return c_title;
    }

    public void setTitle(String c_title) {
        this.c_title = c_title;
    }

    /**
     * Content is stored in c_text, not in a field named content.
     */
    public String getContent() {
        return c_text;
    }

    public void setContent(String c_text) {
        this.c_text = c_text;
    }

    public long getAlertTime() {
        return c_a_time;
    }

    public void setAlertTime(long c_a_time) {
        this.c_a_time = c_a_time;
    }

    public long getLastAlertTime() {
        return c_a_time_last;
    }

    public void setLastAlertTime(long c_a_time_last) {
        this.c_a_time_last = c_a_time_last;
    }

    public int getType() {
        return c_type;
    }

    public void setType(int c_type) {
        this.c_type = c_type;
    }

    public long getStartTime() {
        return c_s_time;
    }

    public void setStartTime(long c_s_time) {
        this.c_s_time = c_s_time;
    }

    public long getEndTime() {
        return c_e_time;
    }

    public void setEndTime(long c_e_time) {
        this.c_e_time = c_e_time;
    }

    public int getRepeatType() {
        return c_r_type;
    }

    public void setRepeatType(int c_r_type) {
        this.c_r_type = c_r_type;
    }

    private int id;
    /**
     * String key exposed as CId; toString prints it beside the int id.
     */
    private String c_id;
    private String c_title; // 标题
    private String c_text; // 内容
    private long c_c_time; // 创建时间
    private int c_type; // 类型
    private long c_s_time; // 开始日期
    private long c_e_time; // 事件结束时间
    private long c_a_time; // 提醒时间
    private int c_a_type;  // 提醒类型
    private int c_r_type; // 重复类型
    private int c_r_tm_type; // 时间类型

    /**
     * Public and left out of toString; callers set it directly with no accessor.
     */
    public boolean isSelect;

    public boolean isFirstInDay; // 本条数据，是否属於，每日首次出现的日期
    public boolean isLastInDay;// 本条数据，是否属於，每日最后次出现的日期

    public int getAlertType() {
        return c_a_type;
    }

    public void setAlertType(int c_a_type) {
        this.c_a_type = c_a_type;
    }

    @Override
    public String toString() {
        return "JishiMap{" +
                "id=" + id +
                ", c_id='" + c_id + '\'' +
                ", c_title='" + c_title + '\'' +
                ", c_text='" + c_text + '\'' +
                ", c_c_time=" + c_c_time +
                ", c_type=" + c_type +
                ", c_s_time=" + c_s_time +
                ", c_e_time=" + c_e_time +
                ", c_a_time=" + c_a_time +
                ", c_a_time_last=" + c_a_time_last +
                ", c_a_type=" + c_a_type +
                ", c_r_type=" + c_r_type +
                ", c_r_tm_type=" + c_r_tm_type +
                ", c_status=" + c_status +
                ", c_is_a_day=" + c_is_a_day +
                ", isFirstInDay=" + isFirstInDay +
                ", isLastInDay=" + isLastInDay +
                '}';
    }
}
