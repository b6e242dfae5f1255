package com.velviria.almanac.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.velviria.almanac.almanac.HuangLiFragment;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.home.flipview.FlipView;
import com.velviria.almanac.almanac.view.HuangliContainerView;
import com.velviria.almanac.base.web.browser.WebBrowserActivity;
import com.velviria.almanac.base.web.browser.WebBrowserFragment;
import com.velviria.almanac.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import oms.mmc.pay.MMCPayActivity;
import oms.mmc.web.MMCJsCallJava;
import oms.mmc.web.WebPayVersionManager;

/** The web module's jobs, reached as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The home page on the almanac tab at a day, and the day view its flip page shows. */
    static View almanacDay(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, 9, 0);
        Intent intent = new Intent(app(), HomeActivity.class).putExtra("ext_data", c.getTimeInMillis());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        HuangLiFragment tab = (HuangLiFragment) home.getSupportFragmentManager().findFragmentByTag("key_ALMANAC_FRAGMENT");
        HuangliContainerView container = (HuangliContainerView) ((FlipView) tab.getCurrentFragment().getView()
                .findViewById(R.id.almanac_controller)).getSelectedView();
        return container.getRedAlmanacView().getVisibility() == View.VISIBLE
                ? container.getRedAlmanacView() : container.getGreenAlmanacView();
    }

    @Test
    public void solarTermLinkOpensTheWebPageAndItsBridgeActs() {
        // 立春: the day view's solar term opens its page in the web page
        almanacDay(2024, 2, 4).findViewById(R.id.alc_home_hl_top_fes_jieqi_text).performClick();
        Intent open = nextStarted();
        assertEquals(WebBrowserActivity.class.getName(), open.getComponent().getClassName());
        assertNull(nextStarted());
        String url = open.getStringExtra("ext_data");
        assertTrue(url, url.startsWith("http"));
        assertEquals("立春", open.getStringExtra("ext_data_2"));

        WebBrowserActivity page = Robolectric.buildActivity(WebBrowserActivity.class, open).setup().get();
        assertEquals("立春", page.getTitle().toString());
        WebBrowserFragment fragment = (WebBrowserFragment) page.getSupportFragmentManager()
                .findFragmentById(com.velviria.almanac.base.R.id.home);
        WebView web = fragment.getWebView();
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(url) && loaded.endsWith("channel=" + app().getPackageName()));

        MMCJsCallJava js = (MMCJsCallJava) shadowOf(web).getJavascriptInterface("lingjiWebApp");
        // goto 3: the calendar tab
        js.MMCGoto("{\"controller\":3}", null);
        idle();
        Intent go = nextStarted();
        assertEquals(HomeActivity.class.getName(), go.getComponent().getClassName());
        assertEquals("key_calendar_fragment", go.getStringExtra("action_tab_type"));
        // copy
        ((WebJavascript) js).MMCCopy("{\"title\":\"立春快乐\"}");
        idle();
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("立春快乐", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // share by sms: no share app here, so it ends cancelled
        js.MMCShare("{\"type\":2,\"title\":\"立春\",\"description\":\"春来了\",\"shareLink\":\"" + url + "\"}", null);
        idle();
        assertEquals(app().getString(R.string.alc_share_cancel), ShadowToast.getTextOfLatestToast());
        // pay: the pay screen opens for a result, and it answers unpaid
        js.MMCPay("{\"order\":1}", null);
        idle();
        ShadowActivity.IntentForResult pay = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MMCPayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(WebPayVersionManager.REQUEST_PAY, pay.requestCode);
    }
}
