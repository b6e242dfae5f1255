/*
 * Shows the alert records in a month-sectioned list, followed by one trailing row that opens the
 * history screen. JishiLoadTask queries all records on a worker thread and moves every alert whose
 * time has passed forward through computeNextRepeat, saving it. If anything changed it queries
 * again, then appends a blank JishiMap as the history row before handing the list to the adapter.
 * The adapter, factory, click handlers and empty-view check all treat the last position as that
 * history row, so it must stay last and present. An empty-state view shows until loading finishes,
 * and again whenever only the history row remains.
 */
package com.velviria.almanac.note.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.comment.SelectionPosition;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.note.R;
import com.velviria.almanac.note.fragment.base.NoteListFragment;
import com.velviria.almanac.note.util.JishiDBUtils;
import com.velviria.almanac.note.util.NoteNavigator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.adapter.SectionAdapter;
import oms.mmc.factory.ViewHolderFactory;
import oms.mmc.holder.BaseViewHolder;

public class JishiNoteFragment extends NoteListFragment<JishiMap, JishiMap> {

    private JishiAdapter mAdapter;

    /**
     * Captured once in onCreate; bind compares each alert's date with it to decide the today
     * marker.
     */
    private Calendar calendar;

    private View mEmptyView;
    private ImageView mEmptyIcon;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_fragment_note_recyclerview, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = Calendar.getInstance();
    }

    @Override
    public boolean usesEmptyView() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter and factory are built before super.onViewCreated so getAdapter returns a
        // ready adapter from that call onward.
        mAdapter = new JishiAdapter(new ArrayList<JishiMap>());
        mAdapter.register(JishiMap.class, new JishiHolderFactory());
        super.onViewCreated(view, savedInstanceState);

        // The empty view must be found here before JishiLoadTask runs, since showResults and
        // onItemDeleted both reach it through updateEmptyView. It starts visible and is hidden
        // once rows load.
        mEmptyView = view.findViewById(R.id.alc_note_empty_view);
        mEmptyIcon = (ImageView) mEmptyView.findViewById(R.id.alc_note_empty_icon_img);
        mEmptyIcon.setImageResource(R.drawable.alc_note_empty_richeng_icon);
        mEmptyView.setVisibility(View.VISIBLE);
        // Passing this requires the fragment to implement View.OnClickListener.
        mEmptyView.setOnClickListener(this);

        new JishiLoadTask().execute();
    }

    /**
     * 当选择的位置是日历,则刷新列表
     */
    @Override
    public void onEventMainThread(SelectionPosition event) {
        // Reloads only for the RICHENG ordinal, so the index the sender posts must follow the
        // enum's declaration order.
        if (event.index == CommonData.YueLiEnum.NoteType.RICHENG.ordinal()) {
            new JishiLoadTask().execute();
        }
    }

    @Override
    public SectionAdapter<JishiMap> getAdapter() {
        return mAdapter;
    }

    @Override
    public void onItemClick(View itemView, JishiMap item, int position) {
        if (position == (mAdapter.getItemCount() - 1)) { // 最后一个，是历史按钮
            // For this position the item argument is the blank JishiMap appended in showResults.
            NoteNavigator.openHistory(getActivity());
        } else {
            boolean isBirth = item.getType() == CommonData.YueLiEnum.NoteType.BIRTH.ordinal();
            NoteNavigator.openNote(getActivity(), item, item.getAlertTime(), false, isBirth);
        }
    }

    @Override
    public void onItemLongClick(View itemView, JishiMap item, int position) {
        if (position != (mAdapter.getItemCount() - 1)) { // 最后一个，是历史按钮
            showActionDialog(itemView, position, true);
        }
    }

    @Override
    public void onItemDismissed(int position) {
        JishiMap item = mAdapter.getItem(position);
        boolean isBirth = item.getType() == CommonData.YueLiEnum.NoteType.BIRTH.ordinal();
        // Unlike onItemClick, the fourth openNote argument is true here.
        NoteNavigator.openNote(getActivity(), item, item.getAlertTime(), true, isBirth);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onItemDeleted(int position) {
        JishiMap item = mAdapter.getItem(position);
        // 删除掉本地记录
        JishiDBUtils.getInstance(getActivity()).delete(item.getCId());
        // updateEmptyView runs after removeItem, so the count it reads already excludes the
        // deleted row.
        mAdapter.removeItem(position);
        updateEmptyView();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void updateEmptyView() {
        int size = mAdapter.getItemCount() - 1; // 排除掉最后一个按钮ITEM
        // When only the history row remains, size is 0 and the empty view shows; three rows give
        // size 2 and hide it.
        if (size == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    class JishiAdapter extends SectionAdapter<JishiMap> {

        public JishiAdapter(@NonNull List<JishiMap> list) {
            super(list);
        }

        @Override
        public long getSectionId(int position) {
            // The history row gets -1, which no real row produces, because real ids have seconds
            // cleared and are multiples of 60.
            if (position == getItemCount() - 1) {
                return -1;
            }

            JishiMap data = getItem(position);
            long time = data.getAlertTime() * 1000L;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            // Calendar is lenient by default, so day 0 rolls back to the last day of the previous
            // month. Alerts on the 3rd and the 20th of one month both land there, so they share an
            // id. Milliseconds are not cleared, but dividing by 1000 drops them.
            calendar.set(Calendar.DAY_OF_MONTH, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            return calendar.getTimeInMillis() / 1000L;
        }

        @Override
        public CharSequence getSectionTitle(JishiMap item, int position) {
            if (position == getItemCount() - 1) {
                // The history row has no section title.
                return "";
            }
            long time = item.getAlertTime() * 1000L;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            return DateUtils.formatYearMonth(getActivity(), calendar);
        }
    }

    class JishiHolderFactory extends ViewHolderFactory {
        public JishiHolderFactory() {
            super(R.layout.alc_item_note_richeng, JishiNoteFragment.this, JishiNoteFragment.this);
        }

        @Override
        protected void bindViewHolder(BaseViewHolder holder, Object data, int position) {
            // Every bind goes through bindHistoryRow, which also decides whether this position is
            // the history row.
            bindHistoryRow((JishiViewHolder) holder, (JishiMap) data, position);
        }

        @Override
        protected BaseViewHolder createViewHolder(View itemView) {
            return newViewHolder(itemView);
        }

        @Override
        protected boolean isRowClickable(BaseViewHolder holder, Object data, int position) {
            // Delegates to the typed overload below, which excludes the history row.
            return isRowClickable((JishiViewHolder) holder, (JishiMap) data, position);
        }

        protected JishiViewHolder newViewHolder(View itemView) {
            return new JishiViewHolder(itemView);
        }

        protected void bindHistoryRow(JishiViewHolder holder, JishiMap data, int position) {
            // Recycled views keep their old visibility, so both branches set all three areas
            // rather than only the ones that differ.
            super.bindViewHolder(holder, data, position);

            // 只有最后一个ITEM才是历史按钮 
            if (position == mAdapter.getItemCount() - 1) {
                holder.itemView.findViewById(R.id.alc_note_richeng_content_left).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.alc_note_richeng_content_right).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.alc_note_richeng_histroy).setVisibility(View.VISIBLE);
            } else {
                holder.itemView.findViewById(R.id.alc_note_richeng_content_left).setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.alc_note_richeng_content_right).setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.alc_note_richeng_histroy).setVisibility(View.GONE);
            }
        }

        protected boolean isRowClickable(JishiViewHolder holder, JishiMap data, int position) {
            // The history row is reported as not clickable, and any other row follows the base
            // factory's rule.
            if (position == mAdapter.getItemCount() - 1) {
                return false;
            }
            return super.isRowClickable(holder, data, position);
        }
    }

    class JishiViewHolder extends BaseViewHolder<JishiMap> {
        TextView titleView;
        TextView dateView;
        ImageView iconView;
        TextView todayView;

        public JishiViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.alc_note_richeng_content_tv);
            dateView = (TextView) itemView.findViewById(R.id.alc_note_richeng_date_tv);
            iconView = (ImageView) itemView.findViewById(R.id.alc_note_richeng_repoint_img);
            todayView = (TextView) itemView.findViewById(R.id.alc_note_richeng_today_tv);
        }

        @Override
        public void bind(JishiMap item) {
            final Calendar calendar = Calendar.getInstance();
            // Alert times are stored in seconds.
            calendar.setTimeInMillis(item.getAlertTime() * 1000L);

            dateView.setText(DateUtils.formatDateTime(getActivity(), calendar));
            titleView.setText(item.getContent());
            // The comparison is with the calendar captured in onCreate, not with the clock at bind
            // time.
            if (DateUtils.isSameDate(JishiNoteFragment.this.calendar, calendar)) {
                iconView.setImageResource(R.drawable.alc_note_red_point);
                todayView.setVisibility(View.VISIBLE);
            } else {
                todayView.setVisibility(View.INVISIBLE);
                iconView.setImageResource(R.drawable.alc_note_gray_point);
            }
        }
    }

    /**
     * 加载日历
     */
    class JishiLoadTask extends AsyncTask<Void, Void, List<JishiMap>> {

        @Override
        protected List<JishiMap> doInBackground(Void... voids) {
            return loadAlerts(voids);
        }

        @Override
        protected void onPostExecute(List<JishiMap> data) {
            showResults(data);
        }

        /**
         * 加载日历数据
         */
        protected List<JishiMap> loadAlerts(Void... voids) {
            JishiDBUtils dbUtils = JishiDBUtils.getInstance(getActivity());
            List<JishiMap> data = dbUtils.queryAll();     // 查询所有的

            // 这里循环判断，循环数据，如果时间小于现在的时间戳，则处理
            final long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
            boolean needReload = false;
            for (JishiMap jm : data) {
                long time = jm.getAlertTime();
                // Only alerts already in the past are advanced; alerts due now or later are left
                // alone.
                if (currentTime > time) {
                    needReload = true;
                    // computeNextRepeat changes jm in place, and the same object is written back.
                    // A one-time alert keeps its time and is stored as complete.
                    JishiMap newJM = computeNextRepeat(jm);
                    dbUtils.update(newJM);
                }
            }

            // Re-querying returns the records as the database now holds them after the updates;
            // when nothing changed, the first result is reused.
            if (needReload) {
                data.clear();
                data = dbUtils.queryAll();
            }
            return data;
        }

        /**
         * 显示日历
         */
        protected void showResults(List<JishiMap> data) {
            super.onPostExecute(data);
            // The blank JishiMap appended here is the history row that every last-position check
            // in this class relies on. It is added before setData, so the adapter always sees it
            // last.
            data.add(new JishiMap());
            mAdapter.setData(data);
            // updateEmptyView must follow setData because it counts the adapter's rows.
            updateEmptyView();
        }
    }

    /**
     * 计算下一个重复项
     */
    public JishiMap computeNextRepeat(JishiMap map) {
        // Works in place: the given map is changed and returned, with the new alert time written
        // back in seconds.
        final Calendar now = Calendar.getInstance();
        long time = map.getAlertTime() * 1000L;
        int type = map.getRepeatType();
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(time);
        // Today's date, plus one day if that time has already passed. For example, a stale 20:00
        // alert seen at 08:00 becomes 20:00 today.
        if (type == CommonData.YueLiEnum.RepeatType.DAY.ordinal()) {    // 日重复，到第二天
            t.set(Calendar.YEAR, now.get(Calendar.YEAR));
            t.set(Calendar.MONTH, now.get(Calendar.MONTH));
            t.set(Calendar.DATE, now.get(Calendar.DATE));
            if (!t.after(now)) {
                t.add(Calendar.DATE, 1);
            }
        } else if (type == CommonData.YueLiEnum.RepeatType.WEEK.ordinal()) { // 周重复, 到下个周
            // Adds whole weeks until the time is after now, keeping the weekday and time of day. A
            // Monday 09:00 alert checked on a Wednesday moves to the next Monday 09:00, or further
            // if several weeks have passed.
            while (!t.after(now)) {
                t.add(Calendar.WEEK_OF_YEAR, 1);
            }
        } else if (type == CommonData.YueLiEnum.RepeatType.MONTH.ordinal()) { // 每月重复, 到下个月
            // Moves to the current year and month, then one month on, keeping day and time. A
            // 10:00 alert on the 15th becomes 10:00 on the 15th of next month, even when this
            // month's 15th is still ahead.
            t.set(Calendar.YEAR, now.get(Calendar.YEAR));
            t.set(Calendar.MONTH, now.get(Calendar.MONTH));
            t.add(Calendar.MONTH, 1);
        } else if (type == CommonData.YueLiEnum.RepeatType.YEAR.ordinal()) {// 每年重复，到第二年
            // Moves to the current year, then one year on, keeping month, day and time of day.
            t.set(Calendar.YEAR, now.get(Calendar.YEAR));
            t.add(Calendar.YEAR, 1);
        } else if (type == CommonData.YueLiEnum.RepeatType.ONES.ordinal()) {// 不重复，标记为完成
            // No date change is made for a one-time alert, so t still holds the original time and
            // the stored alert time stays the same. Any unlisted repeat type also leaves the time
            // unchanged, without a status change.
            map.setStatus(CommonData.YueLiEnum.NoteStatus.COMPLETE.ordinal());
        }

        time = t.getTimeInMillis();
        map.setAlertTime(time / 1000L);
        return map;
    }
}
