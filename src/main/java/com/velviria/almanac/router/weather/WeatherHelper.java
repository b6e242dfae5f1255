package com.velviria.almanac.router.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velviria.almanac.ModuleHub;
import com.velviria.almanac.modelnterface.module.weather.bean.CityAirResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.CurrentWeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherForecast;
import com.velviria.almanac.modelnterface.module.weather.callback.LocationCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;

import java.util.List;

/**
 * Weather（天气）模块辅助工具类
 * <p>提供 Weather 模块服务的便捷访问接口</p>
 *
 * <p><b>统一入口：</b>请使用 {@link WeatherRouter} 管理 Weather 模块的页面路由（城市选择、天气详情），
 * 本类用于获取位置/城市数据以及天气状态。</p>
 *
 * <p><b>使用方式：</b></p>
 * <pre>
 * // 获取城市列表
 * List&lt;CityInfo&gt; cities = WeatherHelper.getCityList(context);
 * // 开始定位
 * WeatherHelper.startLocating(context);
 * </pre>
 */
public final class WeatherHelper {

    // ==================== 定位相关 ====================

    /** 初始化定位，定位状态为 -1 时开始定位 */
    public static void refreshLocationIfNeeded(Context context) {
        // initLocation runs before the state is read, so the -1 test sees the state after
        // initialization.
        ModuleHub.getInstance().getWeatherService().initLocation(context);
        int currentCount = ModuleHub.getInstance().getWeatherService().getLocationState(context);
        // Only -1 triggers locating. Any other value returns without locating.
        if (currentCount == -1) {
            ModuleHub.getInstance().getWeatherService().startLocating(context);
        }
    }

    /** 执行定位 */
    public static void startLocating(Context context) {
        // Locates unconditionally, unlike refreshLocationIfNeeded, which checks the state first.
        ModuleHub.getInstance().getWeatherService().startLocating(context);
    }

    /** 设置定位开关 */
    public static void setLocationEnabled(Context context, boolean enabled) {
        ModuleHub.getInstance().getWeatherService().setLocationEnabled(context, enabled);
    }

    /** 获取当前定位城市名 */
    public static String getCurrentCity(Context context) {
        // This call takes a context and is separate from getCurrentCityName(), which takes none.
        // The two are not assumed to agree.
        return ModuleHub.getInstance().getWeatherService().getCurrentCity(context);
    }

    /**
     * 获取定位开关状态
     *
     * @param context 上下文
     * @return 是否启用定位
     */
    public static boolean isLocationEnabled(Context context) {
        return ModuleHub.getInstance().getWeatherService().isLocationEnabled(context);
    }

    // ==================== 城市管理 ====================

    /**
     * 查找城市在列表中的索引
     *
     * @param context  上下文
     * @param cityCode 城市编码
     * @return 城市索引
     */
    public static int findCityIndex(Context context, String cityCode) {
        // The index convention, including the value returned for a code not in the list, belongs
        // to the service. Nothing is checked here.
        return ModuleHub.getInstance().getWeatherService().findCityIndex(context, cityCode);
    }

    /**
     * 通过城市名称和地区名称获取城市编码
     *
     * @param cityName     城市名称
     * @param districtName 地区名称
     * @return 城市编码
     */
    public static String resolveCityCode(String cityName, String districtName) {
        // Both parameters are String, so swapping cityName and districtName still compiles.
        return ModuleHub.getInstance().getWeatherService().resolveCityCode(cityName, districtName);
    }

    /**
     * 获取天气图标资源 ID
     *
     * @param weatherType 天气类型
     * @return 图标资源 ID
     */
    public static int getWeatherIcon(int weatherType) {
        // The returned int is a resource ID for use with image setters, not the weatherType value.
        return ModuleHub.getInstance().getWeatherService().getWeatherIcon(weatherType);
    }

    /**
     * 通过城市编码获取城市名称
     *
     * @param cityCode 城市编码
     * @return 城市名称
     */
    public static String getCityName(String cityCode) {
        return ModuleHub.getInstance().getWeatherService().getCityName(cityCode);
    }

    /**
     * 获取当前选中的城市编码
     *
     * @return 当前城市编码
     */
    public static String getCurrentCityCode() {
        // getCurrentCityCode() and getCityCode() are separate service calls and are not assumed to
        // return the same value.
        return ModuleHub.getInstance().getWeatherService().getCurrentCityCode();
    }

