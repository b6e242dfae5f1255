/*
 * Exposes the calendar module to other modules through the routed CalendarNavigator service. It
 * builds CalendarFragment instances and their argument bundles, and forwards dialog and date
 * requests to an existing CalendarFragment. Each fragment-directed call first passes canShowIn, so
 * a null or different fragment is ignored without error. canShow reads the stored card list
 * through CardHelper.loadCards and reports whether it holds a YUNSHI card.
 */
package com.velviria.almanac.perpetualcalendar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.card.bean.Card;
import com.velviria.almanac.modelnterface.module.calendar.CalendarNavigator;
import com.velviria.almanac.perpetualcalendar.card.manager.CardHelper;
import com.velviria.almanac.perpetualcalendar.activity.FootballMoreActivity;

import java.util.Calendar;
import java.util.List;

@Route(path = "/calendar/service/main")
public class CalendarServiceImpl implements CalendarNavigator {

    @Override
    public void init(Context context) {

    }

    @Override
    public Fragment createFragment(Object... objects) {
        // objects must hold a boxed Long time at index 0 and an Integer at index 1; other types
        // throw ClassCastException and a shorter array throws ArrayIndexOutOfBoundsException.
        return CalendarFragment.newInstance((long) objects[0], (int) objects[1]);
    }

    @Override
    public boolean canShowIn(Fragment fragment) {
        return fragment != null && fragment instanceof CalendarFragment;
    }

    @Override
    public void showDialog(Fragment fragment, String dialogKey) {
        if (canShowIn(fragment)) {
            ((CalendarFragment) fragment).initBars().showDialog(dialogKey);
        }
    }

    @Override
    public void dismissDialog(Fragment fragment) {
        if (canShowIn(fragment)) {
            ((CalendarFragment) fragment).initBars().dismiss();
        }
    }

    @Override
    public void showDatePicker(Fragment fragment, Calendar date) {
        if (canShowIn(fragment)) {
            ((CalendarFragment) fragment).showDate(date);
        }
    }

    @Override
    public Bundle createArgs(long time) {
        return CalendarFragment.createArguments(time);
    }

    @Override
    public Class<? extends Activity> getDetailActivity() {
        return FootballMoreActivity.class;
    }

    @Override
    public boolean canShow(Context context) {
        // loadCards may first run a card refresh and save the default cards when nothing is stored
        // yet.
        List<Card> cards = CardHelper.loadCards(context);
        for (Card card : cards) {
            if (card.type == Card.CType.YUNSHI) {
                return true;
            }
        }
        return false;
    }

}
