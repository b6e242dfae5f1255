/*
 * Gson target for a block of six life indexes: car washing, dressing, flu, sport, travel and uv.
 * Each index binds its JSON key to its own nested class, and every nested class holds a brief and
 * a details string. Nothing is derived or checked here; a key absent from the JSON leaves its
 * field null.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 生活指数信息描述
 *
 */
public class LifeIndexes {

    /**
     * The Java name differs from its JSON key only here, where the key is the underscored
     * car_washing.
     */
    @Expose
    @SerializedName("car_washing")
    public CarWashingIndex carWashing;

    @Expose
    @SerializedName("dressing")
    public DressingIndex dressing;

    @Expose
    @SerializedName("flu")
    public FluIndex flu;

    @Expose
    @SerializedName("sport")
    public SportIndex sport;

    @Expose
    @SerializedName("travel")
    public TravelIndex travel;

    @Expose
    @SerializedName("uv")
    public UvIndex uv;

    public static class CarWashingIndex {

        @Expose
        @SerializedName("brief")
        public String brief;

        @Expose
        @SerializedName("details")
        public String details;
    }

    public static class DressingIndex {

        @Expose
        @SerializedName("brief")
        public String brief;

        @Expose
        @SerializedName("details")
        public String details;
    }

    public static class FluIndex {

        @Expose
        @SerializedName("brief")
        public String brief;

        @Expose
        @SerializedName("details")
        public String details;
    }

    public static class SportIndex {

        @Expose
        @SerializedName("brief")
        public String brief;

        @Expose
        @SerializedName("details")
        public String details;
    }

    public static class TravelIndex {

        @Expose
        @SerializedName("brief")
        public String brief;

        @Expose
        @SerializedName("details")
        public String details;
    }

    public static class UvIndex {
        @Expose
        @SerializedName("brief")
        public String brief;

        @Expose
        @SerializedName("details")
        public String details;
    }
}
