package com.velviria.almanac.base.view.dailog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velviria.almanac.base.R;

import java.util.Calendar;

/**
 * A popup at the bottom of the window with a DatePickerView. OK hands the picked date to the
 * listener: type 1 solar or 2 lunar, the year, the month (1-based; in lunar mode the month slot,
 * see DatePickerView), day, hour, minute and the date as text.
 */
public class DatePickerDialog {

    public interface DatePickerListener {
        void onDatePicked(DatePickerView picker, int type, int year, int month, int day, int hour, int minute,
                          String text);
    }

    private final PopupWindow window;
    private final DatePickerView pickerView;

    /** Year, month and day. */
    public DatePickerDialog(Context context, DatePickerListener listener) {
        this(context, DatePickerView.YEAR | DatePickerView.MONTH | DatePickerView.DAY, listener);
    }

    /** The mask's bits (DatePickerView.YEAR ... MINUTE) choose the columns. */
    public DatePickerDialog(Context context, long mask, final DatePickerListener listener) {
        pickerView = (DatePickerView) LayoutInflater.from(context).inflate(R.layout.alc_date_picker_view, null);
        pickerView.setMask(mask);
        window = new PopupWindow(pickerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        pickerView.findViewById(R.id.alc_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        pickerView.findViewById(R.id.alc_picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                if (listener != null) {
                    listener.onDatePicked(pickerView, pickerView.getType(), pickerView.getYear(), pickerView.getMonth(),
                            pickerView.getDay(), pickerView.getHour(), pickerView.getMinute(), pickerView.getDateText());
                }
            }
        });
    }

    /** Shows the calendar's date, as a lunar one when type is 2, in the anchor's window. */
    public void show(View anchor, int type, Calendar calendar) {
        pickerView.setDate(type, calendar == null ? Calendar.getInstance() : calendar);
        window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
