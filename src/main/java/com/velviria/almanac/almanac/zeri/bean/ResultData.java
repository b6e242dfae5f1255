package com.velviria.almanac.almanac.zeri.bean;

import java.util.List;

/** One page of the days found for a matter. */
public class ResultData {
    public int page;
    public int total_pages;
    public List<Item> list;

    /** A day: its pillars, the matter, the solar date and week day, the lunar date and its gods. */
    public static class Item {
        public String jia_zi;
        public String yi;
        public String year;
        public String month;
        public String day;
        public String week;
        public String lunar;
        public String solar;
        public String xing_chen;
        public String jian_chu;
        public String xing_xiu;
    }
}
