package oms.mmc.util;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * The user agent of the app's web pages: the system's, then the app's name and version, whether the
 * page warns on certificate errors, and the pay domain of a product page.
 */
public class UserAgentHelper {

    public static String buildUserAgent(Context context, String appName, boolean sslWarning, String domain) {
        StringBuilder ua = new StringBuilder(WebSettings.getDefaultUserAgent(context));
        ua.append(" MMCApp/").append(appName).append('/').append(AppUtils.getVersionName(context));
        ua.append(" SslWarning/").append(sslWarning);
        if (domain != null) {
            ua.append(" Domain/").append(domain);
        }
        return ua.toString();
    }
}
