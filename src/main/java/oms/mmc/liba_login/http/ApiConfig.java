/*
 * Holds the relative endpoint paths of the login service and builds its base URL; LoginApi extends
 * it and joins these paths to getBaseUrl().
 */
package oms.mmc.liba_login.http;

import java.io.IOException;

import oms.mmc.codec.Base64Codec;
import oms.mmc.util.DebugConfig;

class ApiConfig {
    final String pathCheck = "check";
    final String pathThirdSetPassword = "third/set/pw";
    final String pathTokenRequest = "tokenx";
    final String pathCheckToken = "check";
    final String pathTokenRefresh = "token/refresh";
    final String pathState = "state";
    final String pathRegister = "register";
    final String pathLogin = "login";
    /**
     * These suffixes are added to pathLogin, for example login plus /qq gives login/qq.
     */
    final String suffixWechat = "/wechat";
    final String suffixWeibo = "/weibo";
    final String suffixQq = "/qq";
    final String pathProfile = "profile";
    final String pathForgotEmail = "forgot/email";
    final String pathForgot = "forgot";
    final String pathPasswd = "passwd";
    private final String pathCodePrefix = "code/";
    /**
     * Both code paths share the private prefix, giving code/send and code/check.
     */
    final String pathCodeSend = pathCodePrefix + "send";
    final String pathCodeCheck = pathCodePrefix + "check";
    final String pathPhoneBind = "phone/bind";
    final String pathEmailBind = "email/bind";
    final String pathEmailSend = "email/send";
    final String pathAvatar = "avatar";
    final String pathLogout = "logout";
    /**
     * The trailing slash lets pathMission + pathProgress form mission/progress.
     */
    final String pathMission = "mission/";
    final String pathProgress="progress";

    /**
     * Joins two Base64-decoded parts: a first part chosen by DebugConfig.debug and a second part
     * common to both branches. If decoding throws, the error is printed and null is returned.
     */
    String getBaseUrl() {
        String url = null;
        try {
            if (!DebugConfig.debug) {
                url = new String(Base64Codec.decode("aHR0cHM6Ly9hcGkudXNlci5saW5naGl0LmNvbS8=")) + new String(Base64Codec.decode("djMv"));
            } else {
                url = new String(Base64Codec.decode("aHR0cDovL3NhbmRib3guYXBpLnVzZXIubGluZ2hpdC5jb20v")) + new String(Base64Codec.decode("djMv"));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return url;
    }

}
