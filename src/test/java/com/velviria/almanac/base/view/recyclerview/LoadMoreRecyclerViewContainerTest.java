package com.velviria.almanac.base.view.recyclerview;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.velviria.almanac.base.view.recyclerview.loadmore.LoadMoreContainer;
import com.velviria.almanac.base.view.recyclerview.loadmore.LoadMoreHandler;
import com.velviria.almanac.base.view.recyclerview.loadmore.LoadMoreRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Paging: one request at a time, none once there is no more; handlers of either form are asked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreRecyclerViewContainerTest {

    @Test
    public void asksOncePerPageUntilThereIsNoMore() {
        LoadMoreRecyclerViewContainer container = new LoadMoreRecyclerViewContainer(RuntimeEnvironment.getApplication());
        container.useDefaultFooter();
        final int[] asked = {0};
        container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer c) {
                asked[0]++;
            }
        });
        container.loadMore();
        container.loadMore();
        assertEquals(1, asked[0]);
        container.loadMoreFailed();
        container.loadMore();
        assertEquals(2, asked[0]);
        container.setHasMore(false);
        container.loadMoreFinish();
        container.loadMore();
        assertEquals(2, asked[0]);
    }

    @Test
    public void handlerWrittenForTheRequestFormIsAsked() {
        LoadMoreRecyclerViewContainer container = new LoadMoreRecyclerViewContainer(RuntimeEnvironment.getApplication());
        final int[] asked = {0};
        container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreRequest request) {
                asked[0]++;
            }
        });
        container.loadMore();
        assertEquals(1, asked[0]);
    }
}
