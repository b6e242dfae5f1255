/*
 * Exercises comments, replies and likes on a column page while a user is signed in, against the
 * stub server. Most tests open a column page through `HabitTestSupport.openColumn`, act on its
 * list, and then poll with `TestSupport.await` until the local cache and the stub server agree.
 * Text is written by opening the reply screen and tapping its send item. Likes and comments made
 * while the server is down stay in local caches until `CommentApi.uploadLocalData` pushes them.
 * The last test reaches below the screens and uses the DAO session directly on an in-memory
 * database.
 */
package com.velviria.almanac.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velviria.almanac.TestSupport;
import com.velviria.almanac.habit.comment.CommentDetailActivity;
import com.velviria.almanac.habit.comment.ReplyActivity;
import com.velviria.almanac.habit.common.api.CommentApi;
import com.velviria.almanac.habit.common.api.HabitApiHelper;
import com.velviria.almanac.habit.subdetail.SubscriberDetailActivity;
import com.velviria.base.http.HttpCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import oms.mmc.app.almanac.ui.note.userhabit.common.UserHabitDatabase;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.PraiseCacheBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.ReplyBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.UserHabitDaoMaster;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.UserHabitDaoSession;
import stubserver.MakerServer;

/** Signed in (as 林晓): comments, replies, likes, the comment page and popup, uploads made later. */
@RunWith(RobolectricTestRunner.class)
public class HabitCommentsTest {

    /**
     * Base path of the stub server's comment endpoints; tests append the column id and further
     * path segments before reading it back.
     */
    private static final String COMMENTS = "https://comment.example/api/v1/comments/";

    private Application app;

    @After
    public void tearDown() throws Exception {
        HabitTestSupport.finish();
    }

    @Before
    public void setUp() throws Exception {
        app = HabitTestSupport.start();
        // Every test here runs signed in, because the comment and like actions are checked against
        // a user on the server.
        HabitTestSupport.signIn(app, "13800000001", "lin123456");
    }

    /** Opens the reply page from the column page and sends text from it. */
    private ReplyActivity write(View opener, String text) throws Exception {
        // The click must open the reply screen before `open` can find it as the current activity.
        opener.performClick();
        return send(HabitTestSupport.open(app, ReplyActivity.class), text);
    }

    /** Types text and taps the tool bar's send item, which is to be enabled. */
    private static ReplyActivity send(ReplyActivity reply, String text) {
        ((EditText) reply.findViewById(R.id.alc_comment_reply_ed)).setText(text);
        // Runs the queued main-thread work so the typed text reaches the screen before the send
        // item's enabled state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = reply.getToolbar().getMenu();
        assertTrue(menu.findItem(R.id.alc_note_menu_add).isEnabled());
        // Sends through the menu item the same way a tap on the tool bar would, so the screen's
        // own send handling runs.
        menu.performIdentifierAction(R.id.alc_note_menu_add, 0);
        return reply;
    }

    private List<CommentBean> cached(String columnId) {
        // Reads the comments cached for the column; the third argument is passed as false in every
        // call here.
        return HabitApiHelper.getCachedComments(app, columnId, false);
    }

    private static String content(View row) {
        // Reads the comment text shown in a comment row of the page's list.
        return ((TextView) row.findViewById(R.id.alc_sub_comment_item_content)).getText().toString();
    }

