/*
 * Static push configuration: country tag constants and a shared tag list. addTag appends to the
 * list, duplicates included, and getTags copies it into an array.
 */
package com.velviria.almanac.base.push;

import java.util.ArrayList;
import java.util.List;

/**
 * push通知功能
 */
public class PushConfig {

    public static String openPushNotifyKey = "open_push_notify";

    public static String countryCn = "CN";
    public static String countryGm = "GM";
    public static List<String> tags = new ArrayList<>();

    public static void addTag(String country) {
        tags.add(country);
    }

    public static String[] getTags() {
        // Copies in insertion order; an empty list gives an empty array.
        String[] countries = new String[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            countries[i] = tags.get(i);
        }
        return countries;
    }

}
