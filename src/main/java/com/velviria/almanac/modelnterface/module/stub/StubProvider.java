/*
 * Empty ARouter provider type with no methods of its own.
 */
package com.velviria.almanac.modelnterface.module.stub;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface StubProvider extends IProvider {

}
