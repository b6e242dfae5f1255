/*
 * Static helpers for the home screen. They pick the date to show from an intent, and load remote
 * images into the top banner, a menu item and a button. They also refresh the unread message count
 * after a delay and react to user-account intent actions with a sync dialog and habit data
 * clearing. The menu and button loaders scale downloaded bitmaps to the pixel size of a bundled
 * drawable, so remote icons match local ones. refreshMessageCount and handleIntentAction work on a
 * HomeActivity, updating its red dot, message view and menus.
 */
package com.velviria.almanac.main.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.velviria.almanac.base.view.dailog.DialogBuilder;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.data.NavAdItem;
import com.velviria.almanac.modelnterface.comment.CommentItem;
import com.velviria.almanac.modelnterface.comment.CommentPage;
import com.velviria.almanac.modelnterface.module.comment.ApiResult;
import com.velviria.almanac.navigation.habit.HabitBridge;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.almanac.thirdlibrary.EventBusManager;
import com.velviria.almanac.thirdlibrary.imageloader.ImageLoaderHelper;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.support.CardActionHandler;
import com.velviria.almanac.support.InteractionConfig;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.base.http.HttpCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeColumnBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MainHelper {

    /**
     * 解析日历 日期
     *
     * @param calendar 当前日历
     * @param intent   传入的intent
     * @return 日历
     */
    public static Calendar resolveCalendar(Calendar calendar, Intent intent) {
        // A non-zero ext_data time wins over the given calendar, unless both fall on the same day;
        // then the given calendar is kept with its own time of day. With no usable time, the given
        // calendar is returned, or the current moment if it is null. Example: a 10:00 calendar and
        // an 18:00 extra on the same day return the 10:00 calendar.
        Calendar date;
        if (intent != null) {
            long time1 = intent.getLongExtra("ext_data", 0);
            if (0 != time1) {
                Calendar c2 = Calendar.getInstance();
                c2.clear();
                c2.setTimeInMillis(time1);
                if (calendar == null) {
                    date = c2;
                } else {
                    if (DateUtils.isSameDay(calendar, c2)) {
                        date = calendar;
                    } else {
                        date = c2;
                    }
                }
            } else {
                if (calendar == null) {
                    date = Calendar.getInstance();
                } else {
                    date = calendar;
                }
            }
        } else {
            if (calendar == null) {
                date = Calendar.getInstance();
            } else {
                date = calendar;
            }
        }
        return date;
    }

    public static void showTopAd(final ImageView imageView, final Context context) {
        CommentPage commentPage = InteractionConfig.getWannianliJdConfig(context);
        // A page without more marks hides the banner; INVISIBLE keeps its space in the layout. An
        // empty or null list returns and leaves the view as it was.
        if (!commentPage.isHasMore()) {
            imageView.setVisibility(View.INVISIBLE);
            return;
        }
        List<CommentItem> commentItemList = commentPage.getComments();
        if (commentItemList == null || commentItemList.isEmpty()) {
            return;
        }
        final CommentItem info = commentItemList.get(0);
        // The first item's getTime value is used as the image URL. A click passes that same item
        // to CardActionHandler with an empty tag.
        String url = info.getTime();
        if (!TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage(url, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CardActionHandler.handleCardClick(context, "", info);
                }
            });
        }
    }

    public static void clearHomeState(Context context) {
        // Syncs habit columns under HomeActivity's simple name with the flag false, unlike the
        // true used when the sync dialog is accepted.
        HabitBridge.syncColumns(context, HomeActivity.class.getSimpleName(), false);
    }

    /**
     * Does nothing without an image URL, and caches in memory only. On success the bitmap is
     * resized without filtering to the bundled drawable's pixel size and set as the menu icon.
     * Example: a 300x300 download becomes 72x72 if that drawable is 72x72.
     */
    public static void loadMenuIcon(final Context ctx, final MenuItem menuItem, NavAdItem liebao) {
        if (liebao == null || TextUtils.isEmpty(liebao.image)) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .build();

        ImageLoaderHelper.getInstance().loadImage(liebao.image, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    Bitmap bitmap1 = ((BitmapDrawable) ResourceHelper.getDrawable(R.drawable.alc_liebao_business)).getBitmap();
                    Bitmap b2 = Bitmap.createScaledBitmap(bitmap, bitmap1.getWidth(), bitmap1.getHeight(), false);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(ctx.getResources(), b2);
                    menuItem.setIcon(bitmapDrawable);
                }
            }
        });
    }

    /**
     * Same flow as loadMenuIcon, but it sizes to the main_menu_choujiang drawable and sets the
     * result on an ImageButton.
     */
    public static void loadButtonImage(final Context ctx, final ImageButton imageButton, NavAdItem liebao) {
        if (liebao == null || TextUtils.isEmpty(liebao.image)) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .build();

        ImageLoaderHelper.getInstance().loadImage(liebao.image, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Bitmap bitmap1 = ((BitmapDrawable) ResourceHelper.getDrawable(R.drawable.main_menu_choujiang)).getBitmap();
                Bitmap b2 = Bitmap.createScaledBitmap(bitmap, bitmap1.getWidth(), bitmap1.getHeight(), false);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(ctx.getResources(), b2);
                imageButton.setImageDrawable(bitmapDrawable);
            }
        });
    }



    /**
     * Only for logged-in users. nextInt(11) gives 0 to 10, so the request waits 20 to 30 seconds;
     * for example, 4 gives 24000 ms.
     */
    public static void refreshMessageCount(final HomeActivity activity) {
        if (UserHelper.isLoggedIn(activity)) {
            int delay = new Random().nextInt(11) + 20;
            activity.postDelayedTask(new Runnable() {
                @Override
                public void run() {
                    UserHelper.requestUserData(activity, getClass().getSimpleName(), new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String res) {
                            // On success, the unconfirmed count from the data JSON is stored and
                            // the red dot refreshed. If view cache slot 3 exists, its toolbar
                            // message view is reinitialized. A JSON error is only printed.
                            ApiResult r = ApiResult.parse(activity, res);
                            if (r.isSuccess()) {
                                try {
                                    JSONObject object = new JSONObject(r.getData());
                                    int unconfirm = object.getInt("unconfirmed");
                                    PreferenceHelper.setUnConfirmCount(activity, unconfirm);
                                    activity.updateMoreRedDot();

                                    if (activity.getViewCache().get(3) != null) {
                                        View messageView = activity.getViewCache().get(3).findViewById(R.id.alc_toolbar_message);
                                        activity.initMessageView(messageView);
                                    }
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }, delay * 1000);
        }
    }
    /**
     * Compares the intent action with three keys from UserHelper. A null intent, an empty action
     * or an action matching none of them does nothing.
     */
    public static void handleIntentAction(final Activity activity, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals(UserHelper.getDefaultUserKey())) {
                if (activity instanceof HomeActivity) {
                    refreshMessageCount((HomeActivity) activity);
                }
                // A non-cancelable sync dialog is shown. The comment data and update records below
                // are cleared right after show, not in the dialog's result callback.
                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setCancelable(false)
                        .setTitle(ResourceHelper.getString(R.string.alc_mission_sync_dialog_title))
                        .setMessage(ResourceHelper.getString(R.string.alc_mission_sync_dialog_content))
                        .setListener(new DialogBuilder.OnResultListener() {
                            @Override
                            public void onResult(boolean ok) {
                                // Accepting records the subscribe state and syncs columns with
                                // true. Declining clears subscribed columns and posts a new
                                // SubscribeColumnBean on the event bus.
                                if (ok) {
                                    PreferenceHelper.setSubscribeStateRecord(activity, true);
                                    HabitBridge.syncColumns(activity, activity.getClass().getSimpleName(), true);
                                } else {
                                    HabitBridge.clearSubscribeColumns(activity);
                                    EventBusManager.getInstance().post(new SubscribeColumnBean());
                                }
                            }
                        });
                dialog.show();
                HabitBridge.clearAllCommentData(activity);
                HabitBridge.clearLastUpdateRecords(activity);
            } else if (!TextUtils.isEmpty(action) && action.equals(UserHelper.getDefaultUserToken())) {
                // The token action only refreshes the home menus.
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).refreshMenus();
                }
            } else if (!TextUtils.isEmpty(action) && action.equals(UserHelper.getDefaultUserSecret())) {
                // The secret action refreshes the menus and clears the same habit data as the key
                // action, without a dialog.
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).refreshMenus();
                }
                HabitBridge.clearAllCommentData(activity);
                HabitBridge.clearLastUpdateRecords(activity);
            }
        }
    }

}
