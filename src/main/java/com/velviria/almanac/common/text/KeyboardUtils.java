package com.velviria.almanac.common.text;

/** The helpers of com.velviria.almanac.util.ui.KeyboardUtils under the name these callers import. */
public class KeyboardUtils extends com.velviria.almanac.util.ui.KeyboardUtils {
}
