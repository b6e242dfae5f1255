/*
 * Keeps the year, month and day wheels consistent with each other and with the chosen calendar.
 * setDate clamps the date into the supported years, converts it to lunar when asked, turns the
 * lunar month into a slot and fills the wheels year first, then month, then day. A change of year
 * or month refills the wheels that depend on it, and toCalendar reverses the slot mapping to give
 * a solar Calendar. The type field decides how every fill and read treats the month wheel.
 */
package com.velviria.almanac.base.view.dailog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarUtils;
import com.velviria.almanac.base.R;

import java.util.Calendar;

/**
 * The wheels of DatePickerDialog (layout alc_date_picker_view): a solar/lunar switch and one column
 * each for year, month, day, hour and minute, of which the mask shows some. Years run 1901 to 2048.
 * In lunar mode a leap month takes its own slot right after its month, so a year with leap month 4
 * has 13 slots and slot 5 is the leap 4th month; month values are these slots, as the listeners
 * decode them. Switching between solar and lunar keeps the same day.
 */
public class DatePickerView extends LinearLayout {

    public static final int TYPE_SOLAR = 1;
    public static final int TYPE_LUNAR = 2;
    public static final int MIN_YEAR = 1901;
    public static final int MAX_YEAR = 2048;

    /** Mask bits: each column is shown when its bits are set. */
    public static final long YEAR = 0xF0000L;
    /**
     * Each column owns its own hex digit, so the masks never overlap and can be ORed freely; a
     * column shows when any bit of its digit is set.
     */
    public static final long MONTH = 0x0F000L;
    public static final long DAY = 0x00F00L;
    public static final long HOUR = 0x000F0L;
    public static final long MINUTE = 0x0000FL;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private RadioGroup typeGroup;
    /**
     * Decides whether fillMonths, fillDays, toCalendar and getDateText read the month wheel as
     * months 1..12 or as lunar slots.
     */
    private int type = TYPE_SOLAR;
    private long mask = YEAR | MONTH | DAY;

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        yearPicker = (NumberPicker) findViewById(R.id.alc_picker_year);
        monthPicker = (NumberPicker) findViewById(R.id.alc_picker_month);
        dayPicker = (NumberPicker) findViewById(R.id.alc_picker_day);
        hourPicker = (NumberPicker) findViewById(R.id.alc_picker_hour);
        minutePicker = (NumberPicker) findViewById(R.id.alc_picker_minute);
        typeGroup = (RadioGroup) findViewById(R.id.alc_picker_type);
        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(MAX_YEAR);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only a year change can add or remove the leap slot, so only it refills the
                // months; each refill passes the current value so it is kept or clamped.
                if (picker == yearPicker) {
                    fillMonths(monthPicker.getValue());
                }
                fillDays(dayPicker.getValue());
            }
        };
        yearPicker.setOnValueChangedListener(change);
        monthPicker.setOnValueChangedListener(change);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // When the user flips the radio, toCalendar still reads the wheels under the old
                // type, so the same day is converted before setDate switches.
                int newType = checkedId == R.id.alc_picker_lunar ? TYPE_LUNAR : TYPE_SOLAR;
                if (newType != type) {
                    setDate(newType, toCalendar());
                }
            }
        });
    }

    public void setMask(long mask) {
        this.mask = mask;
        show(yearPicker, YEAR);
        show(monthPicker, MONTH);
        show(dayPicker, DAY);
        show(hourPicker, HOUR);
        show(minutePicker, MINUTE);
    }

    private void show(View column, long bits) {
        column.setVisibility((mask & bits) != 0 ? View.VISIBLE : View.GONE);
    }

    /** Shows the calendar's day as a lunar date when type is TYPE_LUNAR, else as a solar one. */
    public void setDate(int type, Calendar calendar) {
        // Any type other than TYPE_LUNAR is solar. The field changes before check, so the radio
        // listener this triggers finds no change and does not convert again.
        this.type = type == TYPE_LUNAR ? TYPE_LUNAR : TYPE_SOLAR;
        typeGroup.check(this.type == TYPE_LUNAR ? R.id.alc_picker_lunar : R.id.alc_picker_solar);
        // Works on a copy so the clamping below leaves the caller's calendar untouched.
        Calendar c = (Calendar) calendar.clone();
        // Dates outside 1901..2048 are pinned to the nearest end: a date in 2050 shows as 31
        // December 2048.
        if (c.get(Calendar.YEAR) < MIN_YEAR) {
            c.set(MIN_YEAR, Calendar.JANUARY, 1);
        } else if (c.get(Calendar.YEAR) > MAX_YEAR) {
            c.set(MAX_YEAR, Calendar.DECEMBER, 31);
        }
        int year;
        int month;
        int day;
        if (this.type == TYPE_LUNAR) {
            Lunar lunar = LunarUtils.solarToLunar(c);
            year = lunar.getLunarYear();
            month = lunar.getLunarMonth();
            int leap = LunarUtils.getLeapMonth(year);
            // month + 12 is the leap month: its slot follows its month; later months move down one
            if (month > 12 || (leap != 0 && month > leap)) {
                // With leap month 4, the leap 4th month (16) becomes slot 5 and the ordinary 5th
                // month slot 6; months 1 to 4 keep their numbers.
                month = (month > 12 ? month - 12 : month) + 1;
            }
            day = lunar.getLunarDay();
        } else {
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH) + 1;
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        if (year < MIN_YEAR) {
            // early January 1901 still falls in lunar 1900
            year = MIN_YEAR;
            month = 1;
            day = 1;
        }
        // Order matters: fillMonths reads the year to find the leap month and fillDays reads the
        // month slot, so each wheel is set before the next is filled.
        yearPicker.setValue(year);
        fillMonths(month);
        fillDays(day);
        hourPicker.setValue(c.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(c.get(Calendar.MINUTE));
    }

    private void fillMonths(int month) {
        int count = 12;
        String[] names = null;
        if (type == TYPE_LUNAR) {
            int leap = LunarUtils.getLeapMonth(getYear());
            count = leap == 0 ? 12 : 13;
            names = new String[count];
            for (int slot = 1; slot <= count; slot++) {
                // Maps a slot back to its month and, for the slot just after the leap month, takes
                // the name 12 entries further on: with leap 4, slot 5 uses index 15 and slot 6
                // index 4.
                int m = leap != 0 && slot > leap ? slot - 1 : slot;
                boolean isLeap = leap != 0 && slot == leap + 1;
                names[slot - 1] = Lunar.DATA_MOTH_LUNAR[m - 1 + (isLeap ? 12 : 0)];
            }
        }
        fill(monthPicker, count, names, month);
    }

    private void fillDays(int day) {
        int count;
        String[] names = null;
        if (type == TYPE_LUNAR) {
            int year = getYear();
            int leap = LunarUtils.getLeapMonth(year);
            int slot = getMonth();
            // The leap slot gets its length from leapDays; any other slot is turned back into its
            // month for monthDays.
            if (leap != 0 && slot == leap + 1) {
                count = LunarUtils.leapDays(year);
            } else {
                count = LunarUtils.monthDays(year, leap != 0 && slot > leap ? slot - 1 : slot);
            }
            names = new String[count];
            System.arraycopy(Lunar.DATA_DAYS, 0, names, 0, count);
        } else {
            Calendar c = Calendar.getInstance();
            // Cleared so no leftover time field affects the month; getActualMaximum then gives 29
            // for February 2000 and 28 for February 2001.
            c.clear();
            c.set(getYear(), getMonth() - 1, 1);
            count = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        fill(dayPicker, count, names, day);
    }

    /** Values 1..count shown as the names (or as numbers), keeping value within them. */
    private void fill(NumberPicker picker, int count, String[] names, int value) {
        // Names are removed before the range changes, so an old names array is never paired with a
        // larger new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(1);
        picker.setMaxValue(count);
        picker.setDisplayedValues(names);
        // Keeps the previous pick where it still fits: day 30 carried into a 29-day month becomes
        // 29.
        picker.setValue(Math.max(1, Math.min(count, value)));
    }

    /** The shown date as a Calendar (the lunar date turned solar). */
    public Calendar toCalendar() {
        Calendar c;
        if (type == TYPE_LUNAR) {
            int leap = LunarUtils.getLeapMonth(getYear());
            int slot = getMonth();
            int month = leap != 0 && slot > leap ? slot - 1 : slot;
            // The leap slot is passed as month + 12, the same form setDate reads from
            // solarToLunar.
            c = LunarUtils.lunarToSolar(getYear(), leap != 0 && slot == leap + 1 ? month + 12 : month, getDay());
        } else {
            c = Calendar.getInstance();
            c.clear();
            c.set(getYear(), getMonth() - 1, getDay());
        }
        // Hour and minute come from their wheels even when hidden; setDate filled them from the
        // given calendar.
        c.set(Calendar.HOUR_OF_DAY, getHour());
        c.set(Calendar.MINUTE, getMinute());
        return c;
    }

    /** The shown date as text, with the time when the mask shows the hour. */
    public String getDateText() {
        String text;
        if (type == TYPE_LUNAR) {
            // The month name comes from the wheel's displayed names, so it matches the slot the
            // user sees, leap month included.
            text = getContext().getString(R.string.alc_picker_lunar_date, getYear(),
                    monthPicker.getDisplayedValues()[getMonth() - 1], Lunar.DATA_DAYS[getDay() - 1]);
        } else {
            text = getContext().getString(R.string.alc_picker_solar_date, getYear(), getMonth(), getDay());
        }
        // Only the HOUR bit is checked; the minute is added whenever the hour is.
        if ((mask & HOUR) != 0) {
            text = getContext().getString(R.string.alc_picker_time, text, getHour(), getMinute());
        }
        return text;
    }

    public int getType() {
        return type;
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    public int getMonth() {
        return monthPicker.getValue();
    }

    public int getDay() {
        return dayPicker.getValue();
    }

    public int getHour() {
        return hourPicker.getValue();
    }

    public int getMinute() {
        return minutePicker.getValue();
    }
}
