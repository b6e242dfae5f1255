/*
 * Shows the discovery card list in a screen whose buttons close the hosting activity. The adapter
 * is created in onCreate with this fragment as its callback, and onViewCreated sets up the
 * recycler view with pull gestures off, a linear layout manager and inset dividers. It then loads
 * the cards through DiscoveryDataLoader and hands them to the adapter. The adapter asks this
 * fragment for view types, which are read from the same items list.
 */
package com.velviria.almanac.discovery.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velviria.almanac.base.fragment.BaseFragment;
import com.velviria.almanac.base.view.recyclerview.recyclerview.adapter.RecyclerCallback;
import com.velviria.almanac.base.view.recyclerview.recyclerview.adapter.RecyclerItem;
import com.velviria.almanac.base.view.recyclerview.recyclerview.manager.RFLinearLayoutManager;
import com.velviria.almanac.base.view.recyclerview.recyclerview.ui.PullToRefreshLayout;
import com.velviria.almanac.base.view.recyclerview.recyclerview.ui.PullableRecyclerView;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.discovery.R;
import com.velviria.almanac.discovery.adapter.DiscoveryAdapter;
import com.velviria.almanac.discovery.bean.DiscoveryItemBean;
import com.velviria.almanac.discovery.data.DiscoveryDataLoader;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.decoration.LineItemDecoration;

public class DiscoveryFragment extends BaseFragment implements RecyclerCallback<RecyclerItem<DiscoveryItemBean>> {

    private PullToRefreshLayout refreshLayout;
    private PullableRecyclerView recyclerView;
    private DiscoveryAdapter adapter;
    /**
     * getItemType reads this list by position, so it must be the same list that was last passed to
     * adapter.setItems.
     */
    private List<RecyclerItem<DiscoveryItemBean>> items = new ArrayList<>();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout params are not applied from a
        // container.
        View view = inflater.inflate(R.layout.alc_fragment_discovery_baishitong, null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists, so onViewCreated can attach it at once.
        adapter = new DiscoveryAdapter(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (PullableRecyclerView) view.findViewById(R.id.alc_hl_pull_recycleview);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.alc_hl_pulllayout);
        // Both pull directions are off, so the pull layout acts as a plain scroll container.
        refreshLayout.setPullDownEnable(false);
        refreshLayout.setPullUpEnable(false);
        RFLinearLayoutManager layoutManager = new RFLinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        Drawable divider = ResourceHelper.getDrawable(R.drawable.alc_home_list_divider_gray_line_1dp);
        // The divider's start and end insets use the pixel size of a text-size dimension.
        int padding = ResourceHelper.getDimenPixelSize(R.dimen.mmc_text_size_16);
        // Passing 1 sets the divider's size, and setStartOffset and setEndOffset inset it by the
        // same padding on each side.
        LineItemDecoration decoration = new LineItemDecoration(getActivity(), 1, divider);
        decoration.setEndOffset(padding);
        decoration.setStartOffset(padding);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setAdapter(adapter);

        // The field is reassigned before setItems so getItemType and the adapter read the same
        // list.
        items = DiscoveryDataLoader.loadCards(getActivity(), true);
        adapter.setItems(items);

        // This button and the back image both finish the hosting activity.
        view.findViewById(R.id.alc_home_hl_bst_imag_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ImageView backImg = (ImageView) view.findViewById(R.id.alc_bst_back_img);
        // Tints the back icon with the red theme color.
        backImg.setColorFilter(ResourceHelper.getColor(R.color.alc_hl_color_red_first));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The view type is the item's layout id, so each layout gets its own holder pool. getItemId
     * passes its first argument through unchanged.
     */
    @Override
    public int getItemType(int position) {
        return items.get(position).getLayoutId();
    }

    @Override
    public int getItemId(int type, RecyclerItem<DiscoveryItemBean> data) {
        return type;
    }
}
