/*
 * Shows the user's subscribed habit columns in a two-column grid, with pull-to-refresh and paged
 * load-more. onViewCreated wires up the refresh layout, load-more container and reload view, then
 * setupList builds the grid and triggers the first refresh. refresh and onLoadMore set the page
 * and call requestPage, whose callback either merges the results through appendItems or switches
 * to the reload view; the loading flag lets only one request run at a time. Events received
 * through the event bus registered in onCreate patch single rows in place, and onDestroy
 * unregisters and cancels requests sent under TAG.
 */
package com.velviria.almanac.habit.subscribe;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.almanac.base.fragment.BaseFragment;
import com.velviria.almanac.base.view.SubscribeRecyclerView;
import com.velviria.almanac.base.view.recyclerview.LoadMoreRecyclerViewContainer;
import com.velviria.almanac.base.view.recyclerview.RecyclerViewAdapter;
import com.velviria.almanac.base.view.recyclerview.loadmore.LoadMoreContainer;
import com.velviria.almanac.base.view.recyclerview.loadmore.LoadMoreHandler;
import com.velviria.almanac.base.view.recyclerview.refresh.DefaultChildScrollChecker;
import com.velviria.almanac.base.view.recyclerview.refresh.RefreshLayout;
import com.velviria.almanac.habit.R;
import com.velviria.almanac.habit.common.api.CommentApi;
import com.velviria.almanac.habit.common.api.SubscribeApi;
import com.velviria.almanac.habit.common.bean.DataUploadSignal;
import com.velviria.almanac.habit.common.callback.ResultCallback;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.almanac.thirdlibrary.EventBusManager;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.adapter.MultiItemAdapter;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeColumnBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeListBean;

/**
 * 订阅的Fragment
 */
public class SubscribeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, LoadMoreHandler {

    /**
     * TAG also labels network requests: onDestroy cancels by it, and SubscribeItemAdapter's join
     * upload uses it.
     */
    public static final String TAG = SubscribeFragment.class.getSimpleName();
    protected SubscribeRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private RecyclerViewAdapter adapter;
    private List<Object> items;

    /**
     * page is the page being requested. totalPage starts at 1 and changes only from a server
     * response, so before the first response only page 1 can be requested.
     */
    private volatile int page = 1;
    private volatile int totalPage = page;
    /**
     * This is set in requestPage and cleared in onFinish; refresh and onLoadMore start nothing
     * while it is true.
     */
    private boolean loading = false;

    /**
     * It starts at zero, so the first pull-to-refresh always passes the two-minute throttle in
     * onRefresh.
     */
    private long lastRefreshTime = 0;
    /**
     * This is false only until the first request, so that request is sent with forceSync false and
     * every later one forces a sync.
     */
    private boolean requested = false;

    private RefreshLayout refreshLayout;
    private LoadMoreRecyclerViewContainer loadMoreContainer;
    private ViewGroup reloadView;

