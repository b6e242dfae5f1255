/*
 * Style-1 daily card. It inflates its own layout and shows a single lunar line, made of the
 * cyclical year, the character "年", the lunar month and the lunar day, computed by
 * AlmanacCalculator from the bean's time.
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
 * 每日一签 - 样式 1
 */
public class DailyOneFragment extends DailyItemFragment {

    public static DailyOneFragment newInstance(HuangLiDailyBean daily) {
        DailyOneFragment fragment = new DailyOneFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag_daily_bean", daily);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params come from the container's defaults,
        // not from the XML.
        return inflater.inflate(R.layout.alc_fragment_daily_content_one, null);
    }

    @Override
    protected void bindAlmanac(HuangLiDailyBean daily) {
        TextView lunar = (TextView) findView(R.id.alc_home_daily_lunar_day);
        Calendar calendar = Calendar.getInstance();
        // The bean time is in seconds; it is scaled to milliseconds for the Calendar.
        calendar.setTimeInMillis(daily.getTime() * 1000);
        AlmanacData almanacData = AlmanacCalculator.getAlmanacData(getActivity(), calendar);
        lunar.setText(almanacData.cyclicalYearStr + "年" + almanacData.lunarMonthStr + almanacData.lunarDayStr);
    }
}
