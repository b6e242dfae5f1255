package oms.mmc.util;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * The maker's simplified/traditional Chinese converter, over opencc4j's character and phrase tables.
 */
public class ChineseConverter {

    public static String toTraditional(String text) {
        return ZhConverterUtil.toTraditional(text);
    }

    public static String toSimplified(String text) {
        return ZhConverterUtil.toSimple(text);
    }

    /** The text in simplified characters: the callers use it when texts show so (language mode 0). */
    public static String convert(String text) {
        return toSimplified(text);
    }
}
