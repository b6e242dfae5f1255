/*
 * Lets the user enter one person's name, sex and birthday, and stores them as JSON through
 * YunshiStorage. The birthday starts at 1 January 1990 and changes only through the date picker,
 * which reports back to onDatePicked. save() reads the name and sex from the layout at the moment
 * of saving. The solar or lunar choice is kept in contacts.islunar and also picks the picker mode
 * the next time it opens.
 */
package com.velviria.almanac.almanac.cesuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.base.view.dailog.DatePickerDialog;
import com.velviria.almanac.base.view.dailog.DatePickerView;
import com.velviria.almanac.modelnterface.module.calendar.YunshiContacts;
import com.velviria.almanac.yunshi.YunshiStorage;

import java.util.Calendar;

/**
 * The person the fortune card reads for (AlmanacRouter.openYunShi): name, sex and birthday, solar
 * or lunar. Saved in YunshiStorage (birth in seconds of the solar day), then RESULT_OK, so the card
 * that opened it loads the person's fortune.
 */
@Route(path = "/almanac/activity/yunshi")
public class YunshiActivity extends AlcBaseActivity implements DatePickerDialog.DatePickerListener {

    private final YunshiContacts contacts = new YunshiContacts();
    private final Calendar birth = Calendar.getInstance();
    private TextView birthView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_yunshi);
        setTitleRes(R.string.alc_card_yunshi_add);
        // clear() zeroes the hour, minute, second and millisecond taken from now, so the default
        // birthday is midnight of 1 January 1990 rather than that date at the current time.
        birth.clear();
        birth.set(1990, Calendar.JANUARY, 1);
        birthView = (TextView) findViewById(R.id.alc_yunshi_birth);
        birthView.setText(getString(R.string.alc_picker_solar_date, 1990, 1, 1));
        birthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(YunshiActivity.this, YunshiActivity.this)
                        .show(v, contacts.islunar ? DatePickerView.TYPE_LUNAR : DatePickerView.TYPE_SOLAR, birth);
            }
        });
        findViewById(R.id.alc_yunshi_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    public void onDatePicked(DatePickerView picker, int type, int year, int month, int day, int hour, int minute,
                             String text) {
        contacts.islunar = type == DatePickerView.TYPE_LUNAR;
        // The instant comes from the picker's calendar; the year, month, day, hour and minute
        // arguments are not read here.
        birth.setTimeInMillis(picker.toCalendar().getTimeInMillis());
        birthView.setText(text);
    }

    private void save() {
        String name = ((EditText) findViewById(R.id.alc_yunshi_name)).getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.alc_health_nickname_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        contacts.name = name;
        // Sex is true only when the male button is checked; with nothing checked it is false.
        contacts.sex = ((RadioGroup) findViewById(R.id.alc_yunshi_sex)).getCheckedRadioButtonId() == R.id.alc_yunshi_male;
        // Integer division drops the milliseconds: a birth of 631152000999 ms is stored as
        // 631152000.
        contacts.birth = birth.getTimeInMillis() / 1000L;
        YunshiStorage.setContacts(this, contacts.toJson());
        setResult(RESULT_OK);
        finish();
    }
}
