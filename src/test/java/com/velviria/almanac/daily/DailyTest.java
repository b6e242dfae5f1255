/*
 * Robolectric tests of the daily card tab, opened the way the app opens it: HomeRouter records a
 * start intent, and HomeActivity is built from it. A stub server started once per class serves the
 * card list. serverCard reads that server's live state, so like counts can be compared before and
 * after uploads. Card loads finish off the main thread, so tests poll with idleUntil, which drains
 * the main looper until a condition holds or 10 s pass. setUp clears two static singletons by
 * reflection so each test's application is the one in use. The last test drives
 * HuangLiDailyRepository directly, using a seeded cache and the stored request time.
 */
package com.velviria.almanac.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velviria.almanac.TestSupport;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.daily.bean.HuangLiDailyList;
import com.velviria.almanac.daily.sync.DailyCache;
import com.velviria.almanac.daily.sync.HuangLiDailyRepository;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.navigation.home.HomeRouter;
import com.velviria.base.http.HttpCallback;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import oms.mmc.app.almanac.home.huangli.daily.bean.HuangLiDailyBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.UserHabitDatabase;

import stubserver.MakerServer;

/** The daily card tab from the app's start: the cards from the server and their cache, likes, sharing. */
@RunWith(RobolectricTestRunner.class)
public class DailyTest {

    /**
     * Base address returned by MakerServer.start and used as the prefix for direct requests. It is
     * reassigned when a test restarts the server.
     */
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class and stopped after the last test.
        server = MakerServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        MakerServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        // ARouter starts pages from the application it was first set up with: this test's one
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        // The field is static, so it is set with a null target.
        context.set(null, app());
        // the database singleton holds the application (and its files) of an earlier test
        Field instance = UserHabitDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static instance means the next getInstance call cannot return the object
        // built for an earlier test's application.
        instance.set(null, null);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Polls for up to 10 s. Each round runs the pending main-looper tasks, then sleeps 10 ms so
     * background loads can post their results. The condition is checked once more at the end, so a
     * timeout fails with the message `what`.
     */
    private static void idleUntil(String what, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(what, condition.holds());
    }

    /**
     * One-method check polled by idleUntil; tests pass anonymous classes or CheckPraise.
     */
    interface Condition {
        boolean holds();
    }

    private static ActivityController<HomeActivity> openDailyTab() throws Exception {
        // The tab key and current time go into the start intent. TestSupport.nextStarted hands
        // that intent to HomeActivity, which setup drives to resumed.
        HomeRouter.openTabAt(app(), "key_daily_fragment", System.currentTimeMillis());
        return Robolectric.buildActivity(HomeActivity.class, TestSupport.nextStarted()).setup();
    }

    private static DailyHomeFragment dailyOf(HomeActivity home) {
        // The fragment tag is the same key that openTabAt was given.
        return (DailyHomeFragment) home.getSupportFragmentManager().findFragmentByTag("key_daily_fragment");
    }

    /** The server's card of the day id, as the app would get it now. */
    private static JsonObject serverCard(String id) throws Exception {
        // Each call makes a fresh request to the stub server and searches its "data" array
        // linearly by id, so it reflects uploads made so far. It throws AssertionError when the id
        // is absent.
        JsonElement answer = JsonParser.parseReader(new InputStreamReader(
                new URL(server + "/api.almanac.example/api/v3/daily/contents").openStream(), "UTF-8"));
        for (JsonElement card : answer.getAsJsonObject().getAsJsonArray("data")) {
            if (id.equals(card.getAsJsonObject().get("id").getAsString())) {
                return card.getAsJsonObject();
            }
        }
        throw new AssertionError("no card " + id);
    }

