/*
 * Shows a month-sectioned list of JieriJieqi entries loaded off the main thread, and opens a
 * detail screen when one is tapped. onViewCreated builds the adapter and registers its row factory
 * before handing off to the base list fragment, then starts JieriLoadTask, whose result replaces
 * the adapter data on the main thread. The adapter groups rows by the local calendar month of each
 * entry's timestamp, which is stored in seconds. Each row shows either a today marker or a styled
 * count of days from now, and the long-click, dismiss and delete callbacks do nothing here.
 */
package com.velviria.almanac.note.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.base.bean.JieriJieqi;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.note.R;
import com.velviria.almanac.note.fragment.base.NoteListFragment;
import com.velviria.almanac.note.util.JieriDataLoader;
import com.velviria.almanac.note.util.NoteNavigator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.adapter.SectionAdapter;
import oms.mmc.factory.ViewHolderFactory;
import oms.mmc.holder.BaseViewHolder;

public class JieriNoteFragment extends NoteListFragment<JieriJieqi, JieriJieqi> {

    /**
     * Null until onViewCreated runs, so getAdapter returns null before the view exists; a new
     * adapter is built on each view creation.
     */
    private JieriAdapter mAdapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_fragment_note_recyclerview, null);
    }

    @Override
    public boolean usesEmptyView() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter and its factory are set up before super.onViewCreated, so getAdapter already
        // returns a ready adapter from that call onward.
        mAdapter = new JieriAdapter(new ArrayList<JieriJieqi>());
        mAdapter.register(JieriJieqi.class, new JieriHolderFactory());
        super.onViewCreated(view, savedInstanceState);

        // Loading starts only after mAdapter exists, because JieriLoadTask writes its result into
        // it.
        new JieriLoadTask().execute();
    }

    @Override
    public SectionAdapter<JieriJieqi> getAdapter() {
        return mAdapter;
    }

    @Override
    public void onItemClick(View itemView, JieriJieqi item, int position) {
        // The entry is read back from the adapter by position rather than taken from the item
        // argument.
        JieriJieqi m = mAdapter.getItem(position);
        NoteNavigator.openDetail(getActivity(), m);
    }

    @Override
    public void onItemLongClick(View itemView, JieriJieqi item, int position) {

    }

    @Override
    public void onItemDismissed(int position) {

    }

    @Override
    public void onItemDeleted(int position) {

    }

    class JieriAdapter extends SectionAdapter<JieriJieqi> {

        public JieriAdapter(@NonNull List<JieriJieqi> list) {
            super(list);
        }

        @Override
        public long getSectionId(int position) {
            JieriJieqi data = getItem(position);
            long timestamp = data.getTimestamp();
            // Timestamps are in seconds, so they are scaled to milliseconds here and the result is
            // scaled back to seconds at the end.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp * 1000L);
            // Clearing the day, hour, minute, second and millisecond moves every entry to the 1st
            // of its month at midnight, so the 5th and the 28th of one month share one section id.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis() / 1000;
        }

        @Override
        public String getSectionTitle(JieriJieqi data, int position) {
            long timestamp = data.getTimestamp();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp * 1000L);
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so one is added; January gives 1.
            int month = calendar.get(Calendar.MONTH) + 1;
            return getString(R.string.alc_widget_calendar_date, year, month);
        }
    }

    class JieriHolderFactory extends ViewHolderFactory {
        JieriHolderFactory() {
            // Passes the row layout and the enclosing fragment for both of the base factory's
            // trailing arguments.
            super(R.layout.alc_item_note_jieri, JieriNoteFragment.this, JieriNoteFragment.this);
        }

        @Override
        protected BaseViewHolder createViewHolder(View itemView) {
            return newViewHolder(itemView);
        }

        protected JieriViewHolder newViewHolder(View itemView) {
            return new JieriViewHolder(itemView);
        }
    }

    class JieriViewHolder extends BaseViewHolder<JieriJieqi> {
        TextView titleView;
        TextView dateView;
        ImageView iconView;
        TextView todayView;
        TextView offsetView;

        public JieriViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.alc_note_jieri_content_tv);
            dateView = (TextView) itemView.findViewById(R.id.alc_note_jieri_date_tv);
            iconView = (ImageView) itemView.findViewById(R.id.alc_note_jieri_repoint_img);
            todayView = (TextView) itemView.findViewById(R.id.alc_note_jieri_today_tv);
            offsetView = (TextView) itemView.findViewById(R.id.alc_note_jieri_offsetday_tv);
        }

        @Override
        public void bind(JieriJieqi item) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(item.getTimestamp() * 1000L);

            // This single check picks between two layouts: today shows the today label and a red
            // point, any other day shows the day offset and a gray point.
            final boolean theDayIsToday = DateUtils.isSameDay(System.currentTimeMillis(), calendar.getTimeInMillis());
            titleView.setText(item.getName());
            dateView.setText(DateUtils.formatDate(getActivity(), calendar));
            if (theDayIsToday) {
                offsetView.setVisibility(View.GONE);
                todayView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.alc_note_red_point);
            } else {
                todayView.setVisibility(View.GONE);
                offsetView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.alc_note_gray_point);

                // 构建天数
                String days = String.valueOf(DateUtils.daysFromNow(calendar.getTimeInMillis()));
                // The offset is coloured and sized at 25 in density-independent units, since
                // AbsoluteSizeSpan is built with its dip flag set to true.
                SpannableString ss = buildDaysSpan(days, ResourceHelper.getColor(R.color.alc_note_list_item_text_color), 25);
                offsetView.setText(ss);
            }
        }
    }

    /**
     * 构建天数
     */
    public static SpannableString buildDaysSpan(String offset, int color, int textSize) {
        // The offset is formatted into the days string resource; the spans below are meant to
        // cover only the offset's characters within it.
        final String day = ResourceHelper.getFormattedString(R.string.alc_yueli_jieri_days, new Object[]{offset});
        final String chu = ResourceHelper.getStringArray(R.array.alc_jiri_type)[1];
        // By default the span covers the first offset.length() characters; when the second entry
        // of the alc_jiri_type array is non-empty it shifts three characters right, so a two-digit
        // offset covers indices 3 and 4. The formatted string must reach end, or setSpan throws
        // IndexOutOfBoundsException.
        int start = 0, end = offset.length();
        if (!TextUtils.isEmpty(chu)) {
            start = 3;
            end = offset.length() + 3;
        }
        SpannableString ss = new SpannableString(day);
        ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(textSize, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
    
    class JieriLoadTask extends AsyncTask<Void, Void, List<JieriJieqi>> {

        @Override
        protected List<JieriJieqi> doInBackground(Void... voids) {
            return loadJieriList(voids);
        }

        @Override
        protected void onPostExecute(List<JieriJieqi> data) {
            showResults(data);
        }

        protected List<JieriJieqi> loadJieriList(Void... voids) {
            // Runs on the worker thread, so the query does not block the UI.
            return JieriDataLoader.queryJieriList(getActivity());
        }

        protected void showResults(List<JieriJieqi> data) {
            // setData replaces the rows; unlike JishiListLoadTask, no explicit
            // notifyDataSetChanged follows, so the redraw rests on what setData does.
            super.onPostExecute(data);
            mAdapter.setData(data);
        }
    }
}
