package com.velviria.almanac.perpetualcalendar.bean.card;

/** One item of a news feed card (ThirdApiCard): title, link and picture. */
public class InfoBean {
    private String title;
    private String url;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
