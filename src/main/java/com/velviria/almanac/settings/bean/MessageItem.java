/*
 * Serializable data holder for one message: numeric id and type, title, content, a create_at
 * timestamp, a URL, an int read flag and an optional nested Extra that carries an action code and
 * its content. toString prints every field, including the nested Extra.
 */
package com.velviria.almanac.settings.bean;

import java.io.Serializable;

public class MessageItem implements Serializable {
    private int id;
    private int type;
    private String title;
    private String content;
    private long create_at;
    private String url;
    private int is_read;

    /**
     * May be null; toString then prints "extra=null" instead of calling Extra.toString.
     */
    private Extra extra;
    public void setId(int id) {
        this.id = id;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getId() {
        return id;
    }
    public int getType() {
        return type;
    }
    public String getTitle() {
        return title;
    }
    public String getContent() {
        return content;
    }
    public long getCreate_at() {
        return create_at;
    }
    public String getUrl() {
        return url;
    }
    public int getIs_read() {
        return is_read;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "MessageItem{" +
                "id=" + id +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", create_at=" + create_at +
                ", url='" + url + '\'' +
                ", is_read=" + is_read +
                ", extra=" + extra +
                '}';
    }

    /**
     * Static nested, so an Extra holds no reference to an enclosing MessageItem and is serialized
     * on its own fields alone.
     */
    public static class Extra implements Serializable {
        private int action;
        private String actionContent;

        /**
         * Leaves action at 0 and actionContent null until the setters run.
         */
        public Extra() {
        }

        public Extra(int action, String actionContent) {
            this.action = action;
            this.actionContent = actionContent;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public String getActionContent() {
            return actionContent;
        }

        public void setActionContent(String actionContent) {
            this.actionContent = actionContent;
        }

        @Override
        public String toString() {
            return "Extra{" +
                    "action=" + action +
                    ", actionContent='" + actionContent + '\'' +
                    '}';
        }
    }
}
