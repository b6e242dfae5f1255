/*
 * Base fragment for a paged RecyclerView page with load-more and optional pull-to-refresh.
 * onViewCreated finds the views, blocks touches once everything is loaded, and builds a
 * TypedRecyclerAdapter over dataList. That adapter holds the subclass's item types plus a loading
 * item type and is wrapped in a LoadMoreWrapperAdapter. Subclasses implement loadData(loadmore):
 * onLoadMore calls it with true, while onRefresh and onRefresh2 reset page to 1 and call it with
 * false. showStatus rewrites dataList so that a status item ends the list, and showLoading and
 * hideLoading manage a single progress dialog.
 */
package com.velviria.almanac.base.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.view.SubscribeRecyclerView;
import com.velviria.almanac.base.view.recyclerview.LoadMoreRecyclerViewContainer;
import com.velviria.almanac.base.view.recyclerview.LoadMoreWrapperAdapter;
import com.velviria.almanac.base.view.recyclerview.item.LoadingItemBinder;
import com.velviria.almanac.base.view.recyclerview.loadmore.LoadMoreContainer;
import com.velviria.almanac.base.view.recyclerview.loadmore.LoadMoreHandler;
import com.velviria.almanac.base.view.recyclerview.refresh.RefreshLayout;
import com.velviria.almanac.base.view.recyclerview.refresh.RefreshListener;
import com.velviria.almanac.common.ResourceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oms.mmc.decoration.LineItemDecoration;
import oms.mmc.recycler.TypedRecyclerAdapter;

