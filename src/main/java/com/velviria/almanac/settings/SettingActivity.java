/*
 * Settings screen that loads stored preferences into snapshot fields, wires switches and selection
 * popups that write preferences as soon as the user changes them, and compares the stored values
 * with that snapshot when the user leaves. Switch changes reach onSettingSwitchChecked, keyed by
 * the tag string set in bindSwitch. Popup choices reach onItemSelected, keyed by which popup
 * instance fired. Leaving by the back key or the toolbar home button goes through initBarViews. If
 * any restart-relevant value changed, it broadcasts a locale-change action, clears caches and
 * relaunches the app's launch activity; otherwise it only finishes.
 */
package com.velviria.almanac.settings;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.AlmanacApplication;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;
import com.velviria.almanac.base.algorithmic.AlgorithmicCache;
import com.velviria.almanac.base.data.cache.MemoryCache;
import com.velviria.almanac.base.dialog.PushNotifyHandler;
import com.velviria.almanac.base.service.PublicHolidayRemindService;
import com.velviria.almanac.base.view.AlcSettingSwitchView;
import com.velviria.almanac.web.ServiceBridge;
import com.velviria.almanac.router.setting.SettingRouter;
import com.velviria.almanac.router.weather.WeatherHelper;
import com.velviria.almanac.settings.service.WXService;
import com.velviria.almanac.settings.popup.SettingPopup;
import com.velviria.almanac.settings.util.CacheUtils;
import com.velviria.almanac.yunshi.AppLauncher;
import com.velviria.almanac.yunshi.AlmanacSettings;
import com.velviria.almanac.yunshi.RegionHelper;
import com.velviria.almanac.util.common.LanguageHelper;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.common.PreferenceHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Calendar;

import oms.mmc.util.AppUtils;
import oms.mmc.util.DebugConfig;
import oms.mmc.util.NetworkUtils;

/**
 * Registered with ARouter under this path, so other modules open the screen by path rather than by
 * class.
 */
