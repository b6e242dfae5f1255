package oms.mmc.util;

/** The version helpers of AppUtils under the name these callers import. */
public class AppUtil extends AppUtils {
}
