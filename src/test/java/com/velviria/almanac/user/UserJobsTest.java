/*
 * Robolectric tests of the user module, driven from the home page against the local server set up
 * by UserTestSupport. They cover sign-in after a refused password, sign-out from the user centre,
 * score tasks with a memo that completes a mission, and replies listed as messages with an unread
 * count. They also cover the splash page resetting the fetched missions and a connectivity
 * broadcast fetching them again. Asynchronous outcomes are polled with await and a Callable
 * condition, and activities started by clicks are popped with nextStarted and brought up with
 * show.
 */
package com.velviria.almanac.user;

import static com.velviria.almanac.TestSupport.await;
import static com.velviria.almanac.user.UserTestSupport.nextStarted;
import static com.velviria.almanac.user.UserTestSupport.show;
import static com.velviria.almanac.user.UserTestSupport.typeAndLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.habit.comment.CommentDetailActivity;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.SplashActivity;
import com.velviria.almanac.note.activity.BianqianActivity;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.almanac.user.activity.UserMainActivity;
import com.velviria.almanac.user.activity.UserMessageActivity;
import com.velviria.almanac.user.activity.UserTaskActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import oms.mmc.liba_login.LoginActivity;
import oms.mmc.liba_login.model.AccountManager;
import oms.mmc.liba_login.model.mission.MissionManager;

