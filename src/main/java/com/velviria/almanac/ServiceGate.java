package com.velviria.almanac;

import java.util.HashMap;
import java.util.Map;

/**
 * Which module services this build switches on: the application registers each service path at
 * start, and a path that was never registered reads as off. The four checks are one check under the
 * names their callers use.
 */
public final class ServiceGate {

    private static final Map<String, String> SERVICES = new HashMap<>();

    private ServiceGate() {
    }

    /** Switches on the service at path; target is the path the service is reached under. */
    public static synchronized void register(String path, String target) {
        SERVICES.put(path, target);
    }

    public static synchronized boolean isAvailable(String path) {
        return SERVICES.containsKey(path);
    }

    public static boolean hasService(String path) {
        return isAvailable(path);
    }

    public static boolean isRouteEnabled(String path) {
        return isAvailable(path);
    }

    public static boolean isServiceAvailable(String path) {
        return isAvailable(path);
    }
}
