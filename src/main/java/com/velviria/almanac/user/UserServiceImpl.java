/*
 * Exposes the login library's AccountManager through the SettingsProvider interface and is
 * registered with ARouter under a fixed route. Most getters return user data only while a user is
 * logged in and null otherwise. Other methods forward to the mission manager, to a login screen or
 * to MessageApi, and three return fixed key strings.
 */
package com.velviria.almanac.user;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.modelnterface.module.settings.SettingsProvider;
import com.velviria.almanac.user.api.MessageApi;
import com.velviria.base.http.HttpCallback;

import oms.mmc.liba_login.model.AccountManager;
import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.model.LoginParam;
import oms.mmc.liba_login.util.CheckUtil;

@Route(path = "/user/service/main")
public class UserServiceImpl implements SettingsProvider {

    /**
     * Nothing to prepare here; AccountManager is set up in reloadSettings instead.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isEnabled(Context context) {
        return AccountManager.getInstance(context).isLogin();
    }

    @Override
    public String getSettingValue(Context context) {
        // Returns the login token while logged in, otherwise null.
        return isEnabled(context) ? AccountManager.getInstance(context).getToken() : null;
    }

    @Override
    public String getAccountInfo(Context context) {
        return isEnabled(context) ? AccountManager.getInstance(context).getUserInfo().getNickname() : null;
    }

    @Override
    public String getRegion(Context context) {
        // Returns the logged-in user's avatar value, or null when logged out.
        return isEnabled(context) ? AccountManager.getInstance(context).getUserInfo().getAvatar() : null;
    }

    @Override
    public void requestSetting(Context context, String value, HttpCallback<String> httpCallback) {
        // value becomes the request tag. MessageApi.fetchUnreadCount returns without touching the
        // callback when there is no token.
        MessageApi.fetchUnreadCount(context, value, httpCallback);
    }

    @Override
    public void saveSetting(Context context, String value) {
        AccountManager.getInstance(context).getMissionManager().triggerEvent(value);
    }

    @Override
    public void saveSettingValue(Context context, String key, String value) {
        AccountManager.getInstance(context).getMissionManager().completeMission(key, value);
    }

    @Override
    public void clearSettings(Context context) {
        // Launches the login flow with the same action code 7 that MessageApi uses when no token
        // is present.
        LoginAction.start(7, context);
    }

    @Override
    public String getLocale(Context context) {
        // Returns the logged-in user's id, or null when logged out.
        return isEnabled(context) ? AccountManager.getInstance(context).getUserInfo().getId() : null;
    }

    @Override
    public void syncSettings(Context context) {
        // Missions are refreshed only when CheckUtil.isAvailable reports true; otherwise the call
        // does nothing.
        if (CheckUtil.isAvailable(context)) {
            AccountManager.getInstance(context).getMissionManager().refreshMissions();
        }
    }

    @Override
    public String getToken() {
        // These three methods return fixed key strings and ignore login state.
        return "userinfo_login";
    }

    @Override
    public String getUserId() {
        return "userinfo_logout";
    }


    @Override
    public String getVersionName() {
        return "userinfo_update";
    }

    @Override
    public void resetSettings(Context context) {
        AccountManager.getInstance(context).reset() ;
    }

    @Override
    public void reloadSettings(Context context) {
        // Re-initializes AccountManager with a fresh LoginParam built from this context.
        AccountManager.init(new LoginParam(context, true, false)) ;
    }

    @Override
    public boolean hasSetting(Context context, String key) {
        // A mission counts as present whenever the lookup returns a non-null result.
        return AccountManager.getInstance(context).getMissionManager().findMission(key, null, false) != null;
    }


}
