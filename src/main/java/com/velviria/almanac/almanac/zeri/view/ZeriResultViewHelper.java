package com.velviria.almanac.almanac.zeri.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.bean.ResultData;
import com.velviria.almanac.almanac.zeri.bean.ZeriType;
import com.velviria.almanac.db.zeri.ZeriDbHelper;
import com.velviria.almanac.route.AlmanacRouter;

import java.util.Calendar;

/**
 * Fills a result row (alc_zeri_result_item_base) with a day, and handles its two buttons: keep the
 * day as a favourite, and for a good day of a matter of two people, the wedding page.
 */
public class ZeriResultViewHelper {

    private final Context context;
    private final ZeriType zeriType;
    private long maleBirthday;
    private long femaleBirthday;

    public ZeriResultViewHelper(Context context, ZeriType zeriType) {
        this.context = context;
        this.zeriType = zeriType;
    }

    /** The birthdays (ms, 0 when not given) the wedding page is opened with. */
    public void setBirthdays(long maleBirthday, long femaleBirthday) {
        this.maleBirthday = maleBirthday;
        this.femaleBirthday = femaleBirthday;
    }

    public void bindView(View view, int position, ResultData.Item item) {
        final long day = dayMillis(item);
        ((TextView) view.findViewById(R.id.alc_zeri_result_item_date)).setText(
                context.getString(R.string.alc_zeri_result_item_date, item.year, item.month, item.day, item.week));
        ((TextView) view.findViewById(R.id.alc_zeri_result_item_lunar)).setText(item.lunar);
        ((TextView) view.findViewById(R.id.alc_zeri_result_item_ganzhi)).setText(item.jia_zi);
        ((TextView) view.findViewById(R.id.alc_zeri_result_item_gods)).setText(
                context.getString(R.string.alc_zeri_result_item_gods, item.xing_chen, item.jian_chu, item.xing_xiu));
        view.findViewById(R.id.alc_zeri_result_item_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean added = ZeriDbHelper.getInstance(context).insertCollect(zeriType.name, zeriType.isYi, day);
                Toast.makeText(context, added ? R.string.alc_zeri_collect_added : R.string.alc_zeri_collect_exists,
                        Toast.LENGTH_SHORT).show();
            }
        });
        View hunjia = view.findViewById(R.id.alc_zeri_result_item_hunjia);
        hunjia.setVisibility(zeriType.isYi && zeriType.isDouble ? View.VISIBLE : View.GONE);
        hunjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlmanacRouter.openHuangJiaAddition(context, day, maleBirthday, femaleBirthday);
            }
        });
    }

    /** 1 a.m. of the row's day, as the result list opens the day page with. */
    private static long dayMillis(ResultData.Item item) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Integer.parseInt(item.year), Integer.parseInt(item.month) - 1, Integer.parseInt(item.day), 1, 0);
        return cal.getTimeInMillis();
    }
}
