package com.velviria.almanac.base.view.dailog.picker;

import android.content.Context;
import android.widget.TextView;

import com.velviria.almanac.base.view.dailog.DatePickerDialog;
import com.velviria.almanac.base.view.dailog.DatePickerView;

import java.util.Calendar;

/**
 * Picks a date and time, solar or lunar, for a text view: the picked date goes into the view as
 * text and to the listener as a (solar) Calendar, with dateType 1 for a solar pick and 2 for a
 * lunar one.
 */
public class DateSelectDialog implements DatePickerDialog.DatePickerListener {

    public interface DateSelectListener {
        void onDateSelected(int dateType, TextView textView, Calendar calendar);
    }

    private final DatePickerDialog dialog;
    private final TextView textView;
    private final DateSelectListener listener;

    public DateSelectDialog(Context context, TextView textView, DateSelectListener listener) {
        this.textView = textView;
        this.listener = listener;
        dialog = new DatePickerDialog(context, DatePickerView.YEAR | DatePickerView.MONTH | DatePickerView.DAY
                | DatePickerView.HOUR | DatePickerView.MINUTE, this);
    }

    public void show(Calendar calendar) {
        dialog.show(textView, DatePickerView.TYPE_SOLAR, calendar);
    }

    @Override
    public void onDatePicked(DatePickerView picker, int type, int year, int month, int day, int hour, int minute,
                             String text) {
        textView.setText(text);
        listener.onDateSelected(type, textView, picker.toCalendar());
    }
}
