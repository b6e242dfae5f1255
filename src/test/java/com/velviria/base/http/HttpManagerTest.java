/*
 * Sends real requests through HttpManager, directly and via AlmanacApi, to the MakerServer held up
 * by the class rule, and checks what reaches each callback. Each request gets a Recorder, and its
 * await pumps the Robolectric main looper until onFinish runs, so callbacks posted to the main
 * thread get delivered. The first test parses two successful bodies. The second checks that a 404
 * and a stopped server both end in onError, then restarts the server.
 */
package com.velviria.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velviria.almanac.TestSupport;
import com.velviria.almanac.almanac.cesuan.items.ArticleListItem;
import com.velviria.almanac.base.api.AlmanacApi;
import com.velviria.almanac.modelnterface.module.calendar.YunshiBean;
import com.velviria.almanac.modelnterface.module.calendar.YunshiContacts;
import com.velviria.base.http.error.HttpError;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.MakerServer;

/** Requests through AlmanacApi and HttpManager to the local stand-in of the maker's server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpManagerTest {
    /**
     * Base address the second test appends paths to; the first test uses AlmanacApi's own
     * addresses instead.
     */
    private static final String API = "https://api.almanac.example/api/v3/";

    /** Records what reached it and whether it ran on the main thread. */
    static class Recorder extends HttpCallback<String> {
        String result;
        HttpError error;
        /**
         * Stays 0 unless onResponse ran, so the 200 check also shows that onResponse was called.
         */
        int statusCode;
        boolean finished;
        /**
         * Starts true and is ANDed on each onSuccess or onError, so one callback off the main
         * looper leaves it false; if neither runs, it stays true.
         */
        boolean onMainThread = true;

        @Override
        public void onResponse(HttpResponse response) {
            statusCode = response.statusCode;
        }

        @Override
        public void onSuccess(String result) {
            this.result = result;
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError(HttpError error) {
            this.error = error;
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        /**
         * Robolectric's main looper does not run posted work by itself, so this idles it every 10
         * ms until onFinish. After 10 seconds it stops and fails the assertion instead of hanging.
         */
        Recorder await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!finished && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("callback finished", finished);
            return this;
        }
    }

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.localServer();

    private HttpManager manager() {
        return HttpManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void getAndPostReachServerAndAnswerOnMainThread() throws Exception {
        // Both requests are issued before either await, so they are in flight together; awaiting
        // get also idles the looper for post's callbacks.
        Recorder get = new Recorder();
        AlmanacApi.requestNews(RuntimeEnvironment.getApplication(), get);
        YunshiContacts contacts = new YunshiContacts();
        contacts.name = "A";
        contacts.sex = true;
        contacts.birth = 631152000L;
        long time = 1717200000L; // 2024-06-01
        Recorder post = new Recorder();
        AlmanacApi.requestHaul(RuntimeEnvironment.getApplication(), contacts, time, post);

        get.await();
        assertTrue(get.onMainThread);
        assertEquals(200, get.statusCode);
        List<ArticleListItem> news = ArticleListItem.parseList(get.result);
        assertEquals(3, news.size());
        assertEquals("https://m.almanac.example/news/5", news.get(0).getUrl());
        assertEquals("https://m.almanac.example/news/3", news.get(2).getUrl());

        post.await();
        assertTrue(post.onMainThread);
        JsonObject haul = JsonParser.parseString(post.result).getAsJsonObject();
        assertEquals(200, haul.get("status").getAsInt());
        JsonArray days = haul.getAsJsonArray("body");
        assertEquals(7, days.size());
        YunshiBean first = new YunshiBean().toBean(days.get(0).toString());
        // The first day's date must lie less than 86400 from the requested time, on either side.
        assertTrue(Math.abs(first.date - time) < 86400L);
        int index = Integer.parseInt(first.love.index);
        assertTrue(index >= 40 && index <= 100);
    }

    @Test
    public void errorStatusAndServerDownReachOnError() throws Exception {
        Recorder missing = new Recorder();
        // A path the server is expected not to know: the 404 must arrive through onError with that
        // code, and result must stay null.
        manager().request(new HttpRequest.Builder(API + "settings/nothing").build(), missing, null);
        missing.await();
        assertNull(missing.result);
        assertEquals(404, missing.error.code);
        assertTrue(missing.onMainThread);

        // With the server stopped the connection fails, which must reach onError with code -1, and
        // executeSync must return null rather than throw.
        MakerServer.stop();
        try {
            Recorder down = new Recorder();
            manager().request(new HttpRequest.Builder(API + "news").setRetryPolicy(500, 1, 1.0f).build(), down, null);
            down.await();
            assertNull(down.result);
            assertEquals(-1, down.error.code);
            assertTrue(down.onMainThread);
            assertNull(manager().executeSync(new HttpRequest.Builder(API + "news").build(), null));
        } finally {
            // Runs even when an assertion above fails, so tests that run later find the server up.
            MakerServer.start(0);
        }
    }
}
