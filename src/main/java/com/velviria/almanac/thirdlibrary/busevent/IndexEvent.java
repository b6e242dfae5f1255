/*
 * Carries a single public, mutable int index as an event payload.
 */
package com.velviria.almanac.thirdlibrary.busevent;

public class IndexEvent {
    public int index;

    public IndexEvent(int index) {
        this.index = index;
    }
}
