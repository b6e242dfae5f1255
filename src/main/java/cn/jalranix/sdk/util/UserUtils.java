package cn.jalranix.sdk.util;

/**
 * The mall user. Signing in goes through the Taobao account SDK, which is not here, so nobody is
 * signed in and the id is null.
 */
public class UserUtils {
    private static String taoBaoUserId;

    public static String getTaoBaoUserId() {
        return taoBaoUserId;
    }
}
