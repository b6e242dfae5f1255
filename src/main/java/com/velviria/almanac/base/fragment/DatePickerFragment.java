/*
 * Fragment base that opens a date picker dialog and turns the picked solar or lunar date into a
 * Calendar, a Lunar value and a display string. showPicker remembers the caller's type.
 * onDatePicked converts the pick and hands all of it, with that type, to the onDateSelected hook.
 * Years outside 1901 to 2048 get an error toast instead.
 */
package com.velviria.almanac.base.fragment;

import android.widget.Toast;

import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarUtils;
import com.velviria.almanac.base.R;
import com.velviria.almanac.base.view.dailog.DatePickerDialog;
import com.velviria.almanac.base.view.dailog.DatePickerView;
import com.velviria.almanac.util.date.DateUtils;

import java.util.Calendar;

public abstract class DatePickerFragment extends AlmanacFragment implements
        DatePickerDialog.DatePickerListener {
    private DatePickerDialog dialog;
    private long selectedMask;
    private int pickerType;

    protected void showDatePicker(Calendar calendar, int type) {
        // Fixed mask used by every plain date picker call, passed straight to the dialog.
        long mask = 1048320L;
        showPicker(calendar, mask, type);
    }

    protected void showPicker(Calendar calendar, long mask, int type) {
        // The dialog is rebuilt only when none exists or the mask differs from the last one, so
        // repeated calls with one mask reuse it.
        if (dialog == null || mask != selectedMask) {
            dialog = new DatePickerDialog(getActivity(), mask, this);
        }

        this.pickerType = type;
        selectedMask = mask;
        dialog.show(getActivity().getWindow().getDecorView(),
                0, calendar);
    }

    protected void onDateSelected(int dayType, int type, String date,
                                  Calendar calendar, Lunar lunar) {
    }

    @Override
    public void onDatePicked(DatePickerView picker, int dayType, int year,
                             int month, int day, int hourOfDay, int minute, String constellation) {
        if (year <= 2048 && year >= 1901) {
            Calendar calendar = Calendar.getInstance();
            // clear zeroes seconds and milliseconds so only the picked fields remain.
            calendar.clear();

            Lunar lunar = null;
            String dateStr = null;
            // Day type 1 is read as a solar date; the Calendar month is zero-based, hence month -
            // 1.
            if (1 == dayType) {
                calendar.set(year, month - 1, day, hourOfDay, minute);
                lunar = LunarUtils.solarToLunar(calendar);
                dateStr = getResources().getString(R.string.alc_base_date_format_ymd, year + "",
                        DateUtils.formatNumber(month), DateUtils.formatNumber(day));
            } else {
                int moonLeapMonth = LunarUtils.getLeapMonth(year);
                boolean leapMonth = false;
                if (moonLeapMonth > 0) {
                    // The picker counts a leap month as an extra slot just after its normal month.
                    // Example with leap month 4: slot 5 is the leap 4th month, so leapMonth is
                    // true, month drops to 4 and 16 is passed below. Slot 6 becomes the ordinary
                    // 5th month.
                    if (month == moonLeapMonth + 1)
                        leapMonth = true;
                }
                if (moonLeapMonth != 0 && month > moonLeapMonth) {
                    month = month - 1;
                }
                // 闰月按月份加12传入
                calendar = LunarUtils.lunarToSolar(year, leapMonth ? month + 12 : month, day, hourOfDay);
                lunar = LunarUtils.solarToLunar(calendar);
                String[] monthArray = getResources().getStringArray(
                        R.array.oms_mmc_lunar_month);
                String[] dayArray = getResources().getStringArray(
                        R.array.oms_mmc_lunar_day);

                // After the shift, month is 1 to 12, indexing the month names from zero.
                String monthStr = monthArray[month - 1];
                if (leapMonth) {
                    monthStr = getResources().getString(R.string.alc_lunar_text) + monthStr;
                }
                dateStr = getResources().getString(R.string.almanac_calendar_year_month_day_lunar, year,
                        monthStr, dayArray[day - 1]);
            }
            onDateSelected(dayType, pickerType, dateStr, calendar, lunar);
        } else {
            Toast.makeText(
                    getActivity(),
                    R.string.almanac_zeri_start_error_tips2,
                    Toast.LENGTH_LONG).show();
        }
    }
}
