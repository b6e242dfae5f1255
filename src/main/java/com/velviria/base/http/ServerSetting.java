package com.velviria.base.http;

/**
 * The one setting that points every base URL of the maker's servers at a host of this machine.
 * When the system property almanac.server is set (e.g. http://127.0.0.1:8787), a URL such as
 * https://comment.example/api/v1/comments/1 is sent to http://127.0.0.1:8787/comment.example/api/v1/comments/1,
 * so the local stand-in server can tell the hosts apart. Unset, URLs go out as the code gives them.
 */
public final class ServerSetting {
    public static final String PROPERTY = "almanac.server";

    private ServerSetting() {
    }

    public static String resolve(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null || url.startsWith(server)) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + "/" + url.substring(scheme + 3);
    }
}
