package com.velviria.almanac.weather.bean;

/**
 * One cell of the life index grid: the short verdict and its full text.
 */
public class LifeIndexItem {
    public final String title;
    public final String content;

    public LifeIndexItem(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
