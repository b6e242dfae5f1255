package cn.jalranix.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Opens the mall's pages (pid, the app's placement, is not needed by this build's pages): the main page at a ttg:// address ("ttg://home", with "notify=notify" when
 * the app wants to hear that it closed), and the feedback page.
 */
public class TtgInterface {

    public static void openTabTtgMain(Context context, String url, long pid) {
        open(context, url, null);
    }

    public static void openPubFeedBack(Context context, Map<String, String> params) {
        open(context, "ttg://feedback", params.get("feedbackTitle"));
    }

    private static void open(Context context, String url, String title) {
        Intent intent = new Intent(context, TtgMainActivity.class)
                .putExtra(TtgMainActivity.EXTRA_URL, url)
                .putExtra(TtgMainActivity.EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
