/*
 * A plain bean that pairs one column id with one timestamp. The one-argument constructor leaves
 * lastUpdateTime at 0, the epoch start.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.bean;

/**
 * When a column's comments were last fetched from the server (milliseconds). Table
 * LAST_UPDATE_RECORD of local_sign_record.db.
 */
public class LastUpdateRecord {

    private String columnId;
    /**
     * In milliseconds, while createdAt in the comment beans is in seconds. Comparing the two needs
     * a factor of 1000.
     */
    private long lastUpdateTime;

    public LastUpdateRecord() {
    }

    public LastUpdateRecord(String columnId) {
        this.columnId = columnId;
    }

    public LastUpdateRecord(String columnId, long lastUpdateTime) {
        this.columnId = columnId;
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
