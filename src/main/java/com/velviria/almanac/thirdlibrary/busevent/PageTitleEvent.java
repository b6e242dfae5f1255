package com.velviria.almanac.thirdlibrary.busevent;

/**
 * The weather page of a city came to the front (refresh false) or is to be loaded again (refresh true).
 */
public class PageTitleEvent {
    public final String city;
    public final boolean refresh;

    public PageTitleEvent(String city, boolean refresh) {
        this.city = city;
        this.refresh = refresh;
    }
}
