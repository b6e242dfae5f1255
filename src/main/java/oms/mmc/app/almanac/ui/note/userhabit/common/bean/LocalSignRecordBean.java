package oms.mmc.app.almanac.ui.note.userhabit.common.bean;

/**
 * A check-in made while logged out: the column, the time of the last check-in (seconds) and the
 * number of days in a row. Table LOCAL_SIGN_RECORD of local_sign_record.db.
 */
public class LocalSignRecordBean {

    private String columnId;
    private long lastTime;
    private int day;

    public LocalSignRecordBean() {
    }

    public LocalSignRecordBean(String columnId, long lastTime, int day) {
        this.columnId = columnId;
        this.lastTime = lastTime;
        this.day = day;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
