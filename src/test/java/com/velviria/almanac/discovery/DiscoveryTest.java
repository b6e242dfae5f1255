/*
 * Robolectric tests of the discovery tab, its cards, the BaiShiTong page they open, the discovery
 * web page fragment, and the catalog loading and card rules underneath. A class-level local server
 * answers the catalog request. setUp points ARouter's static context at this test's application
 * and empties the card manager's cache, so no card built for an earlier test is reused. The list
 * helper measures and lays out each RecyclerView so its rows exist as children, row finds a row by
 * its view type, and await polls until a cache file is written. Web page tests find the WebView as
 * the third child of the fragment's container and drive its client through the shadow.
 */
package com.velviria.almanac.discovery;

import static com.velviria.almanac.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.velviria.almanac.TestSupport;
import com.velviria.almanac.base.view.recyclerview.recyclerview.adapter.RecyclerItem;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.discovery.activity.BaishiTongActivity;
import com.velviria.almanac.discovery.bean.DiscoveryItemBean;
import com.velviria.almanac.discovery.bean.TopCardBean;
import com.velviria.almanac.discovery.card.DiscoveryCardManager;
import com.velviria.almanac.discovery.data.DiscoveryDataLoader;
import com.velviria.almanac.discovery.view.DiscoveryWebCard;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.navigation.discover.DiscoverRouter;
import com.velviria.almanac.navigation.home.HomeRouter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.app.fragment.BaseFragmentActivity;
import oms.mmc.web.MMCJsCallJava;
import oms.mmc.web.WebIntentParams;

