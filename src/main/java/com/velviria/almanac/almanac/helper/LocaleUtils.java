/*
 * Reports whether the app's current resource configuration uses the English language code,
 * comparing only the language, not the region.
 */
package com.velviria.almanac.almanac.helper;

import android.content.Context;

/**
 * 国际化相关逻辑封装类
 */

public class LocaleUtils {

    /**
     * 是否应用当前是英文模式
     *
     * @param context 用于获取当前的语言配置
     * @return true代表是英文模式
     */
    public static boolean isEnglish(Context context) {
        return "en".equals(context.getResources().getConfiguration().locale.getLanguage());
    }


}
