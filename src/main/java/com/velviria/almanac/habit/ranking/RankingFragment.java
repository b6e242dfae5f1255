/*
 * Paged ranking list. onViewCreated resolves ext_data from the arguments or the saved state,
 * initViews wires pull-to-refresh and starts the first load, and loadData asks SubscribeApi for
 * the current page. Each returned page goes through showRankingList, which advances the page
 * counter, updates load-more, and either replaces or appends rows behind the header item. An empty
 * or failed response shows a status view on the first page and ends load-more on later pages.
 * Requests carry TAG so onDestroy can cancel them.
 */
package com.velviria.almanac.habit.ranking;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.velviria.almanac.base.fragment.BaseRecyclerFragment;
import com.velviria.almanac.base.view.recyclerview.refresh.DefaultChildScrollChecker;
import com.velviria.almanac.common.ToastUtil;
import com.velviria.almanac.habit.R;
import com.velviria.almanac.habit.common.api.SubscribeApi;
import com.velviria.almanac.habit.common.bean.RankingBean;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.error.HttpError;

import java.util.Collections;
import java.util.List;

import oms.mmc.recycler.TypedRecyclerAdapter;
import oms.mmc.item.HeaderItem;

public class RankingFragment extends BaseRecyclerFragment {

    public static final String TAG = RankingFragment.class.getSimpleName();
    private String extData;
    private HeaderItem headerItem;

    public static RankingFragment newInstance(Bundle extras) {
        RankingFragment fragment = new RankingFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ext_data", extData);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments supply the default, and a non-empty saved value wins, so the value stored
        // by onSaveInstanceState survives recreation.
        extData = getArguments().getString("ext_data");
        if (savedInstanceState != null
                && !TextUtils.isEmpty(savedInstanceState.getString("ext_data", null))) {
            extData = savedInstanceState.getString("ext_data", null);
        }

        initViews();
    }

    private void initViews() {
        refreshLayout.setColorSchemeResources(
                R.color.alc_hl_color_red_first,
                R.color.alc_base_acb_background,
                R.color.alc_wdt_config_save,
                R.color.alc_hl_color_pink_first
        );
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setChildScrollTarget(new DefaultChildScrollChecker(), recyclerView);

        showLoading();
        // The first load passes loadMore false, so its result replaces the list rather than
        // appending to it.
        loadData(false);
    }


    @NonNull
    @Override
    protected void registerItemTypes(TypedRecyclerAdapter<Object> builder) {
        // The header layout is registered here while initBars puts headerItem into dataList, which
        // makes the header row 0.
        builder.addHeader(R.layout.alc_subscribe_rank_top_item);
        builder.register(RankingBean.RankingData.class, new RankingAdapter());
    }

    @Override
    protected void loadData(final boolean loadMore) {
        // allLoaded is set before the request and cleared again in onFinish.
        if (!isLoadComplete()) {
            allLoaded = true;
            SubscribeApi.loadRanking(getContext(), extData, page, TAG, false, new HttpCallback<RankingBean>() {
                @Override
                public void onSuccess(RankingBean bean) {
                    if (null != bean && null != bean.getList()
                            && !bean.getList().isEmpty()) {

                        // pageCount takes the server's total, so showRankingList can tell whether
                        // more pages remain.
                        pageCount = bean.getTotalPage();
                        showRankingList(bean.getList(), loadMore);

                    } else {
                        // An empty first page shows the server's msg if there is one, otherwise
                        // the no-data string. Both status views keep headerItem.
                        if (page == 1) {
                            if (bean != null && !TextUtils.isEmpty(bean.getMsg())) {
                                showStatus(1, bean.getMsg(), headerItem);
                            } else {
                                showStatusRes(3, R.string.alc_comment_no_data, headerItem);
                            }
                        } else {
                            // An empty later page still advances page through
                            // showRankingList(null), so hasMore turns false once page exceeds
                            // pageCount.
                            if (bean != null && bean.getTotalPage() != 0) {
                                pageCount = bean.getTotalPage();
                            }
                            showRankingList(null, loadMore);
                        }
                    }
                }

                @Override
                public void onError(HttpError error) {
                    ToastUtil.showLocalizedToast(getActivity(), error.getMessage());
                    // If dataList holds only the header plus the loading item, or at most one
                    // item, nothing has loaded yet and a reload status is shown. Otherwise the
                    // loaded rows stay and only load-more stops.
                    if ((dataList.size() <= 2 && dataList.contains(loadingItem)) || dataList.size() <= 1) {
                        showStatusRes(1, R.string.alc_hl_home_reload, headerItem);
                    } else {
                        finishLoadMore();
                    }
                }

                @Override
                public void onFinish() {
                    // Stops both spinners and clears allLoaded, so the next loadData call can send
                    // a request.
                    refreshLayout.setRefreshing(false);
                    hideLoading();
                    allLoaded = false;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending ranking requests sent under TAG.
        SubscribeApi.cancelRequest(getActivity(), TAG);
    }

    @Override
    protected void initBars() {
        // Creates the header once and makes it the first entry of dataList.
        headerItem = HeaderItem.create();
        dataList.add(headerItem);
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    /**
     * 数据回调成功
     */
    private void showRankingList(List<RankingBean.RankingData> list, boolean loadMore) {
        // A null list is treated as empty, so the page counter and load-more still update.
        if (list == null) {
            list = Collections.emptyList();
        }
        page++;
        // Example: with pageCount 3 and page 2 before the call, page becomes 3 and 3 >= 3 keeps
        // load-more on. After the third page, page becomes 4 and load-more turns off.
        loadMoreContainer.setHasMore(pageCount >= page);
        // A refresh or first load rebuilds dataList from headerItem, which drops old rows and
        // status items.
        if (!loadMore) {
            dataList.clear();
            dataList.add(headerItem);
            dataList.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            dataList.addAll(list);
            // Example: with the header plus 20 rows, appending 20 gives size 41 and positionStart
            // 21, the index of the first new row.
            int positionStart = dataList.size() - list.size();
            adapter.notifyItemRangeInserted(positionStart, list.size());
        }
    }

}
