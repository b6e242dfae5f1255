package com.velviria.almanac.util.support;

/** The converter of oms.mmc.util.ChineseConverter under the name these callers import. */
public class ChineseConverter extends oms.mmc.util.ChineseConverter {
}
