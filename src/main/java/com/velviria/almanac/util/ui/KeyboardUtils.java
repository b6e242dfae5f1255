/*
 * Shows and hides the soft keyboard through the activity's InputMethodManager, and appends text
 * with spans to a SpannableStringBuilder. appendColored, appendString, appendSpans and append all
 * pass straight to appendText, so its rule for span ranges holds for each of them.
 */
package com.velviria.almanac.util.ui;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The soft keyboard, and appending styled text to a SpannableStringBuilder (each span covers just
 * the appended text). util.text and common.text have it under their names too.
 */
public class KeyboardUtils {

    public static void showKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        // Focus comes first so that the keyboard opens for this view; SHOW_IMPLICIT marks the
        // request as not made explicitly by the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        // Only the view's window token is used, so any view in the same window would hide the
        // keyboard just as well.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static SpannableStringBuilder appendText(SpannableStringBuilder builder, CharSequence text, Object... spans) {
        // start is taken before appending so that each span covers only the new text: with "ab"
        // already in the builder, appending "cd" sets every span on 2 to 4, and
        // EXCLUSIVE_EXCLUSIVE keeps text appended later outside them. With no spans the text is
        // only appended.
        int start = builder.length();
        builder.append(text);
        for (Object span : spans) {
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static SpannableStringBuilder appendColored(SpannableStringBuilder builder, CharSequence text, Object span) {
        return appendText(builder, text, span);
    }

    public static SpannableStringBuilder appendString(SpannableStringBuilder builder, CharSequence text) {
        return appendText(builder, text);
    }

    public static SpannableStringBuilder appendSpans(SpannableStringBuilder builder, CharSequence text, Object... spans) {
        return appendText(builder, text, spans);
    }

    public static SpannableStringBuilder append(SpannableStringBuilder builder, CharSequence text, Object... spans) {
        return appendText(builder, text, spans);
    }
}
