package com.velviria.almanac.base.algorithmic;

import com.velviria.alg.huangli.core.HuangLi;
import com.velviria.feast.core.Feast;

import java.util.List;

/**
 * The picture id (caiTuId) of a day: 400 + index on a solar-term day (the ids of solar_terms_id),
 * else the id of a big holiday (the festival ids listed in big_holiday_id), else -1.
 */
public final class CaiTuUtils {

    private static final int[] HOLIDAYS = {100, 300, 301, 105, 303, 304, 306, 111, 307, 310};

    private CaiTuUtils() {
    }

    public static boolean isHolidayType(int caiTuId) {
        for (int id : HOLIDAYS) {
            if (id == caiTuId) {
                return true;
            }
        }
        return false;
    }

    static int getCaiTuId(HuangLi h, List<Feast> festivals) {
        if (h.jieqi >= 0) {
            return 400 + h.jieqi;
        }
        for (Feast f : festivals) {
            if (isHolidayType(f.id)) {
                return f.id;
            }
        }
        return -1;
    }
}
