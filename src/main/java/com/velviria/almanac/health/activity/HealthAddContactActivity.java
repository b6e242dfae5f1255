/*
 * Collects a nickname, a sex and a birthday into a contact, which is either the one handed in or a
 * new one, saves it through the health data manager and hands it back as the result. The contact
 * is set up in onCreate and filled only when save runs. A save with an empty nickname leaves the
 * contact untouched and the page open.
 */
package com.velviria.almanac.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.health.R;
import com.velviria.almanac.health.bean.TestingContact;
import com.velviria.almanac.health.data.HealthDataManager;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Adds a contact: nickname, sex (1 male, 0 female) and birthday. "ext_data" may hand in a contact
 * to fill (one that was already tested); it is stored and given back in "ext_data".
 */
@Route(path = "/health/act/addcontact")
public class HealthAddContactActivity extends AlcBaseActivity {

    private TestingContact contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_health_activity_addcontact);
        setTitleRes(R.string.alc_health_title_add_contact);
        Serializable data = getIntent().getSerializableExtra("ext_data");
        // Anything that is not a TestingContact, including a missing extra, starts a new contact.
        // Fields a handed-in contact already carries, such as its constitution type, survive,
        // because save overwrites only nickname, sex and birth.
        contact = data instanceof TestingContact ? (TestingContact) data : new TestingContact();
        findViewById(R.id.alc_health_add_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String nickname = ((EditText) findViewById(R.id.alc_health_add_nickname)).getText().toString().trim();
        if (nickname.isEmpty()) {
            Toast.makeText(this, R.string.alc_health_nickname_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        contact.nickname = nickname;
        RadioGroup sex = (RadioGroup) findViewById(R.id.alc_health_add_sex);
        // Any checked button other than the male one gives 0, and so does no choice at all, where
        // the group reports -1.
        contact.sex = sex.getCheckedRadioButtonId() == R.id.alc_health_add_male ? 1 : 0;
        DatePicker birth = (DatePicker) findViewById(R.id.alc_health_add_birth);
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day, so birth is midnight of the picked day in the
        // default time zone with zero milliseconds; without it the present hour and minute would
        // end up in the stored value.
        calendar.clear();
        // DatePicker months are 0-based like Calendar's, so they pass straight through: 15 March
        // 2000 arrives as month 2.
        calendar.set(birth.getYear(), birth.getMonth(), birth.getDayOfMonth());
        contact.birth = calendar.getTimeInMillis();
        HealthDataManager.getInstance(getApplicationContext()).saveContact(contact);
        // The same object that was just saved goes back, so the caller sees every filled field.
        setResult(RESULT_OK, new Intent().putExtra("ext_data", contact));
        finish();
    }
}