/**
 * The user module's jobs from the home page: signing in (a wrong password refused) and out with an
 * account of the local server, the score tasks and a task done by its action, my messages and
 * their count on the home bar, the splash page's clearing of the session cache, the network
 * receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    /**
     * The current test's application, set in setUp and read by the await conditions.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh app and server session, which tearDown closes with finish.
        app = UserTestSupport.start();
    }

    @After
    public void tearDown() throws Exception {
        UserTestSupport.finish();
    }

    private static MenuItem userItem(HomeActivity home) {
        // The item is looked up on each call, so its title reflects the menu's current state.
        return home.getToolbar().getMenu().findItem(R.id.alc_home_menu_user);
    }

    /** Signs in from the home page's user item; the home page stays open. */
    private HomeActivity signIn(String account, String password) throws Exception {
        final HomeActivity home = UserTestSupport.home();
        shadowOf(home).clickMenuItem(R.id.alc_home_menu_user);
        final LoginActivity login = show(nextStarted(), LoginActivity.class);
        typeAndLogin(login, account, password);
        await("signed in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are awaited, so on return the session exists and the login page
                // is gone, and a later click on the user item sees a signed-in user.
                return UserHelper.isLoggedIn(app) && login.isFinishing();
            }
        });
        return home;
    }

    @Test
    public void signingInAsksToSyncTheHabitsAndNamesTheUserInTheMenuAfterAWrongPasswordIsRefused() throws Exception {
        final HomeActivity home = UserTestSupport.home();
        // Before sign-in the user item's title is 登录.
        assertEquals("登录", userItem(home).getTitle().toString());
        shadowOf(home).clickMenuItem(R.id.alc_home_menu_user);
        final LoginActivity login = show(nextStarted(), LoginActivity.class);

        typeAndLogin(login, "13800000001", "wrong-password");
        await("refused", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Refusal shows up only as the latest toast's text, so the test polls for it.
                return "密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(UserHelper.isLoggedIn(app));
        // The login page stays open after a refusal, so the same page can retry.
        assertFalse(login.isFinishing());

        typeAndLogin(login, "13800000001", "lin123456");
        await("named in the menu", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // String.valueOf turns a null title into "null" rather than throwing while
                // polling.
                return "林晓".equals(String.valueOf(userItem(home).getTitle()));
            }
        });
        assertTrue(login.isFinishing());
        // the account is the habit servers' user of the same token
        assertEquals("tk-lin", UserHelper.getUserPhone(app));
        // The phone and email fields hold the token and the user id, tk-lin and u1001, for this
        // account.
        assertEquals("u1001", UserHelper.getUserEmail(app));
        // The latest dialog is the mission-sync question shown after sign-in, and its text sits in
        // the platform's android.R.id.message view.
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        assertEquals(app.getString(R.string.alc_mission_sync_dialog_content),
                ((TextView) question.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void signingOutFromTheUserCentreDropsTheAccountAndTheMenuSaysLoginAgain() throws Exception {
        // Signs in with an email address rather than a phone number.
        final HomeActivity home = signIn("zhou@almanac.example", "zhou123456");
        shadowOf(home).clickMenuItem(R.id.alc_home_menu_user);
        UserMainActivity centre = show(nextStarted(), UserMainActivity.class);
        assertEquals("周末", ((TextView) centre.findViewById(R.id.alc_user_main_name)).getText().toString());

        Button account = (Button) centre.findViewById(R.id.alc_user_main_account);
        assertEquals("退出登录", account.getText().toString());
        account.performClick();
        await("signed out", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait covers both the dropped session and the home menu's title going back to
                // 登录.
                return !UserHelper.isLoggedIn(app) && "登录".equals(String.valueOf(userItem(home).getTitle()));
            }
        });
        // The centre's button also switches from sign-out back to sign-in.
        assertEquals("登录", account.getText().toString());
        assertEquals(null, UserHelper.getUserPhone(app));
    }

    @Test
    public void theScoreTasksShowTheirMissionsAndAMemoWrittenFromItsTaskIsScored() throws Exception {
        HomeActivity home = signIn("13800000009", "song123456");
        shadowOf(home).clickMenuItem(R.id.alc_home_menu_user);
        UserMainActivity centre = show(nextStarted(), UserMainActivity.class);
        centre.findViewById(R.id.alc_user_main_task).performClick();
        final UserTaskActivity tasks = show(nextStarted(), UserTaskActivity.class);

        final RecyclerView list = (RecyclerView) tasks.findViewById(R.id.alc_user_score_task_recyclerview);
        final TextView score = (TextView) tasks.findViewById(R.id.alc_user_score_task_score);
        // signing in fetched the missions and did the login mission (20 points)
        await("the login mission scored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "我的积分：20".equals(score.getText().toString());
            }
        });
        // The list is laid out at a fixed size so that RecyclerView binds its rows; without a
        // layout, getChildAt returns nothing.
        layout(list);
        // new-user tasks (the memo still to do), daily tasks, then the done ones
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("新手任务", category(list, 0));
        assertEquals("每日任务", category(list, 1));
        assertEquals("已完成的任务", category(list, 2));
        // Each category row holds its own nested list of missions.
        RecyclerView newUser = missions(list, 0);
        assertEquals(1, newUser.getAdapter().getItemCount());
        View memo = newUser.getChildAt(0);
        assertEquals("写一条便签", text(memo, R.id.alc_user_score_task_item_sub_title));
        assertEquals("奖励：+10积分", text(memo, R.id.alc_user_score_task_item__title));
        assertEquals("登录账号", text(missions(list, 2).getChildAt(0), R.id.alc_user_score_task_item_sub_title));
        assertEquals("已完成", text(missions(list, 2).getChildAt(0), R.id.alc_user_score_task_item_sub_btn));

        // the task's button opens the memo page; a memo written there completes it
        memo.findViewById(R.id.alc_user_score_task_item_sub_btn).performClick();
        BianqianActivity note = show(nextStarted(), BianqianActivity.class);
        EditText input = (EditText) note.findViewById(R.id.alc_note_bianqian_edit);
        input.setText("买一本黄历");
        // The send action on the editor submits the memo without a button click.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await("the memo mission done", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is laid out again inside the condition, since refreshed rows appear
                // only after a new layout. The count falls from 3 to 2 once the new-user category
                // is empty.
                layout(list);
                return list.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals("每日任务", category(list, 0));
        // The done category, now at index 1, holds both the login and the memo missions.
        assertEquals(2, missions(list, 1).getAdapter().getItemCount());
        // the score is the server's, read again when the page shows
        tasks.getSupportFragmentManager().getFragments().get(0).onResume();
        await("30 points", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The expected score is 20 for the login mission plus 10 for the memo, which gives
                // 30.
                return "我的积分：30".equals(score.getText().toString());
            }
        });
    }

    @Test
    public void theMessagesListTheRepliesToMyCommentAndTheHomeBarCountsTheUnread() throws Exception {
        // on the habit comments (of a column the habit tests leave alone: the server keeps them for the
        // JVM): a comment of mine, a reply to it, a reply to me, one to someone else
        String comment = UserTestSupport.post("comment", "token=tk-song&cid=111&body=" + enc("今天五点起床"))
                .getAsJsonObject("data").get("comment_id").getAsString();
        // Of the three replies, the one to the comment and the one with reply_uid tk-song reach
        // tk-song. The one with reply_uid u1001 is for another user, so two messages are expected.
        UserTestSupport.post("reply", "token=tk-lin&comment_id=" + comment + "&body=" + enc("真早"));
        UserTestSupport.post("reply", "token=tk-zhou&comment_id=" + comment + "&reply_uid=u1001&body=" + enc("同感"));
        UserTestSupport.post("reply", "token=tk-zhou&comment_id=" + comment + "&reply_uid=tk-song&body=" + enc("加油"));

        final HomeActivity home = signIn("13800000009", "song123456");
        // The count view is taken from entry 3 of the home page's view cache.
        final TextView count = (TextView) home.getViewCache().get(3).findViewById(R.id.alc_toolbar_message);
        // the count is asked for 20 to 30 s after signing in
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        await("two unread on the home bar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count.getVisibility() == View.VISIBLE && "消息 2".equals(count.getText().toString());
            }
        });

        // Tapping the count opens the message page.
        count.performClick();
        final UserMessageActivity page = show(nextStarted(), UserMessageActivity.class);
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.alc_user_message_list);
        await("two messages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        layout(list);
        // Child 0 is the reply posted last, and child 1 is the plain reply to the comment.
        View toMe = list.getChildAt(0);
        assertEquals("回复 我：加油", text(toMe, R.id.alc_user_message_me));
        assertEquals("今天五点起床", text(toMe, R.id.alc_user_message_comment_content));
        assertEquals("真早", text(list.getChildAt(1), R.id.alc_user_message_me));
        // A visible tips view marks a message as unread.
        assertEquals(View.VISIBLE, toMe.findViewById(R.id.alc_user_message_tips).getVisibility());

        // opening one shows its comment and counts it read here
        toMe.performClick();
        assertEquals(CommentDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        layout(list);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.alc_user_message_tips).getVisibility());
        // Opening one message lowers the local unconfirmed count from 2 to 1.
        assertEquals(1, PreferenceHelper.getUnConfirmCount(app));

        // all read, on the server too
        shadowOf(page).clickMenuItem(R.id.alc_user_message_read_all);
        await("all read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is laid out again so that the second row's tips view reflects the read
                // state.
                layout(list);
                return PreferenceHelper.getUnConfirmCount(app) == 0
                        && list.getChildAt(1).findViewById(R.id.alc_user_message_tips).getVisibility() == View.GONE;
            }
        });
        // The server's own count for tk-song must reach 0 too, so marking everything read was sent
        // to it.
        assertEquals(0, UserTestSupport.get("comment.example/api/v1/remind/number/tk-song")
                .getAsJsonObject("data").get("unconfirmed").getAsInt());
        // back on the home page, the bar counts none
        UserTestSupport.backHome();
        // The bar hides its count when nothing is unread.
        assertEquals(View.GONE, count.getVisibility());
    }

    @Test
    public void theSplashPageClearsTheSessionCacheAndKeepsTheAccount() throws Exception {
        signIn("13800000001", "lin123456");
        final MissionManager missions = AccountManager.getInstance(app).getMissionManager();
        // the missions fetched and the login mission done: no request left in flight
        await("the login mission done", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return missions.findMatchingMission("101", null, false, true) != null;
            }
        });
        assertTrue(missions.hasFetchedMissions());
        // The package manager's launch intent opens the splash page the way the launcher would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        show(launch, SplashActivity.class);
        // Showing the splash page clears the fetched missions before it returns.
        assertFalse(missions.hasFetchedMissions());
        // the account is read back from its store
        assertTrue(UserHelper.isLoggedIn(app));
        assertEquals("tk-lin", UserHelper.getUserPhone(app));
    }

    @Test
    public void theNetworkComingBackFetchesTheMissionsTheSessionLacks() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // With no sign-in, the splash page leaves no missions fetched.
        show(launch, SplashActivity.class);
        final MissionManager missions = AccountManager.getInstance(app).getMissionManager();
        assertFalse(missions.hasFetchedMissions());

        // The connectivity broadcast reaches the app's network receiver, which starts the fetch.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("missions fetched", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return missions.hasFetchedMissions();
            }
        });
        // The server offers two missions.
        assertEquals(2, missions.getAllMissions().size());
    }

    private static String enc(String text) throws Exception {
        // Form bodies are URL-encoded as UTF-8, and encode's checked exception is why this method
        // throws Exception.
        return java.net.URLEncoder.encode(text, "UTF-8");
    }

    private static void layout(View view) {
        // A fixed 1080 by 6000 exact size is tall enough for every row here to be bound as a
        // child.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }

    private static String category(RecyclerView list, int index) {
        // Reads the title of the category row at index.
        return text(list.getChildAt(index), R.id.alc_user_score_task_item__title);
    }

    private static RecyclerView missions(RecyclerView list, int index) {
        RecyclerView missions = (RecyclerView) list.getChildAt(index).findViewById(R.id.alc_user_score_task_item_recyclerview);
        // The nested list is laid out before it is returned, so its rows exist as children.
        layout(missions);
        return missions;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
