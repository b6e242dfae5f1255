/*
 * Extends HealthBaseItem with a list of child items, so one entry carries its own inherited fields
 * plus a group of sub-entries.
 */
package com.velviria.almanac.health.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 体质判定 体质调理 Item
 */
public class CorporeityItemList extends HealthBaseItem{
    public List<HealthBaseItem> list = new ArrayList<>();

    public void recycle(){
        if(list != null){
            list.clear();
            list = null;
        }
    }

    @Override
    public String toString() {
        return "CorporeityItemList{" +
                "list=" + list +
                '}';
    }
}
