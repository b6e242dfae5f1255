package com.velviria.almanac.thirdlibrary;

/**
 * The app's one event bus (EventBusManager) under the name its callers use.
 */
public class BusEventCenter extends EventBusManager {
}