    /**
     * Once seven cards arrive, the pager sits on the last one (today), with no next label and a
     * prev label. The cache database holds all seven, prev and next step one page, and today's
     * page shows the cached author and the body after shortening.
     */
    @Test
    public void dailyTabShowsTheWeeksCardsFromTheServer() throws Exception {
        HomeActivity home = openDailyTab().get();
        DailyHomeFragment daily = dailyOf(home);
        final ViewPager pager = (ViewPager) daily.getView().findViewById(R.id.acl_fragment_home_daily_viewpager);
        TextView prev = (TextView) daily.getView().findViewById(R.id.acl_fragment_home_daily_prev);
        TextView next = (TextView) daily.getView().findViewById(R.id.acl_fragment_home_daily_next);

        idleUntil("the week's cards", new Condition() {
            @Override
            public boolean holds() {
                // Seven pages means one card for each day of the week.
                return pager.getAdapter().getCount() == 7;
            }
        });
        // Index 6 is the last page, which is where the pager opens.
        assertEquals(6, pager.getCurrentItem());
        // The last page has no later card, so the next label is empty.
        assertEquals("", next.getText().toString());
        assertEquals("上一签", prev.getText().toString());
        assertEquals(7, UserHabitDatabase.getInstance(app()).getHuangLiDailyCache().loadAll().size());

        prev.performClick();
        assertEquals(5, pager.getCurrentItem());
        assertEquals("下一签", next.getText().toString());
        next.performClick();
        assertEquals(6, pager.getCurrentItem());

        // Today's card shows its date and a body of 43 characters or more shortened in the body line.
        DailyItemFragment today = (DailyItemFragment) pager.getAdapter().instantiateItem(pager, 6);
        // Position 6 of the cache matches page 6 of the pager.
        HuangLiDailyBean bean = DailyCache.loadCachedDaily(app()).get(6);
        View root = today.initBars();
        TextView content = (TextView) root.findViewById(R.id.alc_home_daily_content);
        TextView author = (TextView) root.findViewById(R.id.alc_home_daily_author);
        assertEquals(bean.getAuthor(), author.getText().toString());
        String body = bean.getBody();
        // Shortening rule: a body of 43 or more characters shows its first 40 plus "...". A
        // 50-character body shows 43 characters; a 42-character body is shown whole.
        assertEquals(body.length() >= 43 ? body.substring(0, 40) + "..." : body, content.getText().toString());
    }

    /**
     * With the server stopped, the tab falls back to a single placeholder card with the prev label
     * hidden and a fixed title.
     */
    @Test
    public void withNoCardsThePlaceholderCardShows() throws Exception {
        MakerServer.stop();
        try {
            HomeActivity home = openDailyTab().get();
            ViewPager pager = (ViewPager) dailyOf(home).getView().findViewById(R.id.acl_fragment_home_daily_viewpager);
            // A single drain with no polling; the placeholder is expected right after it.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, pager.getAdapter().getCount());
            assertEquals(View.INVISIBLE, dailyOf(home).getView().findViewById(R.id.acl_fragment_home_daily_prev).getVisibility());
            DailyItemFragment card = (DailyItemFragment) pager.getAdapter().instantiateItem(pager, 0);
            assertEquals("每日一签", ((TextView) card.initBars().findViewById(R.id.alc_home_daily_title)).getText().toString());
        } finally {
            // Restarting in finally keeps the server up for later tests even if an assertion
            // fails, and refreshes the stored address.
            server = MakerServer.start(0);
        }
    }

    /**
     * A like updates the shown count and the cached isPraise at once. The server only sees it
     * after the home page pauses. A second click undoes it the same way.
     */
    @Test
    public void likesAreKeptLocallyAndUploadedWhenTheHomePageLeaves() throws Exception {
        ActivityController<HomeActivity> controller = openDailyTab();
        DailyHomeFragment daily = dailyOf(controller.get());
        final ViewPager pager = (ViewPager) daily.getView().findViewById(R.id.acl_fragment_home_daily_viewpager);
        idleUntil("the week's cards", new Condition() {
            @Override
            public boolean holds() {
                return pager.getAdapter().getCount() == 7;
            }
        });
        String id = DailyCache.loadCachedDaily(app()).get(6).getDailyId();
        // The server's count before the click is the baseline for both later checks.
        int before = serverCard(id).get("praise_num").getAsInt();
        TextView like = (TextView) daily.getView().findViewById(R.id.acl_fragment_home_daily_like);

        like.performClick();
        // The shown count rises by one right away, before any upload.
        assertEquals(String.valueOf(before + 1), like.getText().toString());
        assertEquals(1, (int) DailyCache.loadCachedDaily(app()).get(6).getIsPraise());

        // Pausing the activity is what sends the like; the poll then waits for the server count to
        // reach the new value.
        controller.pause();
        idleUntil("the like reached the server", new CheckPraise(id, before + 1));

        like.performClick();
        assertEquals(String.valueOf(before), like.getText().toString());
        assertEquals(0, (int) DailyCache.loadCachedDaily(app()).get(6).getIsPraise());
        // Resume then pause again, so a second leave sends the unlike.
        controller.resume().pause();
        idleUntil("the unlike reached the server", new CheckPraise(id, before));
    }

