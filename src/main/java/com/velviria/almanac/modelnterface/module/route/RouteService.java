/*
 * ARouter provider that reports one Activity class to open.
 */
package com.velviria.almanac.modelnterface.module.route;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 路由服务接口。
 */

public interface RouteService extends IProvider {
    Class<? extends Activity> getTargetActivity();
}
