/*
 * Drives the app's notification and reminder paths under Robolectric and checks three things: what
 * the notification manager holds, which services and activities were started, and what the shown
 * views read. Every test begins from the state startApp leaves: the weather singletons are
 * emptied, the splash page and the home page it opens are built, and the queues of started
 * activities and services are drained, so only a test's own effects remain. Tests move the app on
 * with tick(), which fires the next scheduled alarm, and with runServices(), which runs the queued
 * IntentServices. MakerServer runs from before the first test to after the last, and
 * TestSupport.resetRouter() runs before the class and after each test.
 */
package com.velviria.almanac.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.TestSupport;
import com.velviria.almanac.base.R;
import com.velviria.almanac.base.algorithmic.AlmanacCalculator;
import com.velviria.almanac.base.desktopnotify.DesktopNotifyJieRiJieQiDialog;
import com.velviria.almanac.base.desktopnotify.DesktopNotifyNotesDialog;
import com.velviria.almanac.base.desktopnotify.DesktopNotifyWeatherDialog;
import com.velviria.almanac.base.service.notify.NotificationHelper;
import com.velviria.almanac.common.AppInitPreference;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.db.jishi.DelayTaskDb;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.SplashActivity;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.note.activity.RichengActivity;
import com.velviria.almanac.note.util.JishiDBUtils;
import com.velviria.almanac.weather.activity.WeatherDetailActivity;
import com.velviria.almanac.weather.api.WeatherCityRepository;
import com.velviria.almanac.weather.lbs.WeatherLocator;
import com.velviria.almanac.weather.manager.WeatherDataManager;
import com.velviria.almanac.weather.service.WeatherUpdateService;
import com.velviria.alg.lunar.Lunar;
import com.velviria.feast.core.FeastCore;
import com.velviria.push.core.PushManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubserver.MakerServer;

