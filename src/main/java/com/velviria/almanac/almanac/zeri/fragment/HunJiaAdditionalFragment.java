/*
 * Collects the names for a wedding certificate. onViewCreated reads the chosen day, converts it to
 * a lunar date kept in weddingDay, shows it by both calendars, and wires the confirm button.
 * onClick checks both names, then passes them to the certificate page along with the two birthdays
 * from the arguments and the lunar day.
 */
package com.velviria.almanac.almanac.zeri.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarUtils;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.fragment.AlmanacFragment;
import com.velviria.almanac.route.AlmanacRouter;
import com.velviria.almanac.util.date.DateUtils;

import java.util.Calendar;

/**
 * The wedding's extra details: the chosen day (ext_data, ms) and the birthdays (ext_data_1 and
 * ext_data_2, ms, 0 when not given) come in; the names of the groom and the bride are asked for,
 * and the certificate page opens with all of them.
 */
public class HunJiaAdditionalFragment extends AlmanacFragment implements View.OnClickListener {

    private EditText groomEdit;
    private EditText brideEdit;
    private Lunar weddingDay;

    public static HunJiaAdditionalFragment newInstance(Bundle args) {
        HunJiaAdditionalFragment fragment = new HunJiaAdditionalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_zeri_hunjia_additional, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getLong returns 0 when ext_data is missing, which would show the epoch day.
        long day = getArguments().getLong("ext_data");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(day);
        // The lunar date is kept in a field because onClick hands it to the certificate page, so
        // onClick relies on onViewCreated having run. The shown solar date is passed in whole
        // seconds (ms / 1000).
        weddingDay = LunarUtils.solarToLunar(calendar);
        ((TextView) view.findViewById(R.id.alc_zeri_hunjia_day_text)).setText(getString(R.string.alc_zeri_hunjia_day,
                DateUtils.format(day / 1000, ""), Lunar.getLunarMonthString(weddingDay.getLunarMonth())
                        + Lunar.getLunarDayString(weddingDay.getLunarDay())));
        groomEdit = (EditText) view.findViewById(R.id.alc_zeri_hunjia_groom_edit);
        brideEdit = (EditText) view.findViewById(R.id.alc_zeri_hunjia_bride_edit);
        view.findViewById(R.id.alc_zeri_hunjia_confirm_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Names are trimmed so that one made only of spaces counts as empty and gets the toast.
        String groom = groomEdit.getText().toString().trim();
        String bride = brideEdit.getText().toString().trim();
        if (groom.isEmpty() || bride.isEmpty()) {
            Toast.makeText(getActivity(), R.string.alc_zeri_hunjia_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle args = getArguments();
        // A birthday missing from the arguments reads as 0, the value that means not given.
        AlmanacRouter.openHunJiaShu(getActivity(), groom, bride, args.getLong("ext_data_1"), args.getLong("ext_data_2"),
                weddingDay);
    }
}
