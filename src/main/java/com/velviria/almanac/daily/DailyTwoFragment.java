/*
 * Style-2 daily card. It splits the lunar date from AlmanacCalculator into a month-and-day view
 * and a cyclical-year view ending in "年". It also shows an abbreviated English weekday next to the
 * base class's weekday.
 */
package com.velviria.almanac.daily;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.almanac.base.algorithmic.AlmanacCalculator;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;

import java.util.Calendar;

import oms.mmc.app.almanac.home.huangli.daily.bean.HuangLiDailyBean;

/**
 * 每日一签 - 样式 2
 */
public class DailyTwoFragment extends DailyItemFragment {

    public static DailyTwoFragment newInstance(HuangLiDailyBean daily) {
        DailyTwoFragment fragment = new DailyTwoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag_daily_bean", daily);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the XML layout params of the root
        // are kept.
        return inflater.inflate(R.layout.alc_fragment_daily_content_two, container, false);
    }

    @Override
    protected void bindAlmanac(HuangLiDailyBean daily) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(daily.getTime() * 1000);
        AlmanacData almanacData = AlmanacCalculator.getAlmanacData(getActivity(), calendar);

        TextView monthAndDay = (TextView) findView(R.id.alc_home_daily_lunar_day);
        TextView year = (TextView) findView(R.id.alc_home_daily_lunar_year);
        monthAndDay.setText(almanacData.lunarMonthStr + almanacData.lunarDayStr);
        year.setText(almanacData.cyclicalYearStr + "年");

        // 英文周
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        String[] weeks = getStringArray(R.array.almanac_week_en_abb);
        String week = weeks[day - 1];
        TextView weekView = (TextView) findView(R.id.alc_home_daily_ween_en);
        weekView.setText(week);
    }
}
