package com.velviria.almanac.base.dialog;

import oms.mmc.delegate.BaseDelegate;

/**
 * 委托基类
 *
 */
public abstract class AppBaseDelegate extends BaseDelegate {

}