    /**
     * 插入城市
     *
     * @param context    上下文
     * @param cityCode   城市编码
     * @param ipLocation IP 定位结果
     * @return 插入结果
     */
    public static long insertCity(Context context, String cityCode, String ipLocation) {
        // The long comes from the service and is not interpreted here.
        return ModuleHub.getInstance().getWeatherService().insertCity(context, cityCode, ipLocation);
    }

    /**
     * 获取城市更新时间
     *
     * @param cityCode 城市编码
     * @return 更新时间
     */
    public static long getCityUpdateTime(String cityCode) {
        return ModuleHub.getInstance().getWeatherService().getCityUpdateTime(cityCode);
    }

    /**
     * 检查城市是否已收藏
     *
     * @param context  上下文
     * @param cityCode 城市编码
     * @return 是否已收藏
     */
    public static boolean isCityFavorite(Context context, String cityCode) {
        return ModuleHub.getInstance().getWeatherService().isCityFavorite(context, cityCode);
    }

    /**
     * 获取当前选中的城市名称
     *
     * @return 当前城市名称
     */
    public static String getCurrentCityName() {
        return ModuleHub.getInstance().getWeatherService().getCurrentCityName();
    }

    /**
     * 设置最后更新时间
     *
     * @param context 上下文
     * @param time    更新时间
     */
    public static void setLastUpdateTime(Context context, long time) {
        ModuleHub.getInstance().getWeatherService().setLastUpdateTime(context, time);
    }

    /**
     * 获取天气 Fragment 实例
     *
     * @param context 上下文
     * @return 天气 Fragment 实例
     */
    public static Object getWeatherFragment(Context context) {
        // Returned as Object, so callers cast it to the fragment type they expect.
        return ModuleHub.getInstance().getWeatherService().getWeatherFragment(context);
    }

    /**
     * 获取定位 Key
     */
    public static String getLocationKey() {
        // Key strings come from the weather service on each call, and this class stores none.
        return ModuleHub.getInstance().getWeatherService().getLocationKey();
    }

    /**
     * 获取天气 API Key
     */
    public static String getWeatherApiKey() {
        return ModuleHub.getInstance().getWeatherService().getWeatherApiKey();
    }

    /**
     * 获取默认城市
     */
    public static String getWeatherDefaultCity() {
        return ModuleHub.getInstance().getWeatherService().getWeatherDefaultCity();
    }

    // ==================== 城市列表 ====================

    /**
     * 获取城市列表
     *
     * @param context 上下文
     * @return 城市列表
     */
    public static List<CityInfo> getCityList(Context context) {
        return ModuleHub.getInstance().getWeatherService().getCityList(context);
    }

    // ==================== 天气数据获取 ====================

    /**
     * 获取城市天气
     *
     * @param nativeCity 城市名称
     * @param cityCode   城市编码
     * @param callback   天气回调
     */
    public static void fetchWeatherWithCallback(String nativeCity, String cityCode, WeatherCallbacks.CurrentWeatherCallback callback) {
        // Unlike fetchCityWeather and fetchWeatherData, this method forwards cityCode as given.
        ModuleHub.getInstance().getWeatherService().fetchWeatherWithCallback(nativeCity, cityCode, callback);
    }

    /**
     * 获取城市天气（两个参数均传入 nativeCity）
     *
     * @param nativeCity 城市名称
     * @param cityCode   城市编码（未使用）
     * @param callback   天气回调
     */
    public static void fetchCityWeather(String nativeCity, String cityCode, WeatherCallbacks.DailyWeatherCallback callback) {
        ModuleHub.getInstance().getWeatherService().fetchCityWeather(nativeCity, nativeCity, callback);
    }

    /**
     * 获取城市天气记录
     *
     * @param nativeCity 城市名称
     * @param cityCode   城市编码
     * @param callback   天气回调
     */
    public static void fetchWeatherWithError(String nativeCity, String cityCode, WeatherCallbacks.RecordListCallback callback) {
        // cityCode is forwarded unchanged here as well.
        ModuleHub.getInstance().getWeatherService().fetchWeatherWithError(nativeCity, cityCode, callback);
    }

    /**
     * 获取天气数据（两个参数均传入 nativeCity）
     *
     * @param nativeCity 城市名称
     * @param cityCode   城市编码（未使用）
     * @param callback   天气回调
     */
    public static void fetchWeatherData(String nativeCity, String cityCode, WeatherCallbacks.ResultCallback callback) {
        ModuleHub.getInstance().getWeatherService().fetchWeatherData(nativeCity, nativeCity, callback);
    }

