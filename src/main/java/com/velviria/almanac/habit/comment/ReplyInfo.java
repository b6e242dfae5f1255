/*
 * Plain mutable holder for a title, subtitle, content text and a long timestamp; it is filled
 * either through the four-argument constructor or through setters after the no-argument one.
 */
package com.velviria.almanac.habit.comment;

class ReplyInfo {

    private String title;
    private String subtitle;
    private String content;
    private long timestamp;

    public ReplyInfo() {

    }

    /**
     * Package-private, so only code in this package can build a filled instance in one step.
     */
    ReplyInfo(String title, String subtitle, String content, long timestamp) {
        this.title = title;
        this.subtitle = subtitle;
        this.content = content;
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
