package com.velviria.almanac.health.bean;

import java.io.Serializable;

/**
 * 一条养生内容: a title with its text (and the name of its picture, if any).
 */
public class HealthBaseItem implements Serializable {
    public int id;
    public String title;
    public String content;
    public String imageId;

    @Override
    public String toString() {
        return "HealthBaseItem{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", imageId='" + imageId + '\'' +
                '}';
    }
}
