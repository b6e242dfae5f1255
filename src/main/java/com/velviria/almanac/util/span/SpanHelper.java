package com.velviria.almanac.util.span;

import android.text.SpannableStringBuilder;

import com.velviria.almanac.util.ui.KeyboardUtils;

/** Builds explanation texts line by line: each call adds the text with its spans and ends the line. */
public final class SpanHelper {

    private SpanHelper() {
    }

    public static SpannableStringBuilder append(SpannableStringBuilder builder, CharSequence text, Object... spans) {
        KeyboardUtils.appendText(builder, text, spans);
        return builder.append("\n");
    }
}
