/*
 * Shows short toasts from a string resource or a text. Every overload ends in show(Context,
 * String), which skips a null context or empty text and shows on the application context.
 */
package oms.mmc.liba_login.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Short toasts of the login library, on the application context. */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, int resId) {
        // The resource is resolved before the null check, so a null context throws here instead of
        // being skipped.
        show(context, context.getString(resId));
    }

    public static void show(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }
}
