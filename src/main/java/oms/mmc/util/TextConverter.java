package oms.mmc.util;

/** The converter of ChineseConverter under the name the daily card imports. */
public class TextConverter extends ChineseConverter {
}
