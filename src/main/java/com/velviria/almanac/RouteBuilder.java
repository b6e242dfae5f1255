package com.velviria.almanac;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens a page by its ARouter path: a thin wrapper over ARouter's Postcard. It also hands ARouter
 * the route tables that its compiler made for this app.
 */
public final class RouteBuilder {

    private final Postcard postcard;

    private RouteBuilder(String path) {
        postcard = ARouter.getInstance().build(path);
    }

    public static RouteBuilder build(String path) {
        return new RouteBuilder(path);
    }

    public RouteBuilder withParams(ParamBuilder params) {
        postcard.with(params.toBundle());
        return this;
    }

    public Object navigation() {
        return postcard.navigation();
    }

    public Object navigation(Context context) {
        return postcard.navigation(context);
    }

    public void navigation(Activity activity, int requestCode) {
        postcard.navigation(activity, requestCode);
    }

    /**
     * ARouter.init finds its route tables by scanning the installed APK's dex files; where there
     * are none (a JVM host such as Robolectric) it finds nothing. This hands it the root tables
     * of this app and of ARouter itself (its interceptor service) by name, then lets ARouter
     * finish its set-up again. On a phone the tables are already there and this changes nothing.
     */
    public static void registerRouteGroups() {
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        for (String module : new String[]{"app", "arouterapi"}) {
            try {
                IRouteRoot root = (IRouteRoot) Class.forName(
                        "com.alibaba.android.arouter.routes.ARouter$$Root$$" + module).newInstance();
                root.loadInto(groups);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("ARouter route table missing: " + module, e);
            }
        }
        try {
            for (Class<? extends IRouteGroup> group : groups.values()) {
                ARouter.getInstance().addRouteGroup(group.newInstance());
            }
            Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                    .getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter route groups", e);
        }
    }
}
