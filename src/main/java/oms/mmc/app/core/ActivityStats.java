/*
 * Forwards page-lifecycle and event statistics for one activity to MobclickAgent, and gives access
 * to the app's MMCApplication and its config. setActivity has to be called first, because the
 * resume, pause and event calls pass the stored activity to the analytics library.
 */
package oms.mmc.app.core;

import android.app.Activity;
import android.app.Application;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import oms.mmc.app.MMCApplication;
import oms.mmc.config.MMCConfig;

/**
 * 页面及事件统计辅助类
 */
public class ActivityStats {

    Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void resumeStats() {
        MobclickAgent.onResume(activity);
    }

    public void pauseStats() {
        MobclickAgent.onPause(activity);
    }

    public void pageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public void pageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    //-------------------
    // 事件统计
    //-------------------

    public void onEvent(Object event) {
        MobclickAgent.onEvent(activity, eventName(event));
    }

    public void onEventBegin(Object event) {

    }

    public void onEventEnd(Object event) {

    }

    public void eventWithLabel(Object event, String labelName) {
        MobclickAgent.onEvent(activity, eventName(event), labelName);
    }

    public void eventWithMap(Object event, HashMap<String, String> map) {
        MobclickAgent.onEvent(activity, eventName(event), map);
    }

    /**
     * Picks the reported event name: a Class gives its simple name, so HomeActivity.class reports
     * "HomeActivity"; anything else goes through String.valueOf, which turns null into "null".
     */
    private String eventName(Object event) {
        String name = String.valueOf(event);
        if (event instanceof Class<?>) {
            name = ((Class<?>) event).getSimpleName();
        }
        return name;
    }
    //-------------------

    public MMCApplication getMMCApplication() {
        Application app = activity.getApplication();
        // Yields null when the application object is not an MMCApplication.
        return (app instanceof MMCApplication) ? (MMCApplication) app : null;
    }

    public MMCConfig getConfig() {
        return getMMCApplication().getMMCConfig();
    }
}
