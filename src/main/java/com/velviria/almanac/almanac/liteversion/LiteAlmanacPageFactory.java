/*
 * Shows one almanac day in a HuangliContainer and keeps the shown day in a Calendar, starting at
 * the time given to createPage. createContentView builds the container. onViewCreated then sets
 * the calendar from the arguments and fills the container through setDate. Because setDate is an
 * override, the base class can move the day through it.
 */
package com.velviria.almanac.almanac.liteversion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.almanac.almanac.home.fragment.AlmanacHomeFragment;
import com.velviria.almanac.almanac.liteversion.view.HuangliContainer;
import com.velviria.almanac.base.algorithmic.AlmanacCalculator;

import java.util.Calendar;

/** The lite almanac page: one day at a time, moved by the date picker and the today button. */
public class LiteAlmanacPageFactory extends AlmanacHomeFragment {

    private Calendar calendar;
    private HuangliContainer container;

    public static LiteAlmanacPageFactory createPage(long time) {
        LiteAlmanacPageFactory f = new LiteAlmanacPageFactory();
        f.setArguments(createArguments(time));
        return f;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle saved) {
        container = new HuangliContainer(getActivity());
        return container;
    }

    @Override
    public void onViewCreated(View view, Bundle saved) {
        super.onViewCreated(view, saved);
        // The calendar is created here, so setDate, getCurrentDate and initBars work only after
        // onViewCreated.
        calendar = Calendar.getInstance();
        // Without an ext_data value, the page opens on the current time.
        calendar.setTimeInMillis(getArguments().getLong("ext_data", System.currentTimeMillis()));
        setDate(calendar);
        onDateChanged(calendar);
    }

    @Override
    public void onActivityCreated(Bundle saved) {
        super.onActivityCreated(saved);
        showGuide(container);
    }

    @Override
    public void setDate(Calendar c) {
        // The time is copied instead of keeping c, so a caller's later changes to c don't move the
        // page.
        calendar.setTimeInMillis(c.getTimeInMillis());
        container.setHuangLi(AlmanacCalculator.getAlmanacData(getActivity(), calendar));
    }

    @Override
    public Calendar getCurrentDate() {
        // A clone is returned, so callers can change it without moving the page.
        return (Calendar) calendar.clone();
    }

    @Override
    protected View getContentView() {
        return container;
    }

    @Override
    protected Calendar initBars() {
        // Unlike getCurrentDate, this hands out the live calendar and not a copy.
        return calendar;
    }
}