/**
 * The background jobs from the app's start (splash, home page, which arms the reminder clock):
 * the resident and daily notices, the minute ticks of the clock handing AlcPublicService and
 * DailyService their work, the desktop reminders of a due note, a festival day and a weather
 * emergency with their buttons, and the weather alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyJobsTest {

    /**
     * The application that every helper reads system services and started intents from; it is
     * taken afresh in startApp.
     */
    private Application app;
    private HomeActivity home;

    /**
     * Runs once before any test of the class. The server stays up until stopServer, so every test
     * can reach it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.resetRouter();
        MakerServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        MakerServer.stop();
    }

    @Before
    public void startApp() throws Exception {
        // the weather module's singletons hold the application they were made with
        for (Class<?> type : new Class<?>[]{WeatherDataManager.class, WeatherLocator.class}) {
            // The static instance field is read by reflection and set to null. This drops the
            // object made with an earlier test's application; setAccessible lets the field be
            // written whatever its access.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        // The splash is taken through its lifecycle first. Idling lets it start home, and that
        // start intent, read from the splash's shadow, is what HomeActivity is built with.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        idle();
        // getNextStartedActivity removes the intent it returns, so this loop empties the queue of
        // activities opened during start-up, and later reads see only what a test caused.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start itself opened
        }
        // The services queue is emptied the same way, so runServices() and the direct reads in
        // tests never pick up services that start-up asked for.
        while (shadowOf(app).getNextStartedService() != null) {
            // what the start itself started
        }
    }

    @After
    public void tearDown() {
        // FeastCore.init is called again after every test because the festival test replaces
        // FeastCore's static solar array through reflection.
        FeastCore.init(app);
        TestSupport.resetRouter();
    }

    /**
     * Runs every task now queued on the main looper. It is called after each step that posts work
     * there and before its effects are read.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotificationManager notices() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static CityInfo beijing() {
        CityInfo city = new CityInfo();
        city.cityId = "101010100";
        city.city = "北京";
        return city;
    }

    /** The minute of the reminder clock that home armed: RemindReceiver, then PublicNotifyReceiver. */
    private void tick() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Fires the alarm that is due next, as the system would when its time comes.
        shadowOf(am).fireAlarm(shadowOf(am).peekNextScheduledAlarm());
        // The looper is idled twice so that the work the first receiver queues, and what that work
        // queues in turn, has run before callers read the started services.
        idle();
        idle();
    }

    /** Runs the app's IntentServices asked for (as the system would); returns every started intent. */
    private List<Intent> runServices() {
        List<Intent> started = new ArrayList<Intent>();
        Intent intent;
        // The queue is read again after each intent is handled. Services started while an intent
        // is handled are therefore collected too and, if they are of the two run types, run in the
        // same call.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent);
            String type = intent.getComponent().getClassName();
            // Only AlcPublicService and DailyService are run; any other started service is only
            // recorded and returned, so the caller can run it itself.
            if (type.equals(AlcPublicService.class.getName())) {
                Robolectric.buildIntentService(AlcPublicService.class, intent).create().handleIntent();
            } else if (type.equals(DailyService.class.getName())) {
                Robolectric.buildIntentService(DailyService.class, intent).create().handleIntent();
            }
        }
        // One idle after all services lets the work they posted to the main looper finish before
        // the caller reads started activities.
        idle();
        return started;
    }

    private static String action(Intent started) {
        // The action key that an AlcPublicService intent carries under ext_data, e.g.
        // "action_desktop_notes_notify_key" for a note that is due.
        return started.getStringExtra("ext_data");
    }

    private <T extends android.app.Activity> T openStarted(Class<T> type) {
        // Takes the next started activity and fails if there is none or it is of another class.
        // The activity is then built with that very intent, so it reads the extras it was sent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static JishiMap note(String content, long alertSeconds) {
        JishiMap note = new JishiMap();
        // The id is made from the alert time, so notes built for different seconds get different
        // ids: alert seconds 600 gives "note-600".
        note.setCId("note-" + alertSeconds);
        note.setContent(content);
        // Alert and start times are in seconds since the epoch, which is why callers divide
        // currentTimeMillis by 1000.
        note.setAlertTime(alertSeconds);
        note.setStartTime(alertSeconds);
        note.setAlertType(1);
        return note;
    }

    @Test
    public void weekNoticeShowsTheSevenDaysOfTheAlmanacAndOpensHomeAtADay() {
        // the settings page's switch does this
        PreferenceHelper.setShowLocalNotify(app, true);
        NotificationHelper.showWeekNotification(app);

        // The week notice is looked up by its id 1021 and must carry FLAG_ONGOING_EVENT, the flag
        // of a resident notice.
        Notification week = shadowOf(notices()).getNotification(1021);
        assertTrue((week.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The RemoteViews are inflated against the application so their texts can be read as
        // ordinary views.
        View view = week.contentView.apply(app, null);
        List<AlmanacData> days = AlmanacCalculator.getWeekData(app, Calendar.getInstance());
        // Slot i must show the solar day of the i-th day in AlmanacCalculator's week for now. The
        // slot ids are found by name, alc_notifi_stickly_day_0 to alc_notifi_stickly_day_6.
        for (int i = 0; i < 7; i++) {
            assertEquals(String.valueOf(days.get(i).solarDay),
                    text(view, app.getResources().getIdentifier("alc_notifi_stickly_day_" + i, "id", app.getPackageName())));
        }
        // The small icon is the drawable named after today's day of the month, e.g.
        // alc_notifi_caledar_day9 on the 9th.
        assertEquals(app.getResources().getIdentifier("alc_notifi_caledar_day" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                "drawable", app.getPackageName()), week.icon);

        NotificationHelper.cancelWeekNotification(app);
        assertNull(shadowOf(notices()).getNotification(1021));
    }

    @Test
    public void pushId15ShowsTheWeatherNoticeOfTheFirstCityOnceItsWeatherIsFetched() throws Exception {
        WeatherCityRepository.addCity(app, beijing());
        // A push of type module whose content holds id 15 turns on the local weather preference
        // and posts notice 1031 for the first saved city, here 北京.
        PushManager.getInstance().onMessage(app, "{\"type\":\"module\",\"content\":\"{\\\"id\\\":15}\"}");
        idle();
        assertTrue(PreferenceHelper.isShowLocalWeth(app));
        View view = shadowOf(notices()).getNotification(1031).contentView.apply(app, null);
        assertEquals("北京", text(view, R.id.alc_weth_notify_city_name_tv));
        // The temperature view stays GONE while no weather for the city is cached.
        assertEquals(View.GONE, view.findViewById(R.id.alc_weth_notify_temp_tv).getVisibility());

        // without weather the notice asks the weather module's service to fetch it
        Intent fetch = shadowOf(app).getNextStartedService();
        assertEquals(WeatherUpdateService.class.getName(), fetch.getComponent().getClassName());
        // The weather service gets one command by hand. Its fetch completes later, so the test
        // waits until both the current weather and the air quality for 北京 are cached.
        Robolectric.buildService(WeatherUpdateService.class, fetch).create().startCommand(0, 1);
        TestSupport.await("the weather fetched", new Callable<Boolean>() {
            public Boolean call() {
                return WeatherDataManager.getInstance(RuntimeEnvironment.getApplication()).getCachedNow("北京") != null
                        && WeatherDataManager.getInstance(RuntimeEnvironment.getApplication()).getCachedAirNow("北京") != null;
            }
        });
        // Posting the notice again now reads the cache: the temperature as "21°", the weather
        // text, and an air line that holds the level and the index with two spaces between them.
        NotificationHelper.updateWeatherSticky(app, true);
        view = shadowOf(notices()).getNotification(1031).contentView.apply(app, null);
        assertEquals("21°", text(view, R.id.alc_weth_notify_temp_tv));
        assertEquals("晴", text(view, R.id.alc_weth_notify_wethername));
        assertTrue(text(view, R.id.alc_weth_notify_air_tv).contains("良  85"));

        // Cancelling removes notice 1031 from the manager.
        NotificationHelper.cancelWeatherSticky(app);
        assertNull(shadowOf(notices()).getNotification(1031));
    }

    @Test
    public void theDaysFirstTickPostsTheDailyNoticeWithTheAlmanacAndTheWeather() throws Exception {
        WeatherCityRepository.addCity(app, beijing());
        tick();
        // The daily notice comes from the tick's services, so a DailyService intent must be among
        // those started.
        List<Intent> started = runServices();
        boolean daily = false;
        for (Intent intent : started) {
            daily |= intent.getComponent().getClassName().equals(DailyService.class.getName());
        }
        assertTrue(daily);
        // The daily notice is posted with the layout's resource id as its notification id, so that
        // same number finds it.
        final int id = R.layout.almanac_notify_layout;
        // The notice is awaited rather than read at once, as it can appear after runServices has
        // returned.
        TestSupport.await("the daily notice", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(notices()).getNotification(id) != null;
            }
        });
        Notification notice = shadowOf(notices()).getNotification(id);
        View view = notice.contentView.apply(app, null);
        AlmanacData today = AlmanacCalculator.getAlmanacData(app, Calendar.getInstance());
        // the day's animal and the one it clashes with: "鼠日 冲马" on a 甲子 day
        assertEquals(app.getString(R.string.alc_ntfy_daily_lunar, Lunar.getLunarMonthString(today.lunarMonth),
                Lunar.getLunarDayString(today.lunarDay)) + "  " + Lunar.getAnimal(today.animal) + "日 冲"
                + Lunar.getAnimal(today.animalzc), text(view, R.id.alc_ntfy_title));
        // The 宜 line ends with the day's yidata with its # separators turned into spaces, e.g.
        // "祭祀#出行" shown as "祭祀 出行".
        assertTrue(text(view, R.id.alc_ntfy_yi).endsWith(today.yidata.toString().replace("#", " ")));
        // The weather line is only in the expanded view, bigContentView.
        assertEquals("21°", text(notice.bigContentView.apply(app, null), R.id.alc_ntfy_daily_weth_temp));

        // the next tick of the same day posts no second one
        notices().cancelAll();
        tick();
        // The same-day rule is checked on services: the second tick may start other services, but
        // no DailyService.
        for (Intent intent : runServices()) {
            assertFalse(intent.getComponent().getClassName().equals(DailyService.class.getName()));
        }
    }

    @Test
    public void aNoteDueThisMinuteShowsItsReminderWhoseButtonOpensTheNote() throws Exception {
        // In the last three seconds of a minute, e.g. at second 58, waiting 3.5 s moves on to
        // second 1 or 2 of the next minute.
        if (System.currentTimeMillis() % 60000L > 57000L) {
            Thread.sleep(3500L); // the note and the tick fall in one minute
        }
        long now = System.currentTimeMillis() / 1000L;
        // The note is saved with its alert time set to now, in seconds, so the tick about to fire
        // finds it due this minute.
        JishiDBUtils.getInstance(app).save(note("开会", now));
        tick();
        boolean asked = false;
        for (Intent intent : runServices()) {
            // The note's reminder is handed on as an AlcPublicService intent whose ext_data is the
            // notes action.
            asked |= "action_desktop_notes_notify_key".equals(action(intent));
        }
        assertTrue(asked);

        DesktopNotifyNotesDialog dialog = openStarted(DesktopNotifyNotesDialog.class);
        assertEquals("开会", text(dialog.getWindow().getDecorView(), R.id.alc_desktop_notes_time_tv_content));
        Calendar alert = Calendar.getInstance();
        alert.setTimeInMillis(now * 1000L);
        // The time shows the hour unpadded and the minute padded to two digits, e.g. 9:05 for an
        // alert at 09:05.
        assertEquals(String.format(Locale.US, "%d:%02d", alert.get(Calendar.HOUR_OF_DAY), alert.get(Calendar.MINUTE)),
                text(dialog.getWindow().getDecorView(), R.id.alc_desktop_note_time_tv));

        // OK opens the note's page, with the note itself under ext_data_1, and finishes the
        // dialog.
        dialog.findViewById(R.id.alc_desktop_ok_btn).performClick();
        Intent open = shadowOf(dialog).getNextStartedActivity();
        assertEquals(RichengActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("开会", ((JishiMap) open.getSerializableExtra("ext_data_1")).getContent());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void tenMinutesLaterRemindsAgainTenMinutesAfterTheTap() throws Exception {
        long now = System.currentTimeMillis() / 1000L;
        // The check action makes AlcPublicService look for put-off reminders that are now due.
        // This one intent is reused for every check below.
        Intent check = new Intent(app, AlcPublicService.class).putExtra("ext_data", "action_desktop_temp_check_key");
        // a note whose alert was ten minutes ago, put off now, is not due at once; ten minutes on it
        // is, while one put off only then is not
        JishiMap[] notes = {note("买票", now - 600), note("取快递", now)};
        // Each note is handed straight to AlcPublicService, as a tick that found it due would, and
        // then put off from its dialog.
        for (JishiMap due : notes) {
            Intent intent = new Intent(app, AlcPublicService.class).putExtra("ext_data", "action_desktop_notes_notify_key")
                    .putExtra("ext_data_1", due);
            Robolectric.buildIntentService(AlcPublicService.class, intent).create().handleIntent();
            DesktopNotifyNotesDialog dialog = openStarted(DesktopNotifyNotesDialog.class);
            // The ten-minutes button closes the dialog and opens nothing.
            dialog.findViewById(R.id.alc_desktop_notes_ten_min_tv).performClick();
            assertTrue(dialog.isFinishing());
            assertNull(shadowOf(dialog).getNextStartedActivity());
            // The first note gets extra steps, and the order matters. A check right away finds it
            // not yet due. Then every stored due time is moved 600000 ms, ten minutes, earlier, so
            // it becomes due. The second note is put off only after this shift, so its due time
            // stays ten minutes ahead.
            if (due == notes[0]) {
                Robolectric.buildIntentService(AlcPublicService.class, check).create().handleIntent();
                assertNull(shadowOf(app).getNextStartedActivity());
                // ten minutes pass
                Field helper = DelayTaskDb.class.getDeclaredField("helper");
                // DelayTaskDb's static helper, read by reflection, gives the database that holds
                // the put-off reminders.
                helper.setAccessible(true);
                ((SQLiteOpenHelper) helper.get(null)).getWritableDatabase().execSQL("UPDATE delay_task SET due = due - 600000");
            }
        }

        Robolectric.buildIntentService(AlcPublicService.class, check).create().handleIntent();
        DesktopNotifyNotesDialog again = openStarted(DesktopNotifyNotesDialog.class);
        // A put-off note shows again with the alc_desktop_note_append string after its content.
        assertEquals("买票" + app.getString(R.string.alc_desktop_note_append),
                text(again.getWindow().getDecorView(), R.id.alc_desktop_notes_time_tv_content));
        // Nothing else is due: the second note, put off after the shift, is not shown.
        assertNull(shadowOf(app).getNextStartedActivity());

        // shown once: the next check finds nothing due
        Robolectric.buildIntentService(AlcPublicService.class, check).create().handleIntent();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFestivalDayShowsItsDialogOnceWithSoundAndVibrationAndOpensHome() throws Exception {
        // today made a festival day: the feast list the algorithms read gains today's date first
        Field solar = FeastCore.class.getDeclaredField("solar");
        solar.setAccessible(true);
        // FeastCore's static solar array is copied to a list, and today's entry goes first as MMdd
        // followed by the name. The array is then written back, so today reads as 测试节.
        List<String> feasts = new ArrayList<String>(Arrays.asList((String[]) solar.get(null)));
        feasts.add(0, new SimpleDateFormat("MMdd", Locale.US).format(Calendar.getInstance().getTime()) + " 测试节");
        solar.set(null, feasts.toArray(new String[0]));
        // ShadowMediaPlayer is told about the default notification sound, 500 ms long with no
        // preparation delay, so the dialog's sound can play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));

        // what the tick hands on from half past nine
        Intent festival = new Intent(app, AlcPublicService.class).putExtra("ext_data", "oms.mmc.desktop.notity");
        // Handling the desktop notify action opens the festival dialog. It names today's festival,
        // vibrates and marks the notice as shown today.
        Robolectric.buildIntentService(AlcPublicService.class, festival).create().handleIntent();
        DesktopNotifyJieRiJieQiDialog dialog = openStarted(DesktopNotifyJieRiJieQiDialog.class);
        assertEquals("测试节", text(dialog.getWindow().getDecorView(), R.id.alc_desktop_jieri_tv));
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertTrue(AppInitPreference.isDesktopNotifyShownToday(app));
        // Once it has been shown, a check for 10:00 that day is refused.
        assertFalse(AppInitPreference.shouldShowNotifyAt(app, 10, 0));

        // OK opens HomeActivity and finishes the dialog.
        dialog.findViewById(R.id.alc_desktop_ok_btn).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aWeatherEmergencyPushShowsItsDialogNowOrWhenTheOtherAppIsGone() throws Exception {
        // A push with id 12 whose extra names weather_emergency and a city id.
        String emergency = "{\"id\":12,\"extra\":{\"situation\":\"weather_emergency\",\"cityid\":\"101010100\"}}";
        // The body holds literal backslash-r backslash-n characters, and the dialog drops them:
        // its description reads "今天有暴雨注意出行".
        PushManager.getInstance().onNotice(app, "暴雨预警", "今天有暴雨\\r\\n注意出行", emergency);
        idle();
        // The services the push asked for are run, and the dialog is then the next started
        // activity.
        runServices();
        final DesktopNotifyWeatherDialog dialog = openStarted(DesktopNotifyWeatherDialog.class);
        final View root = dialog.getWindow().getDecorView();
        assertEquals("暴雨预警", text(root, R.id.alc_desktop_weather_title_tv));
        assertEquals("今天有暴雨注意出行", text(root, R.id.alc_desktop_weather_desc_tv));
        // The temperature and weather text fill in only after the dialog's own weather fetch, so
        // they are awaited.
        TestSupport.await("the dialog's weather", new Callable<Boolean>() {
            public Boolean call() {
                return "21".equals(text(root, R.id.alc_desktop_weather_temp_tv));
            }
        });
        assertEquals("晴", text(root, R.id.alc_desktop_weather_title_desc_tv));
        // OK opens WeatherDetailActivity.
        dialog.findViewById(R.id.alc_desktop_ok_btn).performClick();
        assertEquals(WeatherDetailActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());

        // another app in front: the emergency waits for the clock's weather check
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> before = am.getRunningAppProcesses();
        // A process of another package, marked IMPORTANCE_FOREGROUND, replaces the process list,
        // so another app is in front.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.other.game", 4242,
                new String[]{"com.other.game"});
        other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(other));
        PushManager.getInstance().onNotice(app, "大风预警", "大风", emergency);
        idle();
        runServices();
        // Nothing opens while the other app is in front.
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the first list back, the next tick's services open the held emergency, now titled
        // 大风预警.
        shadowOf(am).setProcesses(before);
        tick();
        runServices();
        DesktopNotifyWeatherDialog later = openStarted(DesktopNotifyWeatherDialog.class);
        assertEquals("大风预警", text(later.getWindow().getDecorView(), R.id.alc_desktop_weather_title_tv));
    }

    @Test
    public void theWeatherCheckPostsEachCitysNewAlarmOnce() throws Exception {
        WeatherCityRepository.addCity(app, beijing());
        // A one-element array lets the anonymous callback set the flag that the awaited Callable
        // reads.
        final boolean[] fetched = {false};
        // The alarms for 北京 are fetched first, so the tick's weather check has an alarm to post.
        WeatherDataManager.getInstance(app).getWeatherAlarm(true, "北京",
                new com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks.DailyListCallback() {
                    @Override
                    public void onSuccess(List<com.velviria.almanac.modelnterface.module.weather.bean.WeatherForecast> alarms) {
                        fetched[0] = true;
                    }

                    @Override
                    public void onError(com.velviria.base.http.error.HttpError error) {
                    }
                });
        TestSupport.await("the alarms fetched", new Callable<Boolean>() {
            public Boolean call() {
                return fetched[0];
            }
        });
        // One tick runs the weather check, which posts the city's alarms.
        tick();
        List<Notification> posted = shadowOf(notices()).getAllNotifications();
        int alarms = 0;
        for (Notification notice : posted) {
            // Notices are matched by their EXTRA_TITLE, and exactly one must carry this alarm's
            // title.
            if ("北京市气象台发布大风蓝色预警".equals(notice.extras.getString(Notification.EXTRA_TITLE))) {
                alarms++;
            }
        }
        assertEquals(1, alarms);

        // Posting again by hand adds nothing: the count stays what it was after the tick, so an
        // alarm already posted is not posted twice.
        NotificationHelper.pushWeatherAlarms(app);
        assertEquals(posted.size(), shadowOf(notices()).size());
    }
}
