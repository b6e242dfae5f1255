/*
 * Shows the user's subscribed columns in a swipe-to-refresh list grouped under sticky date
 * headers, and lets the user unsubscribe from a row. onViewCreated finds the views and calls
 * setupRecyclerView, which builds the adapter over the shared subscribeList and then does the
 * first loadData. Every later refresh and each unsubscribe also ends in loadData, which refills
 * that list from HabitApiHelper or switches to the empty view. Unsubscribing sets the column's
 * status to 0 and saves it locally, then reloads and posts the bean to EventNotifier 300 ms later.
 * It also either records a local flag or uploads the change with SubscribeCallback, which sets the
 * same flag when the upload is not accepted.
 */
package com.velviria.almanac.habit.submanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.almanac.base.fragment.BaseFragment;
import com.velviria.almanac.base.view.SubscribeRecyclerView;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.habit.R;
import com.velviria.almanac.habit.common.api.HabitApiHelper;
import com.velviria.almanac.habit.common.api.SubscribeApi;
import com.velviria.almanac.modelnterface.module.comment.ApiResult;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.almanac.thirdlibrary.EventNotifier;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.error.HttpError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.adapter.MultiTypeHeaderAdapter;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeColumnBean;
import oms.mmc.decoration.DividerDecoration;
import oms.mmc.decoration.header.StickyHeaderDecoration;

public class SubManageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        SubscribeManageAdapter.OnNotifyClickListener {
    /**
     * Tag sent with each upload, which onDestroy uses to cancel them.
     */
    public static final String TAG = SubManageFragment.class.getSimpleName();
    private LinearLayoutManager layoutManager;
    protected SubscribeRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ViewGroup emptyView;

    /**
     * Backing list shared with the adapter. loadData changes it in place, so the adapter sees the
     * new rows without being rebuilt.
     */
    private List<SubscribeColumnBean> subscribeList;
    private DateHeaderAdapter adapter;

    public static SubManageFragment initBars() {
        return new SubManageFragment();
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_subscribe_fragment_manager, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        emptyView = (ViewGroup) view.findViewById(R.id.alc_subscribe_no_data);
        emptyView.setVisibility(View.GONE);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.alc_subscribe_refreshlayout);
        recyclerView = (SubscribeRecyclerView) view.findViewById(R.id.alc_subscribe_recycleview);

        refreshLayout.setColorSchemeResources(R.color.alc_hl_color_red_first, R.color.alc_base_acb_background,
                R.color.alc_wdt_config_save, R.color.alc_hl_color_pink_first);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setOnRefreshListener(this);

        setupRecyclerView();
    }

    /**
     * Must run after the views are found, because the loadData call at its end uses refreshLayout
     * and emptyView.
     */
    protected void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        subscribeList = new ArrayList<>();
        adapter = new DateHeaderAdapter(subscribeList);
        // Each SubscribeColumnBean row is bound by SubscribeManageAdapter, with this fragment as
        // the listener that receives unsubscribe taps.
        adapter.register(SubscribeColumnBean.class, new SubscribeManageAdapter(this));
        adapter.setup();
        recyclerView.setAdapter(adapter);

        // One decoration instance is shared with the divider decoration and invalidated from the
        // observer below.
        final StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
        recyclerView.addItemDecoration(decoration);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), false, decoration));

        // notifyDataSetChanged in loadData fires onChanged, so cached headers are rebuilt after
        // every reload.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decoration.invalidateHeaders();
            }
        });

        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SubscribeApi.cancelRequest(getActivity(), TAG);
        // Releases the adapter after pending uploads are cancelled.
        adapter.release();
    }

    /**
     * Columns are read synchronously, so the refresh indicator is turned on and off within this
     * one call. On a null or empty result the list keeps its old rows, but it is hidden behind the
     * empty view.
     */
    private void loadData() {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);

        List<SubscribeColumnBean> results = HabitApiHelper.getSubscribeColumns(getActivity());
        if (results != null && results.size() > 0) {
            subscribeList.clear();
            subscribeList.addAll(results);
            adapter.notifyDataSetChanged();
        } else {
            refreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onNotifyClick(final SubscribeColumnBean data) {
        // Status 0 is set before the bean is saved locally. The upload below also sends 0.
        data.setSubStatus(0);
        HabitApiHelper.updateSubscribeColumn(getActivity(), data);
        // The reload and the event run 300 ms later, on a Handler bound to the calling thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
                // 取消订阅了通知其它界面
                EventNotifier.getInstance().post(data);
            }
        }, 300);
        // Without a logged-in user only a local flag is set; otherwise the change is sent to the server
        if (TextUtils.isEmpty(UserHelper.getUserPhone(getActivity()))) {
            PreferenceHelper.setSubscribeStateRecord(getActivity(), true);
        } else {
            SubscribeApi.uploadColumn(getActivity(), data.getColumnId(), UserHelper.getUserPhone(getActivity()), 0,
                    TAG, new SubscribeCallback(getActivity()));
        }
    }

    /**
     * Holds the context weakly, so a pending request does not keep it reachable. If the context
     * has been collected, the response is ignored. A parsed status other than 1, or any error,
     * sets the same subscribe state flag that is set when no user is logged in.
     */
    private static class SubscribeCallback extends HttpCallback<String> {
        private WeakReference<Context> contextRef;

        SubscribeCallback(Context mContext) {
            this.contextRef = new WeakReference<>(mContext);
        }

        @Override
        public void onSuccess(String result) {
            if (contextRef.get() != null) {
                ApiResult apiResult = ApiResult.parse(contextRef.get(), result);
                if (apiResult.getStatus() != 1) {
                    PreferenceHelper.setSubscribeStateRecord(contextRef.get(), true);
                }
            }
        }

        @Override
        public void onError(HttpError error) {
            if (contextRef.get() != null) {
                PreferenceHelper.setSubscribeStateRecord(contextRef.get(), true);
            }
        }
    }

    /**
     * Groups rows by the local calendar day of their default time, which is given in seconds. For
     * example, items at 08:00 and at 21:30 on the same day both map to that day's midnight, so
     * they share one header.
     */
    private static class DateHeaderAdapter extends MultiTypeHeaderAdapter {
        /**
         * Shared by both methods; each call resets it from the item's time before reading it.
         */
        Calendar calendar;

        public DateHeaderAdapter(@NonNull List<?> items) {
            super(items);
            calendar = Calendar.getInstance();
        }

        @Override
        public long getHeaderId(int position) {
            Object item = items.get(position);
            if (item instanceof SubscribeColumnBean) {
                // Multiplying by 1000L converts seconds to milliseconds in long arithmetic.
                calendar.setTimeInMillis(((SubscribeColumnBean) item).getDefaultTime() * 1000L);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                return calendar.getTimeInMillis() / 1000;
            }
            return -1;
        }

        @Override
        public CharSequence getHeaderText(Object item, int position) {
            // Items that are not beans get an empty header text.
            String date = "";
            if (item instanceof SubscribeColumnBean) {
                calendar.setTimeInMillis(((SubscribeColumnBean) item).getDefaultTime() * 1000L);
                // Calendar months are zero-based, so 1 is added; for example, MONTH 0 prints as
                // 1月.
                date = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
            }
            return date;
        }
    }
}
