package oms.mmc.liba_login.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.EditText;

import com.velviria.almanac.common.app.AppHolder;
import com.velviria.almanac.common.util.ScreenUtils;
import com.velviria.almanac.util.net.NetworkUtils;

/** Checks of the login library: empty values, the network, the app's meta-data, sizes. */
public final class CheckUtil {

    private CheckUtil() {
    }

    /** True when any of the values is null or empty. */
    public static boolean isAnyEmpty(String... values) {
        if (values == null) {
            return true;
        }
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(String... values) {
        return isAnyEmpty(values);
    }

    public static boolean hasEmpty(String[] values) {
        return isAnyEmpty(values);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /** A meta-data value of the app's manifest, or "" when it has none. */
    public static String getMetaData(String name) {
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int dp2px(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** Puts the drawable at the left of the field, padding px from the text. */
    public static void setLeftDrawable(EditText edit, Drawable drawable, int padding) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        edit.setCompoundDrawables(drawable, null, null, null);
        edit.setCompoundDrawablePadding(padding);
    }
}
