/*
 * Text labels naming where a detail page was opened from: a reminder page, a push notification or
 * the main page.
 */
package com.velviria.almanac.habit.common.bean;

public class SourceConstants {
    public static class PageSource {
        public static String sourceTagFirst = "来自提醒页面打开的详情";
        public static String sourceTagSecond = "来自push通知打开的详情";
        public static String sourceTagThird = "来自主页面点击打开的详情";
    }
}
