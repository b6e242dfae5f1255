package com.velviria.almanac.util.net;

/** The connection checks of NetworkUtils under the name these callers import. */
public class ConnectivityUtils extends NetworkUtils {
}
