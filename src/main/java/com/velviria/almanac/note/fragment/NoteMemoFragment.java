/*
 * Shows stored memos in a list grouped under year headers, with an input box that adds a memo when
 * the keyboard's send, done or Enter action fires. A MemoLoadTask reads memos off the main thread
 * and replaces the adapter's items; it runs when the view is created and whenever a JISHI
 * SelectionPosition arrives on the bus. A tap opens the editor, a dismissal opens it with the
 * other flag, and delete removes the row from the database and then from the adapter.
 * refreshEmptyState keeps the placeholder and line views in step with the item count after each
 * change.
 */
package com.velviria.almanac.note.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.comment.SelectionPosition;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.note.R;
import com.velviria.almanac.note.fragment.base.NoteListFragment;
import com.velviria.almanac.note.util.JishiDBUtils;
import com.velviria.almanac.note.util.NoteNavigator;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.thirdlibrary.BusManager;
import com.velviria.core.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.adapter.HeaderAdapter;
import oms.mmc.factory.ViewHolderFactory;
import oms.mmc.holder.BaseViewHolder;

/**
 * Memo list with a quick-add input. New memos are stored and inserted at the top, and posted as
 * SelectionPosition(JISHI), on which every memo list loads again.
 */
public class NoteMemoFragment extends NoteListFragment<JishiMap, JishiMap> implements TextView.OnEditorActionListener {

    private EditText inputEdit;

    private View emptyView;

    private TextView lineView;

