/*
 * Holds the signed-in user's tokens and profile for AccountManager, which serialises it with Gson
 * and keeps one instance for the process. Only code in this package changes it. copyFrom replaces
 * every field in place, setTokens and setXToken set the tokens, and setProfile merges a server
 * profile.
 */
package oms.mmc.liba_login.model;

/** The signed-in user of the login library: the tokens and the profile the account server gives. */
public class UserInfo {
    /**
     * Gson uses these field names as the keys of the stored JSON, so renaming one leaves values
     * saved under the old name unread.
     */
    private String id;
    private String nickname;
    private String avatar;
    private String accessToken;
    private String xToken;
    private String refreshToken;
    private String telphone;
    private String sex;
    private String love;
    private String work;
    private String birthday;
    private String area;
    private String address;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getxToken() {
        return xToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getSex() {
        return sex;
    }

    public String getLove() {
        return love;
    }

    public String getWork() {
        return work;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    /** Takes every field of other (this object stays the one the library hands out). */
    void copyFrom(UserInfo other) {
        // Copying into this object rather than replacing it keeps every holder of the reference in
        // step. A new field must be added here too, or a reset or logout would leave its old value
        // behind.
        id = other.id;
        nickname = other.nickname;
        avatar = other.avatar;
        accessToken = other.accessToken;
        xToken = other.xToken;
        refreshToken = other.refreshToken;
        telphone = other.telphone;
        sex = other.sex;
        love = other.love;
        work = other.work;
        birthday = other.birthday;
        area = other.area;
        address = other.address;
    }

    void setXToken(String xToken) {
        this.xToken = xToken;
    }

    void setTokens(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    /** The profile of an answer of the account server ({"id", "nickname", "avatar", "phone", ...}). */
    void setProfile(org.json.JSONObject profile) {
        // Each key falls back to the current value, so a profile without a key keeps that field;
        // for example, {"nickname":"A"} changes only the nickname. The server's keys differ from
        // the field names: phone, gender, marriage, job, region and city fill telphone, sex, love,
        // work, area and address.
        id = profile.optString("id", id);
        nickname = profile.optString("nickname", nickname);
        avatar = profile.optString("avatar", avatar);
        telphone = profile.optString("phone", telphone);
        sex = profile.optString("gender", sex);
        love = profile.optString("marriage", love);
        work = profile.optString("job", work);
        birthday = profile.optString("birthday", birthday);
        area = profile.optString("region", area);
        address = profile.optString("city", address);
    }
}
