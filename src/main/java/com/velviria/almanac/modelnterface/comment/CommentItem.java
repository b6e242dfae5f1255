/*
 * Mutable holder for one comment as shown in a list: author nickname and avatar, text, display
 * time and whether the current user liked it, all set through setters after construction.
 */
package com.velviria.almanac.modelnterface.comment;

public class CommentItem {

    private String nickname;
    private String avatar;
    private String content;
    private String time;
    /**
     * False until setLiked is called, so a freshly built item shows as not liked.
     */
    private boolean liked;

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
