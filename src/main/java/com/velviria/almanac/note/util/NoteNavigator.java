/*
 * Gathers the screens the note feature opens and the option lists its forms show. Adding a
 * schedule or a memo and opening the history all start RichengActivity, told apart only by extras.
 * The repeat and remind lists come from paired resource arrays, and computeAlertTime turns a
 * chosen remind value and a start time into an alert time.
 */
package com.velviria.almanac.note.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.velviria.almanac.base.bean.JieriJieqi;
import com.velviria.almanac.base.view.dailog.picker.DateSelectDialog;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.comment.BaseSelectionItem;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.navigation.home.HomeRouter;
import com.velviria.almanac.note.R;
import com.velviria.almanac.note.activity.RichengActivity;
import com.velviria.core.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Where the note screens lead, and the choices of their forms (repeat and remind lists: label and
 * the RepeatType / RemindType ordinal).
 */
public class NoteNavigator {

    public static void startAddRicheng(Activity activity) {
        activity.startActivity(getAddIntent(activity, CommonData.YueLiEnum.NoteType.RICHENG));
    }

    public static void startAddBianqian(Activity activity) {
        activity.startActivity(getAddIntent(activity, CommonData.YueLiEnum.NoteType.JISHI));
    }

    /** The note screen with the form (or list) for that type of note. */
    public static Intent getAddIntent(Context context, CommonData.YueLiEnum.NoteType type) {
        // The type travels as its ordinal, so sender and receiver must share the same NoteType
        // order.
        return new Intent(context, RichengActivity.class).putExtra(RichengActivity.EXTRA_TYPE, type.ordinal());
    }

    public static void openHistory(Activity activity) {
        // No EXTRA_TYPE is put here, only the history flag.
        activity.startActivity(new Intent(activity, RichengActivity.class).putExtra(RichengActivity.EXTRA_HISTORY, true));
    }

    /** A festival's day in the almanac tab. */
    public static void openDetail(Activity activity, JieriJieqi item) {
        // JieriJieqi keeps seconds, the almanac takes milliseconds, e.g. 86_400 s becomes
        // 86_400_000 ms.
        HomeRouter.openAlmanacFragment(activity, item.getTimestamp() * 1000L);
    }

    /** The first commit holds no screen that edits a saved note, so nothing opens. */
    public static void openNote(Activity activity, JishiMap map, long alertTime, boolean dismissed, boolean isBirth) {
        Logger.log("note", "no note editor: " + map.getCId());
    }

    /** The first commit holds no memo editor, so nothing opens. */
    public static void openJishiEditor(Activity activity, JishiMap map, boolean dismissed) {
        Logger.log("note", "no memo editor: " + map.getCId());
    }

    public static void showDatePicker(Activity activity, TextView textView, DateSelectDialog.DateSelectListener listener,
                                      Calendar calendar) {
        new DateSelectDialog(activity, textView, listener).show(calendar);
    }

    public static List<BaseSelectionItem> getRepeatList(Context context) {
        return items(context, R.array.alc_note_repeat_labels, R.array.alc_note_repeat_values);
    }

    public static List<BaseSelectionItem> getScheduleRemindList(Context context) {
        return items(context, R.array.alc_note_remind_schedule_labels, R.array.alc_note_remind_schedule_values);
    }

    public static List<BaseSelectionItem> getBirthRemindList(Context context) {
        return items(context, R.array.alc_note_remind_birth_labels, R.array.alc_note_remind_birth_values);
    }

    /** The alert time (seconds) of a note starting at start with that RemindType ordinal. */
    public static long computeAlertTime(long start, int remindValue) {
        // Example: start 36_000 with THIRTY_MIN gives 36_000 − 1_800 = 34_200. Any constant not
        // listed, an on-time remind included, leaves the alert at start.
        switch (CommonData.YueLiEnum.RemindType.valueOf(remindValue)) {
            case FIVE_MIN:
                return start - 5 * 60;
            case TEN_MIN:
                return start - 10 * 60;
            case THIRTY_MIN:
                return start - 30 * 60;
            case ONE_DAY:
                return start - 24 * 3600;
            case THREE_DAY:
                return start - 3 * 24 * 3600;
            default:
                return start;
        }
    }

    /**
     * Labels and values pair by index: labels ["A","B"] with values [0,3] give (A,0) and (B,3).
     * Values must be at least as long as labels, or the loop throws; extra values are ignored.
     */
    private static List<BaseSelectionItem> items(Context context, int labelsId, int valuesId) {
        String[] labels = context.getResources().getStringArray(labelsId);
        int[] values = context.getResources().getIntArray(valuesId);
        List<BaseSelectionItem> list = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            BaseSelectionItem item = new BaseSelectionItem();
            item.label = labels[i];
            item.value = values[i];
            list.add(item);
        }
        return list;
    }
}
