package com.velviria.almanac.base.page;

/** The date-page host of base.listener under the name its hosts implement: the back action is onVersionChanged. */
public interface DateChangeListener extends com.velviria.almanac.base.listener.DateChangeListener {

    void onVersionChanged();

    @Override
    default void onBackAction() {
        onVersionChanged();
    }
}
