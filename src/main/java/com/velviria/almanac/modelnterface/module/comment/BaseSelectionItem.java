package com.velviria.almanac.modelnterface.module.comment;

/**
 * Selectable entry that pairs a label with its value.
 */
public class BaseSelectionItem {
    public int value;
    public String label;

    @Override
    public String toString() {
        return "BaseSelectionItem{" +
                "value=" + value +
                ", label='" + label + '\'' +
                '}';
    }
}
