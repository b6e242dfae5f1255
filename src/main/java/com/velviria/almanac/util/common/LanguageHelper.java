package com.velviria.almanac.util.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.yunshi.AlmanacSettings;

import java.util.Locale;

/** The language chosen in the settings, and showing the app's texts in it. */
public class LanguageHelper {

    /** The locale of the language saved in the settings (not yet the one the app shows). */
    public static Locale getSavedLocale(Context context) {
        return AlmanacSettings.getLocale(PreferenceHelper.getLanguage(context));
    }

    /** The app's resources give their texts in locale from now on. */
    public static void applyLocale(Context context, Locale locale) {
        Resources resources = context.getApplicationContext().getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
