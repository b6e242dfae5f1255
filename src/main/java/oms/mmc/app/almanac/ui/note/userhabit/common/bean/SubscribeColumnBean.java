/*
 * Gson reads one habit column from the server's JSON, and the grid and the local table reuse the
 * same object. copy() refreshes a bean already in the grid in place from a newer one, so every
 * reference to that object sees the new values, while its grid position stays as it was. The class
 * is Serializable, so a column can travel as one serialized object.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A habit column as the server sends it and as table SUBSCRIBE_COLUMN of local_sign_record.db keeps
 * it, with the user's own settings: subStatus (1 joined), the reminder switch, the reminder time
 * (defaultTime, seconds) and the day of the last reminder (notifyTimeStr, yyyyMMdd). startTime and
 * endTime (seconds) bound the daily check-in window. position is the row in the grid, not stored.
 */
public class SubscribeColumnBean implements Serializable {

    /**
     * Version stamp for Java serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The JSON key is id, not column_id as in the comment beans.
     */
    @SerializedName("id")
    private String columnId;
    @SerializedName("title")
    private String title;
    @SerializedName("introduce")
    private String introduce;
    @SerializedName("img")
    private String imgUrl;
    /**
     * The JSON key status; only 1 has a meaning documented for this field.
     */
    @SerializedName("status")
    private int subStatus;
    @SerializedName("notify")
    private boolean enableNotify;
    /**
     * In seconds; the field is set from JSON default_time.
     */
    @SerializedName("default_time")
    private long defaultTime;
    /**
     * Has no SerializedName, so a server's JSON would fill it only under the key notifyTimeStr;
     * otherwise it is set through the setter.
     */
    private String notifyTimeStr;
    /**
     * In seconds, like endTime; this class does not check how the two relate.
     */
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    @SerializedName("num")
    private int subscribeNum;
    /**
     * The initializer runs on every constructor path, including Gson's use of the no-argument
     * constructor, so -1 marks a bean that has not been given a grid row.
     */
    private int position = -1;

    /**
     * Gson uses this constructor, so position starts at -1 for parsed beans.
     */
    public SubscribeColumnBean() {
    }

    /**
     * Takes the eleven stored fields in table order; position keeps its initial -1.
     */
    public SubscribeColumnBean(String columnId, String title, String introduce, String imgUrl, int subStatus,
                               boolean enableNotify, long defaultTime, String notifyTimeStr, long startTime,
                               long endTime, int subscribeNum) {
        this.columnId = columnId;
        this.title = title;
        this.introduce = introduce;
        this.imgUrl = imgUrl;
        this.subStatus = subStatus;
        this.enableNotify = enableNotify;
        this.defaultTime = defaultTime;
        this.notifyTimeStr = notifyTimeStr;
        this.startTime = startTime;
        this.endTime = endTime;
        this.subscribeNum = subscribeNum;
    }

    /** Takes every stored field of other (the grid row keeps its own position). */
    public void copy(SubscribeColumnBean other) {
        // Copies field by field, including nulls, so a null title in other overwrites a present
        // one. other must not be null, and position is not copied.
        columnId = other.columnId;
        title = other.title;
        introduce = other.introduce;
        imgUrl = other.imgUrl;
        subStatus = other.subStatus;
        enableNotify = other.enableNotify;
        defaultTime = other.defaultTime;
        notifyTimeStr = other.notifyTimeStr;
        startTime = other.startTime;
        endTime = other.endTime;
        subscribeNum = other.subscribeNum;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(int subStatus) {
        this.subStatus = subStatus;
    }

    public boolean isEnableNotify() {
        return enableNotify;
    }

    public void setEnableNotify(boolean enableNotify) {
        this.enableNotify = enableNotify;
    }

    public long getDefaultTime() {
        return defaultTime;
    }

    public void setDefaultTime(long defaultTime) {
        this.defaultTime = defaultTime;
    }

    public String getNotifyTimeStr() {
        return notifyTimeStr;
    }

    public void setNotifyTimeStr(String notifyTimeStr) {
        this.notifyTimeStr = notifyTimeStr;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(int subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    /**
     * -1 until the grid assigns a row.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
