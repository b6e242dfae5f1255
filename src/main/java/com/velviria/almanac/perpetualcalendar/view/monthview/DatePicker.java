/*
 * A MonthView that also holds a pick mode, set through setMode and SINGLE until then; all drawing
 * and touch handling come from MonthView.
 */
package com.velviria.almanac.perpetualcalendar.view.monthview;

import android.content.Context;
import android.util.AttributeSet;

import com.velviria.almanac.perpetualcalendar.view.monthview.cons.DPMode;

/** The calendar tab's month view with its pick mode. */
public class DatePicker extends MonthView {

    private DPMode mode = DPMode.SINGLE;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(DPMode mode) {
        this.mode = mode;
    }
}
