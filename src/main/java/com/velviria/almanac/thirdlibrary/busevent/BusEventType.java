package com.velviria.almanac.thirdlibrary.busevent;

/**
 * A bus event that carries only what happened.
 */
public class BusEventType {

    public enum EventType {
        SHOW_HOME_DIALOG_INFO,
        UPDATE_BAIDU_AD,
        UPDATE_HUANGLIITEM
    }

    public final EventType eventType;

    public BusEventType(EventType eventType) {
        this.eventType = eventType;
    }
}
