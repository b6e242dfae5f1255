package com.velviria.almanac.yunshi;

import android.content.Context;

import java.util.Locale;

/**
 * The app-wide display settings that the start reads from the preferences: the language
 * (0 follows the system, 1 simplified Chinese, 2 traditional Chinese) and the region.
 */
public class AlmanacSettings {

    public static final int LANGUAGE_SYSTEM = 0;
    public static final int LANGUAGE_SIMPLIFIED = 1;
    public static final int LANGUAGE_TRADITIONAL = 2;

    public static int language = LANGUAGE_SYSTEM;
    public static int region = 0;
    /** Suffix of the app's cache files (the discovery catalog's file_cesuan_cache.txt). */
    public static int cacheIndex = 0;

    public static Locale getLocale(Context context) {
        return getLocale(language);
    }

    /** The locale of a language setting. */
    public static Locale getLocale(int language) {
        switch (language) {
            case LANGUAGE_SIMPLIFIED:
                return Locale.SIMPLIFIED_CHINESE;
            case LANGUAGE_TRADITIONAL:
                return Locale.TRADITIONAL_CHINESE;
            default:
                return Locale.getDefault();
        }
    }

    /** 0 when texts are shown in simplified characters, 1 in traditional ones. */
    public static int getLanguageMode(Context context) {
        Locale locale = getLocale(context);
        String country = locale.getCountry();
        boolean traditional = "zh".equals(locale.getLanguage())
                && ("TW".equals(country) || "HK".equals(country) || "MO".equals(country));
        return traditional ? 1 : 0;
    }

    public static int getLanguageType(Context context) {
        return getLanguageMode(context);
    }

    /** The script of the yi/ji labels: the language mode. */
    public static int getYiJiType(Context context) {
        return getLanguageMode(context);
    }

    /** 4 leaves the yi/ji declaration out of the explanations; 3 hides the zeri difference button. */
    public static int versionType = 0;
    /** 3 shows the day's five elements in long words (the text from the first space on). */
    public static int displayMode = 0;

    public static int getDisplayMode(Context context) {
        return displayMode;
    }

    /** The system font is set larger than normal. */
    public static boolean isLargeFontMode(Context context) {
        return context.getResources().getConfiguration().fontScale > 1.1f;
    }
}
