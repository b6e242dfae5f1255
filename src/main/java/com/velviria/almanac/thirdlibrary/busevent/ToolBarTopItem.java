/*
 * Holds a toolbar item's selected flag, index and optional text as public mutable fields.
 * TopBarItemConstant is an empty, source-only annotation.
 */
package com.velviria.almanac.thirdlibrary.busevent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ToolBarTopItem {

    public boolean selected;
    public int index;
    public String text;

    /**
     * Leaves text null. Use the three-argument constructor when a label is needed.
     */
    public ToolBarTopItem(boolean selected, int index) {
        this.selected = selected;
        this.index = index;
    }
    public ToolBarTopItem(boolean selected, int index, String text) {
        this.selected = selected;
        this.index = index;
        this.text = text;
    }
    @Retention(RetentionPolicy.SOURCE)
    public  @interface TopBarItemConstant{

    }

}
