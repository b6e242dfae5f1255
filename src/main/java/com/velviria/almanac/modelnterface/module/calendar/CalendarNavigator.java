/*
 * Declares a contract, extending FragmentFactory, for building an argument Bundle from a
 * millisecond time, naming a detail Activity class, checking whether it can show in a Context or
 * Fragment, and showing or dismissing dialogs and a date picker.
 */
package com.velviria.almanac.modelnterface.module.calendar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velviria.almanac.modelnterface.module.base.FragmentFactory;

import java.util.Calendar;

public interface CalendarNavigator extends FragmentFactory {

    Bundle     createArgs(long timeInMillis);

    Class<? extends Activity> getDetailActivity();

    boolean canShow(Context context);

    boolean canShowIn(Fragment fragment);

    void showDialog(Fragment fragment, String tag);

    void dismissDialog(Fragment fragment);

    void showDatePicker(Fragment fragment, Calendar calendar);
}
