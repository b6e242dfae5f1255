package com.velviria.almanac.router.user;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velviria.almanac.ServiceGate;

/**
 * User 用户中心模块路由跳转统一管理类
 * 管理所有跳转到 user 模块页面的路由
 *
 * <p>用户服务（/user/service/main）不可用时不进行跳转。
 * 获取用户数据请使用 {@link UserHelper}</p>
 */
public final class UserRouter {

    /**
     * 检查用户模块是否可用
     *
     * @return true 表示用户服务可用
     */
    private static boolean isUserServiceAvailable() {
        // The gate checks the user service path, not the path of the page being opened.
        return ServiceGate.isServiceAvailable("/user/service/main");
    }

    // -------------------- User 用户中心页面 --------------------

    /**
     * 打开用户中心主页面
     * 路径：/user/act/main
     *
     * @param activity Activity 上下文
     */
    public static void openUserMain(Activity activity) {
        // When the service is unavailable, the method returns without any signal, so the caller
        // cannot tell that nothing opened.
        if (!isUserServiceAvailable()) {
            return;
        }
        ARouter.getInstance()
                .build("/user/act/main")
                .navigation();
    }

    /**
     * 打开用户消息页面
     * 路径：/user/act/message
     *
     * @param activity FragmentActivity 上下文
     */
    public static void openUserMessage(FragmentActivity activity) {
        if (!isUserServiceAvailable()) {
            return;
        }
        ARouter.getInstance()
                .build("/user/act/message")
                .navigation();
    }

    /**
     * 打开用户任务页面
     * 路径：/user/act/task
     *
     * @param activity FragmentActivity 上下文
     */
    public static void openUserTask(FragmentActivity activity) {
        if (!isUserServiceAvailable()) {
            return;
        }
        ARouter.getInstance()
                .build("/user/act/task")
                .navigation();
    }
}
