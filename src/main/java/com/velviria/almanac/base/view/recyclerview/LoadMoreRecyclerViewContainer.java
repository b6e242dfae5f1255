/*
 * Three flags control paging. autoLoadMore turns scroll-triggered loading on or off. hasMore says
 * whether another page exists. loading is true from the moment a request goes to the handler until
 * the handler reports back through setHasMore, loadMoreFinish, loadMoreFailed or showNoMore, each
 * of which clears it and updates the footer. The scroll listener and a footer tap both reach
 * loadMore, whose guard stops overlapping or useless requests. Without a call to useDefaultFooter,
 * showFooter does nothing and the flags work with no visible footer.
 */
package com.velviria.almanac.base.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.view.recyclerview.loadmore.LoadMoreContainer;
import com.velviria.almanac.base.view.recyclerview.loadmore.LoadMoreHandler;

/**
 * Holds a RecyclerView (its child in the layout) and asks the LoadMoreHandler for the next page
 * when the list is scrolled to its last row, while there is more and no load is running. The
 * default footer, over the list's bottom, shows loading, failure (tap to retry) and no more.
 */
public class LoadMoreRecyclerViewContainer extends FrameLayout implements LoadMoreContainer {

    private RecyclerView recyclerView;
    private LoadMoreHandler handler;
    private TextView footer;
    private boolean autoLoadMore = true;
    private boolean hasMore = true;
    private boolean loading;

    /**
     * Only scrolling down (dy > 0) can trigger a load. A list short enough to fit on screen never
     * scrolls, so it never loads its next page by itself.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            if (dy > 0 && autoLoadMore && isAtEnd()) {
                loadMore();
            }
        }
    };

    public LoadMoreRecyclerViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Finds the list among the children; called again by setRecyclerViewAdapter. */
    public void init() {
        // Makes repeated init calls harmless and stops the scroll listener from being added more
        // than once.
        if (recyclerView != null) {
            return;
        }
        // The first RecyclerView among the children is taken; any later ones are ignored.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                recyclerView = (RecyclerView) getChildAt(i);
                recyclerView.addOnScrollListener(scrollListener);
                return;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    public void setRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        init();
    }

    public void useDefaultFooter() {
        if (footer != null) {
            return;
        }
        footer = new TextView(getContext());
        footer.setGravity(Gravity.CENTER);
        // Converts 12 dp to pixels: at density 2.0 the padding is 24 px, and at 1.5 it is 18 px
        // after truncation.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footer.setBackgroundResource(R.color.alc_shared_footer_bg);
        footer.setVisibility(GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap retries after a failure. It does nothing while a load is running or once
                // the footer says there is no more.
                if (!loading && hasMore) {
                    loadMore();
                }
            }
        });
        // FrameLayout with Gravity.BOTTOM lays the footer over the bottom of the list instead of
        // below it.
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        this.handler = handler;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // a page arrived: the load is over
        this.hasMore = hasMore;
        loadMoreFinish();
    }

    @Override
    public void loadMoreFinish() {
        loading = false;
        // A value of 0 hides the footer, so a finished load that still has more pages leaves
        // nothing shown.
        showFooter(hasMore ? 0 : R.string.alc_shared_load_more_none);
    }

    @Override
    public void loadMoreFailed() {
        loading = false;
        showFooter(R.string.alc_shared_load_more_failed);
    }

    @Override
    public void showNoMore() {
        loading = false;
        hasMore = false;
        showFooter(R.string.alc_shared_load_more_none);
    }

    /** Asks the handler for the next page, unless a load runs or there is no more. */
    public void loadMore() {
        // When there is no handler, the method returns before setting loading, so the container
        // cannot stay stuck in a loading state.
        if (loading || !hasMore || handler == null) {
            return;
        }
        // loading is set before the handler is called because the handler may report back
        // synchronously. Setting it afterwards would overwrite that report and block every later
        // load.
        loading = true;
        showFooter(R.string.alc_shared_load_more_loading);
        handler.onLoadMore(this);
    }

    private boolean isAtEnd() {
        if (recyclerView == null || recyclerView.getAdapter() == null
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return false;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = recyclerView.getAdapter().getItemCount();
        // With 20 rows, the list is at its end when row 19 is the last one visible. An empty list
        // never counts as at its end.
        return count > 0 && manager.findLastVisibleItemPosition() >= count - 1;
    }

    private void showFooter(int textRes) {
        if (footer == null) {
            return;
        }
        // 0 stands for "no text" and hides the footer; any other value is a string resource to
        // show.
        if (textRes == 0) {
            footer.setVisibility(GONE);
        } else {
            footer.setText(textRes);
            footer.setVisibility(VISIBLE);
        }
    }
}
