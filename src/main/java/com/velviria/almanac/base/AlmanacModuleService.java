/*
 * Module provider that the router finds through its route path; it connects the almanac base
 * module to the generic ModuleProvider calls. register initialises the calculator, initialize
 * starts the data manager, and openPage starts LunarRemindService. getTargetClass and getUrl
 * return fixed values, and getTitle builds a sign-in address.
 */
package com.velviria.almanac.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.algorithmic.AlmanacCalculator;
import com.velviria.almanac.base.data.manager.DataManager;
import com.velviria.almanac.base.service.AlcDowloadApkService;
import com.velviria.almanac.base.service.LunarRemindService;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.modelnterface.module.provider.ModuleProvider;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.core.utdid.UtdidHelper;

import oms.mmc.util.AppUtils;
import oms.mmc.util.DebugConfig;
import oms.mmc.util.DeviceUtils;

@Route(path = "/base/service/name") // 必须标明注解
public class AlmanacModuleService implements ModuleProvider {
    @Override
    public void init(Context context) {
        // 占位
    }

    @Override
    public void register(Context context) {
        AlmanacCalculator.init(context);
    }

    @Override
    public void initialize() {
        DataManager.getInstance().start();
    }

    @Override
    public void openPage(Context context) {
        // Any exception from starting the service is logged and swallowed, so the caller never
        // sees a failure.
        try {
            Intent intent = new Intent(context, LunarRemindService.class);
            context.startService(intent);
        } catch (Exception e) {
            DebugConfig.log("启动服务 LunarRemindService 失败" + e.getMessage());
        }
    }

    @Override
    public void setEnabled(Context context, boolean enable) {

    }

    @Override
    public Class getTargetClass() {
        return AlcDowloadApkService.class;
    }

    @Override
    public String getTitle(Context context) {
        // Each call logs a sign-in card click. On API 23 and above the platform device id goes
        // into dt, and below that the utdid. The version name and package name follow. A logged-in
        // user's phone is appended as token.
        AlmanacEventLogger.onSignInCardClicked(context);
        String did = UtdidHelper.getUtdid(context);
        String url = String.format("https://uc.credits-host.example/credits/duiba/signin?dt=%s&v=%s&id=%s",
                Build.VERSION.SDK_INT >= 23 ? DeviceUtils.getDeviceId(context) : did,
                AppUtils.getVersionName(context),
                context.getPackageName());
        if (UserHelper.isLoggedIn(context)) {
            url += "&token=" + UserHelper.getUserPhone(context);
        }
        return url;
    }

    @Override
    public String getUrl(Context context) {
        return context.getString(R.string.alc_home_qiandao);
    }
}
