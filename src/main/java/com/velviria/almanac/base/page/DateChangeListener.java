package com.velviria.almanac.base.page;

/**
 * The date-page host of base.listener under the name its hosts implement: the back action is
 * onVersionChanged, and so is the page count (a host activity's own onBackAction would otherwise
 * take it).
 */
public interface DateChangeListener extends com.velviria.almanac.base.listener.DateChangeListener {

    void onVersionChanged();

    @Override
    default void onBackAction() {
        onVersionChanged();
    }

    @Override
    default void onPageCountReached() {
        onVersionChanged();
    }
}
