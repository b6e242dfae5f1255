/*
 * Shows one tab's matters in a grid backed by an ArrayAdapter of ZeriType, whose toString gives
 * each cell's text. The tab comes from setZeriTabInfo or, if none was set by the time the view is
 * built, from the zeri_data argument. showTypes replaces the adapter's contents with that tab's
 * matters. Tapping a cell opens the date page for that matter.
 */
package com.velviria.almanac.almanac.zeri.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.bean.ZeriTabInfo;
import com.velviria.almanac.almanac.zeri.bean.ZeriType;
import com.velviria.almanac.almanac.zeri.listener.ZeriTabInfoReceiver;
import com.velviria.almanac.base.fragment.AlmanacFragment;
import com.velviria.almanac.route.AlmanacRouter;

import java.util.ArrayList;

/** One category tab of the zeri home: a grid of its matters; a matter opens the date page. */
public class ZeriTabFragment extends AlmanacFragment implements ZeriTabInfoReceiver, AdapterView.OnItemClickListener {

    private ZeriTabInfo tabInfo;
    private ArrayAdapter<ZeriType> adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_zeri_tab_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts empty and is filled by showTypes.
        adapter = new ArrayAdapter<>(getActivity(), R.layout.alc_zeri_tab_item, new ArrayList<ZeriType>());
        GridView grid = (GridView) view.findViewById(R.id.alc_zeri_tab_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        // A tab handed in before the view exists takes precedence over the argument.
        if (tabInfo == null) {
            tabInfo = (ZeriTabInfo) getArguments().getSerializable("zeri_data");
        }
        showTypes();
    }

    @Override
    public void setZeriTabInfo(ZeriTabInfo info) {
        tabInfo = info;
        // Before onViewCreated the adapter is null, so the tab is only stored here and shown
        // later.
        if (adapter != null) {
            showTypes();
        }
    }

    private void showTypes() {
        // Clearing first keeps a repeated call from adding the matters twice.
        adapter.clear();
        adapter.addAll(tabInfo.getTypes());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlmanacRouter.openZeriDate(getActivity(), adapter.getItem(position));
    }
}
