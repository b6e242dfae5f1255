/*
 * Holds one home-page ad as plain fields with get and set methods, and checks no value it is
 * given. Being Serializable, an instance can be put in a bundle or written to a stream, and every
 * field goes with it.
 */
package com.velviria.almanac.main.data;

import java.io.Serializable;

/**
 * The home page's ad dialog: what it shows, where it links, and the window (epoch seconds) it
 * shows in; key names the window, for its shown flag and cached image.
 */
public class HomeAdBean implements Serializable {

    private int action_type;
    /**
     * Start of the window in which the dialog may show. It is paired with expires_time, which must
     * use the same unit.
     */
    private long begin_time;
    private long expires_time;
    private long show_time;
    private String img;
    private String link;
    private String title;
    private long update_time;
    /**
     * The string under which this ad's shown flag and cached image are filed. A null key is
     * accepted here.
     */
    private String key;

    public void setAction_type(int action_type) {
        this.action_type = action_type;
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

    public void setShow_time(long show_time) {
        this.show_time = show_time;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
