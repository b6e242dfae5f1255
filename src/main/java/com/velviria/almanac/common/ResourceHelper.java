/*
 * Static wrappers over Android Resources. Most methods take no Context and use the application's
 * Resources from AppHolder, so they need AppHolder to hold the application before they are called.
 * The Context-taking variants look up identifiers in that context's own package. Identifier
 * lookups return 0 when no resource matches.
 */
package com.velviria.almanac.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ArrayRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.velviria.almanac.common.app.AppHolder;

/**
 * 资源工具类
 *
 */
public class ResourceHelper {
    /**
     * 获取字符串
     */
    public static String getString(@StringRes int id) {
        return getAppResources().getString(id);
    }

    public static String getString(@StringRes int id, Object... objs) {
        // Delegates to getFormattedString, which fills the format arguments into the string.
        return getFormattedString(id, objs);
    }

    /**
     * 获取格式化字符串
     */
    public static String getFormattedString(int id, Object... objs) {
        return getAppResources().getString(id, objs);
    }

    /**
     * 获取字符串数组
     */
    public static String[] getStringArray(@ArrayRes int id) {
        return getAppResources().getStringArray(id);
    }

    public static int[] getIntArray(@ArrayRes int id) {

        return getAppResources().getIntArray(id);
    }

    public static int getIdentifier(String name, String defType, String defPackage) {
        return getAppResources().getIdentifier(name, defType, defPackage);
    }

    /**
     * 获取drawable
     */
    public static Drawable getDrawable(@DrawableRes int id) {
        return getAppResources().getDrawable(id);
    }

    public static int getDrawableId(String name, String defType) {
        // The second parameter is passed as the package name, not as a type. The repeated lookup
        // uses the same arguments, and a result of 0 means no drawable of that name was found.
        int resId = getAppResources().getIdentifier(name, "drawable",
                defType);
        if (resId == 0) {
            resId = getAppResources().getIdentifier(name, "drawable",
                    defType);
        }
        return resId;
    }

    public static int getColor(int id) {
        return getAppResources().getColor(id);
    }


    public static int getDimenPixelSize(@DimenRes int resId) {
        return getAppResources().getDimensionPixelSize(resId);
    }

    public static Resources getAppResources() {
        return AppHolder.getInstance().getApplication().getResources();
    }

    public static int getResIdentifier(Context context, String type,
                                       String name) {
        // Example: type "id" with name "title" resolves R.id.title in the context's package, or
        // gives 0 if it is absent.
        return context.getResources().getIdentifier(name, type,
                context.getPackageName());
    }

    public static int getIdResId(Context context, String idres) {
        return getResIdentifier(context, "id", idres);
    }

    public static int getDrawableResId(Context context, String drawable) {
        return getResIdentifier(context, "drawable", drawable);
    }

    public static int getSolarDrawableId(Context context, int solar) {
        // Example: solar 3 looks up the drawable "alc_wdt_solar_3"; a missing one gives 0.
        return context.getResources().getIdentifier("alc_wdt_solar_" + solar, "drawable", context.getPackageName());
    }
}
