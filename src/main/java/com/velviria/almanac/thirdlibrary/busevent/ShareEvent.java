package com.velviria.almanac.thirdlibrary.busevent;

/**
 * The weather page at position is to share its city's weather.
 */
public class ShareEvent {
    public final int position;

    public ShareEvent(int position) {
        this.position = position;
    }
}
