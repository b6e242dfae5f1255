/*
 * Lists every record returned by JishiDBUtils.queryRecords, grouped into year-month sections by
 * start time, with each row showing its alert date-time and content. Data loads on a background
 * task started from onViewCreated, and again whenever a SelectionPosition event selects the
 * RICHENG note type. Each load replaces the adapter data and notifies the adapter. Tapping a row
 * or dismissing one opens the note with its alert time and a flag set when its type is BIRTH.
 * Deleting removes the record by its id from the database and then from the adapter.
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

public class JishiListFragment extends NoteListFragment<JishiMap, JishiMap> {

    private JishiListAdapter mAdapter;

    private Calendar calendar;

    @Override
    public View createView(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_fragment_note_recyclerview, null);
    }

    @Override
    public boolean usesEmptyView() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = Calendar.getInstance();
    }

    /**
     * 加载所有的数据
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter and factory must be ready before super.onViewCreated, and the load task
        // below writes into mAdapter, so this order keeps both steps working.
        mAdapter = new JishiListAdapter(new ArrayList<JishiMap>());
        mAdapter.register(JishiMap.class, new JishiListHolderFactory());
        super.onViewCreated(view, savedInstanceState);

        new JishiListLoadTask().execute();
    }

    /**
     * 当选择的位置是日历时,刷新列表
     */
    @Override
    public void onEventMainThread(SelectionPosition event) {
        // The event index is compared with the RICHENG ordinal, so this check depends on the
        // enum's declaration order matching the index the sender posts.
        if (event.index == CommonData.YueLiEnum.NoteType.RICHENG.ordinal()) {
            new JishiListLoadTask().execute();
        }
    }

    @Override
    public SectionAdapter<JishiMap> getAdapter() {
        return mAdapter;
    }

    @Override
    public void onItemClick(View itemView, JishiMap item, int position) {
        // A note counts as a birthday when its type equals the BIRTH ordinal; the fourth openNote
        // argument is false here.
        boolean isBirth = item.getType() == CommonData.YueLiEnum.NoteType.BIRTH.ordinal();
        NoteNavigator.openNote(getActivity(), item, item.getAlertTime(), false, isBirth);
    }

    @Override
    public void onItemLongClick(View itemView, JishiMap item, int position) {
        // The dialog field checked in onItemDismissed and onItemDeleted is closed there if it is
        // still showing.
        showActionDialog(itemView, position, true);
    }

    @Override
    public void onItemDismissed(int position) {
        JishiMap item = mAdapter.getItem(position);
        boolean isBirth = item.getType() == CommonData.YueLiEnum.NoteType.BIRTH.ordinal();
        NoteNavigator.openNote(getActivity(), item, item.getAlertTime(), false, isBirth);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onItemDeleted(int position) {
        // The item is read before removeItem, because removing first would shift the next row into
        // this position.
        JishiMap item = mAdapter.getItem(position);
        JishiDBUtils.getInstance(getActivity()).delete(item.getCId());
        mAdapter.removeItem(position);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    class JishiListAdapter extends SectionAdapter<JishiMap> {

        public JishiListAdapter(@NonNull List<JishiMap> list) {
            super(list);
        }

        /**
         * 按照年月进行分隔
         */
        @Override
        public long getSectionId(int position) {
            JishiMap data = getItem(position);
            // Start times are in seconds. The section id packs the year and the one-based month,
            // so March gives year*100+3 and each year-month pair maps to a distinct id.
            long time = data.getStartTime() * 1000L;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            return calendar.get(Calendar.YEAR) * 100L + (calendar.get(Calendar.MONTH) + 1);
        }

        @Override
        public CharSequence getSectionTitle(JishiMap item, int position) {
            long time = item.getStartTime() * 1000L;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            // The title uses the start time, matching getSectionId, while the row itself shows the
            // alert time.
            return DateUtils.formatYearMonth(getActivity(), calendar);
        }
    }

    /**
     * Runs the record query on a worker thread and delivers the list to mAdapter on the main
     * thread; onPostExecute delegates to showResults.
     */
    class JishiListLoadTask extends AsyncTask<Void, Void, List<JishiMap>> {

        @Override
        protected List<JishiMap> doInBackground(Void... voids) {
            return loadRecords(voids);
        }

        @Override
        protected void onPostExecute(List<JishiMap> data) {
            showResults(data);
        }

        protected List<JishiMap> loadRecords(Void... voids) {
            return JishiDBUtils.getInstance(getActivity()).queryRecords();
        }

        protected void showResults(List<JishiMap> data) {
            super.onPostExecute(data);
            // After setData, the adapter is notified explicitly, so the list redraws with the
            // reloaded rows.
            mAdapter.setData(data);
            mAdapter.notifyDataSetChanged();
        }
    }

    class JishiListViewHolder extends BaseViewHolder<JishiMap> {
        TextView titleView;
        TextView dateView;
        ImageView iconView;
        TextView todayView;

        public JishiListViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.alc_note_richeng_content_tv);
            dateView = (TextView) itemView.findViewById(R.id.alc_note_richeng_date_tv);
            iconView = (ImageView) itemView.findViewById(R.id.alc_note_richeng_repoint_img);
            todayView = (TextView) itemView.findViewById(R.id.alc_note_richeng_today_tv);
        }

        /**
         * 设置ITEM显示
         */
        @Override
        public void bind(JishiMap item) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(item.getAlertTime() * 1000L);

            dateView.setText(DateUtils.formatDateTime(getActivity(), calendar));
            titleView.setText(item.getContent());
            // Every row hides the today label with INVISIBLE, which keeps its space, and uses the
            // gray point, whatever the alert date.
            todayView.setVisibility(View.INVISIBLE);
            iconView.setImageResource(R.drawable.alc_note_gray_point);
        }
    }

    class JishiListHolderFactory extends ViewHolderFactory {
        JishiListHolderFactory() {
            // Passes the row layout and this fragment for both of the base factory's trailing
            // arguments.
            super(R.layout.alc_item_note_richeng, JishiListFragment.this, JishiListFragment.this);
        }

        @Override
        protected void bindViewHolder(BaseViewHolder holder, Object data, int position) {
            // The casts rely on this factory being registered only for JishiMap and creating only
            // JishiListViewHolder.
            bindRow((JishiListViewHolder) holder, (JishiMap) data, position);
        }

        @Override
        protected BaseViewHolder createViewHolder(View itemView) {
            return newViewHolder(itemView);
        }

        protected JishiListViewHolder newViewHolder(View itemView) {
            return new JishiListViewHolder(itemView);
        }

        protected void bindRow(JishiListViewHolder holder, JishiMap data, int position) {
            // After the base binding, every row shows the left and right content areas and hides
            // the history area, because this list has no trailing history row. Recycled views keep
            // their visibility, so all three are set each time.
            super.bindViewHolder(holder, data, position);
            holder.itemView.findViewById(R.id.alc_note_richeng_content_left).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.alc_note_richeng_content_right).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.alc_note_richeng_histroy).setVisibility(View.GONE);
        }
    }
}