    @Test
    public void anEmptyCommentIsRefusedAndTheTextTypedNextShowsAtOnceAndIsStoredPosted() throws Exception {
        // The third argument is the number of comments the column starts with; here the column has
        // none.
        SubscriberDetailActivity page = HabitTestSupport.openColumn(app, HabitTestSupport.openNow("104", "跑步"), 0);
        // The text is only two spaces, so it is refused as empty with a toast, and the screen
        // stays open.
        ReplyActivity reply = write(page.findViewById(R.id.alc_subscribe_comment_root), "  ");
        assertEquals(app.getString(R.string.alc_comment_text_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());

        // the same screen takes the text typed next
        assertTrue(send(reply, "第一天打卡").isFinishing());
        RecyclerView list = HabitTestSupport.list(page);
        // Row 5 is the first comment row after the page's fixed rows, and the new comment appears
        // there before the upload has finished.
        assertEquals("第一天打卡", content(HabitTestSupport.row(list, 5)));
        // The upload runs in the background, so this polls until the cache holds exactly one
        // comment and that comment is enabled.
        TestSupport.await("comment posted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cached("104").size() == 1 && cached("104").get(0).enable();
            }
        });
        assertTrue(cached("104").get(0).getIsPosted());
        // Reads the column's comments back from the stub server and takes the first entry, which
        // should carry the posted text and the user's nickname.
        JsonObject onServer = HabitTestSupport.get(COMMENTS + "104/1/tk-lin").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("第一天打卡", onServer.get("body").getAsString());
        assertEquals("林晓", onServer.get("nickname").getAsString());
    }

    @Test
    public void aCommentRefusedOfflineIsSentFromTheSameScreenOnceOnline() throws Exception {
        SubscriberDetailActivity page = HabitTestSupport.openColumn(app, HabitTestSupport.openNow("104", "跑步"), 0);
        page.findViewById(R.id.alc_subscribe_comment_root).performClick();
        ReplyActivity reply = HabitTestSupport.open(app, ReplyActivity.class);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The current network info is saved first so it can be restored later; with no active
        // network, the send is refused and the screen does not finish.
        shadowOf(network).setActiveNetworkInfo(null);
        assertFalse(send(reply, "离线写的").isFinishing());
        shadowOf(network).setActiveNetworkInfo(online);
        // With the saved network restored, the same screen sends the same text and closes.
        assertTrue(send(reply, "离线写的").isFinishing());
    }

    @Test
    public void aReplyToACommentShowsUnderItAndIsPosted() throws Exception {
        // Column 101 starts with one comment, so row 5 holds that comment and its reply button.
        SubscriberDetailActivity page = HabitTestSupport.openColumn(app, HabitTestSupport.openNow("101", "早起"), 1);
        RecyclerView list = HabitTestSupport.list(page);
        ReplyActivity reply = write(HabitTestSupport.row(list, 5).findViewById(R.id.alc_sub_comment_item_comment), "一起加油");
        // The hint names the author of the comment being answered, which shows that the reply
        // screen knows its target.
        assertEquals("回复 周末", ((EditText) reply.findViewById(R.id.alc_comment_reply_ed)).getHint().toString());
        RecyclerView replies = (RecyclerView) HabitTestSupport.row(list, 5).findViewById(R.id.alc_sub_comment_item_sub_recycler);
        // The comment's nested reply list counts two once the new reply is added, and it shows
        // them without reloading the page.
        assertEquals(2, replies.getAdapter().getItemCount());
        TestSupport.await("reply posted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Replies go to their own cache store, not the comment cache, so this polls that
                // store until it holds one enabled and posted reply.
                List<ReplyBean> all = UserHabitDatabase.getInstance(app).getReplyCacheStore().loadAll();
                return all.size() == 1 && all.get(0).enable() && all.get(0).getIsPosted();
            }
        });
        JsonArray onServer = HabitTestSupport.get(COMMENTS + "101/1").getAsJsonArray("data").get(0)
                .getAsJsonObject().getAsJsonArray("list");
        // On the server the new reply is the second entry in the comment's reply list.
        assertEquals("一起加油", onServer.get(1).getAsJsonObject().get("body").getAsString());
    }

    @Test
    public void likesAndCommentsMadeWhileTheServerIsDownAreKeptAndUploadedLater() throws Exception {
        // Column 102 starts with two comments; the like count of the one in row 5 starts at zero.
        SubscriberDetailActivity page = HabitTestSupport.openColumn(app, HabitTestSupport.openNow("102", "喝水"), 2);
        RecyclerView list = HabitTestSupport.list(page);
        TextView like = (TextView) HabitTestSupport.row(list, 5).findViewById(R.id.alc_sub_comment_item_favorite);
        assertEquals("0", like.getText().toString());
        // Stopping the stub server makes the like and the comment that follow fail to upload, so
        // both must stay in the local caches.
        MakerServer.stop();
        like.performClick();
        // The count goes up on screen at once, even though the server cannot be reached.
        assertEquals("1", like.getText().toString());
        write(page.findViewById(R.id.alc_subscribe_comment_root), "断网时写的");
        Thread.sleep(300);
        TestSupport.await("post failed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the failed comment shows up as unposted in the cache for column 102.
                return HabitApiHelper.getUnpostedCachedComments(app, "102").size() == 1;
            }
        });
        List<PraiseCacheBean> praises = HabitApiHelper.getUnpostedPraiseCaches(app, "102");
        assertEquals(1, praises.size());

        MakerServer.start(0);
        // A one-element array lets the anonymous callback set a flag that the polling loop then
        // reads.
        final boolean[] done = new boolean[1];
        // Uploads the unposted comments and likes kept for column 102; the test waits for the
        // callback's `onFinish` and not for the data.
        CommentApi.uploadLocalData(app, "102", new HttpCallback<Void>() {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        TestSupport.await("uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        // After the upload, both unposted caches for the column are empty.
        assertTrue(HabitApiHelper.getUnpostedCachedComments(app, "102").isEmpty());
        assertTrue(HabitApiHelper.getUnpostedPraiseCaches(app, "102").isEmpty());
        // In the server's list the offline comment comes first and the liked comment second, with
        // `is_liked` set to 1.
        JsonArray onServer = HabitTestSupport.get(COMMENTS + "102/1/tk-lin").getAsJsonArray("data");
        assertEquals("断网时写的", onServer.get(0).getAsJsonObject().get("body").getAsString());
        assertEquals(1, onServer.get(1).getAsJsonObject().get("is_liked").getAsInt());
    }

    @Test
    public void theCommentPageShowsItsRepliesAndLikesAtOnce() throws Exception {
        // 周末, who has not liked the comment yet
        HabitTestSupport.signIn(app, "zhou@almanac.example", "zhou123456");
        SubscriberDetailActivity page = HabitTestSupport.openColumn(app, HabitTestSupport.openNow("105", "早睡"), 1);
        // The reply button in the comment row opens the comment's own page and not the reply
        // screen.
        HabitTestSupport.row(HabitTestSupport.list(page), 5).findViewById(R.id.alc_sub_fragment_comment_reply).performClick();
        CommentDetailActivity detail = HabitTestSupport.open(app, CommentDetailActivity.class);
        final RecyclerView replies = (RecyclerView) detail.findViewById(R.id.alc_common_recycler_view);
        TestSupport.await("replies shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The comment page loads its replies on its own, so this polls until three of them
                // are shown.
                return replies.getAdapter().getItemCount() == 3;
            }
        });
        TextView likes = (TextView) detail.findViewById(R.id.alc_subscribe_comment_like_tv);
        // The count before the tap is captured so the check holds whatever the server's starting
        // count is.
        final String before = likes.getText().toString();
        detail.findViewById(R.id.alc_subscribe_comment_like_root).performClick();
        // The anonymous polling callback can only read a final local, hence this copy.
        final TextView count = likes;
        TestSupport.await("liked", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Parses both counts as numbers, so the check does not depend on how the text is
                // formatted.
                return Integer.parseInt(count.getText().toString()) == Integer.parseInt(before) + 1;
            }
        });
    }

    @Test
    public void thePopupCopiesAndDeletesTheUsersOwnComment() throws Exception {
        // Column 107 starts with one comment, which is the signed-in user's own, so the popup
        // offers both copy and delete.
        SubscriberDetailActivity page = HabitTestSupport.openColumn(app, HabitTestSupport.openNow("107", "背单词"), 1);
        RecyclerView list = HabitTestSupport.list(page);
        // A long press on the comment text opens the popup dialog whose items `popupItem` looks up
        // by their label.
        HabitTestSupport.row(list, 5).findViewById(R.id.alc_sub_comment_item_content).performLongClick();
        popupItem("复制").performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the comment text as the first item of the primary clip.
        assertEquals("每天二十个，稳步前进。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        HabitTestSupport.row(list, 5).findViewById(R.id.alc_sub_comment_item_content).performLongClick();
        popupItem("删除").performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Delete asks for confirmation first; only the positive button removes the comment.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final RecyclerView rows = list;
        TestSupport.await("deleted here and on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Five rows means only the fixed rows are left, and the server's list for the
                // column must be empty as well.
                return rows.getAdapter().getItemCount() == 5
                        && HabitTestSupport.get(COMMENTS + "107/1").getAsJsonArray("data").size() == 0;
            }
        });
    }

    @Test
    public void theSessionKeepsCommentsAndRepliesInTheirOwnTables() {
        // `create(null)` opens an in-memory database, so this test touches no stored app data.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        UserHabitDaoMaster.createAllTables(db, false);
        // The session is built straight on that database, without the app's database singleton.
        UserHabitDaoSession session = new UserHabitDaoMaster(db).newSession();
        CommentBean comment = new CommentBean();
        comment.setCommentId("c1");
        comment.setContent("第一天打卡");
        session.insert(comment);
        ReplyBean reply = new ReplyBean();
        reply.setReplyId("r1");
        reply.setContent("一起加油");
        session.insert(reply);

        // Loading by entity class and loading through the typed DAO both find the rows by the ids
        // set above.
        assertEquals("第一天打卡", session.load(CommentBean.class, "c1").getContent());
        assertEquals("一起加油", session.getReplyDao().load("r1").getContent());
        // Inserting into the comment and reply tables leaves both cache tables empty, which shows
        // that the tables are separate.
        assertEquals(0, session.getCommentCacheDao().count() + session.getReplyCacheDao().count());
    }

    private static View popupItem(String text) {
        // Takes the popup from the latest dialog that was shown, so it must be called right after
        // the long press.
        RecyclerView items = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.alc_subscribe_comment_dialog);
        // Lays out the item list so its children exist before they are searched.
        HabitTestSupport.layout(items);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = (TextView) items.getChildAt(i);
            if (text.equals(item.getText().toString())) {
                return item;
            }
        }
        // Fails the test with the missing label when no shown item has that text.
        throw new AssertionError("no popup item " + text);
    }
}
