/*
 * Plain entity for one row of the dycache table: a string key, string data and an update time,
 * read and written by DyCacheDao.
 */
package com.velviria.almanac.db.dingyue.entity;

public class DyCache {

    /**
     * Null until the entity is inserted; DyCacheDao then sets it to the new row id.
     */
    private Long id;
    // 缓存键
    private String key;
    // 数据
    private String data;
    // 更新时间
    private long upTime;

    public DyCache() {
    }

    public DyCache(Long id, String key, String data, long upTime) {
        this.id = id;
        this.key = key;
        this.data = data;
        this.upTime = upTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
    public long getUpTime() {
        return upTime;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

}