public abstract class BaseRecyclerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreHandler, RefreshListener {
  protected RefreshLayout refreshLayout;
  protected LoadMoreWrapperAdapter adapter;
  protected SubscribeRecyclerView recyclerView;
  protected LoadMoreRecyclerViewContainer loadMoreContainer;
  /**
   * Backing list shared with the inner adapter; every change to it needs a matching notify call on
   * adapter.
   */
  protected List<Object> dataList;
  protected boolean allLoaded;
  protected volatile int page = 1;
  /**
   * Starts equal to page, that is 1; isLoadComplete treats a page beyond pageCount as done.
   */
  protected volatile int pageCount = page;
  protected RecyclerView.ItemDecoration itemDecoration;
  protected LoadingItemBinder.LoadingItem loadingItem;
  protected ProgressDialog progressDialog;

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.alc_common_recycler_layout, null);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews();
    initTouch();
    initAdapter();
  }

  protected void initBars() {

  }

  private void initViews() {
    recyclerView = (SubscribeRecyclerView) findView(R.id.alc_common_recycler_view);
    loadMoreContainer = (LoadMoreRecyclerViewContainer) findView(R.id.alc_common_load_more);
    refreshLayout = (RefreshLayout) findView(R.id.alc_common_load_more_refresh);
    // Pull-to-refresh stays off unless a subclass overrides isRefreshEnabled to return true.
    refreshLayout.setEnabled(isRefreshEnabled());
    loadMoreContainer.setAutoLoadMore(true);
    loadMoreContainer.setLoadMoreHandler(this);

  }

  private void initAdapter() {
    dataList = new ArrayList<>();
    // initBars runs after dataList exists but before the adapter is built over it.
    initBars();
    TypedRecyclerAdapter mAdapter = new TypedRecyclerAdapter(dataList);
    registerItemTypes(mAdapter);
    // LoadingItem rows, which showStatus adds, bind through LoadingItemBinder with this fragment
    // passed in.
    mAdapter.registerType(LoadingItemBinder.LoadingItem.class, new LoadingItemBinder(this));
    adapter = new LoadMoreWrapperAdapter(mAdapter);
    loadMoreContainer.setRecyclerViewAdapter(adapter);
    loadMoreContainer.useDefaultFooter();
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(createLayoutManager());
    // On first setup itemDecoration is still null, so createItemDecoration builds the default gray
    // divider with its last line hidden.
    itemDecoration = createItemDecoration();
    recyclerView.addItemDecoration(itemDecoration);
    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    loadingItem = new LoadingItemBinder.LoadingItem();
  }

  /**
   * 创建一个默认的item的分割线
   *
   * @return {@link android.support.v7.widget.RecyclerView.ItemDecoration}
   */
  protected RecyclerView.ItemDecoration createItemDecoration() {
    // Reuses an existing decoration; only the first call creates the gray vertical divider.
    if (itemDecoration == null) {
      itemDecoration = new LineItemDecoration(getActivity(),
          LinearLayoutManager.VERTICAL,
          ResourceHelper.getDrawable(R.drawable.alc_home_hl_item_shape_gray_line));
      ((LineItemDecoration) itemDecoration).setShowLastLine(false);
    }
    return itemDecoration;
  }

  /**
   * 创建Adapter时，需要注册Item类型
   *
   * @param mAdapter adapter
   */
  @NonNull
  protected abstract void registerItemTypes(TypedRecyclerAdapter<Object> mAdapter);

  /**
   * 创建LayoutManager，默认为LinearLayoutManager
   *
   * @return {@link RecyclerView.LayoutManager}
   */
  protected RecyclerView.LayoutManager createLayoutManager() {
    return new LinearLayoutManager(getActivity());
  }

  /**
   * 当前是否加载完成
   *
   * @return 是否加载完
   */
  protected boolean isLoadComplete() {
    // For example, page 4 with pageCount 3 counts as complete, and so does allLoaded whatever the
    // page.
    return allLoaded || page > pageCount;
  }

  protected boolean isRefreshEnabled() {
    return false;
  }

  @Override
  public void onLoadMore(LoadMoreContainer loadMoreContainer) {
    // With refresh disabled, load-more always calls loadData; with refresh enabled, it stops once
    // allLoaded is set.
    if (!isRefreshEnabled() || !allLoaded) {
      loadData(true);
    }
  }

  protected abstract void loadData(boolean loadmore);

  @Override
  public void onRefresh() {
    // When everything is loaded, a pull only stops the spinner; otherwise the list restarts at
    // page 1.
    if (allLoaded) {
      refreshLayout.setRefreshing(false);
    } else {
      page = 1;
      loadData(false);
    }
  }

  @Override
  public void onRefresh2() {
    // Unlike onRefresh, this reloads unconditionally and shows the progress dialog first.
    page = 1;
    showLoading();
    loadData(false);
  }

  protected void showStatusRes(int status, int strResId, Object...objs) {
    // A resource id of 0 means no message and is passed on as null content.
    showStatus(status, strResId == 0 ? null : ResourceHelper.getString(strResId), objs);
  }

  /**
   * Replaces the whole list with objs followed by the status item, which stays last. With 5 rows
   * and 2 objs, 5 rows are removed and then 3 are notified as inserted.
   */
  protected void showStatus(int status, String content, Object... objs) {
    loadingItem.setMessage(content);
    loadingItem.setStatus(status);
    int count = dataList.size();
    dataList.clear();
    if (count > 0) {
      adapter.notifyItemRangeRemoved(0, count);
    }

    // A null objs array leaves only the status item in the list.
    if (objs != null) {
      Collections.addAll(dataList, objs);
    }
    dataList.add(loadingItem);
    adapter.notifyItemRangeInserted(0, dataList.size());
  }

  protected void finishLoadMore() {
    loadMoreContainer.loadMoreFinish();
  }

  protected void showLoading() {
    // The dialog is created once, made cancelable and then reused. ProgressDialog.show already
    // displays it when it is created.
    if (progressDialog == null) {
      progressDialog = ProgressDialog.show(getActivity(), null, ResourceHelper.getString(R.string.alc_rv_loading));
      progressDialog.setCancelable(true);
    }
    if (!progressDialog.isShowing()) {
      progressDialog.show();
    }
  }

  protected void hideLoading() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  private void initTouch() {
    recyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes touches on the list itself once allLoaded is set, so the
        // RecyclerView's own touch handling no longer runs.
        return allLoaded;
      }
    });
  }
}
