/*
 * Routes the shared almanac service interface into the main module. Calendar reads and writes are
 * forwarded to HomeActivity only when the given activity is one. Otherwise the openers do nothing
 * and pickDate falls back to the current moment. Image loading and intent handling are delegated
 * to MainHelper, initialize posts the home ad dialog event, and the two activity getters return
 * HomeActivity and SplashActivity for callers to start.
 */
package com.velviria.almanac.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.main.data.HomeAdHelper;
import com.velviria.almanac.main.helper.MainHelper;
import com.velviria.almanac.modelnterface.module.almanac.service.AlmanacService;

import java.util.Calendar;

/**
 * Registered with ARouter under this path, so other modules can look it up as an AlmanacService by
 * path instead of referencing this class.
 */
@Route(path = "/main/service/main")
public class MainService implements AlmanacService {

    @Override
    public void openAlmanac(Activity activity, Calendar calendar) {
        if (activity instanceof HomeActivity) {
            HomeActivity ma = (HomeActivity) activity;
            ma.setCalendar(calendar);
        }
    }

    @Override
    public Calendar pickDate(Activity activity) {
        if (activity instanceof HomeActivity) {
            HomeActivity ma = (HomeActivity) activity;
            return ma.getCalendar();
        }
        // A caller that is not HomeActivity gets a new Calendar for the current moment, so this
        // method never returns null.
        return Calendar.getInstance();
    }

    @Override
    public void loadImage(ImageView imageView, Context context) {
        MainHelper.showTopAd(imageView, context);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void initialize() {
        HomeAdHelper.postShowDialogEvent();
    }

    @Override
    public void openAlmanacWithTag(Activity activity, Calendar calendar, String tag) {
        if (activity instanceof HomeActivity) {
            HomeActivity ma = (HomeActivity) activity;
            ma.showCalendarWithTag(calendar, tag);
        }
    }

    @Override
    public Class<?> getDetailActivity() {
        return HomeActivity.class;
    }

    @Override
    public Class<?> getSettingsActivity() {
        return SplashActivity.class;
    }

    @Override
    public void launch(Activity activity, Intent intent) {
        MainHelper.handleIntentAction(activity, intent);
    }
}
