/*
 * A plain holder for one ad card's fields, read and set through getters and setters. It is
 * Serializable without a serialVersionUID, so the JVM derives one from the class's shape, and
 * changing its fields makes older serialized copies unreadable.
 */
package com.velviria.almanac.perpetualcalendar.bean.card;

import java.io.Serializable;

/**
 * One server ad card of the calendar list (settings/card_ad): show_type 0 image, else text; the
 * position it goes to in the list; its window begin_time..expires_time in Unix seconds.
 */
public class AdCradBean implements Serializable {
    private int show_type;
    private int action_type;
    /**
     * The card's place in the calendar list, as the server gives it.
     */
    private int position;
    private long update_time;
    /**
     * Seconds, like expires_time; compare with System.currentTimeMillis() / 1000, e.g. 5_000 ms is
     * 5 s.
     */
    private long begin_time;
    private long expires_time;
    private String img;
    private String title;
    private String link;
    private String describe;

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public long getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }

    public long getExpires_time() {
        return expires_time;
    }

    public void setExpires_time(long expires_time) {
        this.expires_time = expires_time;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
