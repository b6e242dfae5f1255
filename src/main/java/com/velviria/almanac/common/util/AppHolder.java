package com.velviria.almanac.common.util;

/**
 * The application holder (common.app.AppHolder) under the name its callers use.
 */
public class AppHolder extends com.velviria.almanac.common.app.AppHolder {
}
