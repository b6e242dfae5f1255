/*
 * Shows the result page of one constitution. It reads the type from the "ext_data" extra, using 0
 * when the extra is absent, and lets the data manager fill the title. It then appends one inflated
 * text row per item to the list container, in a fixed order. addItems only walks a list through
 * addItem, so the container field has to be set before either is called.
 */
package com.velviria.almanac.health.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.health.R;
import com.velviria.almanac.health.bean.Corporeity;
import com.velviria.almanac.health.bean.HealthBaseItem;
import com.velviria.almanac.health.data.HealthDataManager;

import java.util.List;

/** A constitution ("ext_data", its type) with its detail: analysis, health, dishes and the season's living. */
@Route(path = "/health/act/testresult")
public class HealthTestResultActivity extends AlcBaseActivity {

    private LinearLayout items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_health_activity_list);
        setTitleRes(R.string.alc_health_title_result);
        HealthDataManager manager = HealthDataManager.getInstance(getApplicationContext());
        int type = getIntent().getIntExtra("ext_data", 0);
        manager.bindCorporeityView((TextView) findViewById(R.id.alc_health_list_title), type);
        items = (LinearLayout) findViewById(R.id.alc_health_list_items);
        Corporeity corporeity = manager.getCorporeity(type);
        addItems(corporeity.analysis);
        addItem(corporeity.health);
        // The fruit and diet groups each show their own heading row first, with their list's rows
        // beneath it.
        addItem(corporeity.fruit);
        addItems(corporeity.fruit.list);
        addItem(corporeity.diet);
        addItems(corporeity.diet.list);
    }

    private void addItems(List<HealthBaseItem> list) {
        for (HealthBaseItem item : list) {
            addItem(item);
        }
    }

    private void addItem(HealthBaseItem item) {
        // The row is inflated with the container as parent, which gives it layout params, but it
        // is not attached (false), so the addView below attaches it exactly once.
        TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.alc_health_item_text, items, false);
        // A row with empty content shows only its title; otherwise the title and content sit on
        // two lines.
        view.setText(item.content.isEmpty() ? item.title : item.title + "\n" + item.content);
        items.addView(view);
    }
}
