/*
 * A dropdown menu built in code with one text row per title. A click on a row closes the popup,
 * then calls the page method chosen by the row's index in titles. show anchors the menu under a
 * view, or at the window's top end when there is no view. showDialog opens it under the activity's
 * toolbar unless it is already showing.
 */
package com.velviria.almanac.perpetualcalendar.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velviria.almanac.base.page.BaseDatePage;
import com.velviria.almanac.perpetualcalendar.R;

/**
 * The calendar tab's toolbar menu: go to today, pick a date, ganzhi on/off, settings and the
 * cards manager, each handed to the page.
 */
public class ToolPopup extends PopupWindow {

    /**
     * Kept so show can reach the window's decor view and showDialog can find the toolbar.
     */
    private final Activity activity;

    public ToolPopup(Activity activity, final BaseDatePage page) {
        super(activity);
        this.activity = activity;
        LinearLayout items = new LinearLayout(activity);
        items.setOrientation(LinearLayout.VERTICAL);
        // The order here fixes the index each click handler tests: 0 today, 1 date, 2 ganzhi, 3
        // settings, 4 cards.
        int[] titles = {R.string.alc_calendar_tool_today, R.string.alc_calendar_tool_date, R.string.alc_calendar_tool_ganzhi,
                R.string.alc_calendar_tool_settings, R.string.alc_calendar_tool_cards};
        for (int i = 0; i < titles.length; i++) {
            // A final copy of i, since the anonymous listener can only capture final locals.
            final int item = i;
            TextView text = new TextView(activity);
            text.setText(titles[i]);
            // Raw pixel padding, not scaled by screen density.
            text.setPadding(40, 24, 40, 24);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes first, whichever row was tapped, before the page acts.
                    dismiss();
                    if (item == 0) {
                        page.goToToday();
                    } else if (item == 1) {
                        page.showDatePicker();
                    } else if (item == 2) {
                        page.toggleGanzhi();
                    } else if (item == 3) {
                        page.onOpenSettings();
                    } else {
                        // Index 4, the cards row, is the only one that reaches this branch.
                        page.onOpenCalendarTool();
                    }
                }
            });
            items.addView(text);
        }
        setContentView(items);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set and the popup focusable and outside-touchable, a tap outside the
        // menu closes it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /** Drops down under the anchor (the host's toolbar), or at the window's top end without one. */
    public void show(View anchor) {
        if (anchor != null) {
            showAsDropDown(anchor, 0, 0, Gravity.END);
        } else {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.END, 0, 0);
        }
    }

    /** Opens the menu for the host's menu item named key. */
    public void showDialog(String key) {
        if (!isShowing()) {
            // findViewById gives null when the layout has no toolbar; show then places the menu at
            // the window's top end instead.
            show(activity.findViewById(R.id.toolbar));
        }
    }
}
