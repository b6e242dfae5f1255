package com.velviria.almanac.router.setting;

import android.content.Context;

import com.velviria.almanac.ModuleHub;

/**
 * Setting 设置模块辅助工具类
 * <p>提供 Setting 模块服务的便捷访问接口，页面跳转请使用 {@link SettingRouter}</p>
 *
 * <p><b>使用方式：</b></p>
 * <pre>
 * // 更新设置
 * SettingHelper.updateSetting(context, key, value, type);
 * // 同步设置
 * SettingHelper.syncSetting(context);
 * </pre>
 */
public final class SettingHelper {

    // ==================== 服务方法 ====================

    /**
     * 更新设置项
     *
     * @param context 上下文
     * @param key     设置键名
     * @param value   设置值
     * @param type    操作类型
     */
    public static void updateSetting(Context context, String key, String value, int type) {
        // key, value and type go to the setting service unchanged. This class adds no validation,
        // no defaults and no ServiceGate check.
        ModuleHub.getInstance().getSettingService().updateSetting(context, key, value, type);
    }

    /**
     * 同步设置数据
     *
     * @param context 上下文
     */
    public static void syncSetting(Context context) {
        // The setting service is looked up through ModuleHub on every call.
        ModuleHub.getInstance().getSettingService().syncSetting(context);
    }
}
