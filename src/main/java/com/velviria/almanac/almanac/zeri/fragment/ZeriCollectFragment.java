/*
 * Lists the saved favourite days from the database, loading them when the activity is created and
 * again after each delete. Each row shows the matter with a good-day or bad-day label and the
 * day's date. setEditMode shows or hides every row's delete button and redraws through
 * refreshAdapter. Tapping a row outside edit mode opens the day page at the saved time.
 */
package com.velviria.almanac.almanac.zeri.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.fragment.BaseListFragment;
import com.velviria.almanac.db.zeri.ZeriDbHelper;
import com.velviria.almanac.db.zeri.entity.ZeriCollect;
import com.velviria.almanac.route.AlmanacRouter;
import com.velviria.almanac.util.date.DateUtils;

/**
 * The favourite days. A day opens the day page; in edit mode each row has a delete button instead.
 */
public class ZeriCollectFragment extends BaseListFragment<ZeriCollect> {

    private boolean editMode;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        load();
    }

    private void load() {
        // This queries the whole list again, so the rows follow the database after each change.
        setData(ZeriDbHelper.getInstance(getActivity()).queryCollects());
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        refreshAdapter();
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position, ZeriCollect data) {
        return inflater.inflate(R.layout.alc_zeri_collect_item, null);
    }

    @Override
    public void bindItemView(View view, int position, final ZeriCollect data) {
        ((TextView) view.findViewById(R.id.alc_zeri_collect_title_text)).setText(getString(
                data.isYi ? R.string.alc_zeri_collect_yi : R.string.alc_zeri_collect_ji, data.name));
        ((TextView) view.findViewById(R.id.alc_zeri_collect_date_text)).setText(DateUtils.format(data.time / 1000, ""));
        View delete = view.findViewById(R.id.alc_zeri_collect_delete_btn);
        // Every row gets the button, but it is visible only in edit mode, so setEditMode must
        // refresh the adapter for existing rows to pick up the change.
        delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is deleted by its id, then the whole list is reloaded instead of one row
                // being removed.
                ZeriDbHelper.getInstance(getActivity()).deleteCollect(data.id);
                load();
            }
        });
    }

    @Override
    public void onItemViewSelected(View view, ZeriCollect data) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a row tap does nothing, and only the delete button acts.
        if (!editMode) {
            // getData() holds the list from the last load, so position indexes it directly.
            AlmanacRouter.openHuangLi(getActivity(), getData().get(position).time);
        }
    }
}
