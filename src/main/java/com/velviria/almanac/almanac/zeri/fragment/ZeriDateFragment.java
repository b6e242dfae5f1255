/*
 * Lets the user choose a date range and optional birth dates for one ZeriType, then saves the
 * choice as a ZeriRecord and opens the result screen. onActivityCreated reads the type from the
 * arguments and sets the range to run from now to one month later. It also fills both birth dates
 * from stored preferences, or from a default. Each date field's click sets pickMode before a
 * picker opens, and onDateSelected uses that mode to decide whether selStart, selEnd, maleTime or
 * femaleTime takes the picked Calendar. Confirm runs initBars, stores the birthdays, inserts the
 * record, sends an event and routes to the results.
 */
package com.velviria.almanac.almanac.zeri.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarUtils;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.ZeriDateActivity;
import com.velviria.almanac.almanac.zeri.bean.ZeriType;
import com.velviria.almanac.base.fragment.DatePickerFragment;
import com.velviria.almanac.base.view.dailog.DatePickerDialog;
import com.velviria.almanac.common.date.DateUtils;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.db.zeri.ZeriDbHelper;
import com.velviria.almanac.db.zeri.entity.ZeriRecord;
import com.velviria.almanac.route.AlmanacRouter;
import oms.mmc.util.DebugConfig;

import java.util.Calendar;

/**
 * 时间设置
 */