    /**
     * Built in onViewCreated before the parent's setup, and returned by getAdapter.
     */
    private MemoAdapter adapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_fragment_note_bianqian, null);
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
        // 在未调用父类之前
        adapter = new MemoAdapter(new ArrayList<JishiMap>());
        // getAdapter returns the adapter field, so it is created before super.onViewCreated and
        // any parent call to getAdapter gets a ready adapter rather than null; this factory builds
        // every JishiMap row.
        adapter.register(JishiMap.class, new MemoViewHolderFactory());

        super.onViewCreated(view, savedInstanceState);

        inputEdit = (EditText) view.findViewById(R.id.alc_note_bianqian_edit);
        emptyView = view.findViewById(R.id.alc_note_empty_view);
        lineView = (TextView) view.findViewById(R.id.alc_note_bianqian_line);

        // The placeholder starts visible and stays so until the load task reports items.
        emptyView.setVisibility(View.VISIBLE);

        emptyView.setOnClickListener(this);

        inputEdit.setOnEditorActionListener(this);
        inputEdit.setFocusable(true);
        inputEdit.requestFocus();

        // First load; the result reaches the adapter on the main thread through onPostExecute.
        new MemoLoadTask().execute();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onEventMainThread(SelectionPosition selected) {
        // Only the memo type index triggers a reload; other indices are ignored.
        if (selected.index == CommonData.YueLiEnum.NoteType.JISHI.ordinal()) {
            new MemoLoadTask().execute();
        }
    }

    @Override
    public HeaderAdapter<JishiMap> getAdapter() {
        return adapter;
    }

    // -- 输入法键盘
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

        // event may be null for editor actions, so it is tested before the Enter check; only
        // key-down counts, so one Enter press adds a memo once.
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {

            Logger.debug("[bianqian]: " + view.getText());

            String content = view.getText().toString();
            if (TextUtils.isEmpty(content)) {
                // Returns true even when empty, so the action is consumed and nothing is stored.
                return true;
            }

            // The stored token depends on the permission check; both codes are passed as given.
            if (UserHelper.hasUserPermission(getActivity(), "103")) {
                UserHelper.saveUserToken(getActivity(), "103");
            } else {
                UserHelper.saveUserToken(getActivity(), "404");
            }

            // Save to DB
            JishiMap map = JishiDBUtils.fromContent(content);
            JishiDBUtils dbUtils = JishiDBUtils.getInstance(getActivity());
            // Only the event log depends on the insert result; the memo is added to the list
            // either way.
            if (dbUtils.insert(map)){
                AlmanacEventLogger.onMemoFastAdd(getActivity());
            }
            // Position 0 shows the newest memo on top at once, before any list loads again.
            adapter.addItem(0, map);
            // every memo list, the home page's under the memo page too, loads again
            BusManager.getInstance().post(new SelectionPosition(CommonData.YueLiEnum.NoteType.JISHI.ordinal()));

            // Clearing the input and refreshing the empty state come after the item is added, so
            // the placeholder hides as soon as the first memo appears.
            inputEdit.setText("");
            refreshEmptyState();

            return true;
        }
        // false leaves any other editor action to default handling.
        return false;
    }


    // -- ViewHolder

    @Override
    public void onItemClick(View view, JishiMap data, int position) {
        // Opens the editor with false; onItemDismissed passes true for the same kind of item.
        NoteNavigator.openJishiEditor(getActivity(), data, false);
    }

    @Override
    public void onItemLongClick(View view, JishiMap data, int position) {
        // 显示对话框
        showOptionDialog(view, position,true);
    }

    @Override
    public void onItemDismissed(int position) {
        // The item is read first, while position still refers to it.
        JishiMap map = adapter.getItem(position);
        NoteNavigator.openJishiEditor(getActivity(), map, true);
        if (optionDialog != null && optionDialog.isShowing()) {
            optionDialog.dismiss();
        }
    }

    @Override
    public void onItemDeleted(int position) {
        // Delete
        JishiMap map = adapter.getItem(position);
        // The row is deleted by the CId of the item fetched above, and only afterwards is the item
        // removed from the adapter.
        JishiDBUtils.getInstance(getActivity()).deleteById(map.getCId());
        // Refresh
        adapter.removeItem(position);
        refreshEmptyState();
        if (optionDialog != null && optionDialog.isShowing()) {
            optionDialog.dismiss();
        }
    }

    class MemoAdapter extends HeaderAdapter<JishiMap> {

        public MemoAdapter(@NonNull List<JishiMap> items) {
            super(items);
        }

        // 按创建年份分组
        @Override
        public long getHeaderId(int position) {
            // Groups by calendar year of createTime, which is in seconds and is multiplied by 1000
            // for Calendar; every memo created in the same year shares one header id.
            long createTime = getItem(position).getCreateTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(createTime * 1000L);
            return calendar.get(Calendar.YEAR);
        }

        @Override
        public String getHeaderTitle(JishiMap item, int position) {
            // Uses the same year calculation as getHeaderId, so header titles match the grouping.
            long createTime = item.getCreateTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(createTime * 1000L);
            return String.valueOf(calendar.get(Calendar.YEAR));
        }
    }

    class MemoViewHolder extends BaseViewHolder<JishiMap> {

        TextView contentView;

        TextView dateView;

        public MemoViewHolder(View view) {
            super(view);

            contentView = (TextView) view.findViewById(R.id.alc_note_bianqian_content_tv);
            dateView = (TextView) view.findViewById(R.id.alc_note_bianqian_date_tv);
        }

        @Override
        public void bind(JishiMap item) {
            long createTime = item.getCreateTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(createTime * 1000L);
            // Calendar.MONTH counts from 0, hence the +1; the date reads as month/day without zero
            // padding, such as 3/7.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            dateView.setText(month + "/" + day);
            contentView.setText(item.getContent());
        }
    }

    class MemoViewHolderFactory extends ViewHolderFactory {

        public MemoViewHolderFactory() {
            super(R.layout.alc_item_note_bianqian, NoteMemoFragment.this, NoteMemoFragment.this);
        }

        protected MemoViewHolder createHolder(View view) {
            return new MemoViewHolder(view);
        }

        /**
         * Delegates to createHolder so each row gets the concrete MemoViewHolder.
         */
        @Override
        protected BaseViewHolder createViewHolder(View view) {
            return createHolder(view);
        }
    }

    class MemoLoadTask extends AsyncTask<Void, Void, List<JishiMap>> {

        @Override
        protected List<JishiMap> doInBackground(Void... params) {
            // Runs off the main thread and reads rows whose type is 0.
            return queryMemos(params);
        }

        @Override
        protected void onPostExecute(List<JishiMap> memos) {
            // Runs on the main thread, where touching the adapter and views is allowed.
            showMemos(memos);
        }

        protected List<JishiMap> queryMemos(Void... params) {
            return  JishiDBUtils.getInstance(getActivity()).queryByType(0);
        }

        protected void showMemos(List<JishiMap> arrayList) {
            super.onPostExecute(arrayList);
            // Replaces all items rather than merging, so after a quick add the list shows what the
            // database holds.
            adapter.setItems(arrayList);
            refreshEmptyState();
        }
    }

    /**
     * Placeholder and divider line are shown together only when the adapter has no items.
     */
    private void refreshEmptyState() {
        if (adapter.getItemCount() != 0) {
            emptyView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        }
    }

}
