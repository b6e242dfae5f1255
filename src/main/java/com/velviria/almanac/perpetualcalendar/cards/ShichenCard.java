/*
 * Fills twelve check views, one per two-hour period, each with a stem-branch label and a 吉/凶
 * marker taken from data.shichenxiongji, and highlights the period that holds the current clock
 * hour. The stem and branch indices start from the cyclical time of midnight on the card's day and
 * step by one per slot. bindData returns early when the same lunar date string was bound last, and
 * createView clears that memo so a fresh view is always filled. A summary line shows the current
 * period's stem-branch and its time range, and a tap logs an event and opens the period detail
 * screen.
 */
package com.velviria.almanac.perpetualcalendar.cards;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarUtils;
import com.velviria.almanac.base.algorithmic.AlmanacAlgorithm;
import com.velviria.almanac.base.card.presenter.CardPresenter;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.perpetualcalendar.R;
import com.velviria.almanac.navigation.calendar.CalendarRouter;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.util.ui.KeyboardUtils;

import java.util.Calendar;

/**
 * 十二时辰吉凶
 */
public class ShichenCard extends CardPresenter {

    /**
     * Created in createView and passed to Lunar to turn stem and branch indices into display
     * strings.
     */
    private AlmanacAlgorithm algorithm;
    /**
     * Re-filled on each full bind by looking up ids built by name, so the array always points at
     * views of the view last bound.
     */
    private CheckedTextView[] checkedTextViews = new CheckedTextView[12];
    /**
     * Holds the data last bound, so a second bind for the same lunar date does nothing.
     */
    private AlmanacData almanacData;

    public ShichenCard(Context context) {
        super(context);
    }

    @Override
    protected String getEventName() {
        return "时辰吉凶";
    }

    @Override
    public View createView(LayoutInflater inflater, Bundle savedInstanceState, int position, AlmanacData data) {
        View rootView = inflater.inflate(R.layout.alc_card_shichen, null);
        algorithm = new AlmanacAlgorithm(getContext());
        almanacData = null;
        return rootView;
    }

    /**
     * Resolves an id by its resource name; for example core "alc_card_shichen_time_" and i 3 give
     * alc_card_shichen_time_3. getIdentifier returns 0 when no such id exists.
     */
    private int findTimeViewId(String core, int i) {
        return getContext().getResources().getIdentifier(core + i, "id", getContext().getPackageName());
    }

    @Override
    public void bindData(View view, Bundle savedInstanceState, int position, final AlmanacData data) {
        // Because of this early return, the highlighted period does not move to the current hour
        // until the date changes or createView clears the memo.
        if (almanacData != null && almanacData.lunarDateStr.equals(data.lunarDateStr)) {
            return;
        }
        almanacData = data;

        for (int i = 0; i < checkedTextViews.length; i++) {
            checkedTextViews[i] = (CheckedTextView) view.findViewById(findTimeViewId("alc_card_shichen_time_", i));
        }
        TextView nowTv = (TextView) view.findViewById(R.id.alc_card_shichen_content_text);
        Calendar now = Calendar.getInstance();
        // Maps the clock hour to a period index, and a result of 12 is folded to 0 so it stays
        // within the twelve slots.
        int nowTimeIndex = Lunar.getLunarTime(now.get(Calendar.HOUR_OF_DAY));
        if (12 == nowTimeIndex) {
            nowTimeIndex = 0;
        }
        int day = now.get(Calendar.DAY_OF_MONTH);
        int month = now.get(Calendar.MONTH);
        int year = now.get(Calendar.YEAR);

        Calendar calendar = Calendar.getInstance();
        // The calendar is cleared, set to the card's day, and then moved to hour 0, so the
        // cyclical time is that of the day's first period whatever time data.solar carries.
        calendar.clear();
        calendar.setTimeInMillis(data.solar.getTimeInMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        int cyclicalTime = LunarUtils.solarToLunar(calendar).getCyclicalTime();

        int tiangan = Lunar.getTianGanIndex(cyclicalTime);
        int dizhi = Lunar.getDiZhiIndex(cyclicalTime);
        String xiong = getString(R.string.almanac_xiong);
        String ji = getString(R.string.almanac_ji);
        String currentTianGanDiZhi = "";
        String currentTime = "";
        int red = getColor(R.color.alc_shichen_ji_color);
        int green = getColor(R.color.alc_shichen_xiong_color);
        // Slot i uses stem tiangan + i and branch dizhi + i; for example, with stem index 4 and
        // branch index 6, slot 2 asks Lunar for stem 6 and branch 8.
        for (int i = 0; i < checkedTextViews.length; i++) {
            String tianGanStr = Lunar.getTianGanString(tiangan + i, algorithm);
            String diZhiStr = Lunar.getDiZhiString(dizhi + i, algorithm);
            // Only the value -1 marks a period as 凶; any other value is shown as 吉.
            boolean isXiong = -1 == data.shichenxiongji[i];
            String jixiong = isXiong ? xiong : ji;
            CheckedTextView checkedTextView = checkedTextViews[i];
            SpannableStringBuilder ssbShichen = new SpannableStringBuilder();
            KeyboardUtils.appendText(ssbShichen, tianGanStr);
            KeyboardUtils.appendText(ssbShichen, diZhiStr);
            KeyboardUtils.appendText(ssbShichen, "");
            // 凶 text gets the alc_shichen_xiong_color colour held in green, and 吉 text gets the
            // alc_shichen_ji_color colour held in red.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(isXiong ? green : red);
            KeyboardUtils.appendColored(ssbShichen, jixiong, colorSpan);
            checkedTextView.setText(ssbShichen);
            // Exactly one slot is checked, the one matching the current hour's index, and only
            // that slot records the stem-branch shown in the summary.
            checkedTextView.setChecked(i == nowTimeIndex);
            if (checkedTextView.isChecked()) {
                currentTianGanDiZhi = tianGanStr + diZhiStr;
                if (isXiong) {
                    checkedTextView.setBackgroundResource(R.drawable.alc_shape_card_red_background);
                } else {
                    checkedTextView.setBackgroundResource(R.drawable.alc_shape_card_green_background);
                }
            } else {
                // Unchecked slots are reset to transparent because they are the same views as last
                // time and could still carry an earlier highlight.
                checkedTextView.setBackgroundResource(R.drawable.oms_mmc_transparent);
            }
        }
        SpannableStringBuilder ssbnow = new SpannableStringBuilder();
        String[] toTime = getStringArray(R.array.alc_shichen_to_time);
        // toTime is indexed with the same period index as the slots, so the array needs one entry
        // for each of the twelve periods.
        KeyboardUtils.appendString(ssbnow, getString(R.string.alc_card_shichen_current, currentTianGanDiZhi, toTime[nowTimeIndex]));
        nowTv.setText(ssbnow);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlmanacEventLogger.onDesktopNotifyDialog(getContext(), getEventName());
                CalendarRouter.openShichenDetail(getContext(), data.solar.getTimeInMillis());
            }
        });
    }
}
