/*
 * Empty ARouter provider type that adds nothing beyond IProvider.
 */
package com.velviria.almanac.modelnterface.module.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ServiceProvider extends IProvider {
}
