/*
 * ARouter provider for the almanac module: callers fetch it through the router to initialize the
 * module, load an image, start its activities, get its activity classes, open the almanac at a
 * Calendar date with an optional tag, or pick a date.
 */
package com.velviria.almanac.modelnterface.module.almanac.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Calendar;

public interface AlmanacService extends IProvider {
    void initialize();

    void loadImage(ImageView view, Context context);

    void launch(Activity activity, Intent intent);

    Class<?> getDetailActivity();

    Class<?> getSettingsActivity();

    void openAlmanac(Activity activity, Calendar date);

    void openAlmanacWithTag(Activity activity, Calendar date, String tag);

    Calendar pickDate(Activity activity);
}
