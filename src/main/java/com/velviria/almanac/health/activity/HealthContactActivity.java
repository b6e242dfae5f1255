/*
 * Lists the stored contacts as single-choice rows labelled with a name and a constitution, and
 * checks the ones marked selected. A tap marks only the tapped contact selected, saves the whole
 * list and closes with RESULT_OK. showContacts reloads the contacts field and rebuilds the rows
 * from it. onCreate calls it, and onActivityResult calls it again after an add, so a row's
 * position indexes that same list.
 */
package com.velviria.almanac.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.health.R;
import com.velviria.almanac.health.bean.TestingContact;
import com.velviria.almanac.health.data.HealthDataManager;
import com.velviria.almanac.navigation.health.HealthRouter;

import java.util.ArrayList;
import java.util.List;

/** The tested contacts, the chosen one checked: a tap chooses one, the button adds one. */
@Route(path = "/health/act/contact")
public class HealthContactActivity extends AlcBaseActivity {

    private HealthDataManager manager;
    private ListView listView;
    private List<TestingContact> contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_health_activity_contact);
        setTitleRes(R.string.alc_health_title_contact);
        manager = HealthDataManager.getInstance(getApplicationContext());
        listView = (ListView) findViewById(R.id.alc_health_contact_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every flag is rewritten, so a contact selected before is cleared and exactly the
                // tapped one ends up selected. The position indexes contacts directly because the
                // labels were built in the same order.
                for (int i = 0; i < contacts.size(); i++) {
                    contacts.get(i).isSelect = i == position;
                }
                manager.saveContacts(contacts);
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.alc_health_contact_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HealthRouter.openAddContactDefault(HealthContactActivity.this);
            }
        });
        showContacts();
    }

    private void showContacts() {
        contacts = manager.loadContacts();
        List<String> labels = new ArrayList<>();
        for (TestingContact contact : contacts) {
            // A contact without a nickname is shown under the "me" string.
            String name = TextUtils.isEmpty(contact.nickname) ? getString(R.string.alc_health_me) : contact.nickname;
            // A type below 0 means the contact is untested. For example, a contact with no
            // nickname and type -1 reads as the "me" string, two spaces, then the "untested"
            // string.
            String type = contact.type < 0 ? getString(R.string.alc_health_untested) : manager.getCorporeityValue(contact.type);
            labels.add(name + "  " + type);
        }
        // A new adapter replaces the old rows on every reload.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels));
        // The checks are set after the adapter so that they apply to the new rows.
        for (int i = 0; i < contacts.size(); i++) {
            listView.setItemChecked(i, contacts.get(i).isSelect);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001: a contact was added
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            showContacts();
        }
    }
}
