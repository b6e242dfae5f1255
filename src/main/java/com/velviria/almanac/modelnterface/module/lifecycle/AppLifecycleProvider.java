/*
 * ARouter service contract through which a module receives application, context and activity
 * hooks, runs init2, and releases its resources or a given context.
 */
package com.velviria.almanac.modelnterface.module.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface AppLifecycleProvider extends IProvider {

    void initApplication(Application context);

    void attachContext(Context context);

    void attachActivity(Activity activity);

    void init2();

    void release();

    void releaseContext(Context context);

}
