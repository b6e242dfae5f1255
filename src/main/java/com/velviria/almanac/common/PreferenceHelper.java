/*
 * Reads and writes app settings across two SharedPreferences stores: the private "alc_preference"
 * file and the default shared preferences. Typed getters on "alc_preference" fall back to defaults
 * parsed from the R.xml.alc_default_preference resource. They scan it for an item element whose
 * key attribute matches. Getters on the default store use literal defaults written in the code
 * instead. Most setters write with commit (synchronous), while setIntPref and a few others use
 * apply (asynchronous). It also keeps date-based "recorded today" markers, unread-message counts
 * kept per user, and flags keyed by the app version code.
 */
package com.velviria.almanac.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;

import com.velviria.almanac.base.R;
import com.velviria.almanac.common.date.DateUtils;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.router.user.UserHelper;
import oms.mmc.util.AppUtil;
import oms.mmc.util.DebugConfig;

/**
 * 偏好设置
 */
public class PreferenceHelper implements CommonData {
    static int version = 0;

    /**
     * 获取默认的值
     */
    public static <T> T getDefaultPreference(Context context, String key, Class<T> clazz) {

        // xml资源解析器
        XmlResourceParser xrp = context.getResources().getXml(R.xml.alc_default_preference);

        // The resource is parsed from the start on every call, and the first item element whose
        // key matches decides the result. For a class other than Boolean, Integer or String, a
        // matching item is skipped, the scan runs to the end and null is returned. Any exception
        // during parsing, including an item with no key attribute, is printed and ends in null.
        try {
            int evt = xrp.getEventType();// 当前事件类型
            while (evt != XmlResourceParser.END_DOCUMENT) {
                switch (evt) {
                    case XmlResourceParser.START_TAG:
                        String to = xrp.getName();
                        if (to.equals("item")) {
                            String attribute = xrp.getAttributeValue(null, "key");
                            if (attribute.equals(key)) {
                                if (clazz == Boolean.class) {
                                    // Boolean and Integer values are read from the attribute at
                                    // position 1, the item's second attribute, chosen by place
                                    // rather than by name. A value that cannot be parsed gives
                                    // false or 0.
                                    return (T) Boolean.valueOf(xrp.getAttributeBooleanValue(1, false));
                                } else if (clazz == Integer.class) {
                                    return (T) Integer.valueOf(xrp.getAttributeIntValue(1, 0));
                                } else if (clazz == String.class) {
                                    // The String case reads the attribute named "value". If the
                                    // item has none, String.valueOf turns the null into the text
                                    // "null".
                                    return (T) String.valueOf(xrp.getAttributeValue(null, "value"));
                                }
                            }
                        }
                        break;
                }

                evt = xrp.next();// 进入下一个元素并触发相应事件

            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both the early return and the fall-through return, so the parser is closed
            // in every case.
            xrp.close();
        }
        return null;
    }


    /**
     * Gives false when the XML has no matching item or parsing fails.
     */
    public static boolean getDefaultBoolean(Context context, String key) {
        Boolean b = getDefaultPreference(context, key, Boolean.class);
        return b != null ? b : false;
    }

    public static int getDefaultInt(Context context, String key, int defValue) {
        Integer i = getDefaultPreference(context, key, Integer.class);
        return i != null ? i : defValue;
    }

    /**
     * 获取默认的值
     */
    public static String getDefaultString(Context context, String key) {
        String i = getDefaultPreference(context, key, String.class);
        return i != null ? i : null;
    }

    public static int getSavedVersion(Context context) {
        // The saved version lives in "alc_preference" under the literal key "1.0" and reads as 0
        // until setSavedVersion runs.
        return getAlcPreferences(context).getInt("1.0", 0);
    }

    public static void setSavedVersion(Context context, int version) {
        getAlcPreferences(context).edit().putInt("1.0", version).commit();
    }

    public static boolean getPreferenceBoolean(Context context, String key) {
        // A stored value wins over the XML default. Because the default is an argument, it is
        // computed first, so every call parses the resource even when the key is already stored.
        return getAlcPreferences(context).getBoolean(key, getDefaultBoolean(context, key));
    }

    public static boolean getBooleanPref(Context context, String prefkey, boolean b) {
        return getAlcPreferences(context).getBoolean(prefkey, b);
    }

    public static void setBooleanPref(Context context, String prefkey, boolean a) {
        getAlcPreferences(context).edit().putBoolean(prefkey, a).commit();

    }

    public static int getIntPref(Context context, String prefkey) {
        return getIntPrefOrDefault(context, prefkey, 0);
    }

    public static int getIntPrefOrDefault(Context context, String prefkey, int defaultInt) {
        // Fallback order: the stored value, then the XML item, then defaultInt. Example: with
        // nothing stored and no XML item for "week_head", getWeekHead returns 1.
        return getAlcPreferences(context).getInt(prefkey, getDefaultInt(context, prefkey, defaultInt));
    }

    public static void setIntPref(Context context, String prefkey, int a) {
        SharedPreferences.Editor editor = getAlcPreferences(context).edit();
        editor.putInt(prefkey, a);
        // apply makes the new value visible to later reads at once and writes it to disk in the
        // background.
        editor.apply();
    }

    public static String getStringPref(Context context, String key) {
        // Returns null when the key is neither stored nor present in the XML.
        return getAlcPreferences(context).getString(key, getDefaultString(context, key));
    }

    public static void setStringPref(Context context, String key, String value) {
        getAlcPreferences(context).edit().putString(key, value).commit();
    }

    private static SharedPreferences getAlcPreferences(Context context) {
        return context.getSharedPreferences("alc_preference", Context.MODE_PRIVATE);
    }

    public static boolean isShowLocalPush(Context context) {
        return getPreferenceBoolean(context, "enable_show_local_push");
    }

    public static void setShowLocalPush(Context context, boolean a) {
        setBooleanPref(context, "enable_show_local_push", a);
    }

    public static boolean isShowLocalNotify(Context context) {
        return getPreferenceBoolean(context, "enable_show_local_notify");
    }

    public static void setShowLocalNotify(Context context, boolean a) {
        setBooleanPref(context, "enable_show_local_notify", a);
    }

    public static boolean isShowLocalWeth(Context context) {
        return getPreferenceBoolean(context, "enable_show_local_weth");
    }

    public static void setShowLocalWeth(Context context, boolean a) {
        setBooleanPref(context, "enable_show_local_weth", a);
    }

    public static boolean isAutoUpdate(Context context) {
        return getPreferenceBoolean(context, "enable_auto_update");
    }

    public static void setAutoUpdate(Context context, boolean a) {
        setBooleanPref(context, "enable_auto_update", a);
    }

    public static int getLanguage(Context context) {
        return getIntPref(context, "language");
    }

    public static void setLanguage(Context context, int a) {
        setIntPref(context, "language", a);
    }

    public static int getRegion(Context context) {
        return getIntPref(context, "region");
    }

    public static void setRegion(Context context, int a) {
        setIntPref(context, "region", a);
    }

    public static int getAnimation(Context context) {
        return getIntPref(context, "animation");
    }

    public static void setAnimation(Context context, int a) {
        setIntPref(context, "animation", a);
    }

    public static boolean isHuangliInternation(Context context) {
        return getPreferenceBoolean(context, "huangli_setting_internation");
    }

    public static void setHuangliInternation(Context context, boolean a) {
        setBooleanPref(context, "huangli_setting_internation", a);
    }

    public static boolean isHuangliNative(Context context) {
        return getPreferenceBoolean(context, "huangli_setting_native");
    }

    public static void setHuangliNative(Context context, boolean a) {
        setBooleanPref(context, "huangli_setting_native", a);
    }

    public static boolean isHuangliTraditional(Context context) {
        return getPreferenceBoolean(context, "huangli_setting_traditional");
    }

    public static void setHuangliTraditional(Context context, boolean a) {
        setBooleanPref(context, "huangli_setting_traditional", a);
    }

    public static boolean isHuangliJieqi(Context context) {
        return getPreferenceBoolean(context, "huangli_setting_jieqi");
    }

    public static void setNotifyPushInfoEnable(Context context, boolean enable) {
        // The notify_* flags live in the default store, not "alc_preference", and default to true
        // without consulting the XML.
        PreferenceHelper.getDefaultPrefs(context).edit().putBoolean("notify_push_info_enable", enable).commit();
    }

    public static boolean isNotifyPushInfoEnable(Context context) {
        return PreferenceHelper.getDefaultPrefs(context).getBoolean("notify_push_info_enable", true);
    }

    public static boolean isNotifyVoiceEnable(Context context) {
        return PreferenceHelper.getDefaultPrefs(context).getBoolean("notify_voice_enable", true);
    }

    public static void setNotifyVoiceEnable(Context context, boolean enable) {
        PreferenceHelper.getDefaultPrefs(context).edit().putBoolean("notify_voice_enable", enable).commit();
    }

    public static void setHuangliJieqi(Context context, boolean a) {
        setBooleanPref(context, "huangli_setting_jieqi", a);
    }

    public static boolean isHuangliFo(Context context) {
        return getPreferenceBoolean(context, "huangli_setting_fo");
    }

    public static void setHuangliFo(Context context, boolean a) {
        setBooleanPref(context, "huangli_setting_fo", a);
    }

    public static boolean isHuangliDao(Context context) {
        return getPreferenceBoolean(context, "huangli_setting_dao");
    }

    public static void setHuangliDao(Context context, boolean a) {
        setBooleanPref(context, "huangli_setting_dao", a);
    }

    public static int getHomeMode(Context context) {
        return getIntPref(context, "home_mode");
    }

    public static void setHomeMode(Context context, int a) {
        setIntPref(context, "home_mode", a);
    }

    public static int getWeekHead(Context context) {
        return getIntPrefOrDefault(context, "week_head", 1);
    }

    public static void setWeekHead(Context context, int a) {
        setIntPref(context, "week_head", a);
    }

    public static void setShowGanzhi(Context context, boolean a) {
        setBooleanPref(context, "show_ganzhi", a);
    }

    public static boolean isShowGanzhi(Context context) {
        return getPreferenceBoolean(context, "show_ganzhi");
    }

    public static boolean isAlcKeyWethBack(Context context) {
        return getPreferenceBoolean(context, "alc_key_weth_back");
    }

    public static void setAlcKeyWethBack(Context context, boolean a) {
        setBooleanPref(context, "alc_key_weth_back", a);
    }

    public static boolean isAppVersionCurrent(Context mContext) {
        // Until saveAppVersion has run, the comparison is against the XML default for this key, or
        // 0 when there is none.
        return getIntPref(mContext, "alc_version_app_version") == AppUtil.getVersionCode(mContext);
    }

    /**
     * 保存当前应用版本号
     */
    public static void saveAppVersion(Context mContext) {
        setIntPref(mContext, "alc_version_app_version", AppUtil.getVersionCode(mContext));
    }

    public static void markMessageRead(Context context, String msgId) {
        // Each message gets its own key, "message_" followed by the id, set to 1.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("message_" + msgId, 1).commit();
    }

    public static String getMessageCache(Context mContext) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("Message_cache", "");
    }