    /**
     * 根据标记和城市编码获取天气数据
     *
     * @param fromMain 标记
     * @param cityCode 城市编码
     * @param callback 获取数据的回调
     */
    public static void fetchWeatherByFlag(boolean fromMain, String cityCode, WeatherCallbacks.ResultCallback callback) {
        // fromMain and cityCode are forwarded as given.
        ModuleHub.getInstance().getWeatherService().fetchWeatherByFlag(fromMain, cityCode, callback);
    }

    /**
     * 获取天气预报列表
     *
     * @param cityCode 查询城市
     * @return 天气预报列表
     */
    public static List<WeatherForecast> getForecastList(String cityCode) {
        return ModuleHub.getInstance().getWeatherService().getForecastList(cityCode);
    }

    // ==================== View 生命周期管理 ====================

    /**
     * 注册天气 View
     *
     * @param view View 实例
     */
    public static void registerView(Object view) {
        // Takes Object, so any value compiles and the service decides what it accepts. The same
        // holds for the other view lifecycle methods below.
        ModuleHub.getInstance().getWeatherService().registerView(view);
    }

    /**
     * 注销天气 View
     *
     * @param view View 实例
     */
    public static void unregisterView(Object view) {
        ModuleHub.getInstance().getWeatherService().unregisterView(view);
    }

    /**
     * 开始天气更新
     *
     * @param view View 实例
     */
    public static void startWeatherUpdates(Object view) {
        ModuleHub.getInstance().getWeatherService().startWeatherUpdates(view);
    }

    /**
     * 停止天气更新
     *
     * @param view View 实例
     */
    public static void stopWeatherUpdates(Object view) {
        ModuleHub.getInstance().getWeatherService().stopWeatherUpdates(view);
    }

    /**
     * 释放天气视图资源
     *
     * @param view View 实例
     */
    public static void releaseWeatherView(Object view) {
        ModuleHub.getInstance().getWeatherService().releaseWeatherView(view);
    }

    // ==================== Activity 生命周期 ====================

