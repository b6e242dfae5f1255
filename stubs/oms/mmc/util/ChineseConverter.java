package oms.mmc.util;

/**
 * STAND-IN for the maker's simplified/traditional Chinese converter. A real conversion needs a
 * character table that no served package ships and that would outgrow all its callers, so the
 * text is handed back as it is: the app shows simplified characters in every language setting.
 */
public class ChineseConverter {

    public static String toTraditional(String text) {
        return text;
    }

    public static String toSimplified(String text) {
        return text;
    }

    /** Simplified to traditional, as toTraditional. */
    public static String convert(String text) {
        return toTraditional(text);
    }
}