    public static void setMessageCache(Context mContext, String message) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("Message_cache", message).commit();
    }

    /**
     * 设置消息数
     */
    public static void setMessageCount(Context mContext, int mCount) {
        // Writes the same default store that getMessageCount reads through getDefaultPrefs.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt("Message_count", mCount).commit();
    }

    /**
     * 获取消息数
     */
    public static int getMessageCount(Context mContext) {
        return getDefaultPrefs(mContext).getInt("Message_count", 0);
    }

    /**
     * 获取未确认的条数
     */
    public static int getUnConfirmCount(Context mContext) {
        int count = 0;
        SharedPreferences prefs = getDefaultPrefs(mContext);
        if (UserHelper.isLoggedIn(mContext)) {
            // The count is kept per account under "un_confirm_" plus the user's email. When nobody
            // is logged in, it reads 0, and setUnConfirmCount writes nothing.
            count = prefs.getInt("un_confirm_" + UserHelper.getUserEmail(mContext), 0);
        }
        return count;
    }

    /**
     * 设置未确认的消息数
     */
    public static void setUnConfirmCount(Context mContext, int mCount) {
        if (UserHelper.isLoggedIn(mContext)) {
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt("un_confirm_" + UserHelper.getUserEmail(mContext), mCount).apply();
        }
    }

    /**
     * 是否有未读消息
     */
    public static boolean hasUnreadMessages(Context mContext) {
        // The unconfirmed count is read only when the message count is 0 or less.
        return PreferenceHelper.getMessageCount(mContext) > 0 || PreferenceHelper.getUnConfirmCount(mContext) > 0;
    }

    public static boolean isZeriFirst(Context context) {
        return getDefaultPrefs(context).getBoolean("alc_zeri_first", true);
    }

    public static void markZeriNotFirst(Context context) {
        getDefaultPrefs(context).edit().putBoolean("alc_zeri_first", false).commit();
    }

    /**
     * 检测某个项目是否今天记录过
     *
     * @param context 上下文
     * @param key     Key
     * @return 如果true今天已经设置过, false则没有设置
     */
    public static boolean isTodayRecorded(Context context, String key) {
        // Checks and sets in one call. The first call on a given day returns false and stores the
        // date; later calls on the same day return true. A new day returns false again.
        boolean rst = false;
        SharedPreferences preferences = getAlcPreferences(context);
        String time = preferences.getString(key, null);
        String today = DateUtils.formatDate("yyyyMMdd");
        // key存在，并且是今天
        if (today.equals(time)) {
            // 已经设置过
            rst = true;
        } else {
            // On a miss, today's date is stored under key.
            preferences.edit().putString(key, today).commit();
        }
        return rst;
    }

    public static boolean isUpdateCardShown(Context context) {
        long before = System.currentTimeMillis();
        String key = String.valueOf(AppUtil.getVersionCode(context));
        // Only the time spent in getVersionCode is measured and logged.
        long t = System.currentTimeMillis() - before;

        DebugConfig.log("UpdateCardVersion", "耗时:" + t);
        // The key is the version code as decimal text, so version 123 uses key "123". Each new
        // version therefore starts as not shown.
        return getDefaultPrefs(context).getBoolean(key, false);
    }

    public static void markUpdateCardShown(Context context) {
        String key = String.valueOf(AppUtil.getVersionCode(context));
        getDefaultPrefs(context).edit().putBoolean(key, true).commit();
    }

    public static void setAlcUpdateNote(Context context, boolean alc_add_skyDog_remind) {
        getDefaultPrefs(context).edit().putBoolean("alc_update_note", alc_add_skyDog_remind).commit();
    }

    public static boolean isAlcUpdateNote(Context context) {
        return getDefaultPrefs(context).getBoolean("alc_update_note", false);
    }

    public static void setLongPref(Context context, String key, long l) {
        getDefaultPrefs(context).edit().putLong(key, l).commit();
    }

    public static boolean isHomeAdShown(Context context) {
        return PreferenceHelper.getDefaultPrefs(context).getBoolean("home_ad_ishow", false);
    }

    public static void setHomeAdShown(Context context, boolean a) {
        PreferenceHelper.getDefaultPrefs(context).edit().putBoolean("home_ad_ishow", a).commit();
    }

    public static long getLongPref(Context context, String key) {
        // Returns -1 when absent, so callers can tell a missing value from a stored 0.
        return getDefaultPrefs(context).getLong(key, -1);
    }

    public static int getZhenyanPos(Context mContext) {
        return getDefaultPrefs(mContext).getInt("zhenyan_pos", 0);
    }

    public static void setZhenyanPos(Context mContext, int pos) {
        getDefaultPrefs(mContext).edit().putInt("zhenyan_pos", pos).commit();
    }

    public static int getCountPref(Context context, String key) {
        // Gives 20 for a key that was never stored.
        return getDefaultPrefs(context).getInt(key, 20);
    }

    public static void setIntPrefNow(Context context, String key, int l) {
        // Unlike setIntPref, this writes the default store and commits synchronously.
        getDefaultPrefs(context).edit().putInt(key, l).commit();
    }

    public static boolean isTodayVoiceEnabled(Context context) {
        return getDefaultPrefs(context).getBoolean("today_voice_enalbe", true);
    }

    public static void setTodayVoiceEnabled(Context context, boolean enable) {
        getDefaultPrefs(context).edit().putBoolean("today_voice_enalbe", enable).commit();
    }

    public static void setJokePage(Context mContext, int page) {
        // The joke page is kept in "alc_preference" and reads as 0 until it is set.
        getAlcPreferences(mContext).edit().putInt("alc_joke_page", page).commit();
    }

    public static int getJokePage(Context mContext) {
        return getAlcPreferences(mContext).getInt("alc_joke_page", 0);
    }

    /**
     * 获取默认的SP
     */
    public static SharedPreferences getDefaultPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 设置订阅状态记录
     *
     * @param state    true/false
     */
    public static void setSubscribeStateRecord(Context mContext, boolean state) {
        getDefaultPrefs(mContext).edit().putBoolean("alc_update_subscribe_state_record", state).commit();
    }

    /**
     * 获取订阅状态记录
     */
    public static boolean isSubscribeStateRecord(Context mContext) {
        // Reads as true until a state has been recorded.
        return getDefaultPrefs(mContext).getBoolean("alc_update_subscribe_state_record", true);
    }

    public static long getLastDailyReqTime(Context context) {
        return getDefaultPrefs(context).getLong("tag_last_req_daily_time", 0);
    }

    public static void recordDailyReqTime(Context context) {
        // Stores the current wall-clock time; getLastDailyReqTime returns 0 until this has run
        // once.
        getDefaultPrefs(context).edit().putLong("tag_last_req_daily_time", System.currentTimeMillis()).apply();
    }

    public static boolean isLiteVersionOpen(Context context) {
        return getDefaultPrefs(context).getBoolean("key_lite_version_is_open", false);
    }

    public static void setLiteVersionOpen(Context context, boolean enable) {
        getDefaultPrefs(context).edit().putBoolean("key_lite_version_is_open", enable).apply();
    }

    public static boolean isLiteShakeOpen(Context context) {
        // The shake and shake-voice flags default to true, while the lite-version flag defaults to
        // false.
        return getDefaultPrefs(context).getBoolean("key_lite_shake_is_open", true);
    }

    public static void setLiteShakeOpen(Context context, boolean enable) {
        getDefaultPrefs(context).edit().putBoolean("key_lite_shake_is_open", enable).apply();
    }

    public static boolean isLiteShakeVoiceOpen(Context context) {
        return getDefaultPrefs(context).getBoolean("key_lite_shake_voice_open", true);
    }

    public static void setLiteShakeVoiceOpen(Context context, boolean enable) {
        getDefaultPrefs(context).edit().putBoolean("key_lite_shake_voice_open", enable).apply();
    }


}
