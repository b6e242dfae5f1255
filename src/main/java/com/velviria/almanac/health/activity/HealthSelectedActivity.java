/*
 * Shows one grid cell per contact from createDefaultContacts, each styled by bindCorporeityView
 * from its type. A tap returns that cell's type in "ext_data" with RESULT_OK and closes the page,
 * and the caller stores it as if a test had given it.
 */
package com.velviria.almanac.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.health.R;
import com.velviria.almanac.health.bean.TestingContact;
import com.velviria.almanac.health.data.HealthDataManager;
import com.velviria.almanac.health.view.GridViewInScrollView;

import java.util.List;

import oms.mmc.app.adapter.ViewHolder;
import oms.mmc.app.adapter.ViewHolderAdapter;

/** Choosing a constitution without the test: its type goes back to the caller in "ext_data". */
@Route(path = "/health/act/selected")
public class HealthSelectedActivity extends AlcBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_health_activity_selected);
        setTitleRes(R.string.alc_health_title_selected);
        final HealthDataManager manager = HealthDataManager.getInstance(getApplicationContext());
        final List<TestingContact> types = manager.createDefaultContacts();
        GridViewInScrollView grid = (GridViewInScrollView) findViewById(R.id.alc_health_selected_grid);
        grid.setCount(types.size());
        grid.setAdapter(new ViewHolderAdapter<TestingContact>(this, types, R.layout.alc_health_item_type) {
            @Override
            public void convert(ViewHolder holder, TestingContact item) {
                // The root view of the item layout is used as the label, so that layout's root
                // must be a TextView.
                manager.bindCorporeityView((TextView) holder.getRootView(), item.type);
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes types because the adapter was built from the same list. The
                // caller gets the type, not the position.
                setResult(RESULT_OK, new Intent().putExtra("ext_data", types.get(position).type));
                finish();
            }
        });
    }
}
