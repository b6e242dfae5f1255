/*
 * Extends ARouter's IProvider with hooks to initialize, register with a Context, enable or
 * disable, open a page, and report a target class, title and URL.
 */
package com.velviria.almanac.modelnterface.module.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ModuleProvider extends IProvider {

    void initialize();

    void register(Context context);

    Class  getTargetClass();

    void setEnabled(Context context, boolean enabled);

    void openPage(Context context);

    String getTitle(Context context);

    String getUrl(Context context);
}
