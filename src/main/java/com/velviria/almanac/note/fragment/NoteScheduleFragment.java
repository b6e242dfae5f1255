/*
 * Collects a schedule note's text, start time, repeat choice and reminder choice, and saves them
 * as a RICHENG-typed JishiMap when save is called. Once the views are bound, refreshViews seeds
 * startDate one hour ahead, loads the repeat and schedule reminder lists, and shows how long
 * remains until the start. Callbacks from the date dialog and the two option pickers change
 * startDate or a list index and redraw its label. save fills the jishiMap field, stores it, posts
 * the RICHENG bus event and finishes the activity.
 */
package com.velviria.almanac.note.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.almanac.base.fragment.BaseFragment;
import com.velviria.almanac.base.view.dailog.picker.DateSelectDialog;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.comment.BaseSelectionItem;
import com.velviria.almanac.modelnterface.module.comment.SelectionPosition;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.note.R;
import com.velviria.almanac.note.callback.NoteSaveable;
import com.velviria.almanac.note.picker.NoteOptionPicker;
import com.velviria.almanac.note.util.JishiDBUtils;
import com.velviria.almanac.note.util.NoteNavigator;
import com.velviria.almanac.navigation.home.HomeRouter;
import com.velviria.almanac.support.CommonEventLogger;
import com.velviria.almanac.yunshi.CacheState;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.util.ui.KeyboardUtils;

import java.util.Calendar;
import java.util.List;

public class NoteScheduleFragment extends BaseFragment implements View.OnClickListener, DateSelectDialog.DateSelectListener, NoteOptionPicker.OptionSelectListener ,NoteSaveable {

    private EditText contentEdit;

    private TextView startDateView;

    private TextView repeatView;

    private TextView remindView;

    private TextView offsetView;

    private List<BaseSelectionItem> repeatList;

    private List<BaseSelectionItem> remindList;

    /**
     * Index into repeatList, like remindIndex into remindList; both begin at 0 and change only in
     * onOptionSelected.
     */
    private int repeatIndex = 0;

    private int remindIndex = 0;

    private NoteOptionPicker remindPicker;

    private NoteOptionPicker repeatPicker;

    /**
     * One hour after view creation; startDate is copied from it, and finishWithAlarm passes it to
     * the calendar.
     */
    private Calendar defaultDate;

    private Calendar startDate;

    private JishiDBUtils dbUtils;

    /**
     * Assigned only in save: created there when null, otherwise the existing object is overwritten
     * field by field.
     */
    private JishiMap jishiMap;

    /**
     * Set by updateOffset before buildOffsetText reads it to choose wording and colour.
     */
    private boolean overdue;

    /**
     * Calendar kind from the date dialog; only the value 1 is saved as solar.
     */
    private int dateType = 1;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_fragment_note_add_richeng, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 获取数据管理对象
        dbUtils = JishiDBUtils.getInstance(getActivity());

        // 默认初始化一个当前的日期数据，并延迟1小时
        defaultDate = Calendar.getInstance();
        defaultDate.add(Calendar.HOUR_OF_DAY, 1);

        // text ------
        contentEdit = (EditText) view.findViewById(R.id.alc_note_rc_content_edit);
        startDateView = (TextView) view.findViewById(R.id.alc_note_rc_start_date_tv);
        repeatView = (TextView) view.findViewById(R.id.alc_note_rc_repeat_tv);
        remindView = (TextView) view.findViewById(R.id.alc_note_rc_remind_tv);
        offsetView = (TextView) view.findViewById(R.id.alc_note_rc_offset_date_tv);

        startDateView.setOnClickListener(this);
        repeatView.setOnClickListener(this);
        remindView.setOnClickListener(this);
        // Called after all views are found, because it writes to each of them.
        refreshViews();

