/*
 * Shows the selected contact with its constitution, and the tips of the solar term for the day in
 * "ext_data". onResume reloads the contacts every time the page comes back, so changes made on the
 * contact, test or select pages appear. The contact field it sets decides whether the type label
 * opens the result page and where a 1002 result is stored. When a result arrives and no contact is
 * selected, the add page opens with a new contact that already carries the type.
 */
package com.velviria.almanac.health.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.health.R;
import com.velviria.almanac.health.bean.JieQiHealth;
import com.velviria.almanac.health.bean.TestingContact;
import com.velviria.almanac.health.data.HealthDataManager;
import com.velviria.almanac.navigation.health.HealthRouter;

import java.util.Calendar;
import java.util.List;

/**
 * The health page: the chosen contact with its constitution, and the tips of the solar term of the
 * day in "ext_data" (ms; 0 is now). A test or a chosen constitution is kept for the chosen contact.
 */
@Route(path = "/health/act/main")
public class HealthMainActivity extends AlcBaseActivity implements View.OnClickListener {

    private HealthDataManager manager;
    private TextView contactView;
    private TextView typeView;
    private TestingContact contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_health_activity_main);
        setTitleRes(R.string.alc_health_title);
        manager = HealthDataManager.getInstance(getApplicationContext());
        contactView = (TextView) findViewById(R.id.alc_health_main_contact);
        typeView = (TextView) findViewById(R.id.alc_health_main_type);
        typeView.setOnClickListener(this);
        findViewById(R.id.alc_health_main_test).setOnClickListener(this);
        findViewById(R.id.alc_health_main_select).setOnClickListener(this);
        findViewById(R.id.alc_health_main_contacts).setOnClickListener(this);

        // The calendar starts at the current time, and only a positive value replaces it, so a
        // missing, 0 or negative extra shows today's solar term.
        Calendar calendar = Calendar.getInstance();
        long time = getIntent().getLongExtra("ext_data", 0L);
        if (time > 0) {
            calendar.setTimeInMillis(time);
        }
        showTips(manager.getJieQiHealth(calendar));
    }

    private void showTips(final JieQiHealth jieQi) {
        ((TextView) findViewById(R.id.alc_health_main_jieqi)).setText(getString(R.string.alc_health_jieqi_title, jieQi.name));
        LinearLayout tips = (LinearLayout) findViewById(R.id.alc_health_main_tips);
        for (int i = 0; i < jieQi.datas.size(); i++) {
            // The loop index is copied into a final for the listener. Each row passes the term's
            // name, the whole tip list and its own index, and the detail page picks the entry by
            // that index.
            final int index = i;
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.alc_health_item_text, tips, false);
            row.setText(jieQi.datas.get(i).name);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HealthRouter.openHealthDetailBrief(HealthMainActivity.this, jieQi.name, jieQi.datas, index, null);
                }
            });
            tips.addView(row);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The field is reset first, so no selected contact leaves it null. If several contacts are
        // marked, the last one in the list wins.
        contact = null;
        for (TestingContact c : manager.loadContacts()) {
            if (c.isSelect) {
                contact = c;
            }
        }
        if (contact == null) {
            contactView.setText(R.string.alc_health_no_contact);
        } else {
            contactView.setText(TextUtils.isEmpty(contact.nickname) ? getString(R.string.alc_health_me) : contact.nickname);
        }
        // A missing or untested contact gets a plain label: the background is removed and the text
        // turns dark grey. Otherwise the manager styles the label by type.
        if (contact == null || contact.type < 0) {
            typeView.setBackgroundResource(0);
            typeView.setTextColor(Color.DKGRAY);
            typeView.setText(R.string.alc_health_untested);
        } else {
            manager.bindCorporeityView(typeView, contact.type);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.alc_health_main_test) {
            HealthRouter.openHealthTest(this);
        } else if (id == R.id.alc_health_main_select) {
            HealthRouter.openHealthSelected(this);
        } else if (id == R.id.alc_health_main_contacts) {
            HealthRouter.openHealthContact(this);
        } else if (contact != null && contact.type >= 0) {
            HealthRouter.openTestResult(this, contact.type);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002: the test or the choice of a constitution gives its type.
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            int type = data.getIntExtra("ext_data", -1);
            // contact is the one read by the last onResume.
            if (contact == null) {
                // no contact yet: the result goes to the one added now
                TestingContact tested = new TestingContact();
                tested.type = type;
                HealthRouter.openAddContact(this, tested);
                return;
            }
            // The contacts are reloaded and every selected one gets the type before the whole list
            // is saved. onActivityResult runs before onResume, so the new type shows when the page
            // resumes.
            List<TestingContact> contacts = manager.loadContacts();
            for (TestingContact c : contacts) {
                if (c.isSelect) {
                    c.type = type;
                }
            }
            manager.saveContacts(contacts);
        }
    }
}
