package com.velviria.almanac.base.algorithmic;

import android.content.Context;
import android.content.res.Resources;

import com.velviria.almanac.base.R;

/**
 * The localized name tables (stems, branches, lunar months and days) that Lunar's string helpers
 * read, loaded once from the resources.
 */
public class AlmanacAlgorithm {

    public final String[] tianGan;
    public final String[] diZhi;
    public final String[] lunarMonths;
    public final String[] leapMonths;
    public final String[] lunarDays;

    public AlmanacAlgorithm(Context context) {
        Resources res = context.getResources();
        tianGan = res.getStringArray(R.array.oms_mmc_tian_gan);
        diZhi = res.getStringArray(R.array.oms_mmc_di_zhi);
        lunarMonths = res.getStringArray(R.array.oms_mmc_lunar_month);
        leapMonths = res.getStringArray(R.array.oms_mmc_leap_month);
        lunarDays = res.getStringArray(R.array.oms_mmc_lunar_day);
    }
}
