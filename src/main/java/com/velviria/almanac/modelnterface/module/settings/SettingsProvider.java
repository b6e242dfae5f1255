/*
 * ARouter service contract for settings. Its Context-taking methods read, save, sync, clear and
 * reset stored values, and requestSetting reports a network reply through a string HttpCallback.
 * Context-free getters expose the version name, user id and token.
 */
package com.velviria.almanac.modelnterface.module.settings;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.velviria.base.http.HttpCallback;

public interface SettingsProvider extends IProvider {

    void reloadSettings(Context context);

    void saveSetting(Context context, String s);

    String getSettingValue(Context context);

    void syncSettings(Context context);

    void clearSettings(Context context);

    void saveSettingValue(Context context, String key, String value);

    boolean isEnabled(Context context);

    boolean hasSetting(Context context, String key);

    void requestSetting(Context context, String status, HttpCallback<String> callback);

    String getVersionName();

    String getLocale(Context context);

    String getRegion(Context context);

    String getUserId();

    String getToken();

    String getAccountInfo(Context context);

    void resetSettings(Context context);
}