public class ZeriDateFragment extends DatePickerFragment implements View.OnClickListener,
        DatePickerDialog.DatePickerListener {

    /**
     * The type is stored under "ext_data", and onActivityCreated reads it back with the same key,
     * so the two strings must match.
     */
    public static ZeriDateFragment newInstance(ZeriType data) {
        ZeriDateFragment fragment = new ZeriDateFragment();
        Bundle args = new Bundle();
        args.putSerializable("ext_data", data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays null until onActivityCreated, and setStartEnd and onClick dereference it, so those
     * only work after that call.
     */
    private ZeriType zeriType;// 类型

    // 时间选择
    private TextView tvTypeName;
    private TextView tvTypeDesc;
    private TextView tvLimit;
    private TextView tvLimitStart;
    private TextView tvLimitEnd;

    // 八字选择
    private CheckBox chkBazi;
    private View layoutBazi;
    private TextView tvBaziPart1Desc;
    private TextView tvBaziPart1Date;
    private View layoutBaziPart2;
    private TextView tvBaziPart2Desc;
    private TextView tvBaziPart2Date;
    private Button btnConfirm;

    // 选择
    private Calendar selStart;
    /**
     * onDateSelected replaces these two with the picker's Calendar object instead of copying
     * fields, so they share that object with the caller.
     */
    private Calendar selEnd;
    private Calendar maleTime;// 男生生日
    private Calendar femaleTime;// 女生生日
    /**
     * onDateSelected has no other way to tell which field a picked date belongs to, so onClick
     * must write this before opening any picker.
     */
    private int pickMode = 0; // 0开始时间，１结束时间，２男生生日　３女生生日

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_zeri_date_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View
        tvTypeName = (TextView) view.findViewById(R.id.alc_zeri_date_type_name_text);
        tvTypeDesc = (TextView) view.findViewById(R.id.alc_zeri_date_type_desc_text);
        tvLimit = (TextView) view.findViewById(R.id.alc_zeri_date_limit_text);
        tvLimitStart = (TextView) view.findViewById(R.id.alc_zeri_date_limit_start_text);
        tvLimitEnd = (TextView) view.findViewById(R.id.alc_zeri_date_limit_end_text);

        chkBazi = (CheckBox) view.findViewById(R.id.alc_zeri_bazi_enable_chk);
        layoutBazi = view.findViewById(R.id.alc_zeri_bazi_layout);
        layoutBaziPart2 = view.findViewById(R.id.alc_zeri_bazi_part2_layout);
        tvBaziPart1Desc = (TextView) view.findViewById(R.id.alc_zeri_bazi_part1_desc_text);
        tvBaziPart1Date = (TextView) view.findViewById(R.id.alc_zeri_bazi_part1_date_text);
        tvBaziPart2Desc = (TextView) view.findViewById(R.id.alc_zeri_bazi_part2_desc_text);
        tvBaziPart2Date = (TextView) view.findViewById(R.id.alc_zeri_bazi_part2_date_text);
        btnConfirm = (Button) view.findViewById(R.id.alc_zeri_confirm_btn);

        tvLimitStart.setOnClickListener(this);
        tvLimitEnd.setOnClickListener(this);
        tvBaziPart1Date.setOnClickListener(this);
        tvBaziPart2Date.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // The listener only fires when the box changes, so the starting visibility is also set in
        // onActivityCreated.
        chkBazi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                layoutBazi.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before setStartEnd, which reads zeriType.id and zeriType.isYi.
        zeriType = (ZeriType) getArguments().getSerializable("ext_data");

        // 时间限制
        setStartEnd();

        // Date
        layoutBazi.setVisibility(chkBazi.isChecked() ? View.VISIBLE : View.GONE);
        // The second birth date row is shown only for double types.
        layoutBaziPart2.setVisibility(zeriType.isDouble ? View.VISIBLE : View.GONE);

        tvTypeName.setText(zeriType.name);
        // The type id is used directly as an index into the analysis array, so it must be below
        // that array's length.
        tvTypeDesc.setText(getStringArray(R.array.almanac_yiji_analysis)[zeriType.id]);
        tvLimit.setText(getString(R.string.almanac_zeri_result_title, zeriType.name));

        // The default birth date is 1 March 1990, because MONTH is zero-based and 2 means March;
        // the current time of day is kept. The female default is a clone, so later changes to one
        // Calendar leave the other unchanged.
        maleTime = Calendar.getInstance();
        maleTime.set(Calendar.YEAR, 1990);
        maleTime.set(Calendar.MONTH, 2);
        maleTime.set(Calendar.DAY_OF_MONTH, 1);
        femaleTime = (Calendar) maleTime.clone();
        setDateText(maleTime, tvBaziPart1Date);
        setDateText(femaleTime, tvBaziPart2Date);


        // A value of -1 means nothing was stored, and the default set above remains; any other
        // value replaces it.
        long male = PreferenceHelper.getLongPref(getActivity(), "key_zeri_male");
        long female = PreferenceHelper.getLongPref(getActivity(), "key_zeri_famale");
        if (male != -1) {
            maleTime.setTimeInMillis(male);
            setDateText(maleTime, tvBaziPart1Date);
        }
        if (female != -1) {

            femaleTime.setTimeInMillis(female);
            setDateText(femaleTime, tvBaziPart2Date);
        }

        // The first row's label depends on whether the type involves two people.
        if (zeriType.isDouble) {
            tvBaziPart1Desc.setText(getString(R.string.alc_zeri_date_nan));
        } else {
            tvBaziPart1Desc.setText(getString(R.string.alc_zeri_date_sheng));
        }


    }

    /**
     * MONTH is zero-based, so it gets +1 before two-digit formatting; for example, month 0 and day
     * 5 show as 01 and 05.
     */
    public void setDateText(Calendar calendar, TextView textView) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // 月份
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String yearText = "" + year;
        textView.setText(getString(R.string.alc_base_date_format_ymd, yearText, DateUtils.toTwoDigits(month), DateUtils.toTwoDigits(day)));
    }

    /**
     * The start is now. The end is one month later, or six months later when id is 13 and isYi is
     * set. Calendar.add clamps the day, so 31 January plus one month ends on the last day of
     * February.
     */
    private void setStartEnd() {
        // 时间控制
        Calendar nowTime = Calendar.getInstance();
        // selStart is the same object as nowTime, with no copy made.
        selStart = nowTime;
        int nYear = selStart.get(Calendar.YEAR);
        int nMonth = selStart.get(Calendar.MONTH) + 1;
        int nDay = selStart.get(Calendar.DAY_OF_MONTH);
        String formatDate = getString(R.string.alc_base_date_format_ymd, nYear + "", DateUtils.toTwoDigits(nMonth), DateUtils.toTwoDigits(nDay));


        tvLimitStart.setText(formatDate);

        Calendar endTime = Calendar.getInstance();
        endTime.add(Calendar.MONTH, zeriType.id == 13 && zeriType.isYi ? 6 : 1);
        selEnd = endTime;
        int nYear1 = endTime.get(Calendar.YEAR);
        int nMonth1 = endTime.get(Calendar.MONTH) + 1;
        int nDay1 = endTime.get(Calendar.DAY_OF_MONTH);
        String endDate = getString(R.string.alc_base_date_format_ymd, nYear1 + "", DateUtils.toTwoDigits(nMonth1), DateUtils.toTwoDigits(nDay1));
        tvLimitEnd.setText(endDate);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.alc_zeri_confirm_btn) {
            // initBars shows its own toast and returns false on bad input; in that case nothing is
            // saved or opened.
            if (initBars()) {
                long startTime = selStart.getTimeInMillis();
                long endTime = selEnd.getTimeInMillis();
                DebugConfig.log("[alc zeri] start time:" + startTime + "  endtime:" + endTime);
                // Both birthdays stay 0 when bazi is unchecked, and that 0 goes into both the
                // record and the router call.
                long male = 0;
                long female = 0;
                if (chkBazi.isChecked()) {
                    // The box is already checked here, so getMillisOrZero returns the real millis.
                    male = getMillisOrZero(maleTime);
                    // onActivityCreated restores these preference values the next time the screen
                    // opens.
                    PreferenceHelper.setLongPref(getActivity(), "key_zeri_male", maleTime
                            .getTimeInMillis());
                    if (zeriType.isDouble) {
                        female = getMillisOrZero(femaleTime);

                        PreferenceHelper.setLongPref(getActivity(), "key_zeri_famale", femaleTime
                                .getTimeInMillis());
                    }
                }


                // 保存到history当中去
                ZeriRecord record = new ZeriRecord();
                // The record takes the same start, end and birthday values that are passed to the
                // result screen below.
                record.setDeleted(Boolean.valueOf(false));
                record.setIsYi(zeriType.isYi);
                record.setStartTime(startTime);
                record.setEndTime(endTime);
                record.setMaleBirthday(Long.valueOf(male));
                record.setFemaleBirthday(Long.valueOf(female));
                record.setName(zeriType.name);
                record.setTypeId(zeriType.id);
                record.setIsDouble(zeriType.isDouble);
                ZeriDbHelper.getInstance(getActivity()).insert(record);


                // This cast requires the host activity to be a ZeriDateActivity; any other host
                // throws ClassCastException.
                ZeriDateActivity activity = (ZeriDateActivity) getActivity();
                activity.onEvent("405");

                AlmanacRouter.openZeriResult(getActivity(), zeriType, startTime, endTime, male, female);
            }
        } else if (v.getId() == R.id.alc_zeri_date_limit_start_text) {
            // pickMode is set before the picker opens, so the callback updates the matching field.
            pickMode = 0;
            showDatePicker(selStart, pickMode);
        } else if (v.getId() == R.id.alc_zeri_date_limit_end_text) {
            pickMode = 1;
            showDatePicker(selEnd, pickMode);
        } else if (v.getId() == R.id.alc_zeri_bazi_part1_date_text) {
            pickMode = 2;
            // Both birth date fields use showPicker with the same constant, while the range fields
            // use showDatePicker.
            showPicker(maleTime, 1048560L, pickMode);
        } else if (v.getId() == R.id.alc_zeri_bazi_part2_date_text) {
            pickMode = 3;
            showPicker(femaleTime, 1048560L, pickMode);
        }
    }

    /**
     * Returns false and shows a toast when diffDays(selStart, selEnd) is positive. It also does so
     * when bazi is checked and either birth date is not before now. Otherwise it returns true.
     */
    private boolean initBars() {
        boolean isok = true;
        long diff = DateUtils.diffDays(selStart, selEnd);
        if (diff > 0) {
            Toast.makeText(getActivity(), R.string.alc_zeri_tips_time_nolate, Toast.LENGTH_SHORT).show();
            isok = false;
            return isok;
        }

        if (chkBazi.isChecked()) {
            Calendar calendar = Calendar.getInstance();

            // When the box is checked, both birth dates are tested whatever isDouble is.
            if (!DateUtils.isBefore(maleTime, calendar) || !DateUtils.isBefore(femaleTime,
                    calendar)
                    ) {
                Toast.makeText(getActivity(), R.string.alc_zeri_tips_time_birth_late, Toast.LENGTH_SHORT).show();
                isok = false;
                return isok;
            }
        }
        return isok;
    }


    /**
     * Returns 0 when bazi is unchecked, so an unused birth date never reaches the result.
     */
    private long getMillisOrZero(Calendar c) {
        return chkBazi.isChecked() ? c.getTimeInMillis() : 0L;
    }

    @Override
    protected void onDateSelected(int type, int position, String date, Calendar c, Lunar lunar) {
        super.onDateSelected(type, position, date, c, lunar);
        DebugConfig.log("[zeri] mode" + pickMode);
        if (pickMode == 0) {// 开始时间
            // A new start is accepted only within 1825 days of the current end. The end text is
            // then redrawn in the same calendar form, so both fields match.
            if (isWithinRange(c, selEnd)) {
                selStart = c;
                tvLimitStart.setText(date);

                updateEndText(tvLimitEnd, type);
            }
        } else if (pickMode == 1) {// 结束时间
            // Same rule as the start: the picked end must be within 1825 days of selStart, and the
            // start text is redrawn to match.
            if (isWithinRange(selStart, c)) {
                selEnd = c;
                tvLimitEnd.setText(date);

                updateStartText(tvLimitStart, type);
            }
        } else if (2 == pickMode) {// 男生生日
            maleTime = c;
            // Minute and millisecond are zeroed so the stored millis do not carry them, while hour
            // and second are kept.
            maleTime.set(Calendar.MINUTE, 0);
            maleTime.set(Calendar.MILLISECOND, 0);
            tvBaziPart1Date.setText(date);
            if (zeriType.isDouble) {
                // The other birth label is redrawn in the picker's calendar form, but only when
                // that row is visible.
                setDateOrLunarText(femaleTime, type, tvBaziPart2Date);
            }
        } else if (3 == pickMode) {// 女生生日
            femaleTime = c;
            femaleTime.set(Calendar.MINUTE, 0);
            femaleTime.set(Calendar.MILLISECOND, 0);
            tvBaziPart2Date.setText(date);
            // The male row is always shown, so it is redrawn without an isDouble check.
            setDateOrLunarText(maleTime, type, tvBaziPart1Date);
        }
    }

    private boolean isWithinRange(Calendar min, Calendar max) {
        // The absolute value ignores order; a diff of 1825 or -1825 passes, and 1826 fails. The
        // start-before-end order is checked later in initBars.
        boolean isOk = (Math.abs(DateUtils.diffDays(min, max)) <= 1825L);
        if (!isOk) {
            Toast.makeText(getActivity(), R.string.alc_zeri_tips_time_toolarge, Toast.LENGTH_SHORT).show();
        }
        return isOk;
    }

    private void updateStartText(TextView tvStart, int type) {
        setDateOrLunarText(selStart, type, tvStart);
    }

    private void updateEndText(TextView tvEnd, int type) {
        setDateOrLunarText(selEnd, type, tvEnd);
    }

    private void setDateOrLunarText(Calendar calendar, int type, TextView tvEnd) {
        int calYear = calendar.get(Calendar.YEAR);
        int calMonth = calendar.get(Calendar.MONTH) + 1; // 月份
        int calDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Only type 1 gives the solar year-month-day text; any other value gives lunar text.
        if (1 == type) {
            tvEnd.setText(getString(R.string.alc_base_date_format_ymd, "" + calYear, DateUtils.toTwoDigits(calMonth),
                    DateUtils.toTwoDigits(calDay)));
        } else {
            tvEnd.setText(getLunarDateText(calendar));
        }
    }


    /**
     * Converts with LunarUtils.solarToLunar; lMonth holds getLunarYear. Month and day are 1-based,
     * so they index the name arrays at minus one. For example, 16 becomes leap month 4, which
     * gives months[3] prefixed by alc_lunar_text.
     */
    public String getLunarDateText(Calendar calendar) {
        int calYear = calendar.get(Calendar.YEAR);
        int calMonth = calendar.get(Calendar.MONTH) + 1; // 月份
        int calDay = calendar.get(Calendar.DAY_OF_MONTH);

        Lunar l = LunarUtils.solarToLunar(calendar);
        int lMonth = l.getLunarYear();
        int lMonthMonth = l.getLunarMonth();
        // A leap month comes as month + 12, so 16 is the leap 4th month.
        boolean isLeap = lMonthMonth > 12;
        if (isLeap) {
            lMonthMonth -= 12;
        }
        int lday = l.getLunarDay();

        // 格式化
        String[] months = getResources().getStringArray(R.array.oms_mmc_lunar_month);
        String[] dayStrs = getResources().getStringArray(R.array.oms_mmc_lunar_day);
        String month = months[lMonthMonth - 1];
        if (isLeap) {
            month = getResources().getString(R.string.alc_lunar_text) + month;
        }
        String day = dayStrs[lday - 1];

        // Fills the lunar format with the year number, then the month name, then the day name.
        return getResources().getString( R.string.almanac_calendar_year_month_day_lunar,lMonth, month, day);
    }
}
