package com.velviria.almanac.base.view.recyclerview.recyclerview.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a card list: its card type, the layout that shows it, a titled group and the entries
 * of that group. The discovery code also calls it ItemWrapper; its callers use this name.
 */
public class RecyclerItem<T> {

    private int id;
    private int type;
    private int layoutId;
    private String title;
    private List<T> dataList = new ArrayList<T>();

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCardType(int type) {
        setType(type);
    }

    public int getType() {
        return type;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setGroupName(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setItems(List<T> items) {
        this.dataList = items;
    }

    public List<T> getDataList() {
        return dataList;
    }
}
