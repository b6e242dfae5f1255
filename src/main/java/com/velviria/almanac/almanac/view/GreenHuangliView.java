/*
 * Green variant of the almanac view: it supplies the green layout, reports mode 0, and finds
 * zodiac images by drawable name with the animal number appended. For example, animal 5 looks up
 * almanac_animal_green_5.
 */
package com.velviria.almanac.almanac.view;

import android.content.Context;

import com.velviria.almanac.almanac.R;

import oms.mmc.util.DebugConfig;

public class GreenHuangliView extends HuangliBaseView {
    public GreenHuangliView(Context c) {
        super(c);
    }

    @Override
    public int getInflateLayoutId() {
        return  R.layout.alc_huangli_green_layout;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public int getAnimalResId(int animal) {
        int resId;
        try {
            String idStr = "almanac_animal_green_" + animal;
            // context is assigned by the base class on the first setHuangLi, which runs before
            // refreshUi calls this.
            resId = getResources().getIdentifier(idStr, "drawable", context.getPackageName());
        } catch (Exception e) {
            resId = R.drawable.almanac_animal_green_0;
            DebugConfig.logError("GreenAlmanacView", "没有找到资源文件!", e);
        }
        return resId;

    }
}
