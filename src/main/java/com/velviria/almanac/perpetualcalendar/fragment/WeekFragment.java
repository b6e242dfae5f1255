/*
 * Builds the week strip in code as a row of seven equal-width text cells. The starting day comes
 * from the arguments, and each DateEvent on the bus then replaces it and redraws. A refresh steps
 * back to the settings' week head and asks HuangLi about each of the seven days. It highlights the
 * cell matching the current date and makes a tap post a WeekSelectEvent with that cell's date.
 */
package com.velviria.almanac.perpetualcalendar.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.alg.huangli.core.HuangLi;
import com.velviria.alg.huangli.core.HuangLiFactory;
import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.common.StringHelper;
import com.velviria.almanac.perpetualcalendar.bean.event.DateEvent;
import com.velviria.almanac.perpetualcalendar.bean.event.WeekSelectEvent;
import com.velviria.almanac.thirdlibrary.EventBus;

import java.util.Calendar;

/**
 * The week strip shown when the month view is folded: the seven days of the picked day's week,
 * each with its lunar day (or stem and branch with ganzhi on). A tap picks that day.
 */
public class WeekFragment extends Fragment {

    private LinearLayout weekLayout;
    private Calendar date;

    public static WeekFragment newInstance(long time) {
        Bundle args = new Bundle();
        args.putLong("ext_data", time);
        WeekFragment fragment = new WeekFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The date is read back from the arguments each time the view is made, so a new view
        // starts from the original day, not from one set later by an event.
        date = Calendar.getInstance();
        date.setTimeInMillis(getArguments().getLong("ext_data"));
        weekLayout = new LinearLayout(getActivity());
        refresh();
        return weekLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DateEvent event) {
        // A clone is stored, so later changes to the event's calendar do not move this strip.
        date = (Calendar) event.date.clone();
        refresh();
    }

    /** Draws the week again, e.g. after the ganzhi setting changed. */
    public void refresh() {
        // Events can arrive before the view exists; the strip is then drawn when onCreateView
        // calls refresh.
        if (weekLayout == null) {
            return;
        }
        weekLayout.removeAllViews();
        boolean ganzhi = PreferenceHelper.isShowGanzhi(getActivity());
        Calendar day = (Calendar) date.clone();
        // Days back to the week head: taking a week head of 2 (Calendar's Monday), a Wednesday (4)
        // gives (4 - 2 + 7) % 7 = 2, and a Sunday (1) gives (1 - 2 + 7) % 7 = 6, where the +7
        // keeps the result from going negative.
        int back = (day.get(Calendar.DAY_OF_WEEK) - PreferenceHelper.getWeekHead(getActivity()) + 7) % 7;
        day.add(Calendar.DAY_OF_MONTH, -back);
        for (int i = 0; i < 7; i++) {
            // Each cell gets its own copy, since day keeps moving and the listener needs that
            // cell's date.
            final Calendar cellDate = (Calendar) day.clone();
            HuangLi h = HuangLiFactory.create(cellDate);
            TextView cell = new TextView(getActivity());
            cell.setGravity(Gravity.CENTER);
            cell.setText(h.solarDay + "\n" + (ganzhi ? Lunar.getCyclicalString(h.cyclicalDay) : StringHelper.formatLunarDay(h.lunarDay)));
            if (h.solarDay == date.get(Calendar.DAY_OF_MONTH) && h.solarMonth == date.get(Calendar.MONTH)) {
                cell.setBackgroundColor(Color.rgb(255, 224, 178));
            }
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new WeekSelectEvent(cellDate));
                }
            });
            weekLayout.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
