package com.velviria.almanac.util.settings;

import android.content.Context;

/**
 * Switches of features that are off unless turned on.
 */
public final class FeatureSettings {

    private FeatureSettings() {
    }

    /** Whether a page scrolled to its end counts as a change of date, which may offer the rating dialog. */
    public static boolean isDateChangeEnabled(Context context) {
        return context.getSharedPreferences("alc_feature_settings", Context.MODE_PRIVATE)
                .getBoolean("date_change", false);
    }
}