/** The discovery tab from the app's start, its cards, and the BaiShiTong page they open. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    /**
     * The rule starts the local server before the first test of the class and stops it after the
     * last.
     */
    @ClassRule
    public static final ExternalResource SERVER = TestSupport.localServer();

    @Before
    public void setUp() throws Exception {
        // ARouter starts pages from the application it was first set up with: this test's one
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        // The field is static, so it is set with a null target.
        context.set(null, app());
        // the card manager keeps its cards (made with an earlier test's pages) until a list closes
        DiscoveryCardManager.getInstance().clearCache();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Measures and lays out the list at an exact 1080 x 20000, which makes it create and bind its
     * rows as child views. The height is large enough for every row to fit, so the child lookups
     * below find them.
     */
    private static RecyclerView list(Fragment fragment) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.alc_hl_pull_recycleview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /**
     * Returns the first child whose view type equals the given layout id; these adapters use the
     * layout id as the view type. Throws when no child matches.
     */
    private static View row(RecyclerView list, int layoutId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == layoutId) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row of layout " + layoutId);
    }

    /**
     * Polls for up to 10 s, draining the main looper between checks, then fails naming the file if
     * it never appeared.
     */
    private static void await(File file) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!file.exists() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("written: " + file, file.exists());
    }

    /**
     * The tab shows the asset catalog until the server answers. Its five rows are top, web, two
     * grids and more, with four entries per grid and four top entries. The server's catalog is
     * then cached and read back, and both the more link and top entry 1 open BaiShiTong.
     */
    @Test
    public void discoverTabShowsTheCardsAndCachesTheServersCatalog() throws Exception {
        HomeRouter.openTabAt(app(), "key_discover_fragment", System.currentTimeMillis());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("key_discover_fragment");
        assertTrue(tab instanceof DiscoveryListFragment);

        // Before the server answers the catalog comes from the asset: top, web, two grids, more.
        RecyclerView list = list(tab);
        int[] layouts = {R.layout.alc_home_discover_item_top, R.layout.alc_home_discover_item_ad,
                R.layout.alc_home_discover_item_baishitong, R.layout.alc_home_discover_item_baishitong,
                R.layout.alc_home_discover_item_more};
        // The row count must equal the expected layouts, and each position must have its layout as
        // its view type.
        assertEquals(layouts.length, list.getAdapter().getItemCount());
        for (int i = 0; i < layouts.length; i++) {
            assertEquals(layouts[i], list.getAdapter().getItemViewType(i));
        }
        View grid = row(list, R.layout.alc_home_discover_item_baishitong);
        assertEquals("生活百事", ((TextView) grid.findViewById(R.id.alc_home_dc_item_title_tv)).getText().toString());
        assertEquals(View.GONE, grid.findViewById(R.id.alc_home_dc_item_red_flag_tv).getVisibility());
        assertEquals(4, ((GridView) grid.findViewById(R.id.alc_dc_baishitong_gridview)).getAdapter().getCount());
        assertEquals(4, ((GridView) row(list, R.layout.alc_home_discover_item_top)
                .findViewById(R.id.alc_dc_top_gridview)).getAdapter().getCount());

        // The server's catalog is written to the cache, and the next load reads it back.
        await(app().getFileStreamPath("file_cesuan_cache.txt0"));
        List<RecyclerItem<DiscoveryItemBean>> cards = DiscoveryDataLoader.loadCards(app(), false);
        assertEquals("生活助手", cards.get(0).getTitle());
        assertEquals("https://m.almanac.example/huangli", cards.get(0).getDataList().get(0).url);

        // The more card and the BaiShiTong top entry open the BaiShiTong page.
        row(list, R.layout.alc_home_discover_item_more).findViewById(R.id.alc_home_dc_baishitong_more_tv).performClick();
        assertEquals(BaishiTongActivity.class.getName(), nextStarted().getComponent().getClassName());
        GridView top = (GridView) row(list, R.layout.alc_home_discover_item_top).findViewById(R.id.alc_dc_top_gridview);
        assertEquals("百事通", ((TopCardBean) top.getAdapter().getItem(1)).getTitle());
        // Passes position 1 and id 1 to the grid's click listener, using the view the adapter
        // builds for that position.
        top.performItemClick(top.getAdapter().getView(1, null, top), 1, 1);
        assertEquals(BaishiTongActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * The page lists two groups. The first has its flag label visible and four services, the
     * fourth being the train entry with its url and flag 2. The back image finishes the page.
     */
    @Test
    public void baiShiTongPageListsEveryServiceOfEachGroupWithItsFlag() throws Exception {
        DiscoverRouter.openBaiShiTong(app());
        BaishiTongActivity page = Robolectric.buildActivity(BaishiTongActivity.class, nextStarted()).setup().get();
        Fragment fragment = page.getSupportFragmentManager().findFragmentById(R.id.home);
        RecyclerView list = list(fragment);
        assertEquals(2, list.getAdapter().getItemCount());
        // Child 0 exists only because list() has already laid the RecyclerView out.
        View group = list.getChildAt(0);
        assertEquals(View.VISIBLE, group.findViewById(R.id.alc_home_dc_item_red_flag_tv).getVisibility());
        GridView grid = (GridView) group.findViewById(R.id.alc_dc_baishitong_gridview);
        assertEquals(4, grid.getAdapter().getCount());
        DiscoveryItemBean train = (DiscoveryItemBean) grid.getAdapter().getItem(3);
        assertEquals("火车票", train.name);
        assertEquals("https://m.almanac.example/bianmin/huoche", train.url);
        assertEquals(2, train.flag);

        fragment.getView().findViewById(R.id.alc_bst_back_img).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * The fragment loads the given url with "&channel=play" appended to its query and registers
     * MMCJsCallJava under "lingjiWebApp". A receive error hides the WebView and shows the error
     * view.
     */
    @Test
    public void webPageLoadsWithItsBridgeAndAFailedLoadShowsTheErrorView() throws Exception {
        WebIntentParams params = new WebIntentParams();
        params.setUrl("https://m.almanac.example/discover?from=app");
        params.setChannel("play");
        DiscoveryWebFragment page = DiscoveryWebFragment.newInstance(params);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow builds the view synchronously, so getView() is set on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ViewGroup container = (ViewGroup) page.getView().findViewById(R.id.layout_webview_container);
        // The WebView is expected as child 2 of the container.
        WebView web = (WebView) container.getChildAt(2);
        assertEquals("https://m.almanac.example/discover?from=app&channel=play", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("lingjiWebApp") instanceof MMCJsCallJava);

        // A failed load shows the error view, which reloads on a tap.
        View error = page.getView().findViewById(R.id.alc_webview_error_view);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, the kind of failure an offline device gives.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", params.getUrl());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
    }

    /**
     * With two history entries, the activity's back key is consumed and the WebView steps back
     * once.
     */
    @Test
    public void backStepsBackInTheWebPagesHistoryOfAFragmentActivity() throws Exception {
        WebIntentParams params = new WebIntentParams();
        params.setUrl("https://m.almanac.example/discover");
        DiscoveryWebFragment page = DiscoveryWebFragment.newInstance(params);
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        host.replaceFragment(android.R.id.content, page);
        // Runs the pending fragment transaction so page.getView() exists before it is used.
        host.getSupportFragmentManager().executePendingTransactions();
        ViewGroup container = (ViewGroup) page.getView().findViewById(R.id.layout_webview_container);
        WebView web = (WebView) container.getChildAt(2);
        // the page, then a link followed from it
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("https://m.almanac.example/discover/next");

        assertTrue(host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    /**
     * Making a second fragment must not change the url the first one loads, so each fragment keeps
     * its own params.
     */
    @Test
    public void aWebPageKeepsItsOwnUrlWhenAnotherIsMade() throws Exception {
        WebIntentParams first = new WebIntentParams();
        first.setUrl("https://m.almanac.example/first");
        WebIntentParams second = new WebIntentParams();
        second.setUrl("https://m.almanac.example/second");
        DiscoveryWebFragment page = DiscoveryWebFragment.newInstance(first);
        // The second instance is never shown; it is created only to see whether it disturbs the
        // first.
        DiscoveryWebFragment.newInstance(second);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ViewGroup container = (ViewGroup) page.getView().findViewById(R.id.layout_webview_container);
        assertEquals("https://m.almanac.example/first", shadowOf((WebView) container.getChildAt(2)).getLastLoadedUrl());
    }

    /**
     * After an error, a later onPageFinished must not bring the WebView back. It stays invisible,
     * and the retry view stays visible.
     */
    @Test
    public void aWebCardWhoseLoadFailedKeepsItsRetryViewWhenThePageFinishes() {
        View row = View.inflate(app(), R.layout.alc_home_discover_item_ad, null);
        // Bound with a null item at position 0, since the card loads its web content without item
        // data.
        new DiscoveryWebCard(app()).bind(new RecyclerViewHolder(row), null, 0);
        WebView web = (WebView) row.findViewById(R.id.alc_home_hl_cesuan_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The error comes before onPageFinished, which is the order under test.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.alc_item_loading_fali_view).getVisibility());
    }

    /**
     * Eleven services: a type 3 card shows only the first 8 in its grid, while a type 7 card shows
     * all 11.
     */
    @Test
    public void catalogCardsAreCappedAtEightOnlyInTheList() {
        RecyclerItem<DiscoveryItemBean> item = new RecyclerItem<>();
        for (int i = 0; i < 11; i++) {
            DiscoveryItemBean bean = new DiscoveryItemBean();
            bean.name = "s" + i;
            item.getDataList().add(bean);
        }
        DiscoveryCardManager manager = DiscoveryCardManager.getInstance();
        for (int type : new int[]{3, 7}) {
            item.setType(type);
            // The row is inflated from the layout the manager maps to this type, as the list
            // would.
            View row = View.inflate(app(), manager.getLayoutId(type), null);
            manager.createCard(app(), item).bind(
                    new com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder(row), item, 0);
            int shown = ((GridView) row.findViewById(R.id.alc_dc_baishitong_gridview)).getAdapter().getCount();
            assertEquals(type == 3 ? 8 : 11, shown);
        }
    }

    /**
     * The three-group cache yields two cards: group b, with no children, is dropped, while group
     * c, whose one child has only an id, is kept. The first card is type 7 with the cn url. A
     * cache with no groups makes loadCards fall back to the asset, whose first card is type 3.
     */
    @Test
    public void catalogParsingPicksTheRegionsUrlAndSkipsAGroupWithoutServices() throws Exception {
        String json = "{\"lists\":[{\"group\":\"a\",\"id\":1,\"child\":[{\"id\":1,\"name\":\"x\","
                + "\"url\":{\"cn\":\"https://cn/x\",\"gm\":\"https://gm/x\"},\"flag\":1}]},"
                + "{\"group\":\"b\",\"id\":2,\"child\":[]},{\"group\":\"c\",\"id\":3,\"child\":[{\"id\":3}]}]}";
        // Mode 0 is MODE_PRIVATE, which replaces any earlier content of the file.
        java.io.FileOutputStream out = app().openFileOutput("file_cesuan_cache.txt0", 0);
        out.write(json.getBytes("UTF-8"));
        out.close();
        List<RecyclerItem<DiscoveryItemBean>> cards = DiscoveryDataLoader.loadCards(app(), true);
        assertEquals(2, cards.size());
        assertEquals(7, cards.get(0).getType());
        assertEquals("https://cn/x", cards.get(0).getDataList().get(0).url);

        // A cache without a single group falls back to the asset.
        out = app().openFileOutput("file_cesuan_cache.txt0", 0);
        out.write("{}".getBytes("UTF-8"));
        out.close();
        cards = DiscoveryDataLoader.loadCards(app(), false);
        assertEquals("生活百事", cards.get(0).getTitle());
        assertEquals(3, cards.get(0).getType());
    }

    /**
     * A banner entry with enable true and one app in the online-config preferences adds exactly
     * one item. The banner sits at index 2 as type 2, and the list still ends with a type 5 item.
     * Without the entry, index 2 is some other type.
     */
    @Test
    public void newsBannerJoinsTheListWhileItsOnlineConfigHoldsEntries() {
        DiscoveryCardManager manager = DiscoveryCardManager.getInstance();
        // Baseline built before the preference is written, for the size and index 2 comparisons.
        List<RecyclerItem<DiscoveryItemBean>> none = manager.buildItems(app(), DiscoveryDataLoader.loadCards(app(), false));
        app().getSharedPreferences("umeng_online_config", 0).edit().putString("alc_discovery_banner_cn",
                "{\"enable\":true,\"list\":[{\"app_icon\":\"https://static.almanac.example/b.png\",\"app_name\":\"b\"}]}").commit();
        List<RecyclerItem<DiscoveryItemBean>> items = manager.buildItems(app(), DiscoveryDataLoader.loadCards(app(), false));
        assertEquals(none.size() + 1, items.size());
        assertEquals(2, items.get(2).getType());
        assertEquals(5, items.get(items.size() - 1).getType());
        assertFalse(none.get(2).getType() == 2);
        // The manager must be able to build a card for the banner item as well.
        assertNotNull(manager.createCard(app(), items.get(2)));
    }
}
