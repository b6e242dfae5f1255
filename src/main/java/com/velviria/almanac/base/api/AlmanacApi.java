package com.velviria.almanac.base.api;

import android.content.Context;

import com.velviria.almanac.modelnterface.module.calendar.YunshiContacts;
import com.velviria.base.http.HttpManager;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.StringCallback;

/**
 * Requests to the almanac's own API: ads, the assistant catalog, news, fortunes and zeri dates.
 * Each answer reaches the callback as a String on the main thread.
 */
public class AlmanacApi {
    public static final String BASE_URL = "https://api.almanac.example/api/v3/";

    /** The splash ad: {"status":200,"body":{id, img, link, title, show_time, begin_time, expires_time, is_close}}. */
    public static void requestGuide(Context context, StringCallback<String> callback) {
        get(context, new HttpRequest.Builder(BASE_URL + "ad/splash"), callback);
    }

    /** The card ads of the calendar: {"lists":[...]}. */
    public static void requestSettingsUrl(Context context, StringCallback<String> callback) {
        get(context, new HttpRequest.Builder(BASE_URL + "settings/card_ad"), callback);
    }

    /** The home ad, one object. */
    public static void requestAltSettingsUrl(Context context, StringCallback<String> callback) {
        get(context, new HttpRequest.Builder(BASE_URL + "settings/home_ad"), callback);
    }

    /** The assistant catalog of the discovery tab: {"lists":[{group, id, child:[...]}]}. */
    public static void requestAssistant(Context context, StringCallback<String> callback) {
        get(context, new HttpRequest.Builder(BASE_URL + "assistant"), callback);
    }

    /** The three newest articles: {"list":[{id, title, url, create_at}]}. */
    public static void requestNews(Context context, StringCallback<String> callback) {
        get(context, new HttpRequest.Builder(BASE_URL + "news").addParam("page", 1).addParam("size", 3), callback);
    }

    /** Seven days of fortune for contacts from the day of time (seconds): {"status":200,"body":[...]}. */
    public static void requestHaul(Context context, YunshiContacts contacts, long time, StringCallback<String> callback) {
        HttpRequest.Builder builder = new HttpRequest.Builder(BASE_URL + "haul")
                .setMethod(1)
                .addParam("name", contacts.name)
                .addParam("sex", contacts.sex)
                .addParam("birth", contacts.birth)
                .addParam("islunar", contacts.islunar)
                .addParam("time", time);
        HttpManager.getInstance(context).request(builder.build(), callback, null);
    }

    /** One page of good dates for yi between startDate and endDate; a birthday of 0 is not given. */
    public static void requestZeriDates(Context context, String yi, int ziType, long startDate, long endDate,
                                        long boyBirthday, long girlBirthday, int page, StringCallback<String> callback) {
        HttpRequest.Builder builder = new HttpRequest.Builder(BASE_URL + "zeri")
                .addParam("yi", yi)
                .addParam("zi_type", ziType)
                .addParam("start", startDate)
                .addParam("end", endDate)
                .addParam("boy", boyBirthday)
                .addParam("girl", girlBirthday)
                .addParam("page", page);
        get(context, builder, callback);
    }

    /** A GET of a whole URL, such as a card's news feed. */
    public static void requestUrl(Context context, String url, StringCallback<String> callback) {
        get(context, new HttpRequest.Builder(url), callback);
    }

    private static void get(Context context, HttpRequest.Builder builder, StringCallback<String> callback) {
        HttpManager.getInstance(context).request(builder.setMethod(0).build(), callback, null);
    }
}
