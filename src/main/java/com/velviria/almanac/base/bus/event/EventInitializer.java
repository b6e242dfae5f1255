package com.velviria.almanac.base.bus.event;

import com.velviria.almanac.base.bus.event.model.ConfigEvent;
import com.velviria.almanac.thirdlibrary.EventBusManager;

/**
 * Runs once the start has asked for the online configuration: the configuration is read from its
 * store from now on, so it tells the subscribers (the splash page waits for it) that it is ready.
 */
public class EventInitializer {

    public static void init() {
        EventBusManager.getInstance().post(new ConfigEvent());
    }
}
