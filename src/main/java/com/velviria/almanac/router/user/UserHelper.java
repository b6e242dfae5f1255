package com.velviria.almanac.router.user;

import android.content.Context;

import com.velviria.almanac.ModuleHub;
import com.velviria.almanac.ServiceGate;
import com.velviria.base.http.HttpCallback;

/**
 * User 模块辅助工具类
 *
 * <p>本工具类提供 User 模块服务的便捷访问接口，页面跳转请使用 {@link UserRouter}。</p>
 * <p>用户服务（/user/service/main）不可用时，各方法不做任何操作或返回默认值。</p>
 */
public final class UserHelper {

    /** 检查用户模块是否可用 */
    private static boolean isServiceEnabled() {
        // This class stores no result, so every method asks ServiceGate again at call time.
        return ServiceGate.isServiceAvailable("/user/service/main");
    }

    /**
     * 请求用户数据
     *
     * @param context  上下文
     * @param pointUrl 请求 URL
     * @param callback 回调函数
     */
    public static void requestUserData(Context context, String pointUrl, HttpCallback<String> callback) {
        // When the service is unavailable, the callback is never invoked. A caller waiting on it
        // gets neither success nor failure.
        if (!isServiceEnabled()) {
            return;
        }
        ModuleHub.getInstance().getUserService().requestUserData(context, pointUrl, callback);
    }

    // ==================== 用户登录状态方法 ====================

    /**
     * 检查用户是否已登录
     *
     * @param context 上下文
     * @return true 表示用户已登录；用户模块不可用时返回 false
     */
    public static boolean isLoggedIn(Context context) {
        // An unavailable service reads as logged out.
        if (!isServiceEnabled()) return false;
        return ModuleHub.getInstance().getUserService().isLoggedIn(context);
    }

    // ==================== 用户信息获取方法 ====================

    /**
     * 获取用户昵称
     *
     * @param context 上下文
     * @return 用户昵称；用户模块不可用时返回 null
     */
    public static String getUserNickname(Context context) {
        // Defaults differ by return type: false for booleans, null for profile strings, and an
        // empty string for the default key, secret and token. Callers must handle both null and
        // the empty string.
        if (!isServiceEnabled()) return null;
        return ModuleHub.getInstance().getUserService().getUserNickname(context);
    }

    /**
     * 获取用户头像
     *
     * @param context 上下文
     * @return 用户头像；用户模块不可用时返回 null
     */
    public static String getUserAvatar(Context context) {
        if (!isServiceEnabled()) return null;
        return ModuleHub.getInstance().getUserService().getUserAvatar(context);
    }

    /**
     * 获取用户手机号
     *
     * @param context 上下文
     * @return 用户手机号；用户模块不可用时返回 null
     */
    public static String getUserPhone(Context context) {
        if (!isServiceEnabled()) return null;
        return ModuleHub.getInstance().getUserService().getUserPhone(context);
    }

    // ==================== 用户会话管理方法 ====================

    /**
     * 保存用户令牌
     *
     * @param context 上下文
     * @param token   用户令牌
     */
    public static void saveUserToken(Context context, String token) {
        // When the service is unavailable, the write is dropped without notice, and this class
        // keeps no copy of its own.
        if (!isServiceEnabled()) return;
        ModuleHub.getInstance().getUserService().saveUserToken(context, token);
    }

    /**
     * 保存用户密钥和令牌
     *
     * @param context     上下文
     * @param key         用户密钥
     * @param tablistinfo 令牌
     */
    public static void saveUserCredentials(Context context, String key, String tablistinfo) {
        if (!isServiceEnabled()) return;
        // Both values are forwarded in the order received, key first.
        ModuleHub.getInstance().getUserService().saveUserCredentials(context, key, tablistinfo);
    }

    /**
     * 清除用户会话
     *
     * @param context 上下文
     */
    public static void clearUserSession(Context context) {
        if (!isServiceEnabled()) return;
        ModuleHub.getInstance().getUserService().clearUserSession(context);
    }

    /**
     * 获取用户邮箱
     *
     * @param context 上下文
     * @return 用户邮箱；用户模块不可用时返回 null
     */
    public static String getUserEmail(Context context) {
        if (!isServiceEnabled()) return null;
        return ModuleHub.getInstance().getUserService().getUserEmail(context);
    }

    /**
     * 刷新用户信息
     *
     * @param context 上下文
     */
    public static void refreshUserInfo(Context context) {
        if (!isServiceEnabled()) return;
        ModuleHub.getInstance().getUserService().refreshUserInfo(context);
    }

    // ==================== 用户数据获取方法 ====================

    /**
     * 获取用户的默认 Key
     *
     * @return 用户的默认 Key；用户模块不可用时返回空字符串
     */
    public static String getDefaultUserKey() {
        // Returns an empty string rather than null when unavailable, so a plain null test does not
        // catch this case.
        if (!isServiceEnabled()) return "";
        return ModuleHub.getInstance().getUserService().getDefaultUserKey();
    }

    /**
     * 获取用户的默认 Secret
     *
     * @return 用户的默认 Secret；用户模块不可用时返回空字符串
     */
    public static String getDefaultUserSecret() {
        if (!isServiceEnabled()) return "";
        return ModuleHub.getInstance().getUserService().getDefaultUserSecret();
    }

    /**
     * 获取用户的默认 Token
     *
     * @return 用户的默认 Token；用户模块不可用时返回空字符串
     */
    public static String getDefaultUserToken() {
        if (!isServiceEnabled()) return "";
        return ModuleHub.getInstance().getUserService().getDefaultUserToken();
    }

    /**
     * 同步用户数据
     *
     * @param context 上下文
     */
    public static void syncUserData(Context context) {
        if (!isServiceEnabled()) return;
        ModuleHub.getInstance().getUserService().syncUserData(context);
    }

    /**
     * 清除用户缓存数据
     *
     * @param context 上下文
     */
    public static void clearUserCache(Context context) {
        if (!isServiceEnabled()) return;
        ModuleHub.getInstance().getUserService().clearUserCache(context);
    }

    /**
     * 检查用户是否有指定权限
     *
     * @param context        上下文
     * @param permissionCode 权限代码
     * @return true 表示有权限；用户模块不可用时返回 false
     */
    public static boolean hasUserPermission(Context context, String permissionCode) {
        if (!isServiceEnabled()) return false;
        // An unavailable service denies every permission code.
        return ModuleHub.getInstance().getUserService().hasUserPermission(context, permissionCode);
    }
}
