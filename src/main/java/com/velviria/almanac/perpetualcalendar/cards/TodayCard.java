/*
 * Draws the top card for a day: the zodiac animal and lunar month with the week of the year, the
 * lunar day as an image or as text, the stem-branch year, month and day, and the current and next
 * solar terms with their dates. The view is inflated once and reused. createView clears the memo
 * of the last bound data, and bindData returns early while the lunar date string is unchanged. A
 * tap sends action 0 to the owning card and records a click.
 */
package com.velviria.almanac.perpetualcalendar.cards;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.base.algorithmic.AlmanacAlgorithm;
import com.velviria.almanac.base.card.presenter.CardPresenter;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.perpetualcalendar.R;
import com.velviria.almanac.navigation.home.HomeBridge;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.common.StringHelper;
import com.velviria.almanac.util.date.DateUtils;
import oms.mmc.debug.DebugConfig;

import java.util.Calendar;

public class TodayCard extends CardPresenter implements View.OnClickListener {

    private View rootView;

    private TextView solarDateText;
    private TextView lunarDateText;
    private TextView solarTermText;
    private ImageView lunarDayImage;
    /**
     * Recreated on each createView and used by Lunar to produce the lunar month and lunar day
     * strings.
     */
    private AlmanacAlgorithm algorithm;
    /**
     * Holds the data last drawn, so a second bind for the same lunar date does nothing.
     */
    private AlmanacData almanacData;
    private TextView jieqiText;

    public TodayCard(Context context) {
        super(context);
    }

    @Override
    protected String getEventName() {
        return "传统日历";
    }

    @Override
    public void onClick(View v) {
        // Action code 0 with no payload; the owning card decides what it opens.
        getCard().notifyAction(0, null);
        trackCardClick();
    }

    @Override
    public View createView(LayoutInflater inflater, Bundle savedInstanceState, final int position, final AlmanacData data) {
        // The views are looked up and the icon is set up only on first inflation; the click
        // listener and the algorithm below are set on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.alc_card_today, null);
            jieqiText = (TextView) rootView.findViewById(R.id.alc_card_today_jieqi);
            solarDateText = (TextView) rootView.findViewById(R.id.alc_card_today_solar_date);
            lunarDateText = (TextView) rootView.findViewById(R.id.alc_card_today_lunar_date);
            solarTermText = (TextView) rootView.findViewById(R.id.alc_card_today_solar_text);
            lunarDayImage = (ImageView) rootView.findViewById(R.id.alc_card_today_lunar_day_img);
            ImageView ad_ico = (ImageView) rootView.findViewById(R.id.alc_calendar_today_ad_img);
            HomeBridge.showCalendarIcon(ad_ico, getContext());
        }