        CommonEventLogger.logCustomEvent(getActivity(), "yueli_richeng_open");
    }

    private void refreshViews() {
        // 设置为一个小时后
        startDate = Calendar.getInstance();
        // Copies the time into a new Calendar so picking a date never alters defaultDate.
        startDate.setTimeInMillis(defaultDate.getTimeInMillis());

        repeatList = NoteNavigator.getRepeatList(getActivity());
        remindList = NoteNavigator.getScheduleRemindList(getActivity());

        startDateView.setText(DateUtils.format(startDate.getTimeInMillis() / 1000L, "yyyy年MM月dd日 HH:mm"));
        // Index 0 is read here, so both lists need at least one entry.
        repeatView.setText(repeatList.get(repeatIndex).label);
        remindView.setText(remindList.get(remindIndex).label);

        // 显示软键盘
        KeyboardUtils.showKeyboard(getActivity(), contentEdit);
        // The countdown is built last, once startDate holds its value.
        updateOffset();
    }


    // -- Date Picker

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.alc_note_rc_start_date_tv) {
            NoteNavigator.showDatePicker(getActivity(), startDateView, this, startDate);
        } else if (v.getId() == R.id.alc_note_rc_repeat_tv) {
            showRepeatPicker();
        } else if (v.getId() == R.id.alc_note_rc_remind_tv) {
            showRemindPicker();
        }
    }

    private void updateOffset() {
        // Seconds until the start; negative after it has passed.
        long offset = (startDate.getTimeInMillis() - System.currentTimeMillis()) / 1000L;
        // 是否过期。（小于60秒，也算过期）
        overdue = offset < 60;

        // Truncating division keeps the sign and drops minutes: 183600 s gives d = 2 and h =
        // (183600 % 86400) / 3600 = 3, while -183600 s gives d = -2 and h = -3.
        long d = offset / 86400L; // 秒 转 日
        long h = offset % 86400L / 3600L; // 秒 转 时
        offsetView.setText(buildOffsetText(d, h));
    }


    private SpannableString buildOffsetText(long d, long h) {
        // Absolute values only; the overdue flag already picks the wording for a past start.
        d = Math.abs(d);
        h = Math.abs(h);
        String dd = String.valueOf(d);
        String hh = String.valueOf(h);

        String text = overdue ? getString(R.string.alc_notes_richeng_offset_day_over, dd, hh) : getString(R.string.alc_notes_richeng_offset_day, dd, hh);
        // The spans assume the day number begins at character 3, or 4 in the overdue string, and
        // the hour number two characters after the day digits.
        int start = overdue ? 4 : 3;

        SpannableString s = new SpannableString(text);
        // Overdue text takes the date title colour; an upcoming start takes the red offset colour.
        int color = overdue ? ResourceHelper.getColor(R.color.alc_note_bianqian_date_title_color) : ResourceHelper.getColor(R.color.alc_note_richeng_offset_red_color);
        // 第一个
        s.setSpan(new ForegroundColorSpan(color), start, start + dd.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Enlarges the digits to 30 dp; for example, overdue with dd "2" and hh "3" gives a day
        // span of 4–5 and an hour span of 7–8.
        s.setSpan(new AbsoluteSizeSpan(30, true), start, start + dd.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 第二个
        s.setSpan(new ForegroundColorSpan(color), start + dd.length() + 2, start + dd.length() + 2 + hh.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(30, true), start + dd.length() + 2, start + dd.length() + 2 + hh.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return s;
    }

    // -- 保存数据
    @Override
    public void save() {
        // Trimmed before the empty check, so whitespace alone is rejected with a toast.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), R.string.alc_notes_richeng_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // Seconds since the epoch; every time field in the row is stored in seconds.
        long startDateMillis = startDate.getTimeInMillis() / 1000L;

        // The reminder entry's value sets the alert offset here and is also stored as the alert
        // type.
        long remindMillis = NoteNavigator.computeAlertTime(startDateMillis, remindList.get(remindIndex).value);
        int repeatType = repeatList.get(repeatIndex).value;
        int alertType = remindList.get(remindIndex).value;

        // Reuses the object if save has already created it.
        if (jishiMap == null) {
            jishiMap = new JishiMap();
        }

        int noteType = CommonData.YueLiEnum.NoteType.RICHENG.ordinal();
        jishiMap.setTitle("");
        jishiMap.setType(noteType);
        jishiMap.setContent(content);
        jishiMap.setAlertTime(remindMillis);
        jishiMap.setStartTime(startDateMillis);
        jishiMap.setRepeatType(repeatType);
        jishiMap.setAlertType(alertType);
        // Creation time is reset on each save, including when jishiMap is reused.
        jishiMap.setCreateTime(System.currentTimeMillis() / 1000L);
        // Only dateType 1 maps to solar. It is 1 until the date dialog calls back, so saving
        // without picking a date stores solar.
        if (1 == dateType) {
            jishiMap.setTimeType(CommonData.YueLiEnum.DateType.SOLAR.ordinal());
        } else {
            jishiMap.setTimeType(CommonData.YueLiEnum.DateType.LUNAR.ordinal());
        }
        CommonEventLogger.logCustomEvent(getActivity(), "yueli_richeng_add");

        // Saved rows always start as not complete.
        jishiMap.setStatus(CommonData.YueLiEnum.NoteStatus.NO_COMPLETE.ordinal());

        // The toast, bus event and finish run without checking what save returns.
        dbUtils.save(jishiMap);
        Toast.makeText(getActivity(), R.string.alc_yueli_jishi_success_null, Toast.LENGTH_SHORT).show();

        // 返回
        postUpdateEvent();
        finishWithAlarm();
    }

    private void finishWithAlarm() {
        // 未缓存时跳转到日历界面
        if (!CacheState.isCached()){
            // Opens at defaultDate's time, not the chosen start date.
            HomeRouter.openCalendarFragment(getActivity(), defaultDate.getTimeInMillis());
        }
        // 关闭界面
        getActivity().finish();
    }

    private void postUpdateEvent() {
        // Posts the RICHENG index, which subscribers can compare against the type they show.
        com.velviria.almanac.thirdlibrary.BusManager.getInstance().post(new SelectionPosition(CommonData.YueLiEnum.NoteType.RICHENG.ordinal()));
    }

    private void showRemindPicker() {
        // Created on first use with the list as loaded and then reused; it opens on the current
        // index.
        if (remindPicker == null) {
            remindPicker = new NoteOptionPicker(getActivity(), remindList, this);
        }
        remindPicker.show(remindView, remindIndex);
    }

    private void showRepeatPicker() {
        if (repeatPicker == null) {
            repeatPicker = new NoteOptionPicker(getActivity(), repeatList, this);
        }
        repeatPicker.show(repeatView, repeatIndex);
    }

    // -- Option Listener

    @Override
    public void onOptionSelected(View view, int position) {
        // The returned view is matched by reference against the two labels to pick which index to
        // update.
        if (view == remindView) {
            remindIndex = position;
            remindView.setText(remindList.get(remindIndex).label);
        } else if (view == repeatView) {
            repeatIndex = position;
            repeatView.setText(repeatList.get(repeatIndex).label);
        }
    }

    @Override
    public void onDateSelected(int dateType, TextView textView, Calendar calendar) {
        // dateType is stored whichever view the dialog names; startDate changes only for the start
        // date label.
        this.dateType = dateType;
        if (textView == startDateView) {
            // The previous Calendar is cleared and replaced by the dialog's one, then updateOffset
            // recomputes overdue and the countdown.
            startDate.clear();
            startDate = calendar;
            updateOffset();
        }
    }


}
