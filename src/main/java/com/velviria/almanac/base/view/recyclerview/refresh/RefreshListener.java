/*
 * Declares a single callback, onRefresh2, with no arguments or result.
 */
package com.velviria.almanac.base.view.recyclerview.refresh;

public interface RefreshListener {
    void onRefresh2();
}
