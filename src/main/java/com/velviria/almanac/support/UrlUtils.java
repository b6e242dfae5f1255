package com.velviria.almanac.support;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import oms.mmc.util.AppUtils;
import oms.mmc.util.DeviceUtils;

/**
 * Web addresses opened in the app's pages. An http(s) address gets the app's common parameters
 * (version, device_id, lang) before it opens: the ones it lacks are added before any #fragment, so
 * an address never carries one twice. Other schemes (file, javascript, market ...) stay as they are.
 */
public class UrlUtils {

    static final String PARAM_VERSION = "version";

    public static boolean isValidUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** An http(s) address without the common parameters yet. */
    public static boolean needsCommonParams(String url) {
        return isValidUrl(url) && !hasParam(url, PARAM_VERSION);
    }

    public static boolean needsParams(String url) {
        return needsCommonParams(url);
    }

    public static boolean needsProcessing(String url) {
        return needsCommonParams(url);
    }

    public static String addCommonParams(Context context, String url) {
        if (!isValidUrl(url)) {
            return url;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(PARAM_VERSION, AppUtils.getVersionName(context));
        params.put("device_id", DeviceUtils.getDeviceId(context));
        Locale locale = Locale.getDefault();
        params.put("lang", locale.getLanguage() + "_" + locale.getCountry());
        return appendQuery(url, params);
    }

    public static String appendParams(Context context, String url) {
        return addCommonParams(context, url);
    }

    public static String processUrl(Context context, String url) {
        return addCommonParams(context, url);
    }

    public static String resolveUrl(Context context, String url) {
        return addCommonParams(context, url);
    }

    /** The channel parameter belongs to http(s) addresses only. */
    public static boolean shouldSkipChannel(String url) {
        return !isValidUrl(url);
    }

    /** An address without a scheme (www.example.com/a) gets http:// so that a WebView loads it. */
    public static String wrapUrl(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        if (url.length() > 0 && !url.contains(":")) {
            return "http://" + url;
        }
        return url;
    }

    /** The address a page shows, never null. */
    public static String unwrapUrl(String url) {
        return url == null ? "" : url;
    }

    /** Adds the parameters the address lacks, before any fragment, encoded. */
    static String appendQuery(String url, Map<String, String> params) {
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (TextUtils.isEmpty(param.getValue()) || hasParam(sb.toString(), param.getKey())) {
                continue;
            }
            char last = sb.charAt(sb.length() - 1);
            if (sb.indexOf("?") < 0) {
                sb.append('?');
            } else if (last != '?' && last != '&') {
                sb.append('&');
            }
            sb.append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue()));
        }
        return sb.append(fragment).toString();
    }

    static boolean hasParam(String url, String name) {
        int hash = url.indexOf('#');
        String query = url;
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        int q = query.indexOf('?');
        if (q < 0) {
            return false;
        }
        for (String pair : query.substring(q + 1).split("&")) {
            String key = pair.contains("=") ? pair.substring(0, pair.indexOf('=')) : pair;
            if (name.equals(key)) {
                return true;
            }
        }
        return false;
    }
}
