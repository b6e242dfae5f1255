/*
 * Shows the discovery list: a pull-to-refresh layout with both pull directions off wraps a
 * recycler view whose items DiscoveryCardManager builds from cards that DiscoveryDataLoader loads
 * when the view is created. Once the activity exists, it requests assistant data through
 * AlmanacApi and writes any non-empty response to a private cache file. If a screen started for
 * result returns a different person, it records the new id, asks UserRouter to query that person
 * and marks the list stale. The adapter is then redrawn on the next onResume. The fragment is also
 * the adapter's RecyclerCallback, answering item types and ids from the same item list.
 */
package com.velviria.almanac.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.almanac.user2.UserRouter;
import com.velviria.almanac.base.api.AlmanacApi;
import com.velviria.almanac.base.fragment.BaseFragment;
import com.velviria.almanac.base.view.recyclerview.recyclerview.adapter.RecyclerItem;
import com.velviria.almanac.base.view.recyclerview.recyclerview.adapter.RecyclerCallback;
import com.velviria.almanac.base.view.recyclerview.recyclerview.manager.RFLinearLayoutManager;
import com.velviria.almanac.base.view.recyclerview.recyclerview.ui.PullToRefreshLayout;
import com.velviria.almanac.base.view.recyclerview.recyclerview.ui.PullableRecyclerView;
import com.velviria.almanac.discovery.adapter.DiscoveryAdapter;
import com.velviria.almanac.discovery.bean.DiscoveryItemBean;
import com.velviria.almanac.discovery.card.DiscoveryCardManager;
import com.velviria.almanac.discovery.data.DiscoveryDataLoader;
import com.velviria.almanac.modelnterface.module.http.AbstractHttpCallback;
import com.velviria.almanac.modelnterface.module.person.ServiceCallback;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.yunshi.AlmanacSettings;
import com.velviria.base.http.error.HttpError;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.user.PersonMap;
import oms.mmc.util.DebugConfig;
import oms.mmc.decoration.LineItemDecoration;

/**
 * 发现列表 Fragment
 */
public class DiscoveryListFragment extends BaseFragment implements RecyclerCallback<RecyclerItem<DiscoveryItemBean>>, ServiceCallback {

    private PullableRecyclerView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private DiscoveryAdapter adapter;
    /**
     * Stays an empty list until onViewCreated replaces it; getItemType indexes it by adapter
     * position, so it must be the same list handed to the adapter.
     */
    private List<RecyclerItem<DiscoveryItemBean>> items;
    /**
     * Set by onActivityResult when the person changes and cleared by onResume after one
     * notifyDataSetChanged.
     */
    private boolean needsRefresh = false;
    /**
     * Holds what UserRouter.queryUser returned for the latest changed person; it is bound to this
     * fragment as its callback right after.
     */
    private Object pendingResult;
    /**
     * Read once when the fragment is constructed; its id seeds personID, which onActivityResult
     * compares returned ids against.
     */
    private PersonMap person = UserRouter.getPersonMap();
    /**
     * Null when UserRouter had no person map at construction; resultID.equals(null) is then false,
     * so any non-empty returned id counts as a change.
     */
    private String personID = person != null ? person.getID() : null;

    /**
     * Returns a new instance from the no-argument constructor; DiscoveryModuleService uses it when
     * discovery is open.
     */
    public static DiscoveryListFragment initBars() {
        return new DiscoveryListFragment();
    }


