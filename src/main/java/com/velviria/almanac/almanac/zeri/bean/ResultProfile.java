package com.velviria.almanac.almanac.zeri.bean;

/** The people a search was made for; a person without a birthday is null or empty. */
public class ResultProfile {
    public Item male;
    public Item female;

    /** Zodiac animal, life palace (ming gong) and the four pillars of the birthday. */
    public static class Item {
        public String zodiac;
        public String life;
        public Bazi bazi;
    }

    /** Year, month, day and hour pillars. */
    public static class Bazi {
        public String y;
        public String m;
        public String d;
        public String h;

        public String getString() {
            return y + " " + m + " " + d + " " + h;
        }
    }
}
