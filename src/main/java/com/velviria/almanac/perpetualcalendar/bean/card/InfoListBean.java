package com.velviria.almanac.perpetualcalendar.bean.card;

import java.util.List;

/** A news feed answer: {"list":[{title, url, imageUrl}, ...]}. */
public class InfoListBean {
    private List<InfoBean> list;

    public List<InfoBean> getList() {
        return list;
    }
}
