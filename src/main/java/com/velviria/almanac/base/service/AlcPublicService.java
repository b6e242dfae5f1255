/*
 * Dispatches on the action string in the "ext_data" extra and shows desktop popup activities or
 * notifications. The festival, weather and note actions are each gated by a user preference, and
 * every one except festival also requires a non-overseas region. A popup starts only when
 * ForegroundUtil.canShowDialog allows it. Otherwise note intents are saved to DelayTaskDb and
 * weather payloads to WeatherReminderStore. The matching "check" actions later replay these
 * through the same showDesktopDialog path. The habit action posts one notification for each due
 * subscribed column.
 */
package com.velviria.almanac.base.service;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.bean.JieriJieqi;
import com.velviria.almanac.base.desktopnotify.DesktopNotifyJieRiJieQiDialog;
import com.velviria.almanac.base.desktopnotify.DesktopNotifyNotesDialog;
import com.velviria.almanac.base.desktopnotify.DesktopNotifyWeatherDialog;
import com.velviria.almanac.base.service.notify.NotificationHelper;
import com.velviria.almanac.base.util.ForegroundUtil;
import com.velviria.almanac.yunshi.RegionHelper;
import com.velviria.almanac.common.AppInitPreference;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.db.jishi.DelayTaskDb;
import com.velviria.almanac.navigation.habit.HabitBridge;
import com.velviria.almanac.router.note.NoteHelper;
import com.velviria.almanac.weatherdb.WeatherEntry;
import com.velviria.almanac.weatherdb.WeatherReminderStore;
import com.velviria.core.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeColumnBean;
import oms.mmc.util.RandomUtil;

import org.json.JSONObject;