    /**
     * Condition that holds when the server's praise count for a card equals the expected value.
     */
    static class CheckPraise implements Condition {
        final String id;
        final int count;

        CheckPraise(String id, int count) {
            this.id = id;
            this.count = count;
        }

        @Override
        public boolean holds() {
            try {
                return serverCard(id).get("praise_num").getAsInt() == count;
            } catch (Exception e) {
                // A failed request counts as not yet true, so idleUntil keeps polling instead of
                // failing at once.
                return false;
            }
        }
    }

    /**
     * Tapping share starts a chooser that wraps an ACTION_SEND intent, and an insert into the
     * external images store must have been made for the card image.
     */
    @Test
    public void sharingSendsTheCurrentCardAsAnImage() throws Exception {
        HomeActivity home = openDailyTab().get();
        DailyHomeFragment daily = dailyOf(home);
        final ViewPager pager = (ViewPager) daily.getView().findViewById(R.id.acl_fragment_home_daily_viewpager);
        idleUntil("the week's cards", new Condition() {
            @Override
            public boolean holds() {
                return pager.getAdapter().getCount() == 7;
            }
        });
        daily.getView().findViewById(R.id.acl_fragment_home_daily_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The card with its QR code went to the media store for the share (this host keeps no images).
        boolean image = false;
        for (ShadowContentResolver.InsertStatement insert : shadowOf(app().getContentResolver()).getInsertStatements()) {
            // OR-ing over every recorded insert, so any one image insert satisfies the check.
            image |= insert.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
        }
        assertTrue(image);
    }

    /**
     * A request to the server is skipped while the last one is under an hour old, even though the
     * cache lacks today's card. Once the hour has passed, the callback gets the cache first and
     * then the server's week, which replaces the cache.
     */
    @Test
    public void theServerIsAskedAtMostHourlyWhileTheCacheLacksToday() throws Exception {
        // A week cached yesterday: today's card is missing.
        List<HuangLiDailyBean> week = new ArrayList<>();
        long yesterday = System.currentTimeMillis() / 1000 - 86400;
        for (int i = 0; i < 7; i++) {
            HuangLiDailyBean bean = new HuangLiDailyBean();
            bean.setDailyId("old" + i);
            // Bean i is dated (6 - i) days before yesterday: i=6 is yesterday and i=0 is seven
            // days back, so no cached card is dated today.
            bean.setTime(yesterday - (6 - i) * 86400L);
            bean.setIsToday(i == 6 ? 1 : 0);
            bean.setIsPraise(0);
            bean.setPraiseNum(0);
            bean.setStyle(1);
            bean.setType(1);
            week.add(bean);
        }
        // Puts the stale week into the cache, where the later checks read the "old" ids back.
        DailyCache.syncPraiseState(app(), week);

        // Marks a request as made just now, so loadDailyList answers from the cache alone.
        PreferenceHelper.recordDailyReqTime(app());
        Recorder recent = new Recorder();
        HuangLiDailyRepository.getInstance().loadDailyList(app(), "t", recent);
        // The sleep and drain give any stray background answer time to arrive; exactly one list
        // proves none did.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, recent.lists.size());
        assertEquals("old6", recent.lists.get(0).getData().get(6).getDailyId());

        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putLong("tag_last_req_daily_time", System.currentTimeMillis() - 3600 * 1000L - 1000).commit();
        final Recorder due = new Recorder();
        HuangLiDailyRepository.getInstance().loadDailyList(app(), "t", due);
        idleUntil("the server's week", new Condition() {
            @Override
            public boolean holds() {
                // Two lists: the cached one first, then the server's.
                return due.lists.size() == 2;
            }
        });
        // The second list is the server's answer, with today's card at index 6.
        List<HuangLiDailyBean> fresh = due.lists.get(1).getData();
        assertEquals(7, fresh.size());
        assertEquals(1, (int) fresh.get(6).getIsToday());
        // The cache now holds the server's ids instead of the seeded "old" ones.
        assertFalse(DailyCache.loadCachedDaily(app()).get(0).getDailyId().startsWith("old"));
    }

    /**
     * Keeps every successful list in arrival order, so tests can count callbacks and pick the
     * cached or fresh one.
     */
    static class Recorder extends HttpCallback<HuangLiDailyList> {
        final List<HuangLiDailyList> lists = new ArrayList<>();

        @Override
        public void onSuccess(HuangLiDailyList list) {
            lists.add(list);
        }
    }
}
