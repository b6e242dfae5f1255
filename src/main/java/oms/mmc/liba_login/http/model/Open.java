package oms.mmc.liba_login.http.model;

/** A user of a social platform (QQ, Wechat, SinaWeibo) signing in: the platform, its id and token, name and picture. */
public class Open {
    public String openType;
    public String openId;
    public String token;
    public String nickname;
    public String avatar;
}
