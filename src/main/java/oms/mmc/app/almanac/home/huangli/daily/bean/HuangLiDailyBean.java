/*
 * Holds one daily almanac entry, as Gson parses it from server JSON and as HuangLiDailyDao stores
 * it. Annotated fields map to JSON keys, while _id, isPraise and isFakeData are local only. _id
 * and isPraise still round-trip through DAO columns, but isFakeData is neither persisted nor
 * printed by toString. Several fields are primitives behind boxed accessors, so they cannot hold
 * null.
 */
package oms.mmc.app.almanac.home.huangli.daily.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 黄历每日内容的javabean
 *
 */
public class HuangLiDailyBean implements Serializable {


    private static final long serialVersionUID = 7128901818431316006L;

    /**
     * Local SQLite row key; null until HuangLiDailyDao writes back the generated row id after
     * insert.
     */
    private Long _id;

    @SerializedName("id")
    @Expose
    private String dailyId;//后台ID

    /**
     * Primitive, so getTime always returns a non-null Long. Passing null to setTime or to the full
     * constructor throws NullPointerException on unboxing, and the same holds for style, type,
     * praiseNum and isPraise.
     */
    @SerializedName("time")
    @Expose
    private long time;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("body")
    @Expose
    private String body;

    @SerializedName("style")
    @Expose
    private int style;

    @SerializedName("type")
    @Expose
    private int type;

    @SerializedName("author")
    @Expose
    private String author;

    @SerializedName("praise_num")
    @Expose
    private int praiseNum;

    /**
     * Not mapped from JSON, so after parsing it stays 0 until it is set locally or read back from
     * the IS_PRAISE column.
     */
    private int isPraise;

    /**
     * Boxed, unlike the other numeric fields, so a missing is_today key leaves it null.
     */
    @SerializedName("is_today")
    @Expose
    private Integer isToday;

    @SerializedName("img")
    @Expose
    private String img;


    /**
     * 本地判断使用，是否是假数据
     */
    private boolean isFakeData = false;


    public HuangLiDailyBean() {
    }

    /**
     * Key-only constructor; every other field keeps its Java default.
     */
    public HuangLiDailyBean(Long id) {
        this._id = id;
    }

    /**
     * Argument order matches the DAO column indices 0 to 11 that HuangLiDailyDao.readEntity reads;
     * isFakeData is not a parameter and keeps its false default.
     */
    public HuangLiDailyBean(Long id, String dailyId, Long time, String title, String body, Integer style, Integer type, String author, Integer praiseNum, Integer isPraise, Integer isToday, String img) {
        this._id = id;
        this.dailyId = dailyId;
        this.time = time;
        this.title = title;
        this.body = body;
        this.style = style;
        this.type = type;
        this.author = author;
        this.praiseNum = praiseNum;
        this.isPraise = isPraise;
        this.isToday = isToday;
        this.img = img;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getDailyId() {
        return dailyId;
    }

    public void setDailyId(String dailyId) {
        this.dailyId = dailyId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Integer getStyle() {
        return style;
    }

    public void setStyle(Integer style) {
        this.style = style;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Integer getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(Integer praiseNum) {
        this.praiseNum = praiseNum;
    }

    public Integer getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(Integer isPraise) {
        this.isPraise = isPraise;
    }

    public Integer getIsToday() {
        return isToday;
    }

    public void setIsToday(Integer isToday) {
        this.isToday = isToday;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isFakeData() {
        return isFakeData;
    }

    public void setFakeData(boolean fakeData) {
        isFakeData = fakeData;
    }

    /**
     * Leaves out isFakeData, so two beans that differ only in that flag print identically.
     */
    @Override
    public String toString() {
        return "HuangLiDailyBean{" +
                "_id=" + _id +
                ", dailyId='" + dailyId + '\'' +
                ", time=" + time +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", style=" + style +
                ", type=" + type +
                ", author='" + author + '\'' +
                ", img='" + img + '\'' +
                ", praiseNum=" + praiseNum +
                ", isToday=" + isToday +
                ", isPraise=" + isPraise +
                '}';
    }
}