@Route(path = "/setting/act/main")
public class SettingActivity extends AlcBaseAdActivity
    implements View.OnClickListener, AlcSettingSwitchView.OnSettingSwitchCheckedListener,
    SettingPopup.OnItemSelectedListener {
  /**
   * 生肖参数
   */
  private String[] animalItems;
  /**
   * 语言设置参数
   */
  private String[] languageItems;
  /**
   * 地区变更参数
   */
  private String[] regionItems;
  /**
   * 设置一周开始的时间参数
   */
  private String[] firstDayItems;

  /**
   * Obtained in onCreate with the settings key. onCreate throws if it is null, so push toggling
   * and rate clicks can use it without checks.
   */
  private PushNotifyHandler versionControl;
  /**
   * Kept so updateCacheText can rewrite the label after the cache is cleared.
   */
  private TextView clearCacheTextView;
  /**
   * This flag and the booleans and indexes below are the values read in setupViews; initBarViews
   * re-reads the preferences and compares them against these fields.
   */
  private boolean internationalEnabled;
  private boolean nativeEnabled;
  private boolean traditionalEnabled;
  private boolean jieqiEnabled;
  private boolean foEnabled;
  private boolean daoEnabled;
  private int animationIndex;
  private int languageIndex;
  private int regionIndex;
  /**
   * Holds the popup position (0 to 2) produced by convertFirstDayIndex, not a Calendar day
   * constant, so it compares directly with the converted value in initBarViews.
   */
  private int firstDayIndex;
  private boolean liteVersionEnabled;
  /**
   * Only seeds the shake-voice switch; initBarViews never compares it, so changing it alone
   * triggers no restart.
   */
  private boolean shakeVoiceEnabled;
  /**
   * These three window flags are compared on exit only to log analytics events; a change to them
   * never causes the app restart.
   */
  private boolean notesWindowEnabled;
  private boolean festivalWindowEnabled;
  private boolean badWeatherWindowEnabled;
  /**
   * Compared on exit only for an analytics event, never for the restart decision.
   */
  private boolean localPushEnabled;
  /**
   * True when the stored home mode is exactly 1; any other stored value counts as off.
   */
  private boolean homeModeYueli;

  /**
   * 生肖选择框
   */
  private SettingPopup animationDialog;
  /**
   * 语言选择框
   */
  private SettingPopup languageDialog;
  /**
   * 地区选择框
   */
  private SettingPopup regionDialog;
  /**
   * 设置一周开始时间选择框
   */
  private SettingPopup firstDayDialog;
  /**
   * 显示当前选中生肖类型
   */
  private TextView animationTextView;
  /**
   * 显示当前选中语言类型
   */
  private TextView languageTextView;
  /**
   * 显示当前选中地区类型
   */
  private TextView regionTextView;
  /**
   * 显示当前选中一周开始的时间
   */
  private TextView firstDayTextView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.alc_activity_settting);
    setTitleRes(R.string.alc_title_settings);
    // The returned object must be a PushNotifyHandler, because push open and close and the rate
    // action are called on it later.
    versionControl = (PushNotifyHandler) getVersionHelper().getVersionControl(this, "alc_key_settings");
    if (versionControl == null) {
      // Fails fast, since every push toggle and rate tap would otherwise hit a null handler.
      throw new IllegalArgumentException("必须指定KEY为'Version.Key.SETTINGS'的版本控制");
    }

    Resources resources = getResources();
    // The arrays are loaded before setupViews, which indexes them with stored values, and before
    // any popup is built from them.
    animalItems = resources.getStringArray(R.array.almanac_animal_items);
    languageItems = resources.getStringArray(R.array.almanac_language_items);
    regionItems = resources.getStringArray(R.array.almanac_region_items);
    firstDayItems = resources.getStringArray(R.array.almanac_firstday_items);

    // Runs once per creation, so the snapshot reflects the preferences as they were when the
    // screen opened.
    setupViews();
  }

  /**
   * Fields filled here are the "before" snapshot that initBarViews compares against. The defaults
   * passed to PreferenceHelper.getBooleanPref must match those in initBarViews, or a setting nobody
   * touched would count as changed.
   */
  private void setupViews() {
    // Unlike the fields, this local and the other locals below only seed their switches. Changing
    // those settings takes effect immediately in onSettingSwitchChecked and never triggers a
    // restart on exit.
    boolean isLiteShake = PreferenceHelper.isLiteShakeOpen(this);
    shakeVoiceEnabled = PreferenceHelper.isLiteShakeVoiceOpen(this);
    liteVersionEnabled = PreferenceHelper.isLiteVersionOpen(this);
    internationalEnabled = PreferenceHelper.isHuangliInternation(this);
    traditionalEnabled = PreferenceHelper.isHuangliTraditional(this);
    nativeEnabled = PreferenceHelper.isHuangliNative(this);
    jieqiEnabled = PreferenceHelper.isHuangliJieqi(this);
    boolean isPush = PreferenceHelper.isNotifyPushInfoEnable(this);
    boolean isNotifyVoice = PreferenceHelper.isNotifyVoiceEnable(this);

    localPushEnabled = PreferenceHelper.isShowLocalPush(this);
    boolean localNotifyEnabled = PreferenceHelper.isShowLocalNotify(this);
    boolean localNotifyWethEnabled = PreferenceHelper.isShowLocalWeth(this);
    boolean autoUpdateEnabled = PreferenceHelper.isAutoUpdate(this);
    daoEnabled = PreferenceHelper.isHuangliDao(this);
    foEnabled = PreferenceHelper.isHuangliFo(this);

    animationIndex = PreferenceHelper.getAnimation(this);
    // Taken from AlmanacSettings.language, not PreferenceHelper.getLanguage, so initBarViews
    // applies the saved locale whenever the two differ on leaving.
    languageIndex = AlmanacSettings.language;
    regionIndex = PreferenceHelper.getRegion(this);

    //窗口提醒是否打开
    badWeatherWindowEnabled = PreferenceHelper.getBooleanPref(this, "notify_bad_weather_window", true);
    // The festival window defaults to off in the GM region and on elsewhere. The same choice is
    // repeated in initBarViews so an untouched setting reads back equal.
    if (RegionHelper.isGmRegion(this)) {
      festivalWindowEnabled = PreferenceHelper.getBooleanPref(this, "notify_festival_window", false);
    } else {
      festivalWindowEnabled = PreferenceHelper.getBooleanPref(this, "notify_festival_window", true);
    }
    notesWindowEnabled = PreferenceHelper.getBooleanPref(this, "notify_notes_window", true);

    //设置一周开始时间
    firstDayIndex = convertFirstDayIndex(PreferenceHelper.getWeekHead(this));

    animationTextView = (TextView) findViewById(R.id.setting_animation_textview);
    languageTextView = (TextView) findViewById(R.id.setting_language_textview);
    regionTextView = (TextView) findViewById(R.id.setting_region_textview);
    firstDayTextView = (TextView) findViewById(R.id.setting_firstday_textview);
    /** 语言选择设置*/
    findViewById(R.id.setting_language_layout).setOnClickListener(this);
    /** 万年历地区变更设置*/
    findViewById(R.id.setting_region_layout).setOnClickListener(this);
    /** 设置一周开始的时间设置*/
    findViewById(R.id.setting_firstday_layout).setOnClickListener(this);
    /** 生肖选择设置*/
    findViewById(R.id.setting_animation_layout).setOnClickListener(this);
    /** 意见反馈*/
    if (RegionHelper.isGmRegion(this)) {
      // Feedback and rating are only offered in the GM region; elsewhere the entries and their
      // divider lines are hidden.
      findViewById(R.id.setting_help_feedback_text).setOnClickListener(this);
      findViewById(R.id.setting_help_rate_text).setOnClickListener(this);
    } else {
      findViewById(R.id.setting_help_feedback_text).setVisibility(View.GONE);
      findViewById(R.id.setting_help_feedback_text_line).setVisibility(View.GONE);
      findViewById(R.id.setting_help_rate_text).setVisibility(View.GONE);
      findViewById(R.id.setting_help_rate_text_line).setVisibility(View.GONE);
    }
    findViewById(R.id.setting_help_about_text).setOnClickListener(this);
    findViewById(R.id.setting_version_update_text).setOnClickListener(this);
    findViewById(R.id.setting_weixin_tv).setOnClickListener(this);
    // In the GM region these rows are hidden and the two window switches are never bound, so their
    // tags never reach onSettingSwitchChecked from this screen.
    if (RegionHelper.isGmRegion(this)) {
      findViewById(R.id.setting_weixin_tv).setVisibility(View.GONE);
      findViewById(R.id.setting_auto_update_view).setVisibility(View.GONE);
      findViewById(R.id.setting_notify_notes_window_root).setVisibility(View.GONE);
      findViewById(R.id.setting_notes_window_div).setVisibility(View.GONE);
      findViewById(R.id.setting_bad_weather_window_root).setVisibility(View.GONE);
      findViewById(R.id.setting_bad_weather_window_div).setVisibility(View.GONE);
    } else {
      // Every switch tag is the preference key it controls, which lets onSettingSwitchChecked
      // store most switches generically with setBooleanPref.
      bindSwitch(R.id.setting_notify_notes_window, R.id.setting_notify_notes_window_tv,
          notesWindowEnabled, "notify_notes_window",
          this);
      bindSwitch(R.id.setting_bad_weather_window, R.id.setting_bad_weather_window_tv,
          badWeatherWindowEnabled,
          "notify_bad_weather_window", this);
    }
    //检查更新
    TextView updateTextView = (TextView) findViewById(R.id.setting_version_update_text);
    String versionName = getString(R.string.alc_version_name, AppUtils.getVersionName(this));
    // The version text is wrapped in parentheses and shrunk to 80% with its own colour, then
    // appended after the check-update label in one spannable.
    SpannableString versionSpannableString = new SpannableString("(" + versionName + ")");
    versionSpannableString.setSpan(new RelativeSizeSpan(0.8f), 0, versionSpannableString.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    versionSpannableString.setSpan(
        new ForegroundColorSpan(getResources().getColor(R.color.alc_version_color)),
        0, versionSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    SpannableStringBuilder ssb = new SpannableStringBuilder();
    ssb.append(getString(R.string.almanac_check_update));
    ssb.append(versionSpannableString);
    updateTextView.setText(ssb);
    //国际节日
    bindSwitch(R.id.setting_international_checkbox, R.id.setting_international_checkbox_tv,
        internationalEnabled, "huangli_setting_internation", this);
    //民俗节日
    bindSwitch(R.id.setting_traditional_checkbox, R.id.setting_traditional_checkbox_tv,
        traditionalEnabled, "huangli_setting_traditional", this);
    //节气
    bindSwitch(R.id.setting_jieqi_checkbox, R.id.setting_jieqi_checkbox_tv, jieqiEnabled,
        "huangli_setting_jieqi", this);
    //是否接收推送消息
    bindSwitch(R.id.setting_push_info_enable, R.id.setting_push_info_enable_tv, isPush,
        "notify_push_info_enable", this);
    //是否打开声音提醒
    bindSwitch(R.id.setting_voice_enable, R.id.setting_voice_enable_tv, isNotifyVoice,
        "notify_voice_enable", this);
    //本土节日
    bindSwitch(R.id.setting_native_checkbox, R.id.setting_native_checkbox_tv, nativeEnabled,
        "huangli_setting_native", this);
    //佛教节日
    bindSwitch(R.id.setting_fo_checkbox, R.id.setting_fo_checkbox_tv, foEnabled, "huangli_setting_fo", this);
    //道教节日
    bindSwitch(R.id.setting_dao_checkbox, R.id.setting_dao_checkbox_tv, daoEnabled, "huangli_setting_dao",
        this);
    //本地推送
    bindSwitch(R.id.setting_local_push_checkbox, R.id.setting_local_push_checkbox_tv,
        localPushEnabled, "enable_show_local_push", this);
    //本地提醒
    bindSwitch(R.id.setting_local_notify_checkbox, R.id.setting_local_notify_checkbox_tv,
        localNotifyEnabled, "enable_show_local_notify", this);
    //显示本地天气
    bindSwitch(R.id.setting_local_notify_weth_checkbox, R.id.setting_local_notify_weth_checkbox_tv,
        localNotifyWethEnabled, "enable_show_local_weth", this);
    //自动更新
    bindSwitch(R.id.setting_auto_update_checkbox, R.id.setting_auto_update_checkbox_tv,
        autoUpdateEnabled,
        "enable_auto_update", this);
    //启动月历
    homeModeYueli = PreferenceHelper.getHomeMode(this) == 1;
    // The home_mode tag is the special case: onSettingSwitchChecked stores it as the int 1 or 0
    // through setHomeMode, not as a boolean.
    bindSwitch(R.id.setting_launch_yueli_checkbox, R.id.setting_launch_yueli_checkbox_tv,
        homeModeYueli, "home_mode", this);
    //节日节气提醒
    bindSwitch(R.id.setting_local_holiday_checkbox, R.id.setting_local_holiday_checkbox_tv,
        PreferenceHelper.getPreferenceBoolean(this, "notify_jeiri_jieqi"),
        "notify_jeiri_jieqi", this);
    //农历每月初一和十五提醒
    bindSwitch(R.id.setting_local_notify_1_15_checkbox, R.id.setting_local_notify_1_15_checkbox_tv,
        PreferenceHelper.getPreferenceBoolean(this, "notify_lunar_1_15"),
        "notify_lunar_1_15", this);
    //假期特效提醒
    bindSwitch(R.id.setting_local_holiday_window, R.id.setting_local_holiday_window_tv,
        festivalWindowEnabled, "notify_festival_window", this);

    //显示文字项
    animationTextView.setText(animalItems[animationIndex > 2 ? 2 : animationIndex]);
    // These lookups use the stored indexes directly with no clamping, unlike the zodiac line
    // above, which caps at 2. Stored language, region and converted week-start values must lie
    // within their arrays.
    languageTextView.setText(languageItems[languageIndex]);
    regionTextView.setText(regionItems[regionIndex]);
    firstDayTextView.setText(firstDayItems[firstDayIndex]);
    //用户版本选择
    bindSwitch(R.id.setting_user_lite_checkbox, R.id.setting_user_lite_checkbox_tv,
        liteVersionEnabled, "key_lite_version_is_open", this);
    //用户版本摇一摇
    bindSwitch(R.id.setting_open_shake_checkbox, R.id.setting_open_shake_checkbox_tv,
        isLiteShake, "key_lite_shake_is_open",
        this);
    //用户摇一摇声音
    bindSwitch(R.id.setting_shake_voice_checkbox, R.id.setting_shake_voice_checkbox_tv,
        shakeVoiceEnabled, "key_lite_shake_voice_open", this);
    //缓存
    clearCacheTextView = (TextView) findViewById(R.id.setting_clear_cache_text);
    // Computes the label once at start; it is recomputed only after a clear-cache tap.
    updateCacheText();
    clearCacheTextView.setOnClickListener(this);

    // Debug-only diagnostics row showing push identifiers; in release builds it is hidden.
    TextView tv_mm = (TextView) findViewById(R.id.setting_token);

    String oictd = ((AlmanacApplication) getApplicationContext()).getUmengDeviceToken();
    String strd = "";
    // The push client id is read outside the GM region. The package-name check below also reads it
    // for that package even in the GM region; otherwise the debug text shows an empty client id.
    if(!RegionHelper.isGmRegion(getActivity())){
      strd = ((AlmanacApplication) getApplicationContext()).getPushClientId();
    }
    if (getApplicationContext().getPackageName()
            .contains("oms.mmc.fortunetelling.gmpay.almanac2")) {
      strd = ((AlmanacApplication) getApplicationContext()).getPushClientId();
    }
    if (DebugConfig.DEBUG) {
      tv_mm.setText("友盟token值:\n" + oictd + "\n个推clientid值:\n" + strd);
    } else {
      tv_mm.setVisibility(View.GONE);
    }
  }

  /**
   * A size string starting with "(0.0", or any exception while measuring, leaves only the label
   * without a size.
   */
  private void updateCacheText() {
    String size = "";
    try {
      size = CacheUtils.getCacheSize(getActivity());
      if (size.startsWith("(0.0")) {
        size = "";
      }
    } catch (Exception e) {
      size = "";
    }
    clearCacheTextView.setText(getString(R.string.alc_setting_content_cache_clear) + size);
  }

  /**
   * 绑定开关按钮及其文字的点击事件
   */
  private void bindSwitch(
      int switchViewId,
      int textViewId,
      boolean setting,
      Object tag,
      AlcSettingSwitchView.OnSettingSwitchCheckedListener listener) {
    AlcSettingSwitchView switchView = (AlcSettingSwitchView) findViewById(switchViewId);
    TextView textview = (TextView) findViewById(textViewId);
    // The label's tag holds its switch, so the TextView fallback branch in onClick can forward a
    // tap on the text to the switch.
    textview.setTag(switchView);
    textview.setOnClickListener(this);

    // The stored state is applied before this call attaches the listener, so setting the initial
    // state cannot hand a callback from this binding to onSettingSwitchChecked.
    switchView.setChecked(setting);
    // Typed as Object here, but onSettingSwitchChecked casts the tag to String, so every caller
    // must pass a String key.
    switchView.setTag(tag);
    switchView.setOnSettingSwitchCheckedListener(listener);
  }

  /**
   * Re-reads each compared preference and sets isSaveLang if language, region, home mode, week
   * start, zodiac, any of the five festival categories, lite version or solar terms differ from
   * the snapshot. Window and local-push changes only log events. Example: toggling international
   * festivals off and back on leaves the stored value equal to the snapshot, so no restart occurs.
   * Always ends by finishing this activity.
   */
  public void initBarViews() {

    boolean isSaveLang = false;

    boolean isinter = PreferenceHelper.isHuangliInternation(this);
    boolean isTraditional = PreferenceHelper.isHuangliTraditional(this);
    boolean isjieqi = PreferenceHelper.isHuangliJieqi(this);
    boolean LocalPush = PreferenceHelper.isShowLocalPush(this);
    boolean isnative = PreferenceHelper.isHuangliNative(this);
    boolean isfo = PreferenceHelper.isHuangliFo(this);
    boolean isdao = PreferenceHelper.isHuangliDao(this);
    boolean ishome = PreferenceHelper.getHomeMode(this) == 1;

    boolean festivalWindow;
    if (RegionHelper.isGmRegion(this)) {
      festivalWindow = PreferenceHelper.getBooleanPref(this, "notify_festival_window", false);
    } else {
      festivalWindow = PreferenceHelper.getBooleanPref(this, "notify_festival_window", true);
    }
    boolean notesWindow = PreferenceHelper.getBooleanPref(this, "notify_notes_window", true);
    boolean badWeatherWindow = PreferenceHelper.getBooleanPref(this, "notify_bad_weather_window", true);

    boolean isGoupLiteUser = PreferenceHelper.isLiteVersionOpen(this);

    int lang = PreferenceHelper.getLanguage(this);
    int region = PreferenceHelper.getRegion(this);
    int animation = PreferenceHelper.getAnimation(this);
    int firstday = convertFirstDayIndex(PreferenceHelper.getWeekHead(this));
    // Compares against AlmanacSettings.language rather than the stored value at open. The saved
    // locale is reapplied whenever the stored language differs from what the app is currently
    // running with.
    if (lang != languageIndex) {
      isSaveLang = true;
      LanguageHelper.applyLocale(this, LanguageHelper.getSavedLocale(this));
    }
    if (region != regionIndex) {
      isSaveLang = true;
      // A region change restarts the holiday reminder service, the same service restarted when the
      // festival reminder switch is toggled.
      startService(new Intent(this, PublicHolidayRemindService.class));
    }
    if (ishome != homeModeYueli) {
      isSaveLang = true;
    }
    if (firstday != firstDayIndex) {
      isSaveLang = true;
    }
    if (animation != animationIndex) {
      isSaveLang = true;
      MobclickAgent.onEvent(this, "animation_type", String.valueOf(animation));
    }
    if (isnative != nativeEnabled) {
      isSaveLang = true;
      MobclickAgent.onEvent(this, "festival_setting", "本地节日:" + isnative);
    }
    if (isfo != foEnabled) {
      isSaveLang = true;
      MobclickAgent.onEvent(this, "festival_setting", "佛教节日:" + isfo);
    }
    if (isdao != daoEnabled) {
      isSaveLang = true;
      MobclickAgent.onEvent(this, "festival_setting", "道教节日:" + isdao);
    }
    if (isinter != internationalEnabled) {
      isSaveLang = true;
      MobclickAgent.onEvent(this, "festival_setting", "国际节日:" + isinter);
    }
    if (isTraditional != traditionalEnabled) {
      isSaveLang = true;
      MobclickAgent.onEvent(this, "festival_setting", "传统节日:" + isTraditional);
    }

    if (isGoupLiteUser != liteVersionEnabled) {
      isSaveLang = true;
      if (DebugConfig.DEBUG) {
        // Debug builds only show a toast; the restart decision above does not depend on it.
        Toast.makeText(this, "简专业版切换", Toast.LENGTH_SHORT).show();
      }
    }

    // 判断节气是否变化
    if (isjieqi != jieqiEnabled) {
      isSaveLang = true;
      MobclickAgent.onEvent(this, "festival_setting", "节气节日:" + isjieqi);
    }
    // The GM_ prefix in the event value separates GM-region changes in analytics; these branches
    // do not set isSaveLang.
    if (festivalWindow != festivalWindowEnabled) {
      MobclickAgent.onEvent(this, "desktop_notify_setting",
          (RegionHelper.isGmRegion(this) ? "GM_" : "") + "节气节日弹窗:" + (festivalWindow ? "开" : "关"));
    }
    if (notesWindow != notesWindowEnabled) {
      MobclickAgent.onEvent(this, "desktop_notify_setting", "记事提醒弹窗:" + (notesWindow ? "开" : "关"));
    }
    if (badWeatherWindow != badWeatherWindowEnabled) {
      MobclickAgent.onEvent(this, "desktop_notify_setting",
          "恶劣天气提醒弹窗:" + (badWeatherWindow ? "开" : "关"));
    }
    //本地推送
    if (LocalPush != localPushEnabled) {
      MobclickAgent.onEvent(this, "local_push_settings", String.valueOf(LocalPush));
    }

    // Restart sequence: broadcast the locale-change action, drop memory and algorithmic caches so
    // nothing computed under the old settings is reused, finish this screen, then start the launch
    // activity.
    if (isSaveLang) {
      sendBroadcast(new Intent("oms.mmc.almanac.ACTION_LOCALE_CHANGED"));
      MemoryCache.getInstance().clear();
      AlgorithmicCache.clear(getApplicationContext());
      finish();
      Intent i = getBaseContext().getPackageManager()
          .getLaunchIntentForPackage(getBaseContext().getPackageName());
      // Where clear-task is supported, CLEAR_TASK with NEW_TASK wipes the existing back stack.
      // Otherwise a restart broadcast is sent and the launch intent is started without those
      // flags.
      if (NetworkUtils.isClearTaskSupported()) {
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
      } else {
        sendBroadcast(new Intent("oms.mmc.action_restart_application"));
        startActivity(i);
      }
    } else {
      finish();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar home button and the back key both route through initBarViews and report the
    // event as handled. The default finishing is skipped; initBarViews finishes the activity
    // itself.
    if (item.getItemId() == android.R.id.home) {
      initBarViews();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      initBarViews();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onSettingSwitchChecked(AlcSettingSwitchView switchView, boolean isChecked) {
    String tag = (String) switchView.getTag();
    // home_mode is stored as an int, and every other tag is first written with setBooleanPref
    // under its own key. Some branches below then write the same key again.
    if ("home_mode".equals(tag)) {
      PreferenceHelper.setHomeMode(this, isChecked ? 1 : 0);
      reportEvent((Object) "默认启动万年历", (isChecked ? "是" : "否"));
    } else {
      PreferenceHelper.setBooleanPref(this, tag, isChecked);
    }

    // Turning local notifications on shows the weekly notification, and turning them off cancels
    // it, besides logging the change.
    if ("enable_show_local_notify".equals(tag)) {
      MobclickAgent.onEvent(this, "local_notify_settings", String.valueOf(isChecked));
      if (isChecked) { // 打开，就开启通知服务
        com.velviria.almanac.base.service.notify.NotificationHelper.showWeekNotification(this);
      } else { // 关闭，停止掉通知服务
        com.velviria.almanac.base.service.notify.NotificationHelper.cancelWeekNotification(this);
      }
    } else if ("enable_show_local_weth".equals(tag)) {
      MobclickAgent.onEvent(this, "local_ntfy_weth_settings", String.valueOf(isChecked));
      // Enabling local weather shows the sticky weather notification, turns on weather notify and
      // starts locating; disabling only cancels the sticky notification.
      if (isChecked) {
        com.velviria.almanac.base.service.notify.NotificationHelper.updateWeatherSticky(this, true);
        WeatherHelper.setWeatherNotify(this, true);
        WeatherHelper.startLocating(this);
      } else {
        com.velviria.almanac.base.service.notify.NotificationHelper.cancelWeatherSticky(this);
      }
      PreferenceHelper.setShowLocalWeth(this, isChecked);
    } else if ("notify_jeiri_jieqi".equals(tag)) {
      // Festival reminder changes restart the holiday reminder service in either direction.
      startService(new Intent(this, PublicHolidayRemindService.class));
    } else if ("notify_lunar_1_15".equals(tag)) {
      // The lunar 1st and 15th reminder calls stopModule whether the switch was turned on or off.
      ServiceBridge.stopModule(this);
    } else if ("notify_push_info_enable".equals(tag)) {
      // 判断是关闭还是打开
      reportEvent((Object) "isPushClosed", isChecked ? "打开" : "关闭");
      // Push is opened or closed through the version handler, and the enable flag is stored to
      // match.
      if (isChecked) {
        versionControl.openPush();
        PreferenceHelper.setNotifyPushInfoEnable(this, true);
      } else {
        versionControl.closePush();
        PreferenceHelper.setNotifyPushInfoEnable(this, false);
      }
    } else if ("notify_voice_enable".equals(tag)) {
      PreferenceHelper.setNotifyVoiceEnable(this, isChecked);
    } else if ("enable_auto_update".equals(tag)) {
      PreferenceHelper.setAutoUpdate(this, isChecked);
    } else if ("notify_festival_window".equals(tag)) {
      PreferenceHelper.setBooleanPref(this, "notify_festival_window", isChecked);
    } else if ("notify_bad_weather_window".equals(tag)) {
      PreferenceHelper.setBooleanPref(this, "notify_bad_weather_window", isChecked);
    } else if ("notify_notes_window".equals(tag)) {
      PreferenceHelper.setBooleanPref(this, "notify_notes_window", isChecked);
    } else if ("key_lite_version_is_open".equals(tag)) {
      PreferenceHelper.setLiteVersionOpen(this, isChecked);
    } else if ("key_lite_shake_is_open".equals(tag)) {     // 用户版本摇一摇开关
      PreferenceHelper.setLiteShakeOpen(this, isChecked);
      AlmanacEventLogger.onShakeSettingChanged(this, isChecked);
    }   else if ("key_lite_shake_voice_open".equals(tag)) {    //用户版本摇一摇提示音
      PreferenceHelper.setLiteShakeVoiceOpen(this, isChecked);
    }
  }

  @Override
  public void onClick(View v) {
    // Dispatches by view id. The final branch catches any switch label bound in bindSwitch, whose
    // tag is its switch, and forwards the tap to that switch's own onClick.
    int i = v.getId();
    if (i == R.id.setting_animation_layout) {
      showAnimationDialog();
    } else if (i == R.id.setting_firstday_layout) {
      showFirstDayDialog();
    } else if (i == R.id.setting_region_layout) {
      showRegionDialog();
    } else if (i == R.id.setting_language_layout) {
      showLanguageDialog();
    } else if (i == R.id.setting_help_feedback_text) {
      AppLauncher.openFeedback(this);
    } else if (i == R.id.setting_help_rate_text) {
      versionControl.onRateClick();
    } else if (i == R.id.setting_version_update_text) {
      final ProgressBar progressBar = (ProgressBar) findViewById(R.id.setting_version_update_progress);
      // A visible progress bar marks a check already in flight, so further taps are ignored until
      // the callback hides it.
      if (progressBar.getVisibility() != View.VISIBLE) {
        // When useMarketUpdate returns true, the app market page opens instead of running the
        // in-app update check.
        if (useMarketUpdate()) {
          AppUtils.openMarket(this);
        } else {
          progressBar.setVisibility(View.VISIBLE);
          final AlmanacApplication application = (AlmanacApplication) getApplication();
          application.checkUpdateWithListener(this, new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
              // Results arriving after the activity started finishing are dropped entirely. Status
              // 0 shows the update dialog, status 1 toasts that the app is current, and any other
              // status only hides the progress bar.
              if (!isFinishing()) {
                switch (updateStatus) {
                  case 0:// has update
                  {
                    application.showUpdateResponse(SettingActivity.this, updateInfo);
                  }
                  break;
                  case 1:// has no update
                  {
                    Toast.makeText(SettingActivity.this.getActivity(), R.string.alc_update_already_version, Toast.LENGTH_SHORT)
                        .show();
                  }
                  break;
                  default:
                    break;
                }
                progressBar.setVisibility(View.INVISIBLE);
              }
            }
          });
          MobclickAgent.onEvent(this, "update_click");
        }
      }
    } else if (i == R.id.setting_help_about_text) {
      SettingRouter.openAboutPage();
    } else if (i == R.id.setting_weixin_tv) {
      MobclickAgent.onEvent(getActivity(), "setting_onclick", "go_weixin");
      // When WeChat can be joined and has a launch intent, it is opened. After 500 ms the social
      // event is reported and WXService starts with the account id.
      if (AppUtils.canJoinWeixin(this)) {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent != null) {
          startActivity(intent);
          postDelayedTask(new Runnable() {
            @Override
            public void run() {
              SettingActivity.this.reportEvent((Object) "social_fans", "微信");
              WXService.start(SettingActivity.this, "sample_wechat_account");
            }
          }, 500);
        } else {
          AppUtils.onWeixinNotFound(getActivity());
        }
      } else {
        Toast.makeText(this, R.string.alc_about_joinwx_err, Toast.LENGTH_LONG).show();
      }
    } else if (i == R.id.setting_clear_cache_text) {
      // The label is recomputed after clearing so the shown size reflects the remaining cache, or
      // disappears once the size starts with "(0.0".
      CacheUtils.clearCache(getActivity());
      updateCacheText();
    } else if (v instanceof TextView) {
      Object obj = v.getTag();
      if (obj != null && obj instanceof AlcSettingSwitchView) {
        AlcSettingSwitchView switchView = (AlcSettingSwitchView) obj;
        switchView.onClick(switchView);
      }
    }
  }

  /**
   * 显示生肖选择框
   */
  private void showAnimationDialog() {
    // Each popup is built once and reused. onItemSelected identifies the popup by reference, so
    // each field must keep its own instance.
    if (animationDialog == null) {
      animationDialog = new SettingPopup(this, animalItems, this);
    }

    // The highlighted item is read from preferences on every show, not from the snapshot, so it
    // reflects choices made earlier in this session.
    int index = PreferenceHelper.getAnimation(this);
    animationDialog.show(getWindow().getDecorView(), index);
  }

  /**
   * 显示语言设置对话框
   */
  private void showLanguageDialog() {
    if (languageDialog == null) {
      languageDialog = new SettingPopup(this, languageItems, this);
    }

    int index = PreferenceHelper.getLanguage(this);
    languageDialog.show(getWindow().getDecorView(), index);
  }

  /**
   * 显示地区变更选择框
   */
  private void showRegionDialog() {
    if (regionDialog == null) {
      regionDialog = new SettingPopup(this, regionItems, this);
    }

    int index = PreferenceHelper.getRegion(this);
    regionDialog.show(getWindow().getDecorView(), index);
  }

  /**
   * 显示一周首日选择对话框
   */
  private void showFirstDayDialog() {
    if (firstDayDialog == null) {
      firstDayDialog = new SettingPopup(this, firstDayItems, this);
    }

    // Stored as a Calendar day constant, then mapped to the popup position before showing.
    int index = PreferenceHelper.getWeekHead(this);
    index = convertFirstDayIndex(index);
    firstDayDialog.show(getWindow().getDecorView(), index);
  }

  /**
   * Maps Calendar.SUNDAY (1) to 0, MONDAY (2) to 1 and SATURDAY (7) to 2, the inverse of the
   * offsets written in onItemSelected. Any other value v yields v - 1; for example TUESDAY (3)
   * gives 2.
   */
  private int convertFirstDayIndex(int index) {
    switch (index) {
      case Calendar.SUNDAY:
        return 0;
      case Calendar.MONDAY:
        return 1;
      case Calendar.SATURDAY:
        return 2;
      default:
        return index - 1;
    }
  }

  @Override
  public void onItemSelected(SettingPopup dialog, int which) {
    if (dialog == languageDialog) {
      // Only the index is stored here. The locale itself is applied on exit by initBarViews when
      // the stored language differs from AlmanacSettings.language.
      PreferenceHelper.setLanguage(this, which);

      String lang = languageItems[which];
      languageTextView.setText(lang);
      reportEvent((Object) "语言设置", lang);
    } else if (dialog == regionDialog) {
      PreferenceHelper.setRegion(this, which);

      String region = regionItems[which];
      regionTextView.setText(region);
      reportEvent((Object) "地区设置", region);
    } else if (dialog == firstDayDialog) {
      // Positions 0, 1 and 2 become Calendar SUNDAY (1), MONDAY (2) and SATURDAY (7). The default
      // of 1 makes any other position store Sunday.
      int offset = 1;
      switch (which) {
        case 0:
          offset = 1;
          break;
        case 1:
          offset = 2;
          break;
        case 2:
          offset = 7;
          break;
      }
      PreferenceHelper.setWeekHead(this, offset);

      firstDayTextView.setText(firstDayItems[which]);
    } else if (dialog == animationDialog) {
      // The raw position is stored; setupViews later caps the displayed index at 2 when reading it
      // back.
      PreferenceHelper.setAnimation(this, which);
      animationTextView.setText(animalItems[which]);
    }
  }

}
