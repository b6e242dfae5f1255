package com.velviria.almanac.base.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.callback.BaseDatePage;
import com.velviria.almanac.base.card.bean.Card;
import com.velviria.almanac.base.card.data.CardData;
import com.velviria.almanac.base.card.presenter.CardPresenter;
import com.velviria.almanac.router.note.NoteRouter;

import java.util.Calendar;
import java.util.List;

/**
 * Base of the activities that host date pages (the almanac day page, the calendar). It keeps the
 * date the page shows and answers the page's callbacks; the page tells it when the date changed
 * and the activity shows that date in its bar.
 */
public class AlcBaseDateActivity extends AlcBaseActivity implements BaseDatePage {

    private Calendar selectedDate = Calendar.getInstance();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindDateView(getWindow().getDecorView());
    }

    /** The bar's date (alc_home_toolbar_huangli_layout) under root, if there is one: a tap opens the date picker. */
    protected void bindDateView(View root) {
        View date = root.findViewById(R.id.alc_home_toolbar_huangli_layout);
        if (date != null) {
            date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDatePickerClick();
                }
            });
        }
    }

    /** The date page the bar's actions go to; null when the activity shows none. */
    protected com.velviria.almanac.base.page.BaseDatePage findHomeFragment() {
        return null;
    }

    /** Shows the page's date in the activity's bar. */
    public void showCalendarDate(Calendar calendar) {
    }

    public void setSelectedDate(Calendar calendar) {
        selectedDate = (Calendar) calendar.clone();
    }

    public Calendar getSelectedDate() {
        return (Calendar) selectedDate.clone();
    }

    /** Cards other modules add to the calendar's list; none in this build. */
    public List<CardData> getCardList() {
        return null;
    }

    /** The calendar's notes card add button: a new note. */
    public void refreshContent() {
        NoteRouter.openAddRicheng(this);
    }

    /**
     * The pages open screens through ARouter with this activity, so the results come here: they go
     * on to the pages (those of screens a fragment opened itself reach it through super).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xffff0000) == 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /** The view of an ad network's card; no ad network is part of the build. */
    public CardPresenter createAdCard(Card card) {
        return null;
    }

    public static String[] getStringArray(Context context, int arrayId) {
        return context.getResources().getStringArray(arrayId);
    }

    @Override
    public void onDateChanged(Calendar calendar) {
        setSelectedDate(calendar);
        showCalendarDate(calendar);
    }

    @Override
    public void setDate(Calendar calendar) {
        onDateChanged(calendar);
    }

    @Override
    public Calendar getCurrentDate() {
        return getSelectedDate();
    }

    /** The bar's date: the page's date picker. */
    @Override
    public void onDatePickerClick() {
        com.velviria.almanac.base.page.BaseDatePage page = findHomeFragment();
        if (page != null) {
            page.showDatePicker();
        }
    }

    /** The bar's today item: the page goes back to today. */
    @Override
    public void onTodayClick() {
        com.velviria.almanac.base.page.BaseDatePage page = findHomeFragment();
        if (page != null) {
            page.goToToday();
        }
    }

    @Override
    public void onCalendarClick(Calendar calendar) {
    }

    @Override
    public void onHeaderClick() {
    }

    @Override
    public void onFooterClick() {
    }

    @Override
    public void onExpand() {
    }

    @Override
    public void onCollapse() {
    }
}
