package oms.mmc.util;

/** STAND-IN: the converter of ChineseConverter under the name the daily card imports. */
public class TextConverter extends ChineseConverter {
}