    public static SubscribeFragment initBars() {
        return new SubscribeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering is what delivers the onEventMainThread callbacks below; onDestroy undoes it.
        EventBusManager.getDefault().register(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_subscribe_fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        reloadView = (ViewGroup) view.findViewById(R.id.alc_subscribe_reload);
        reloadView.setVisibility(View.GONE);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.alc_subscribe_refreshlayout);
        loadMoreContainer = view.findViewById(R.id.load_more_recycler_view_container);
        recyclerView = view.findViewById(R.id.alc_subscribe_recycleview);

        refreshLayout.setColorSchemeResources(R.color.alc_hl_color_red_first,
                R.color.alc_base_acb_background,
                R.color.alc_wdt_config_save,
                R.color.alc_hl_color_pink_first
        );

        // 设置刷新
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setChildScrollTarget(new DefaultChildScrollChecker(), recyclerView);
        // 设置加载更多
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);
        // load failed view
        reloadView.setOnClickListener(this);
        setupList();
    }

    public void setupList() {

        layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // The first item spans both columns and every other item takes one;
                // SubscribeItemAdapter also makes position 0 taller.
                return (position == 0) ? layoutManager.getSpanCount() : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        items = new ArrayList<>();
        MultiItemAdapter oms = new MultiItemAdapter<>(items);
        oms.register(SubscribeColumnBean.class, new SubscribeItemAdapter());
        adapter = new RecyclerViewAdapter(oms);
        recyclerView.setAdapter(adapter);
        // disable animations
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        loadMoreContainer.setRecyclerViewAdapter(adapter);
        loadMoreContainer.init();

        // 13 is used directly as the pixel offset, and the decoration reuses this span lookup to
        // find the full-width first item.
        GridSpaceDecoration spaceDecoration = new GridSpaceDecoration(13,
                layoutManager.getSpanSizeLookup());
        recyclerView.addItemDecoration(spaceDecoration);

        // initial
        refresh();
    }

    private void refresh() {
        if (!loading) {
            page = 1;
            requestPage(false, requested);
            requested = true;
        }
    }

    @Override
    public void onRefresh() {
        // A pull made during a load, or within two minutes (2 * 60 * 1000 ms) of the last accepted
        // pull, only hides the spinner; for example, two pulls 90 s apart start only one load.
        if (loading || System.currentTimeMillis() - lastRefreshTime <= 2 * 60 * 1000) {
            refreshLayout.setRefreshing(false);
        } else {
            lastRefreshTime = System.currentTimeMillis();

            refresh();
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer container) {

        if (!loading) {
            // The page is advanced before the request, and an empty response steps it back in
            // onSuccess.
            page ++;
            requestPage(true, requested);
            requested = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == reloadView) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getDefault().unregister(this);
        SubscribeApi.cancelRequest(getActivity(), TAG);
    }

    private void requestPage(final boolean loadMore, boolean forceSync) {
        // Once page has passed totalPage nothing is sent, loading stays false and onFinish does
        // not run.
        if (page <= totalPage) {
            if (!loadMore) {
                refreshLayout.setRefreshing(true);
            }
            String phone = UserHelper.getUserPhone(getContext());

            loading = true;

            SubscribeApi.loadColumns(getActivity(), page, phone, forceSync, TAG, new ResultCallback<SubscribeListBean>() {
                @Override
                public void onSuccess(SubscribeListBean subscribeListBean) {

                    if (subscribeListBean != null && subscribeListBean.getData() != null
                            && !subscribeListBean.getData().isEmpty()) {

                        // Server values replace the local paging only when they are positive, so a
                        // response without them keeps the current page and totalPage.
                        if (subscribeListBean.getTotalPage() > 0) {
                            totalPage = subscribeListBean.getTotalPage();
                        }

                        if (subscribeListBean.getCurrentPageNum() > 0) {
                            page = subscribeListBean.getCurrentPageNum();
                        }

                        appendItems(subscribeListBean.getData(), loadMore);
                    } else {
                        // A null or empty page during load-more undoes the earlier increment and
                        // marks the footer as failed. During a refresh, the whole list is hidden
                        // and the reload view is shown instead; clicking it calls refresh.
                        if (loadMore) {
                            page--;
                            loadMoreContainer.loadMoreFailed();
                        } else {
                            refreshLayout.setVisibility(View.GONE);
                            reloadView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFinish() {

                    // Clearing loading lets the next refresh or load-more start; the spinner is
                    // touched only for refreshes, matching where it was shown.
                    if (!loadMore) {
                        refreshLayout.setRefreshing(false);
                    }
                    loading = false;
                }
            });
        }
    }

    private void appendItems(List<SubscribeColumnBean> result, boolean loadMore) {
        // refresh
        if (page == 1 && !loadMore) {
            items.clear();
            items.addAll(result);
            adapter.notifyDataSetChanged();
        } else {
            int start = adapter.getDataCount();
            items.addAll(result);
            adapter.notifyItemRangeInserted(start, result.size());
        }
        // On page 2 of 3, load-more stays enabled; once page reaches totalPage it stops.
        loadMoreContainer.setHasMore(totalPage > page);

        refreshLayout.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);
    }

    public void onEventMainThread(SubscribeColumnBean bean) {

        // The stored position is tried first, but the row is updated only when its columnId
        // matches the event's; if the ids differ, nothing changes.
        if (bean.getPosition() >= 0 && bean.getPosition() < items.size()) {
            Object item = items.get(bean.getPosition());
            if (item instanceof SubscribeColumnBean) {
                SubscribeColumnBean sub = (SubscribeColumnBean) item;
                if (!TextUtils.isEmpty(sub.getColumnId()) && sub.getColumnId().equals(bean.getColumnId())) {
                    sub.copy(bean);
                    adapter.notifyItemChanged(bean.getPosition());
                }
            }
        } else {
            // Without a usable position, the row is found by columnId and only the first match is
            // updated; an event with neither a valid position nor a columnId reloads the whole
            // list.
            if (!TextUtils.isEmpty(bean.getColumnId())) {
                for (Object item : items) {
                    if (item instanceof SubscribeColumnBean) {
                        SubscribeColumnBean sub = (SubscribeColumnBean) item;
                        if (!TextUtils.isEmpty(sub.getColumnId()) && sub.getColumnId().equals(bean.getColumnId())) {
                            sub.copy(bean);
                            adapter.notifyItemChanged(items.indexOf(item));
                            break;
                        }
                    }
                }
            } else {
                refresh();
            }
        }
    }

    public void onEventMainThread(DataUploadSignal sign) {
        if (!TextUtils.isEmpty(sign.getColumnId())) {
            // Local comment data for the column is uploaded with the application context and no
            // callback, so the result is not seen here.
            CommentApi.uploadLocalData(getActivity().getApplication(), sign.getColumnId(), null);
        }
    }
}
