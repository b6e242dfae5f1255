/*
 * Fills a 3×3 grid from an AlmanacData model, with three values per cell for year, month and day,
 * and fills three description lines below it; taps on two layouts open a detail screen for the
 * bound date. Year and month values are single digits read from the two numbers returned by
 * AlmanacCalculator.getFeixingNumbers, and day values index numberNames through data.feixing. bind
 * must run before onClick, which reads the stored almanacData.
 */
package com.velviria.almanac.almanac.cesuan.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.algorithmic.AlmanacCalculator;
import com.velviria.almanac.base.card.impl.BaseCard;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.route.AlmanacRouter;
import com.velviria.almanac.common.ResourceHelper;

public class FeixingCard extends BaseCard {
    private String[] numberNames = ResourceHelper.getStringArray(R.array.alc_card_number_string);
    private String[] feixingDescs = ResourceHelper.getStringArray(R.array.alc_data_feixing_desc);
    private AlmanacData almanacData;

    public FeixingCard(Context context) {
        super(context);
    }

    @Override
    public void bind(RecyclerViewHolder viewHolder, Object model, int position) {
        // Kept so onClick can pass this date's solar time to the router.
        almanacData = (AlmanacData) model;

        viewHolder.getView(R.id.alc_card_feixing_xing_layout).setOnClickListener(this);
        viewHolder.getView(R.id.alc_home_hl_feixing_ll).setOnClickListener(this);

        // process views
        fillViews(viewHolder.itemView, almanacData);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.alc_card_feixing_xing_layout || id == R.id.alc_home_hl_feixing_ll) {
            AlmanacRouter.openFeiXinDetail(almanacData.solar.getTimeInMillis());
        }
    }

    private void fillViews(final View rootView, final AlmanacData data) {
        int[][] nums = data.feixing;

        // res[0] holds the year digits and res[1] the month digits, read one digit per cell from
        // the left.
        int[] res = AlmanacCalculator.getFeixingNumbers(getContext(), data.lunar);//三维 - 年月日
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Row-major cell index 0..8; for example i=1, j=2 gives 5, whose views are named
                // alc_card_feixing_item_5_0, _5_1 and _5_2.
                int listIndex = i * 3 + j;

                int viewYearId = ResourceHelper.getIdResId(getContext(), String.format("alc_card_feixing_item_%d_%d", listIndex, 0));
                int viewMonthId = ResourceHelper.getIdResId(getContext(), String.format("alc_card_feixing_item_%d_%d", listIndex, 1));
                int viewDayId = ResourceHelper.getIdResId(getContext(), String.format("alc_card_feixing_item_%d_%d", listIndex, 2));
                TextView yearView = (TextView) rootView.findViewById(viewYearId);
                TextView monthView = (TextView) rootView.findViewById(viewMonthId);
                TextView dayView = (TextView) rootView.findViewById(viewDayId);
                // A positive number needs at least listIndex+1 digits; a zero or negative number
                // is shown whole in every cell.
                String name0 = digitAt(res[0], listIndex);
                String name1 = digitAt(res[1], listIndex);
                // Each data.feixing entry must be a valid index into numberNames.
                String name2 = numberNames[nums[i][j]];
                // 飞信
                yearView.setText(name0);
                monthView.setText(name1);
                dayView.setText(name2);
            }
        }

        // 流年文字, 流月文字, 流日文字
        TextView yearText = (TextView) rootView.findViewById(R.id.alc_card_feixing_year_text);
        TextView monthText = (TextView) rootView.findViewById(R.id.alc_card_feixing_month_text);
        TextView dayText = (TextView) rootView.findViewById(R.id.alc_card_feixing_day_text);
        // Digit index 4 is the centre cell (i=1, j=1); subtracting 1 turns it into a 0-based array
        // index, so a digit 5 selects feixingDescs[4].
        int yearIndex = digitValueAt(res[0], 4) - 1; // 中间值为流年值
        int monthIndex = digitValueAt(res[1], 4) - 1; // 中间值为流月值
        // A 0 result (digit 0 or a zero number) becomes -1 and falls back to the first
        // description.
        yearText.setText(feixingDescs[yearIndex == -1 ? 0 : yearIndex]);
        monthText.setText(feixingDescs[monthIndex == -1 ? 0 : monthIndex]);
        // Unlike year and month, the centre day value has no -1 fallback, so it must be at least
        // 1.
        dayText.setText(feixingDescs[nums[1][1] - 1]); // 中间值是流日值
    }

    /**
     * Uses a 0-based position from the left, so digitAt(123456789, 4) returns "5"; for numbers ≤ 0
     * it returns the whole number instead.
     */
    private String digitAt(int number, int digitIndexFromLeft) {
        return number <= 0 ? String.valueOf(number) : String.valueOf(String.valueOf(number).charAt(digitIndexFromLeft));
    }

    /**
     * For a number ≤ 0 this returns the number itself, for example 0.
     */
    private int digitValueAt(int number, int digitIndexFromLeft) {
        String digit = digitAt(number, digitIndexFromLeft);
        return Integer.valueOf(digit);
    }
}
