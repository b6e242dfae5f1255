package com.velviria.almanac.util.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.velviria.almanac.yunshi.RegionHelper;

/**
 * Which build this is, and whether an installed app handles a link.
 */
public class AppUtils {

    /** The international (Google Play) build. */
    public static boolean isGmChannel(Context context) {
        return RegionHelper.isInternational(context);
    }

    /** The installed app that handles uri, or null. */
    public static ResolveInfo resolveIntent(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }
}
