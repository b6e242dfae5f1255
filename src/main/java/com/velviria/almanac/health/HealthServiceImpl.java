/*
 * Registers a service provider under the health router path; its init ignores the given context.
 */
package com.velviria.almanac.health;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.modelnterface.module.service.ServiceProvider;

@Route(path = "/health/service/main")
public class HealthServiceImpl implements ServiceProvider {

    @Override
    public void init(Context context) {

    }
}
