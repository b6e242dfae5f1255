package com.velviria.almanac.modelnterface.module.weather.bean;

import java.io.Serializable;

/**
 * A weather result; the weather module fills in its fields.
 */
public class RecordItem implements Serializable {
}
