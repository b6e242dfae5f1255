package com.velviria.almanac.base.view.recyclerview.refresh;

import android.view.View;

/** Tells a refresh layout whether its content can still scroll up, in which case a pull scrolls it instead. */
public interface ChildScrollChecker {

    boolean canScrollUp(View target);
}
