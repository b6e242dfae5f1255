/*
 * Shows the user's saved date-selection records as a list and reopens a record's result screen
 * when its row is tapped. LoadRecordsTask reads every record from ZeriDbHelper off the main
 * thread, reverses the order and hands the list to the shared adapter. Each row shows the record
 * name plus its start and end times, each as a solar date followed by the lunar month and day. The
 * three lunar name arrays are loaded in onActivityCreated and read when rows are bound.
 */
package com.velviria.almanac.almanac.zeri.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarUtils;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.bean.ZeriType;
import com.velviria.almanac.base.fragment.BaseRefreshListFragment;
import com.velviria.almanac.common.text.KeyboardUtils;
import com.velviria.almanac.common.time.DateUtils;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.db.zeri.ZeriDbHelper;
import com.velviria.almanac.db.zeri.entity.ZeriRecord;
import com.velviria.almanac.route.AlmanacRouter;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 择日记录
 */
public class ZeriRecordFragment extends BaseRefreshListFragment<ZeriRecord> {

    /**
     * Lookup tables indexed from zero, so month 1 reads element 0 and lunar day 1 reads element 0;
     * leapMonthNames is used in place of lunarMonthNames for leap months.
     */
    private String[] lunarMonthNames;
    private String[] leapMonthNames;
    private String[] lunarDayNames;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starting the task before the arrays are loaded works because onPostExecute runs on the
        // main thread only after this method has returned, so the arrays exist before any row is
        // bound.
        new LoadRecordsTask().execute();

        lunarMonthNames = getStringArray(R.array.oms_mmc_lunar_month);
        leapMonthNames = getStringArray(R.array.oms_mmc_leap_month);
        lunarDayNames = getStringArray(R.array.oms_mmc_lunar_day);

        getListView().setDividerHeight(ResourceHelper.getDimenPixelSize(R.dimen.mmc_text_size_8));
        // 点击条目事件
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZeriRecord record = adapter.getItem(position);
                // A stored birthday of 0 means it was not filled in, so the flag is true only when
                // both partners' birthdays were recorded.
                boolean bothBirthday = 0 != record.getMaleBirthday() && 0 != record.getFemaleBirthday();
                ZeriType type = new ZeriType(record.getName(), record.getTypeId(), record.getIsYi(), bothBirthday);
                // Reopens the result screen with exactly the range and birthdays stored in the
                // record, so the tapped search is repeated rather than shown from a cache.
                AlmanacRouter.openZeriResult(getActivity(), type, record.getStartTime(), record.getEndTime(),
                        record.getMaleBirthday(), record.getFemaleBirthday());
            }
        });

    }

    @Override
    public void onRefresh() {
        // Refresh repeats the full database query; records are never paged.
        new LoadRecordsTask().execute();
    }

    @Override
    protected void onLoadMore(AbsListView view, int page) {
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position, ZeriRecord data) {
        return inflater.inflate(R.layout.alc_zeri_record_item_layout, null);
    }

    @Override
    public void bindItemView(View view, int position, ZeriRecord zeriRecord) {
        TextView titleText  = (TextView) view.findViewById(R.id.alc_zeri_record_title_text);
        TextView sTimeText  = (TextView) view.findViewById(R.id.alc_zeri_record_s_time_text);
        TextView eTimeText  = (TextView) view.findViewById(R.id.alc_zeri_record_e_time_text);

        titleText.setText(zeriRecord.getName());
        showLunarDate(zeriRecord.getStartTime(), sTimeText);
        showLunarDate(zeriRecord.getEndTime(), eTimeText);
    }

    /**
     * Writes a styled two-part date: the solar date from DateUtils, then the lunar month and day
     * names built from the LunarUtils conversion of the same instant.
     */
    private void showLunarDate(long timestamp, TextView textView) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        Lunar lunar = LunarUtils.solarToLunar(cal);

        int month = lunar.getLunarMonth();
        // A lunar month above 12 marks a leap month; for example 14 becomes leap month 2, and
        // after the decrement below it reads element 1 of leapMonthNames.
        boolean isRun = month > 12;
        if (isRun) {
            month -= 12;
        }
        month--;

        SpannableStringBuilder s = new SpannableStringBuilder();
        // DateUtils.format is given seconds, hence the division by 1000; the solar part is
        // coloured red and drawn 1.1 times larger than the lunar part that follows it.
        KeyboardUtils.appendSpans(s, DateUtils.format(timestamp / 1000, ""),
                new ForegroundColorSpan(getResources().getColor(R.color.alc_hl_color_red_first)), new RelativeSizeSpan(1.1f));
        KeyboardUtils.append(s, getString(R.string.alc_date_format_md_lunar_text,
                isRun ? leapMonthNames[month] : lunarMonthNames[month], lunarDayNames[lunar.getLunarDay() - 1]));
        textView.setText(s);
    }

    @Override
    public void onItemViewSelected(View selectView, ZeriRecord record) {

    }

    // ========== 异步加载记录 ========== //

    /**
     * AsyncTask 加载择日记录
     */
    class LoadRecordsTask extends AsyncTask<Void, Integer, List<ZeriRecord>> {

        @Override
        protected List<ZeriRecord> doInBackground(Void... params) {
            List<ZeriRecord> records = ZeriDbHelper.getInstance(getActivity()).queryAll();
            // Reverses whatever order queryAll returns before it reaches the list.
            Collections.reverse(records);
            return records;
        }

        @Override
        protected void onPostExecute(List<ZeriRecord> records) {
            adapter.setItems(records);
            adapter.notifyDataSetChanged();
            // All records arrive in one load, so the list is reported as page 1 of 1.
            setPage(1, 1);
            // Only switches the empty view on; a non-empty result leaves its visibility as it was.
            if (adapter.getCount() == 0) {
                setEmptyVisible(true);
            }
        }
    }
}
