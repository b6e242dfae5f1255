package oms.mmc.util;

/**
 * Screen sizes (com.velviria.almanac.common.util.ScreenUtils) under the name its callers use.
 */
public class ScreenUtils extends com.velviria.almanac.common.util.ScreenUtils {
}
