package com.velviria.almanac.base.listener;

/**
 * An activity hosting date pages. Its pages tell it when the date changed by scrolling and when
 * the page count was reached; both come to the activity's back action, which offers the rating
 * dialog (the hosts implement onBackAction).
 */
public interface DateChangeListener {

    void onBackAction();

    default void onDateChanged() {
        onBackAction();
    }

    default void onPageCountReached() {
        onBackAction();
    }
}
