package com.velviria.almanac.utils.common;

/**
 * The app's ad state (common.util.AdHelper) under the name its callers use.
 */
public class AdHelper extends com.velviria.almanac.common.util.AdHelper {
}
