package com.velviria.almanac.util.ad;

/**
 * The app's ad state (common.util.AdHelper) under the name its callers use.
 */
public class AdHelper extends com.velviria.almanac.common.util.AdHelper {
}
