package com.velviria.almanac.almanac.zeri.bean;

import android.content.Context;

import com.velviria.almanac.almanac.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The five category tabs of the zeri home (marriage, daily life, building, business, worship), the
 * same matters for good and for bad days. A matter's id is its index in almanac_yiji_list.
 */
public class ZeriTabRepository {

    /** Ids of each tab's matters, in the order of alc_zeri_tab_names. */
    private static final int[][] TAB_TYPES = {{0, 1, 2, 5, 29}, {7, 9, 12, 13, 14, 15, 16, 17, 23},
            {25, 26, 27, 28}, {8, 10, 11, 18, 19, 20, 21, 22}, {3, 4, 6, 24}};
    /** Marriage, betrothal gifts and engagement (ids below this) concern two people. */
    private static final int DOUBLE_TYPES = 3;

    public static List<ZeriTabInfo> getTabs(Context context, boolean isYi) {
        String[] tabNames = context.getResources().getStringArray(R.array.alc_zeri_tab_names);
        String[] matters = context.getResources().getStringArray(R.array.almanac_yiji_list);
        List<ZeriTabInfo> tabs = new ArrayList<>();
        for (int i = 0; i < TAB_TYPES.length; i++) {
            List<ZeriType> types = new ArrayList<>();
            for (int id : TAB_TYPES[i]) {
                types.add(new ZeriType(matters[id], id, isYi, id < DOUBLE_TYPES));
            }
            tabs.add(new ZeriTabInfo(tabNames[i], types));
        }
        return tabs;
    }
}
