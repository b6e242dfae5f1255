/*
 * Shows DatePickerDialog on a bare activity and reads back what its OK button reports. show()
 * builds the dialog with a column mask and a mode, type 1 being solar and 2 lunar as the reported
 * values show. It sets the start date at 9:30 and returns the popup's DatePickerView. The listener
 * copies each report into picked, and join() turns it into a comma string for comparison. Clicks
 * on the solar, lunar and OK views drive every step.
 */
package com.velviria.almanac.base.view.dailog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import com.velviria.almanac.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/** Lunar month slots (the leap month in its own slot), solar/lunar switching, the year range. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatePickerDialogTest {

    /**
     * The last reported type, year, month, day, hour and minute; each report overwrites all six.
     */
    private final int[] picked = new int[6];

    private DatePickerView show(long mask, int type, int year, int month, int day) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DatePickerDialog dialog = new DatePickerDialog(activity, mask, new DatePickerDialog.DatePickerListener() {
            @Override
            public void onDatePicked(DatePickerView picker, int type, int year, int month, int day, int hour,
                                     int minute, String text) {
                int[] values = {type, year, month, day, hour, minute};
                System.arraycopy(values, 0, picked, 0, 6);
            }
        });
        Calendar c = Calendar.getInstance();
        // clear() drops the current time's seconds and milliseconds, so the start is exactly the
        // given day at 9:30. The month arrives 1-based and is made 0-based here.
        c.clear();
        c.set(year, month - 1, day, 9, 30);
        dialog.show(activity.getWindow().getDecorView(), type, c);
        // The dialog shows a PopupWindow, and its content view is the picker the test drives.
        return (DatePickerView) Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void leapMonthTakesTheSlotAfterItsMonthAndSwitchingKeepsTheDay() {
        // 2023-04-10 is the 20th of the leap 2nd lunar month
        DatePickerView view = show(0xFFFF0L, 2, 2023, 4, 10);
        NumberPicker months = (NumberPicker) view.findViewById(R.id.alc_picker_month);
        // 2023 has a leap month, so the month column's top value is 13, and the leap 2nd month
        // sits right after 二月.
        assertEquals(13, months.getMaxValue());
        assertEquals("闰二月", months.getDisplayedValues()[2]);
        assertEquals("三月", months.getDisplayedValues()[3]);
        view.findViewById(R.id.alc_picker_ok).performClick();
        // In lunar mode the month reported is the slot, so the leap 2nd month comes back as 3.
        assertEquals("2,2023,3,20,9,30", join(picked));

        // Switching to solar turns the same day back into 2023-04-10, reported with type 1.
        view.findViewById(R.id.alc_picker_solar).performClick();
        view.findViewById(R.id.alc_picker_ok).performClick();
        assertEquals("1,2023,4,10,9,30", join(picked));

        // the 3rd lunar month of 2023 (slot 4) begins on 2023-04-20
        view.findViewById(R.id.alc_picker_lunar).performClick();
        // Slot 4 is 三月, which begins 2023-04-20. Its 20th day is 19 days on, 2023-05-09.
        months.setValue(4);
        view.findViewById(R.id.alc_picker_solar).performClick();
        view.findViewById(R.id.alc_picker_ok).performClick();
        assertEquals("1,2023,5,9,9,30", join(picked));
    }

    @Test
    public void datesKeepToTheYears1901To2048AndTheMaskHidesColumns() {
        // With this mask the hour column is hidden. A start in 2060 lies beyond the range and is
        // brought to the last day, 2048-12-31.
        DatePickerView view = show(0xFFF00L, 1, 2060, 5, 1);
        assertEquals(View.GONE, view.findViewById(R.id.alc_picker_hour).getVisibility());
        NumberPicker years = (NumberPicker) view.findViewById(R.id.alc_picker_year);
        assertEquals(1901, years.getMinValue());
        assertEquals(2048, years.getMaxValue());
        view.findViewById(R.id.alc_picker_ok).performClick();
        // The first 12 characters hold type, year, month and day; hour and minute are not
        // compared.
        assertEquals("1,2048,12,31", join(picked).substring(0, 12));

        // 1901-01-05 is still lunar 1900: the picker starts at the first lunar day of 1901
        view = show(0xFFF00L, 2, 1901, 1, 5);
        view.findViewById(R.id.alc_picker_ok).performClick();
        // The first 10 characters, "2,1901,1,1", hold type, year, month and day.
        assertEquals("2,1901,1,1", join(picked).substring(0, 10));
    }

    private static String join(int[] values) {
        StringBuilder b = new StringBuilder();
        for (int v : values) {
            // A comma goes before every value but the first, so {1, 2, 3} becomes "1,2,3".
            b.append(b.length() == 0 ? "" : ",").append(v);
        }
        return b.toString();
    }
}
