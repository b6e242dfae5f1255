package com.velviria.almanac.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Common parameters on web addresses: added once, before the fragment, only to http(s). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlUtilsTest {

    @Test
    public void commonParamsAreAddedOnceBeforeTheFragment() {
        Context context = RuntimeEnvironment.getApplication();
        String url = "https://h.example/page?id=7#top";
        assertTrue(UrlUtils.needsCommonParams(url));
        String done = UrlUtils.addCommonParams(context, url);
        assertTrue(done, done.startsWith("https://h.example/page?id=7&version="));
        assertTrue(done, done.endsWith("#top"));
        Uri uri = Uri.parse(done);
        assertEquals("7", uri.getQueryParameter("id"));
        assertEquals("top", uri.getFragment());
        assertFalse(UrlUtils.needsCommonParams(done));
        assertEquals(done, UrlUtils.addCommonParams(context, done));
        assertTrue(UrlUtils.addCommonParams(context, "http://h.example").startsWith("http://h.example?version="));
    }

    @Test
    public void otherSchemesStayAsTheyAre() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(UrlUtils.needsParams("file:///android_asset/a.html"));
        assertEquals("market://details?id=x", UrlUtils.appendParams(context, "market://details?id=x"));
        assertTrue(UrlUtils.shouldSkipChannel("javascript:void(0)"));
        assertEquals("http://www.example.com/a", UrlUtils.wrapUrl("www.example.com/a"));
    }
}
