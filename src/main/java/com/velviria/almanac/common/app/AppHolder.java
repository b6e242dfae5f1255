package com.velviria.almanac.common.app;

import android.app.Application;
import android.content.Context;

/**
 * Holds the running application for code that has no context of its own. The application hands
 * itself in at start.
 */
public class AppHolder {

    /** The domestic app. */
    public static final int APP_TYPE_CN = 0;
    /** The international (Google Play) app, whose package names carry ".gm". */
    public static final int APP_TYPE_GM = 1;

    private static final AppHolder INSTANCE = new AppHolder();

    private Application application;

    protected AppHolder() {
    }

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public int getAppType() {
        return application != null && application.getPackageName().contains(".gm")
                ? APP_TYPE_GM : APP_TYPE_CN;
    }
}
