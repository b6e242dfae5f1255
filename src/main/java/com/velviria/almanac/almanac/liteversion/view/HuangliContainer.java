/*
 * A vertical layout inflated from one resource, with its four text views looked up once in the
 * constructor. setHuangLi rewrites all four from a day's data: the solar day number, a lunar-date
 * line ending with the week, and the good and bad matters, translated and with each '#' separator
 * shown as a space.
 */
package com.velviria.almanac.almanac.liteversion.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.common.StringHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;

/** The lite almanac page: the day, its lunar date and week, and what the day is good and bad for. */
public class HuangliContainer extends LinearLayout {

    private final TextView dayText;
    private final TextView lunarText;
    private final TextView yiText;
    private final TextView jiText;

    public HuangliContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.alc_lite_huangli_layout, this);
        dayText = (TextView) findViewById(R.id.alc_lite_huangli_day);
        lunarText = (TextView) findViewById(R.id.alc_lite_huangli_lunar);
        yiText = (TextView) findViewById(R.id.alc_lite_huangli_yi);
        jiText = (TextView) findViewById(R.id.alc_lite_huangli_ji);
    }

    public void setHuangLi(AlmanacData data) {
        dayText.setText(String.valueOf(data.solarDay));
        // The line joins the prefix, month and day, then two spaces before the week.
        lunarText.setText(getContext().getString(R.string.oms_mmc_date_lunar) + data.lunarMonthStr + data.lunarDayStr
                + "  " + data.weekCNStr);
        // Translation runs on the raw '#'-joined list, before the separators are replaced.
        yiText.setText(StringHelper.translateText(getContext(), data.yidata.toString()).replace('#', ' '));
        jiText.setText(StringHelper.translateText(getContext(), data.jidata.toString()).replace('#', ' '));
    }
}
