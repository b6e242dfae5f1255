/*
 * Shows short and long toasts. The localized variant converts text to simplified or traditional
 * Chinese based on the app's language mode. Each method shows nothing for a non-positive resource
 * id or empty text, and uses the application context rather than the caller's.
 */
package com.velviria.almanac.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.velviria.almanac.yunshi.AlmanacSettings;
import oms.mmc.util.ChineseConverter;

public class ToastUtil {
    /**
     * 提示资源文件中指定的提示语
     *
     * @param resId 提示语id
     */
    public static void showToastResource(Context mContext, int resId) {
        if (resId > 0) {
            // Uses the application context so the toast does not hold on to the caller's context.
            Toast.makeText(mContext.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 本地化显示Short Toast
     */
    public static void showLocalizedToast(Context mContext, String value) {
        if (!TextUtils.isEmpty(value)) {
            String msg;
            // Language mode 0 gives simplified text, and any other mode gives traditional text.
            if (AlmanacSettings.getLanguageMode(mContext) == 0) {
                msg = ChineseConverter.toSimplified(value);
            } else {
                msg = ChineseConverter.toTraditional(value);
            }
            Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示Long Toast
     */
    public static void showLongToast(Context mContext, String value) {
        if (!TextUtils.isEmpty(value)) {
            // Null or empty text is skipped, and the text is shown as given, without Chinese
            // conversion.
            Toast.makeText(mContext.getApplicationContext(), value, Toast.LENGTH_LONG).show();
        }
    }
}
