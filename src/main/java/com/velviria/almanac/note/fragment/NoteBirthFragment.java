/*
 * Collects a birthday note's text, start time, repeat choice and reminder choice, and writes them
 * as one BIRTH-typed JishiMap row when save is called. onViewCreated fixes a default time one hour
 * ahead, then refreshViews copies it into startDate, fills the labels and shows the countdown to
 * the start. The date dialog and the two option pickers call back into this fragment, which
 * updates startDate or a list index and redraws the matching label. save reads those fields,
 * stores the row, posts a bus event and closes the activity.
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

public class NoteBirthFragment extends BaseFragment implements View.OnClickListener, DateSelectDialog.DateSelectListener, NoteOptionPicker.OptionSelectListener,NoteSaveable {

    private EditText contentEdit;

    private TextView startDateView;

    private TextView repeatView;

    private TextView remindView;

    private TextView offsetView;

    private List<BaseSelectionItem> repeatList;

    private List<BaseSelectionItem> remindList;

    /**
     * Index into repeatList, as remindIndex below is into remindList; both start at the first
     * entry and change only through onOptionSelected.
     */
    private int repeatIndex = 0;

    private int remindIndex = 0;

    private NoteOptionPicker remindPicker;

    private NoteOptionPicker repeatPicker;

    /**
     * Fixed at one hour after the view is created; startDate is copied from it, and
     * finishWithAlarm reads it again.
     */
    private Calendar defaultDate;

    private Calendar startDate;

    private JishiDBUtils dbUtils;

    /**
     * Written by updateOffset and read by buildOffsetText, so updateOffset must run first for the
     * wording and colour to match the current time.
     */
    private boolean overdue;

    /**
     * Calendar kind reported by the date dialog; save stores solar only when this equals 1.
     */
    private int dateType = 1;


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_fragment_note_add_birth, null);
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
        contentEdit = (EditText) view.findViewById(R.id.alc_note_birth_content_edit);
        startDateView = (TextView) findView(R.id.alc_note_birth_start_date_tv);
        repeatView = (TextView) view.findViewById(R.id.alc_note_birth_repeat_tv);
        remindView = (TextView) view.findViewById(R.id.alc_note_birth_remind_tv);
        offsetView = (TextView) view.findViewById(R.id.alc_note_birth_offset_date_tv);

        startDateView.setOnClickListener(this);
        repeatView.setOnClickListener(this);
        remindView.setOnClickListener(this);
        // Runs after every view is bound, since refreshViews writes to each of them.
        refreshViews();

        CommonEventLogger.logCustomEvent(getActivity(), "yueli_richeng_open");
    }

    private void refreshViews() {
        // 设置为一个小时后
        startDate = Calendar.getInstance();
        // A separate Calendar takes a copy of the time, so later date picks never move
        // defaultDate.
        startDate.setTimeInMillis(defaultDate.getTimeInMillis());

        repeatList = NoteNavigator.getRepeatList(getActivity());
        remindList = NoteNavigator.getBirthRemindList(getActivity());

        startDateView.setText(DateUtils.format(startDate.getTimeInMillis() / 1000L, "yyyy年MM月dd日 HH:mm"));
        // Both lists must hold at least one entry, because index 0 is read here on first show.
        repeatView.setText(repeatList.get(repeatIndex).label);
        remindView.setText(remindList.get(remindIndex).label);

        // 显示软键盘
        KeyboardUtils.showKeyboard(getActivity(), contentEdit);
        updateOffset();
    }


    // -- Date Picker

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.alc_note_birth_start_date_tv) {
            NoteNavigator.showDatePicker(getActivity(), startDateView, this, startDate);
        } else if (v.getId() == R.id.alc_note_birth_repeat_tv) {
            showRepeatPicker();
        } else if (v.getId() == R.id.alc_note_birth_remind_tv) {
            showRemindPicker();
        }
    }

    private void updateOffset() {
        // Seconds from now until the start time; negative once the start has passed.
        long offset = (startDate.getTimeInMillis() - System.currentTimeMillis()) / 1000L;
        // 是否过期。（小于60秒，也算过期）
        overdue = offset < 60;

        // Integer division truncates toward zero and drops minutes: 90000 s gives d = 1 and h =
        // (90000 % 86400) / 3600 = 1, while -90000 s gives d = -1 and h = -1.
        long d = offset / 86400L; // 秒 转 日
        long h = offset % 86400L / 3600L; // 秒 转 时
        offsetView.setText(buildOffsetText(d, h));

    }


    private SpannableString buildOffsetText(long d, long h) {
        // Signs are dropped because the overdue flag already picks past or future wording.
        d = Math.abs(d);
        h = Math.abs(h);
        String dd = String.valueOf(d);
        String hh = String.valueOf(h);

        String text = overdue ? getString(R.string.alc_notes_richeng_offset_day_over, dd, hh) : getString(R.string.alc_notes_richeng_offset_day, dd, hh);
        // Offset where the day number begins in the formatted text; the spans assume the string
        // puts it at character 3, or 4 for the overdue wording, with the hour number starting two
        // characters after the day digits.
        int start = overdue ? 4 : 3;

        SpannableString s = new SpannableString(text);
        // Overdue text uses the date title colour; an upcoming start uses the red offset colour.
        int color = overdue ? ResourceHelper.getColor(R.color.alc_note_bianqian_date_title_color) : ResourceHelper.getColor(R.color.alc_note_richeng_offset_red_color);
        // 第一个
        s.setSpan(new ForegroundColorSpan(color), start, start + dd.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both numbers are enlarged to 30 dp; for example, dd "12", hh "5", not overdue, gives a
        // day span of 3–5 and an hour span of 7–8.
        s.setSpan(new AbsoluteSizeSpan(30, true), start, start + dd.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 第二个
        s.setSpan(new ForegroundColorSpan(color), start + dd.length() + 2, start + dd.length() + 2 + hh.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(30, true), start + dd.length() + 2, start + dd.length() + 2 + hh.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return s;
    }

    // -- 保存数据
    @Override
    public void save() {
        // Trimming first means whitespace-only input counts as empty, so nothing is stored.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), R.string.alc_notes_birthday_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // Holds seconds since the epoch; start, alert and create times are all stored in seconds.
        long startDateMillis = startDate.getTimeInMillis() / 1000L;

        // The chosen reminder entry's value both sets the alert offset here and is stored as the
        // alert type.
        long remindMillis = NoteNavigator.computeAlertTime(startDateMillis, remindList.get(remindIndex).value);
        int repeatType = repeatList.get(repeatIndex).value;
        int alertType = remindList.get(remindIndex).value;

        JishiMap map = new JishiMap();
        // The note kind is stored as an enum ordinal, so reordering that enum changes what saved
        // rows mean.
        int birthType = CommonData.YueLiEnum.NoteType.BIRTH.ordinal();
        map.setTitle("");
        map.setType(birthType);
        map.setContent(content);
        map.setAlertTime(remindMillis);
        map.setStartTime(startDateMillis);
        map.setRepeatType(repeatType);
        map.setAlertType(alertType);
        map.setCreateTime(System.currentTimeMillis() / 1000L);
        // Only dateType 1 is solar. dateType stays 1 until the date dialog reports a value, so a
        // note saved without picking a date is stored as solar.
        if (1 == dateType) {
            map.setTimeType(CommonData.YueLiEnum.DateType.SOLAR.ordinal());
        } else {
            map.setTimeType(CommonData.YueLiEnum.DateType.LUNAR.ordinal());
        }
        CommonEventLogger.logCustomEvent(getActivity(), "yueli_richeng_add");

        // Every new row starts as not complete.
        map.setStatus(CommonData.YueLiEnum.NoteStatus.NO_COMPLETE.ordinal());

        // The toast, bus post and finish follow without checking the result of save.
        dbUtils.save(map);
        Toast.makeText(getActivity(), R.string.alc_yueli_jishi_success_null, Toast.LENGTH_SHORT).show();

        // 返回
        postUpdateEvent();
        finishWithAlarm();
    }

    private void postUpdateEvent() {
        // Posts the RICHENG index; a subscriber filtering on a different index ignores it.
        com.velviria.almanac.thirdlibrary.BusManager.getInstance().post(new SelectionPosition(CommonData.YueLiEnum.NoteType.RICHENG.ordinal()));
    }

    private void finishWithAlarm() {
        // 未缓存时跳转到日历界面
        if (!CacheState.isCached()){
            // Passes defaultDate, not startDate, so the calendar opens near the creation time
            // rather than at the picked start.
            HomeRouter.openCalendarFragment(getActivity(), defaultDate.getTimeInMillis());
        }
        getActivity().finish();
    }

    private void showRemindPicker() {
        // Built once from the list as it stands and reused; the current index is passed so the
        // picker opens on the present choice.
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
        // The view handed back is compared by reference with the two labels to tell which picker
        // fired.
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
        // dateType is kept for whatever view the dialog reports, though startDate changes only for
        // the start date label.
        this.dateType = dateType;
        if (textView == startDateView) {
            // The old Calendar is cleared, the field then points at the dialog's calendar, and
            // updateOffset recomputes overdue and the countdown.
            startDate.clear();
            startDate = calendar;
            updateOffset();
        }
    }
}
