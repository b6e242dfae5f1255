package oms.mmc.util;

import android.content.Context;

/** dp to pixels (ScreenUtils.dpToPx) under the names these callers use. */
public class DensityUtils extends ScreenUtils {

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