    /**
     * 处理权限请求结果
     *
     * @param activity     Activity 实例
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 授权结果
     */
    public static void onRequestPermissionsResult(Object activity, int requestCode, String[] permissions, int[] grantResults) {
        // activity is typed Object. The arrays are forwarded as received, with no check on their
        // lengths or pairing.
        ModuleHub.getInstance().getWeatherService().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 处理页面返回结果
     *
     * @param activity    Activity 实例
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     */
    public static void onActivityResult(Object activity, int requestCode, int resultCode, Intent data) {
        // requestCode is forwarded unchanged, so a result from WeatherRouter.openCitySelect
        // arrives here with 596 when the host activity calls this method.
        ModuleHub.getInstance().getWeatherService().onActivityResult(activity, requestCode, resultCode, data);
    }

    // ==================== UI 绑定 ====================

    /**
     * 绑定视图到页面
     *
     * @param pageObj 页面对象
     * @param viewObj 视图对象
     */
    public static void bindView(Object pageObj, View viewObj) {
        // The page comes first and the view second. Only the view is type-checked.
        ModuleHub.getInstance().getWeatherService().bindView(pageObj, viewObj);
    }

    // ==================== 权限管理 ====================

    /**
     * 检查天气权限
     *
     * @param context 上下文
     * @return 是否有权限
     */
    public static boolean hasWeatherPermission(Context context) {
        return ModuleHub.getInstance().getWeatherService().hasWeatherPermission(context);
    }

    /**
     * 设置城市收藏状态
     *
     * @param context  上下文
     * @param cityCode 城市编码
     * @param value    收藏状态
     */
    public static void setCityFavorite(Context context, String cityCode, boolean value) {
        ModuleHub.getInstance().getWeatherService().setCityFavorite(context, cityCode, value);
    }

    // ==================== 系统设置 ====================

    /**
     * 获取天气语言设置
     *
     * @return 语言设置
     */
    public static String getWeatherLanguage() {
        return ModuleHub.getInstance().getWeatherService().getWeatherLanguage();
    }

    /**
     * 获取天气 Activity 类
     *
     * @return Activity 类
     */
    public static Class<?> getWeatherActivityClass() {
        return ModuleHub.getInstance().getWeatherService().getWeatherActivityClass();
    }

    /**
     * 获取城市的当前天气条目
     *
     * @param cityCode 城市编码
     * @return 当前天气条目
     */
    public static CurrentWeatherResponse.CurrentWeatherItem getWeatherIndexItem(String cityCode) {
        return ModuleHub.getInstance().getWeatherService().getWeatherIndexItem(cityCode);
    }

    /**
     * 获取天气详情类
     *
     * @return 天气详情类
     */
    public static Class<?> getWeatherDetailClass() {
        return ModuleHub.getInstance().getWeatherService().getWeatherDetailClass();
    }

    /**
     * 获取城市的空气质量条目
     *
     * @param cityCode 城市编码
     * @return 空气质量条目
     */
    public static CityAirResponse.AirResultItem getWeatherTip(String cityCode) {
        return ModuleHub.getInstance().getWeatherService().getWeatherTip(cityCode);
    }

    /**
     * 获取当前城市编码
     *
     * @return 城市编码
     */
    public static String getCityCode() {
        return ModuleHub.getInstance().getWeatherService().getCityCode();
    }

    /**
     * 获取当前地点名称
     *
     * @return 地点名称
     */
    public static String getLocationName() {
        return ModuleHub.getInstance().getWeatherService().getLocationName();
    }

    /** 获取城市选择 Activity 类 */
    public static Class<? extends Activity> getCitySelectActivityClass() {
        // Typed Class<? extends Activity>, narrower than the Class<?> returned by
        // getWeatherActivityClass and getWeatherDetailClass. It can be used where an Activity
        // class is required without a cast.
        return ModuleHub.getInstance().getWeatherService().getCitySelectActivityClass();
    }

    /**
     * 添加位置监听器
     *
     * @param callback 位置监听器
     */
    public static void addWeatherListener(LocationCallback callback) {
        // The listener is handed to the service and this class keeps no reference, so removal must
        // go through removeWeatherListener.
        ModuleHub.getInstance().getWeatherService().addWeatherListener(callback);
    }

    /**
     * 检查是否支持定位
     *
     * @return 是否支持定位
     */
    public static boolean isLocationSupported() {
        return ModuleHub.getInstance().getWeatherService().isLocationSupported();
    }

    /**
     * 检查天气功能是否开启
     *
     * @param context 上下文
     * @return 是否开启
     */
    public static boolean isWeatherEnabled(Context context) {
        return ModuleHub.getInstance().getWeatherService().isWeatherEnabled(context);
    }

    /**
     * 获取定位坐标
     *
     * @param context 上下文
     * @return 坐标数组
     */
    public static double[] getLocationCoordinates(Context context) {
        // The service's array is returned as is. Its length and element order are not checked
        // here.
        return ModuleHub.getInstance().getWeatherService().getLocationCoordinates(context);
    }

    /**
     * 获取空气质量等级
     *
     * @param aqiValue 空气质量指数
     * @return 等级
     */
    public static int getAqiLevel(double aqiValue) {
        // The mapping from an AQI value to a level lives in the service. This method only forwards
        // the double.
        return ModuleHub.getInstance().getWeatherService().getAqiLevel(aqiValue);
    }

    /**
     * 清除天气缓存
     *
     * @param context 上下文
     */
    public static void clearWeatherCache(Context context) {
        ModuleHub.getInstance().getWeatherService().clearWeatherCache(context);
    }

    /**
     * 获取当前位置数据
     *
     * @return 位置数据
     */
    public static ILocation getCurrentLocation() {
        return ModuleHub.getInstance().getWeatherService().getCurrentLocation();
    }

    /**
     * 移除位置监听器
     *
     * @param callback 位置监听器
     */
    public static void removeWeatherListener(LocationCallback callback) {
        ModuleHub.getInstance().getWeatherService().removeWeatherListener(callback);
    }

    /**
     * 获取天气源
     *
     * @return 天气源
     */
    public static String getWeatherSource() {
        return ModuleHub.getInstance().getWeatherService().getWeatherSource();
    }

    /**
     * 设置天气通知开关
     *
     * @param context 上下文
     * @param value   开关状态
     */
    public static void setWeatherNotify(Context context, boolean value) {
        ModuleHub.getInstance().getWeatherService().setWeatherNotify(context, value);
    }

    /**
     * 保存城市信息
     *
     * @param context  上下文
     * @param cityInfo 城市信息
     */
    public static void saveCityInfo(Context context, CityInfo cityInfo) {
        ModuleHub.getInstance().getWeatherService().saveCityInfo(context, cityInfo);
    }
}
