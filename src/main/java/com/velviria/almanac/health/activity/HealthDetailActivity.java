/*
 * Shows the entry at index "ext_data_3" (0 if absent) of the serialized list "ext_data_1", under
 * the page title "ext_data". Each tip becomes one text row with its title and its content on two
 * lines. A JieQiHealthList entry also sets the heading to its name and supplies all of its items.
 * Any other entry is cast to a single HealthBaseItem, and the heading keeps its layout text.
 */
package com.velviria.almanac.health.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.health.R;
import com.velviria.almanac.health.bean.HealthBaseItem;
import com.velviria.almanac.health.bean.JieQiHealthList;

import java.util.Collections;
import java.util.List;

/**
 * One entry ("ext_data_3") of a list of tips ("ext_data_1") under the title "ext_data": a
 * JieQiHealthList with its items, or a single HealthBaseItem.
 */
@Route(path = "/health/act/detail")
public class HealthDetailActivity extends AlcBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_health_activity_list);
        setTitle(getIntent().getStringExtra("ext_data"));
        List<?> data = (List<?>) getIntent().getSerializableExtra("ext_data_1");
        Object entry = data.get(getIntent().getIntExtra("ext_data_3", 0));
        TextView title = (TextView) findViewById(R.id.alc_health_list_title);
        List<HealthBaseItem> list;
        if (entry instanceof JieQiHealthList) {
            title.setText(((JieQiHealthList) entry).name);
            list = ((JieQiHealthList) entry).items;
        } else {
            // Wrapping the single item lets the same loop below render both kinds of entry.
            list = Collections.singletonList((HealthBaseItem) entry);
        }
        LinearLayout items = (LinearLayout) findViewById(R.id.alc_health_list_items);
        for (HealthBaseItem item : list) {
            // The row is inflated against the container without attaching, so it takes the
            // container's layout params, and it is then added explicitly.
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.alc_health_item_text, items, false);
            view.setText(item.title + "\n" + item.content);
            items.addView(view);
        }
    }
}
