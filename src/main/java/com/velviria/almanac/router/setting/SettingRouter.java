package com.velviria.almanac.router.setting;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Setting 设置模块路由跳转统一管理类
 * 管理所有跳转到 setting 模块页面的路由
 *
 * <p><b>Setting 模块路由总览：</b></p>
 * <pre>
 * /setting/act/main            → 设置主页面 Activity
 * /setting/act/about           → 关于我们页面 Activity
 * /setting/act/systemmessage   → 系统消息页面 Activity
 * </pre>
 *
 * <p><b>使用方式：</b></p>
 * <pre>
 * // 打开设置主页面
 * SettingRouter.openSettingHome();
 * // 打开关于我们页面
 * SettingRouter.openAboutPage();
 *
 * // 打开系统消息页面
 * SettingRouter.openSystemMessage(activity);
 * </pre>
 */
public final class SettingRouter {

    // -------------------- Setting 设置主页面 --------------------

    /**
     * 打开设置主页面
     * 路径：/setting/act/main
     *
     * @param activity Activity 上下文
     */
    public static void openSettingMain(Activity activity) {
        // Opens the same path as openSettingHome with an identical bare request.
        ARouter.getInstance()
                .build("/setting/act/main")
                .navigation();
    }

    /**
     * 打开设置主页面
     * 路径：/setting/act/main
     */
    public static void openSettingHome() {
        ARouter.getInstance()
                .build("/setting/act/main")
                .navigation();
    }

    /**
     * 打开关于我们页面
     * 路径：/setting/act/about
     */
    public static void openAboutPage() {
        // Bare path with no extras attached.
        ARouter.getInstance()
                .build("/setting/act/about")
                .navigation();
    }

    // -------------------- Setting 系统消息页面 --------------------

    /**
     * 打开系统消息页面
     * 路径：/setting/act/systemmessage
     *
     * @param activity Activity 上下文
     */
    public static void openSystemMessage(Activity activity) {
        // No request code is given, so nothing is delivered to the caller's onActivityResult.
        ARouter.getInstance()
                .build("/setting/act/systemmessage")
                .navigation();
    }
}
