/*
 * ARouter service contract whose implementations build and return a Fragment from any
 * caller-supplied varargs arguments.
 */
package com.velviria.almanac.modelnterface.module.base;

import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface FragmentFactory extends IProvider {


    /**
     * 获取 Fragment 对象
     */
    Fragment createFragment(Object... obj);
}
