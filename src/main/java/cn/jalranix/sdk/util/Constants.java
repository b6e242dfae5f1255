package cn.jalranix.sdk.util;

/**
 * Settings of the mall SDK.
 */
public class Constants {
    /** Base of the mall's API; ApiClient's interceptor sends it through ServerSetting. */
    public static final String BASE_URL = "https://mall.jalranix.example/api/";
}
