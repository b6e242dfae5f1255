package com.velviria.almanac.base.dialog;

import oms.mmc.delegate.BasePageDelegate;

/**
 * 默认的页面委托实现
 *
 */
public class DefaultPageDelegate extends BasePageDelegate {
}