    public DiscoveryListFragment() {
        items = new ArrayList<>();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // here.
        return inflater.inflate(R.layout.alc_fragment_discovery, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The card manager is a shared singleton, so its cache is cleared when the fragment itself
        // is destroyed, not when only its view is.
        DiscoveryCardManager.getInstance().clearCache();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists so onViewCreated can attach it; passing this makes
        // getItemType and getItemId answer for this adapter.
        adapter = new DiscoveryAdapter(getActivity(), this);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (PullableRecyclerView) view.findViewById(R.id.alc_hl_pull_recycleview);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.alc_hl_pulllayout);
        refreshLayout.setPullDownEnable(false);
        refreshLayout.setPullUpEnable(false);

        RFLinearLayoutManager layoutManager = new RFLinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(layoutManager);

        Drawable drawable = ResourceHelper.getDrawable(R.drawable.alc_home_list_divider_line);
        // The divider drawable is drawn between rows along the layout manager's orientation.
        recyclerView.addItemDecoration(new LineItemDecoration(getActivity(), layoutManager.getOrientation(), drawable));
        recyclerView.setAdapter(adapter);

        // The false argument is passed to loadCards as is; the built list replaces the empty one
        // so getItemType sees the items the adapter shows.
        items = DiscoveryCardManager.getInstance().buildItems(getActivity(), DiscoveryDataLoader.loadCards(getActivity(), false));
        adapter.setItems(items);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request runs only once the host activity exists, since both the callback and the
        // cache file go through getActivity().
        fetchCesuanData();
    }


    /**
     * Requests assistant data and on success stores the raw response body; nothing here puts that
     * data into the list.
     */
    public void fetchCesuanData() {
        AlmanacApi.requestAssistant(getActivity(), new AbstractHttpCallback(getActivity()) {

            @Override
            public void onSuccess(String bean) {

                if (!TextUtils.isEmpty(bean)) {
                    try {

                        // The file name ends with AlmanacSettings.cacheIndex, so index 2 gives
                        // file_cesuan_cache.txt2; MODE_PRIVATE replaces any earlier content of
                        // that file.
                        int idx = AlmanacSettings.cacheIndex;
                        FileOutputStream fos = DiscoveryListFragment.this.getActivity().openFileOutput("file_cesuan_cache.txt" + idx, Context.MODE_PRIVATE);
                        // The finally block closes the stream even if write or flush throws; that
                        // exception is then caught below and only printed.
                        try {
                            fos.write(bean.getBytes());

                            fos.flush();
                        } finally {
                            fos.close();
                        }

                        DebugConfig.logInfo("[Card]  write cache file ok" + bean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(HttpError error) {
                // The base callback handles the error first; this only adds a log line.
                super.onError(error);
                DebugConfig.logError("[http] onFailure=>>" + error.toString());
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // A person change seen in onActivityResult is drawn when the fragment comes back to the
        // front; flipping the flag back to false stops later resumes from redrawing again.
        if (needsRefresh) {
            adapter.notifyDataSetChanged();
            needsRefresh = !needsRefresh;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public int getItemType(int position) {
        // The card's layout id doubles as the view type, so cards sharing a layout share a type.
        return items.get(position).getLayoutId();
    }

    @Override
    public int getItemId(int position, RecyclerItem<DiscoveryItemBean> discoveryItemBeanItemWrapper) {
        // Ids are plain positions, so an item's id changes whenever it moves.
        return position;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK result with data, for the request code returned by
        // UserRouter.getUserLevel(), is handled; any other result is ignored.
        if (requestCode == UserRouter.getUserLevel() && resultCode == Activity.RESULT_OK && data != null) {

            // The chosen person's id comes in the ext_data extra; an empty or missing id changes
            // nothing.
            String resultID = data.getStringExtra("ext_data");
            if (!TextUtils.isEmpty(resultID)) {

                // 如果两次个人相同，则不用刷新
                if (resultID.equals(personID)) return;

                // 判断当前页面fragment是否已被回收
                if (isAdded()) {
                    // The redraw waits for onResume, and personID is updated at once so a later
                    // result with the same id returns early.
                    needsRefresh = true;
                    personID = resultID;
                    pendingResult = UserRouter.queryUser(getActivity(), resultID);
                    UserRouter.bindUserCallback(pendingResult, this);

                }
            }
        }

    }
}
