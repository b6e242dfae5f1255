package com.velviria.almanac.base.bus.event.model;

/**
 * Posted when the online configuration is ready.
 */
public class ConfigEvent {
}
