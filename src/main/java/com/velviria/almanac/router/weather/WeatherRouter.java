package com.velviria.almanac.router.weather;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Weather 天气模块路由跳转统一管理类
 * 管理所有跳转到 weather 模块页面的路由
 *
 * <p><b>Weather 模块路由总览：</b></p>
 * <pre>
 * /weather/act/citychoice  → 城市选择 Activity
 * /weather/act/detail      → 天气详情 Activity
 * </pre>
 *
 * <p><b>使用方式：</b></p>
 * <pre>
 * // 打开城市选择页
 * WeatherRouter.openCitySelect(activity);
 * // 打开天气详情
 * WeatherRouter.openWeatherDetail(activity, true, cityCode);
 * </pre>
 *
 * <p><b>注意：</b>获取天气数据请使用 {@link WeatherHelper}</p>
 */
public final class WeatherRouter {

    // -------------------- Weather 城市选择页面 --------------------

    /**
     * 打开城市选择页面
     * 路径：/weather/act/citychoice
     *
     * <p>传入 Activity 时以请求码 596 启动，以便在 onActivityResult 中接收结果。</p>
     *
     * @param context 上下文（可以是非 Activity 上下文）
     */
    public static void openCitySelect(Context context) {
        // Only an Activity can receive a result, so 596 is used as the request code only in that
        // case. The result then reaches that activity's onActivityResult with requestCode 596.
        if (context instanceof Activity) {
            ARouter.getInstance().build("/weather/act/citychoice").navigation((Activity) context, 596);
        } else {
            // Any other context starts the page with no request code, so no result is delivered.
            ARouter.getInstance().build("/weather/act/citychoice").navigation();
        }
    }

    // -------------------- Weather 天气详情页面 --------------------

    /**
     * 打开天气详情页面
     * 路径：/weather/act/detail
     *
     * @param context     上下文
     * @param fromMain    作为 ext_tag 传递的标记
     * @param weatherCode 作为 ext_data 传递的城市编码
     */
    public static void openWeatherDetail(Context context, boolean fromMain, String weatherCode) {
        // The ext_tag and ext_data keys must stay in step with the keys the detail page reads.
        ARouter.getInstance()
                .build("/weather/act/detail")
                .withBoolean("ext_tag", fromMain)
                .withString("ext_data", weatherCode)
                .navigation();
    }

    /**
     * 打开指定城市的天气详情页面
     * 便捷方法，等同于 openWeatherDetail(context, true, weatherCode)
     *
     * @param context     上下文
     * @param weatherCode 城市编码
     */
    public static void openWeatherDetailByCity(Context context, String weatherCode) {
        openWeatherDetail(context, true, weatherCode);
    }

    /**
     * 打开天气详情页面（不指定城市）
     * 便捷方法，等同于 openWeatherDetail(context, true, null)
     *
     * @param context 上下文
     */
    public static void openCurrentWeatherDetail(Context context) {
        // With weatherCode null, ext_data is still put into the extras, with a null value.
        openWeatherDetail(context, true, null);
    }
}
