/*
 * Robolectric tests of the account rules the user features rest on. Signed out, calls that need a
 * token fail with code -1 and open the login page. The stored account is upper-case hex that
 * decrypts back to JSON holding the token. Tasks complete once and reset by kind on a new day, and
 * missions are fetched when Wi-Fi returns. Every test restarts the local server in setUp and
 * closes pages and resets the router in tearDown, so neither carries state into the next test.
 * Signing in goes through the real login screen, so later checks see the account as the app stores
 * it.
 */
package com.velviria.almanac.user;

import static com.velviria.almanac.TestSupport.await;
import static com.velviria.almanac.user.UserTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velviria.almanac.TestSupport;

import com.velviria.almanac.user.api.MessageApi;
import com.velviria.almanac.user.bean.UserMessageList;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.error.HttpError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import oms.mmc.liba_login.LoginActivity;
import oms.mmc.liba_login.http.LoginApi;
import oms.mmc.liba_login.http.SimpleApiListener;
import oms.mmc.liba_login.model.AccountManager;
import oms.mmc.liba_login.model.mission.MissionManager;
import oms.mmc.liba_login.model.mission.UserTask;
import oms.mmc.liba_login.util.AesHexCipher;

/** The rules the user jobs rest on: tokens, the account's cipher, the states of the tasks. */
@RunWith(RobolectricTestRunner.class)
public class UserRulesTest {

    /**
     * The Robolectric application of the running test, set again in setUp before every test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Restarting the server gives each test the seeded accounts, missions and messages,
        // whatever an earlier test changed.
        app = UserTestSupport.start();
    }

    @After
    public void tearDown() throws Exception {
        // Settles pending requests before destroying the pages, then resets the router so the next
        // test's app sets it up again.
        UserTestSupport.finish();
    }

    @Test
    public void withoutATokenTheCallsThatNeedOneStopAndAskForLogin() throws Exception {
        // Errors are collected in call order: index 0 from the message call, index 1 from the
        // token check.
        final List<HttpError> errors = new ArrayList<>();
        MessageApi.fetchMessageList(app, 1, "t", new HttpCallback<UserMessageList>() {
            @Override
            public void onError(HttpError error) {
                errors.add(error);
            }
        });
        // With no token held, the call reports code -1 instead of reaching the server, shows the
        // login toast and starts LoginActivity.
        assertEquals(-1, errors.get(0).code);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The token check needs a token too, so signed out it reports the same code with the
        // library's first HTTP error text.
        LoginApi.getInstance(app).checkAccessToken(app, new SimpleApiListener(null) {
            @Override
            public void onError(HttpError error) {
                errors.add(error);
            }
        });
        assertEquals(-1, errors.get(1).code);
        assertEquals(app.getString(R.string.liba_login_http_error_1), errors.get(1).message);
    }

    @Test
    public void theTokenIsKeptEncryptedAndTheServerTakesIt() throws Exception {
        UserTestSupport.signIn("13800000001", "lin123456");
        // The account is read from key user of this private preferences file; the empty default
        // makes both checks fail plainly if nothing was saved.
        String stored = app.getSharedPreferences("liba_login_account", Context.MODE_PRIVATE).getString("user", "");
        // The raw value must not show the token, yet its decryption must contain the accessToken
        // field, so the token is stored only in cipher text.
        assertFalse(stored.contains("tk-lin"));
        assertTrue(AesHexCipher.getInstance(app).decrypt(stored).contains("\"accessToken\":\"tk-lin\""));

        // A one-element array lets the anonymous listener pass its answer out; await polls until
        // it is set, so the test passes only once the server accepts the stored token.
        final String[] answer = new String[1];
        LoginApi.getInstance(app).checkAccessToken(app, new SimpleApiListener(null) {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }
        });
        await("token checked", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
    }

    @Test
    public void theCipherGivesUpperHexAndReadsItBack() {
        AesHexCipher cipher = AesHexCipher.getInstance(app);
        String text = "{\"nickname\":\"林晓\"}";
        String hex = cipher.encrypt(text);
        // Upper-case hex whose length is a multiple of 32 holds whole 16-byte blocks at two digits
        // per byte; the hex is the assertion message so a failure shows it.
        assertTrue(hex, hex.matches("[0-9A-F]+") && hex.length() % 32 == 0);
        assertEquals(text, cipher.decrypt(hex));
        // Decryption accepts lower-case hex as well, and the empty string maps to the empty string
        // in both directions.
        assertEquals(text, cipher.decrypt(hex.toLowerCase()));
        assertEquals("", cipher.encrypt(""));
        assertEquals("", cipher.decrypt(""));
    }

    @Test
    public void aTaskIsDoneOnceAndOnANewDayOnlyTheOnceOnlyTasksStayDone() throws Exception {
        UserTestSupport.signIn("13800000001", "lin123456");
        final MissionManager missions = AccountManager.getInstance(app).getMissionManager();
        // Signing in completes task 101 asynchronously, so the test polls until
        // findMatchingMission, asked with these flags, returns it.
        await("the login task done", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return missions.findMatchingMission("101", null, false, true) != null;
            }
        });
        // a task with a target is found only by it
        assertNull(missions.findMission("301", null, false));
        assertNotNull(missions.findMission("301", "https://www.almanac.example/fortune", false));

        // Triggering event 402 completes that task: afterwards findMission without a target no
        // longer returns it, and the toast names the task and its 2 points.
        missions.triggerEvent("402");
        await("the calendar task done", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return missions.findMatchingMission("402", null, false, true) != null;
            }
        });
        assertNull(missions.findMission("402", null, false));
        assertEquals("完成任务「看看万年历」，获得 2积分", ShadowToast.getTextOfLatestToast());

        // a new day: the daily task may be done again, the once-only one stays done
        app.getSharedPreferences("mission_share_preference_name", Context.MODE_PRIVATE).edit()
                .putLong("mission_is_new_day", System.currentTimeMillis() - 24L * 3600 * 1000).commit();
        // The new-day time is committed 24 hours back before filterMissions runs, so the filter
        // sees a new day; only 101 stays in the done list, so daily 402 was reset.
        missions.filterMissions();
        List<UserTask.UserMissionBean> done = missions.getLocalMissions(true).get(0).getMissions();
        assertEquals(1, done.size());
        assertEquals("101", done.get(0).getEvent());
    }

    @Test
    public void aTaskTriggeredSignedOutReportsAnError() {
        final List<String> actions = new ArrayList<>();
        // The receiver listens for user_mission_error; idling the main looper delivers the
        // broadcast sent when 402 is triggered signed out.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, new IntentFilter("user_mission_error"));
        AccountManager.getInstance(app).getMissionManager().triggerEvent("402");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Comparing the list's text checks that exactly one broadcast arrived, with that action.
        assertEquals("[user_mission_error]", actions.toString());
    }

    @Test
    public void onADeviceWithoutMobileDataTheTasksAreFetchedWhenWifiComesBack() throws Exception {
        final MissionManager missions = AccountManager.getInstance(app).getMissionManager();
        // Requests settle and the fetched flag is cleared first, so only the connectivity
        // broadcast can set it again during the wait.
        TestSupport.settleRequests();
        missions.setFetchedFlag(false);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // No mobile network and an active connected Wi-Fi network model a device without mobile
        // data; the test expects the CONNECTIVITY_ACTION broadcast alone to start the fetch.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("the tasks fetched", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return missions.hasFetchedMissions();
            }
        });
    }
}
