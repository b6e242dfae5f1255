package oms.mmc.numerology;

import android.content.Context;

import com.velviria.alg.lunar.SolarTerms;

import java.util.Calendar;

import oms.mmc.R;

/**
 * The solar-term helpers of the numerology library: the same terms as com.velviria.alg.lunar
 * (index 0 = 小寒 .. 23 = 冬至) with their names from oms_mmc_jieqi.
 */
public final class Lunar {

    private Lunar() {
    }

    public static Calendar getSolarTermCalendar(int year, int idx) {
        return SolarTerms.termCalendar(year, idx);
    }

    public static String getJieQiString(Context context, int idx) {
        return context.getResources().getStringArray(R.array.oms_mmc_jieqi)[idx];
    }
}
