package com.velviria.almanac.perpetualcalendar.view.monthview.decor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.velviria.almanac.base.algorithmic.modul.DayInfo;

/** Draws what a day cell of the month view shows beyond its number: marks and the lunar text. */
public interface DatePickerDecor {

    /** Marks of the day (day off, adjusted working day) in the cell's rect. */
    void drawDecor(Canvas canvas, Rect rect, Paint paint, DayInfo dayInfo);

    /** The lunar day text in the rect set aside for it. */
    void drawLunarText(Canvas canvas, Rect rect, Paint paint, DayInfo dayInfo);
}
