/*
 * Adds swipe-to-refresh, a load-more footer, and empty and error views to BaseListFragment. The
 * footer is supplied as the list footer. When scrolling stops with the footer as the last visible
 * row and loading is allowed, onLoadMore is called with the current page. Subclasses report
 * progress through setPage, which also decides whether more pages remain and ends the refresh
 * spinner after a delay. Tapping the error view starts a refresh.
 */
package com.velviria.almanac.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velviria.almanac.base.R;
import com.velviria.core.log.Logger;

/**
 * <P>
 * BaseListFragment 附带下拉刷新
 * </p>
 */
public abstract class BaseRefreshListFragment<T> extends BaseListFragment<T> implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
    AbsListView.OnScrollListener {
  private SwipeRefreshLayout swipeLayout;
  private int currentPage = 1;
  private int pageCount = 1;
  private boolean loadingMore = false;
  private boolean canLoadMore = true;
  private View loadMoreView;
  private View emptyView;
  private View errorView;

  protected void setPage(int currentPage, int pageCount) {
    this.currentPage = currentPage;
    this.pageCount = pageCount;
    // Passing true hides the footer and stops further loads. So on the last page, for example 3 of
    // 3, load-more ends, while 2 of 3 keeps it on.
    setLoadMoreEnabled(currentPage == pageCount);
    setLoadingMore(false);
    // The spinner is cleared after 500 ms rather than at once.
    setRefreshingDelayed(false, 500L);
  }

  protected abstract void onLoadMore(AbsListView view, int nextPage);

  protected void setEmptyVisible(boolean visible) {
    int visibility = visible ? View.VISIBLE : View.GONE;
    // Visibility only changes when it differs, and the list always takes the opposite state. The
    // empty view uses GONE, while the error view below uses INVISIBLE.
    if (emptyView.getVisibility() != visibility) {
      emptyView.setVisibility(visibility);
      getListView().setVisibility(visible ? View.GONE : View.VISIBLE);
    }
  }

  protected void setErrorVisible(boolean visible) {
    int visibility = visible ? View.VISIBLE : View.INVISIBLE;
    if (errorView.getVisibility() != visibility) {
      errorView.setVisibility(visibility);
      getListView().setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (scrollState == SCROLL_STATE_IDLE) {
      // Skips while a load is in flight or loading is blocked; loadingMore stays true until
      // setPage or setLoadingMore clears it.
      if (loadingMore || !canLoadMore) {
        return;
      }
      // Any exception from these position lookups is swallowed, leaving the loading state
      // unchanged.
      try {
        int lastPos = view.getLastVisiblePosition();
        // 底部的加载更多View可见时加载下一页
        if (lastPos == view.getPositionForView(loadMoreView)) {
          Logger.log("ptr", "footer view visible, now load more mDatas");
          loadingMore = true;
          // Passes the currentPage value last given to setPage; the subclass works out the page to
          // fetch from it.
          onLoadMore(view, currentPage);
        }
      } catch (Exception e) {
      }
    }
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.alc_base_listview_ptr, null);
    return view;
  }

  @Override
  protected View createFooterView(ListView mListView, LayoutInflater inflater) {
    // The footer is kept in loadMoreView so onScrollStateChanged can check its position and
    // setLoadMoreEnabled can toggle it. BaseListFragment calls this from its onViewCreated.
    loadMoreView = inflater.inflate(R.layout.alc_base_listview_footer_more, null);
    return loadMoreView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // super runs first so the list and footer exist. The layout must also contain the swipe
    // layout, empty view and error view ids.
    super.onViewCreated(view, savedInstanceState);
    swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.alc_base_swipelayout);
    swipeLayout.setColorSchemeColors(getResources().getColor(R.color.oms_mmc_red));
    emptyView = view.findViewById(R.id.alc_base_emptyview);
    errorView = view.findViewById(R.id.alc_base_errorview);
    errorView.setOnClickListener(this);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Starts with loading blocked and the footer invisible until setPage reports the pages.
    setLoadMoreEnabled(true);
    getListView().setOnScrollListener(this);
    swipeLayout.setOnRefreshListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.alc_base_errorview) {
      onRefresh();
    }
  }

  protected void setRefreshing(boolean flag) {
    swipeLayout.setRefreshing(flag);
  }

  protected void setRefreshingDelayed(final boolean flag, long delayMillis) {
    swipeLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        // Posting on the swipe layout runs the change on the UI thread after the delay.
        swipeLayout.setRefreshing(flag);
      }
    }, delayMillis);
  }

  protected void setLoadingMore(boolean loadingMore) {
    this.loadingMore = loadingMore;
  }

  protected void setLoadMoreEnabled(boolean enabled) {
    loadMoreView.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
    canLoadMore = !enabled;
  }

  @Override
  public void updateView(View view, T item) {
  }
}
