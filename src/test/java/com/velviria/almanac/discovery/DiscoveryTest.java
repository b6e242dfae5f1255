package com.velviria.almanac.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velviria.almanac.base.view.recyclerview.recyclerview.adapter.RecyclerItem;
import com.velviria.almanac.discovery.activity.BaishiTongActivity;
import com.velviria.almanac.discovery.bean.DiscoveryItemBean;
import com.velviria.almanac.discovery.card.DiscoveryCardManager;
import com.velviria.almanac.discovery.data.DiscoveryDataLoader;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.navigation.discover.DiscoverRouter;
import com.velviria.almanac.navigation.home.HomeRouter;

import java.io.File;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.MakerServer;

/** The discovery tab from the app's start, its cards, and the BaiShiTong page they open. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        MakerServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        MakerServer.stop();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static RecyclerView list(Fragment fragment) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.alc_hl_pull_recycleview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private static View row(RecyclerView list, int layoutId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == layoutId) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row of layout " + layoutId);
    }

    private static void await(File file) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!file.exists() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("written: " + file, file.exists());
    }

    @Test
    public void baiShiTongPageListsEveryServiceOfEachGroupWithItsFlag() {
        DiscoverRouter.openBaiShiTong(app());
        BaishiTongActivity page = Robolectric.buildActivity(BaishiTongActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        Fragment fragment = page.getSupportFragmentManager().findFragmentById(R.id.home);
        RecyclerView list = list(fragment);
        assertEquals(2, list.getAdapter().getItemCount());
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

    @Test
    public void catalogCardsAreCappedAtEightOnlyInTheList() {
        RecyclerItem<DiscoveryItemBean> item = new RecyclerItem<>();
        for (int i = 0; i < 11; i++) {
            DiscoveryItemBean bean = new DiscoveryItemBean();
            bean.name = "s" + i;
            item.getDataList().add(bean);
        }
        DiscoveryCardManager manager = DiscoveryCardManager.getInstance();
        manager.clearCache();
        for (int type : new int[]{3, 7}) {
            item.setType(type);
            View row = View.inflate(app(), manager.getLayoutId(type), null);
            manager.createCard(app(), item).bind(
                    new com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder(row), item, 0);
            int shown = ((GridView) row.findViewById(R.id.alc_dc_baishitong_gridview)).getAdapter().getCount();
            assertEquals(type == 3 ? 8 : 11, shown);
        }
    }

    @Test
    public void catalogParsingPicksTheRegionsUrlAndStopsAtAGroupWithoutServices() throws Exception {
        String json = "{\"lists\":[{\"group\":\"a\",\"id\":1,\"child\":[{\"id\":1,\"name\":\"x\","
                + "\"url\":{\"cn\":\"https://cn/x\",\"gm\":\"https://gm/x\"},\"flag\":1}]},"
                + "{\"group\":\"b\",\"id\":2,\"child\":[]},{\"group\":\"c\",\"id\":3,\"child\":[{\"id\":3}]}]}";
        java.io.FileOutputStream out = app().openFileOutput("file_cesuan_cache.txt0", 0);
        out.write(json.getBytes("UTF-8"));
        out.close();
        List<RecyclerItem<DiscoveryItemBean>> cards = DiscoveryDataLoader.loadCards(app(), true);
        assertEquals(1, cards.size());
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

    @Test
    public void newsBannerJoinsTheListWhileItsOnlineConfigHoldsEntries() {
        DiscoveryCardManager manager = DiscoveryCardManager.getInstance();
        List<RecyclerItem<DiscoveryItemBean>> none = manager.buildItems(app(), DiscoveryDataLoader.loadCards(app(), false));
        app().getSharedPreferences("umeng_online_config", 0).edit().putString("alc_discovery_banner_cn",
                "{\"enable\":true,\"list\":[{\"app_icon\":\"https://static.almanac.example/b.png\",\"app_name\":\"b\"}]}").commit();
        List<RecyclerItem<DiscoveryItemBean>> items = manager.buildItems(app(), DiscoveryDataLoader.loadCards(app(), false));
        assertEquals(none.size() + 1, items.size());
        assertEquals(2, items.get(2).getType());
        assertEquals(5, items.get(items.size() - 1).getType());
        assertFalse(none.get(2).getType() == 2);
        assertNotNull(manager.createCard(app(), items.get(2)));
    }
}
