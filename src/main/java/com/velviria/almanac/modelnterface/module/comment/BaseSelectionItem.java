package com.velviria.almanac.modelnterface.module.comment;

/**
 * Selectable entry that pairs a title with its position.
 */
public class BaseSelectionItem {
    public int pos;
    public String title;

    @Override
    public String toString() {
        return "BaseSelectionItem{" +
                "pos=" + pos +
                ", title='" + title + '\'' +
                '}';
    }
}