        rootView.setOnClickListener(this);
        algorithm = new AlmanacAlgorithm(getContext());
        // Clearing the memo makes the next bindData redraw even for the same date.
        almanacData = null;
        return rootView;
    }


    @Override
    public void bindData(View view, Bundle bundle, int position, AlmanacData data) {
        if (almanacData != null && almanacData.lunarDateStr.equals(data.lunarDateStr)) {
            return;
        }

        DebugConfig.log("[cards] [today] onUpdateView date= " + DateUtils.formatDate(data.solar));
        almanacData = data;
        // The animal name is taken from the oms_mmc_animals array at the index Lunar returns for
        // the lunar year.
        int index = Lunar.getAnimalIndex(data.lunarYear);
        String[] animals = getStringArray(R.array.oms_mmc_animals);
        String animalStr = animals[index];
        final String lMonthText = Lunar.getLunarMonthString(data.lunarMonth, algorithm);

        String solarText = getString(R.string.alc_card_today_date_solar, animalStr, lMonthText);
        // WEEK_OF_YEAR follows the calendar's own first-day-of-week and minimal-days settings.
        String weekInYearStr = getString(R.string.alc_card_week_in_year, String.valueOf(data.solar.get(Calendar.WEEK_OF_YEAR)));
        solarDateText.setText(solarText + "  " + weekInYearStr);

        // 显示今日农历的日期
        try {
            // Drawable named by the lunar day, e.g. day 15 looks up alc_lunar_day_15; when there is
            // none (id 0) the image is hidden and the day is shown as text instead.
            int resId = ResourceHelper.getIdentifier("alc_lunar_day_" + data.lunarDay, "drawable", getContext().getPackageName());
            if (resId == 0) throw new IllegalStateException("no art for lunar day " + data.lunarDay);
            lunarDayImage.setImageResource(resId);
            lunarDayImage.setVisibility(View.VISIBLE);
            solarTermText.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            lunarDayImage.setVisibility(View.GONE);
            solarTermText.setVisibility(View.VISIBLE);
            // The fallback is reached for the missing-drawable case and for any other exception
            // while setting the image, and it shows the day as text.
            String lDayText = Lunar.getLunarDayString(data.lunarDay, algorithm);
            solarTermText.setText(lDayText);
        }
        String lunarStr = getString(R.string.alc_yueli_gz, data.cyclicalYearStr, data.cyclicalMonthStr, StringHelper.getDayText(data.cyclicalDayStr));
        lunarDateText.setText(lunarStr);

        //节气
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Terms are indexed 0 to 23 with two per solar month: index month*2 is the 节 and month*2+1
        // is the 气, using Calendar's 0-based month.
        String[] solarTerms = getStringArray(R.array.oms_mmc_jieqi);
        Calendar now = data.solar;
        Calendar jiOfMonth = data.jieInMonth;
        Calendar qiOFMonth = data.qiInMonth;
        int nowTermIdx;
        Calendar nowMonth;
        // When the day falls before this month's 节, the term shown is the previous one; for
        // example March (MONTH 2) gives index 3, and January gives -1, which becomes term 23 of
        // the previous year.
        if (DateUtils.diffDays(now, jiOfMonth) < 0) {
            // 本月之前，应为 上月的节气
            nowTermIdx = now.get(Calendar.MONTH) * 2 - 1;
            if (nowTermIdx == -1) {
                nowMonth = Lunar.getSolarTermCalendar(now.get(Calendar.YEAR) - 1, 23);
                nowTermIdx = 23;
            } else {
                nowMonth = Lunar.getSolarTermCalendar(now.get(Calendar.YEAR), nowTermIdx);
            }
        } else if (DateUtils.diffDays(now, qiOFMonth) < 0) {
            // 处于节气之间， 应为 此月的节
            nowTermIdx = jiOfMonth.get(Calendar.MONTH) * 2;
            nowMonth = jiOfMonth;
        } else {
            // 本月之后，应为 此月的气或下个月的节
            nowTermIdx = now.get(Calendar.MONTH) * 2 + 1;
            if (nowTermIdx == 24) {
                // 下年的节气
                nowMonth = Lunar.getSolarTermCalendar(now.get(Calendar.YEAR) + 1, 0);
            } else {
                nowMonth = Lunar.getSolarTermCalendar(now.get(Calendar.YEAR), nowTermIdx);
            }
        }
        // One is added to Calendar.MONTH because it counts from 0, so the string shows months 1 to
        // 12.
        String termStr1 = getString(R.string.alc_card_today_jieqi, solarTerms[nowTermIdx], nowMonth.get(Calendar.MONTH) + 1, nowMonth.get(Calendar.DAY_OF_MONTH));
        // 获取下个节气
        nowTermIdx++;
        if (nowTermIdx == 24) {
            nowTermIdx = 0;
            nowMonth = Lunar.getSolarTermCalendar(nowMonth.get(Calendar.YEAR) + 1, 0);
        } else {
            nowMonth = Lunar.getSolarTermCalendar(nowMonth.get(Calendar.YEAR), nowTermIdx);
        }
        String termStr2 = getString(R.string.alc_card_today_jieqi_next, solarTerms[nowTermIdx], nowMonth.get(Calendar.MONTH) + 1, nowMonth.get(Calendar.DAY_OF_MONTH));

        // Both terms share one line, with the current term first and the next term after three
        // spaces.
        builder.append(termStr1).append("   ").append(termStr2);
        jieqiText.setText(builder);
    }
}
