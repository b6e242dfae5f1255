/*
 * Three Robolectric tests of the habit pages against a local stub server. HabitTestSupport.start
 * gives each test a fresh server and empty habit stores, and HabitTestSupport.finish closes the
 * pages and stops the server after it. Pages are reached the way the app reaches them: a click
 * starts a route, and HabitTestSupport.open checks the started intent's class and then builds that
 * page. Anything the server feeds the screen is polled with TestSupport.await instead of being
 * read at once.
 */
package com.velviria.almanac.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.TestSupport;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.habit.common.api.HabitApiHelper;
import com.velviria.almanac.habit.ranking.AllRankingActivity;
import com.velviria.almanac.habit.subdetail.SubscriberDetailActivity;
import com.velviria.almanac.habit.submanager.SubManageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeColumnBean;

/** The full ranking, managing my subscriptions, and a check-in that the server records. */
@RunWith(RobolectricTestRunner.class)
public class HabitListsTest {

    /**
     * Set in setUp from HabitTestSupport.start, which has also cleared the habit stores and the
     * default shared preferences; every helper below takes it as its context.
     */
    private Application app;

    /**
     * finish settles pending requests and destroys every page opened through show or open. It then
     * stops the server and resets the router, so nothing from one test reaches the next.
     */
    @After
    public void tearDown() throws Exception {
        HabitTestSupport.finish();
    }

    @Before
    public void setUp() throws Exception {
        app = HabitTestSupport.start();
    }

    @Test
    public void theShowAllCellOpensTheFullRankingOfStreaks() throws Exception {
        // With 2 comments, openColumn waits until exactly two CommentBean items are present and
        // the adapter holds 5 + 2 = 7 rows. Row 2 of that list carries the nested ranking
        // RecyclerView.
        SubscriberDetailActivity page = HabitTestSupport.openColumn(app, HabitTestSupport.openNow("102", "喝水"), 2);
        RecyclerView total = (RecyclerView) HabitTestSupport.row(HabitTestSupport.list(page), 2)
                .findViewById(R.id.alc_subscribe_detail_ranking_user_recycler);
        // The nested list needs its own measure and layout pass, otherwise
        // findViewHolderForAdapterPosition(4) finds no holder and returns null.
        HabitTestSupport.layout(total);
        // The click starts a route; the next line checks that the started intent names
        // AllRankingActivity and then sets that page up.
        total.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.alc_subscribe_detail_sub_show_all).performClick();
        AllRankingActivity ranking = HabitTestSupport.open(app, AllRankingActivity.class);
        final RecyclerView list = (RecyclerView) ranking.findViewById(R.id.alc_common_recycler_view);
        // The ranking is loaded from the server after the page is created, so the item count is
        // polled until it reaches 7.
        TestSupport.await("ranking shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 7;
            }
        });
        HabitTestSupport.layout(list);
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("陈一", ((TextView) first.findViewById(R.id.alc_subscribe_rank_item_title)).getText().toString());
        assertEquals("30天", ((TextView) first.findViewById(R.id.alc_subscribe_rank_item_day)).getText().toString());
    }

    /**
     * Only a column stored with subStatus 1 counts as joined; 104 keeps the default status and
     * must not appear in the manage list.
     */
    @Test
    public void managingListsTheJoinedColumnsAndLeavingOneTakesItOff() throws Exception {
        SubscribeColumnBean joined = HabitTestSupport.openNow("103", "读书");
        joined.setSubStatus(1);
        HabitApiHelper.saveSubscribeColumn(app, joined);
        HabitApiHelper.saveSubscribeColumn(app, HabitTestSupport.openNow("104", "跑步"));
        // The upload flag starts cleared, so the later assertion proves that leaving the column is
        // what set it.
        PreferenceHelper.setSubscribeStateRecord(app, false);

        // from the launcher: the 订阅 sub-tab's bar item 我的订阅
        Activity home = (Activity) HabitTestSupport.showGrid().getContext();
        // showGrid walks from the launcher to the subscriptions sub-tab, and its grid's context is
        // the home activity whose menu holds the manage item.
        home.findViewById(com.velviria.almanac.main.R.id.alc_home_menu_submanage).performClick();
        SubManageActivity manage = HabitTestSupport.open(app, SubManageActivity.class);
        RecyclerView list = (RecyclerView) manage.findViewById(R.id.alc_subscribe_recycleview);
        HabitTestSupport.layout(list);
        // One row, because 103 is the only joined column.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("读书", ((TextView) row.findViewById(R.id.alc_sub_man_notify_text_tv)).getText().toString());

        // The leave button sets the stored status to 0. No account is signed in, so the change is
        // only marked for a later upload.
        row.findViewById(R.id.alc_sub_man_sub).performClick();
        assertEquals(0, HabitApiHelper.getSubscribeColumn(app, "103").getSubStatus());
        assertTrue("left while signed out: uploaded later", PreferenceHelper.isSubscribeStateRecord(app));
        final View empty = manage.findViewById(R.id.alc_subscribe_no_data);
        // After leaving, the list reloads with no joined columns and shows its empty view.
        TestSupport.await("list reloaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void signedInTheCheckInJoinsThenTheServerRecordsItAndGivesPoints() throws Exception {
        // signIn submits the login page and waits for it to finish and for the login mission
        // (event 101) to be recorded, so no earlier session or toast interferes.
        HabitTestSupport.signIn(app, "13800000009", "song123456");
        SubscriberDetailActivity page = HabitTestSupport.openColumn(app, HabitTestSupport.openNow("102", "喝水"), 2);
        // Row 0 of the detail list holds the check-in button.
        HabitTestSupport.row(HabitTestSupport.list(page), 0).findViewById(R.id.alc_subscribe_detail_top_sign_btn).performClick();
        // The server's sign record for column 102 under this account's token is polled until its
        // day count reads 1.
        TestSupport.await("signed on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return HabitTestSupport.get("https://participate.subscribe.example/api/v1/user/sign/tk-song/102")
                        .get("days").getAsInt() == 1;
            }
        });
        // the server's answer reaches the page after the server has recorded the sign
        TestSupport.await("the points shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // showedToast is true only if a toast with exactly this text was shown during the
                // test.
                return ShadowToast.showedToast("打卡成功，获得10积分");
            }
        });
        assertEquals(7, HabitTestSupport.get("https://participate.subscribe.example/api/v1/sign/nows/102/1/tk-song")
                .getAsJsonArray("list").size());
    }
}
