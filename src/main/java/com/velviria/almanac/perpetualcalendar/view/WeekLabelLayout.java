/*
 * Lays out the given labels as centred, equal-width text cells in one horizontal row, replacing
 * the earlier ones on each call.
 */
package com.velviria.almanac.perpetualcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of seven labels over the month view's columns. */
public class WeekLabelLayout extends LinearLayout {

    public WeekLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLabels(String[] labels) {
        removeAllViews();
        for (String label : labels) {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(label);
            // Width 0 with weight 1 splits the row evenly, matching the month view's seven columns
            // of width / 7.
            addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
