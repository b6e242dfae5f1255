package com.velviria.almanac.util.screen;

/**
 * Screen sizes (common.util.ScreenUtils) under the name its callers use.
 */
public class ScreenUtils extends com.velviria.almanac.common.util.ScreenUtils {
}