public class AlcPublicService extends AlcBaseIntentService {
    public AlcPublicService() {
        super(AlcPublicService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent serviceIntent) {
        if (serviceIntent != null) {
            String action = serviceIntent.getStringExtra("ext_data");
            // A request without an action string stops the service immediately.
            if (TextUtils.isEmpty(action)) {
                stopSelf();
            } else {
                Logger.log("DesktopNotify", "AlcPublicService DesktopNotify==" + action);
                // 桌面弹窗
                if (PreferenceHelper.getBooleanPref(getBaseContext(), "notify_festival_window", true)
                        && "oms.mmc.desktop.notity".equals(action)) {
                    // The outer test already passed, so this key is either true or unset. When it
                    // is unset, overseas users get false, so they see the popup only after the key
                    // has been set to true.
                    boolean isShowBgNotifyDialog;
                    if (!RegionHelper.isOverseas(getBaseContext())) {
                        isShowBgNotifyDialog = PreferenceHelper.getBooleanPref(getBaseContext(), "notify_festival_window", true);
                    } else {
                        isShowBgNotifyDialog = PreferenceHelper.getBooleanPref(getBaseContext(), "notify_festival_window", false);
                    }

                    if (isShowBgNotifyDialog) {
                        // A null result, or a refusal from canShowDialog, means no popup is
                        // started.
                        JieriJieqi mJieriJieqi = (JieriJieqi) NoteHelper.createNoteView(getBaseContext());

                        Logger.log("DesktopNotify", "是否允许弹窗" + ForegroundUtil.canShowDialog(AlcPublicService.this));
                        Logger.log("DesktopNotify", "jieriJieqi=" + mJieriJieqi);

                        if (mJieriJieqi != null && ForegroundUtil.canShowDialog(AlcPublicService.this)) {
                            // The popup is recorded as shown before the activity launches.
                            AppInitPreference.markDesktopNotifyShown(getBaseContext());
                            Intent intent = new Intent(getBaseContext(), DesktopNotifyJieRiJieQiDialog.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // NEW_TASK is needed because the activity is started from a service
                            // context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("ext_data", mJieriJieqi);
                            getBaseContext().startActivity(intent);
                        }
                    }
                } else if (PreferenceHelper.getBooleanPref(getBaseContext(), "notify_bad_weather_window", true) && !RegionHelper.isOverseas(getBaseContext())
                        && "action_desktop_weather_notify_key".equals(action)) {
                    handleWeatherIntent(serviceIntent);
                } else if (PreferenceHelper.getBooleanPref(getBaseContext(), "notify_notes_window", true) && !RegionHelper.isOverseas(getBaseContext())
                        && "action_desktop_notes_notify_key".equals(action)) {
                    // With isSave set to true, the note is deleted from DelayTaskDb when it is
                    // shown and saved there when it cannot be shown.
                    showDesktopDialog(serviceIntent, DesktopNotifyNotesDialog.class, true);
                } else if (PreferenceHelper.getBooleanPref(getBaseContext(), "notify_notes_window", true) && !RegionHelper.isOverseas(getBaseContext())
                        && "action_desktop_temp_check_key".equals(action)) {
                    Logger.log("DesktopNotify", "service收到延时日程");
                    // Each stored due task is offered again; showDesktopDialog deletes it if the
                    // popup opens and saves it again if a foreground app still blocks the popup.
                    List<Intent> checks = DelayTaskDb.queryDueTasks(getBaseContext());
                    Logger.log("DesktopNotify", "符合要求的延时任务有=" + checks.size());
                    for (int i = 0; i < checks.size(); i++) {
                        Intent intent = checks.get(i);
                        showDesktopDialog(intent, DesktopNotifyNotesDialog.class, true);
                    }
                } else if (PreferenceHelper.getBooleanPref(getBaseContext(), "notify_bad_weather_window", true) && !RegionHelper.isOverseas(getBaseContext())
                        && "action_desktop_weather_check_key".equals(action)) {
                    checkWeatherEmergency();
                } else if ("action_notify_user_habit_key".equals(action)) {
                    notifyUserHabit();
                }
            }
        }
    }

    /**
     * Loads the due columns and, for each one, stamps today's date, saves the column and posts a
     * notification that opens the detail activity.
     */
    private void notifyUserHabit() {
        List<SubscribeColumnBean> columnBeans = (List<SubscribeColumnBean>) HabitBridge.getDueColumns(getApplication());
        if (columnBeans != null && columnBeans.size() > 0) {
            // A single intent is reused across the loop, with "ext_data" overwritten for each
            // column. Because FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent,
            // each column depends on drawing a distinct random request code from 0–999.
            Intent innerIntent = new Intent(getApplication(), HabitBridge.getDetailActivityClass());
            innerIntent.putExtra("ext_flag", true);
            innerIntent.putExtra("appsource", "来自提醒页面打开的详情");
            innerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String currentDayStr = simpleDateFormat.format(new Date());
            for (SubscribeColumnBean columnBean : columnBeans) {
                innerIntent.putExtra("ext_data", columnBean.getColumnId());
                // The stamp uses yyyyMMdd form in the default locale.
                columnBean.setNotifyTimeStr(currentDayStr);
                HabitBridge.updateColumn(getApplication(), columnBean);
                PendingIntent contentIntent = PendingIntent.getActivity(getApplication(), RandomUtil.nextInt(1000), innerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification notification = NotificationHelper.buildNotification(getBaseContext(), ResourceHelper.getString(R.string.alc_mission_time_up), columnBean.getTitle() + ResourceHelper.getString(R.string.alc_mission_notify_detail), R.drawable.alc_samll_icon_remind);
                notification.contentIntent = contentIntent;
                // This overrides the icon that buildNotification was given.
                notification.icon = R.drawable.almanac_ic_launcher;
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplication());
                notificationManager.notify(RandomUtil.nextInt(1000), notification);
            }
        }
    }

    /**
     * Replays the most recent weather payload stored while popups were blocked. The row is deleted
     * and the store closed in the finally block before the JSON is parsed, so a malformed payload
     * is still removed. A notify is shown only when the payload has id 12 and situation
     * "weather_emergency".
     */
    private void checkWeatherEmergency() {
        // 获取缓存中的最新一条极端天气
        WeatherReminderStore weatherReminderStore = new WeatherReminderStore(getBaseContext());
        WeatherEntry emergencyLastest = weatherReminderStore.queryLatest();
        if (emergencyLastest == null) {
            // With nothing stored, the store is just closed.
            weatherReminderStore.close();
        } else {
            try {
                // 删除数据库中的数据
                try {
                    weatherReminderStore.delete(emergencyLastest.id);
                } finally {
                    weatherReminderStore.close();
                }

                JSONObject json = new JSONObject(emergencyLastest.data);
                // getJSONObject throws when "extra" is missing; the outer catch swallows that
                // after the row is already gone.
                JSONObject extra = json.getJSONObject("extra");
                if (json.optInt("id") == 12 && "weather_emergency".equals(extra.optString("situation"))) {
                    showWeatherNotify(emergencyLastest.title, emergencyLastest.content, extra.optString("cityid"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the "ext_data_3" JSON first, so missing JSON or a missing "extra" object means
     * nothing is stored or shown. While popups are blocked, the raw strings are stored without the
     * id/situation filter, which is applied only at replay in checkWeatherEmergency.
     */
    private void handleWeatherIntent(Intent desktopWeatherIntent) {
        String body = desktopWeatherIntent.getStringExtra("ext_data_1");
        String appsource = desktopWeatherIntent.getStringExtra("ext_data_2");
        String extra = desktopWeatherIntent.getStringExtra("ext_data_3");
        try {
            JSONObject json = new JSONObject(extra);
            JSONObject extraJson = json.getJSONObject("extra");
            if (!ForegroundUtil.canShowDialog(getBaseContext())) {
                WeatherReminderStore help = new WeatherReminderStore(getBaseContext());
                help.insert(body, appsource, extra);
                help.close();
            } else {
                if (json.optInt("id") == 12
                        && "weather_emergency".equals(extraJson.optString("situation"))) {
                    showWeatherNotify(body, appsource, extraJson.optString("cityid"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The intent built here only carries extras, since showDesktopDialog copies them into the
     * dialog intent. isSave is false, so a blocked weather popup is not put into DelayTaskDb.
     */
    private void showWeatherNotify(String title, String content, String cityId) {
        Intent intent = new Intent(getBaseContext(), AlcPublicService.class);
        intent.putExtra("action_desktop_weather_notify_title", title);
        intent.putExtra("action_desktop_weather_notify_content", content);
        intent.putExtra("action_desktop_weather_notify_city_id", cityId);
        intent.putExtra("ext_data", "action_desktop_weather_notify_key");
        showDesktopDialog(intent, DesktopNotifyWeatherDialog.class, false);
    }

    /**
     * Copies every extra from the given intent into an intent for destCls and starts it, but only
     * when extras exist and canShowDialog allows it. When extras are null and dialogs are allowed,
     * neither branch acts and nothing happens.
     */
    private void showDesktopDialog(Intent intent, Class<? extends Activity> destCls, boolean isSave) {
        Logger.log("DestopTestLog", "是否有前台程序" + (!ForegroundUtil.canShowDialog(AlcPublicService.this)));

        if (intent.getExtras() != null && ForegroundUtil.canShowDialog(AlcPublicService.this)) {
            Intent inrent = new Intent(getBaseContext(), destCls);
            if (isSave) {
                // The stored task is removed before launching so a later check does not show it
                // again.
                DelayTaskDb.delete(getBaseContext(), intent);
            }
            inrent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            inrent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            inrent.putExtras(intent.getExtras());
            getBaseContext().startActivity(inrent);
        } else {
            // Only a blocked popup with isSave set is saved; a null-extras request is dropped.
            if (!ForegroundUtil.canShowDialog(AlcPublicService.this) && isSave) {
                Logger.log("DesktopNotify", "有应用在前台，保存日程延时");
                DelayTaskDb.save(getBaseContext(), intent);
            }
        }
    }

}
