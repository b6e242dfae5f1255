/*
 * Groups a title, a target Class and an extras Bundle in public fields, all assigned by the single
 * constructor.
 */
package com.velviria.almanac.modelnterface.module.comment;

import android.os.Bundle;

public class TabItem {
	/**
	 * 标题
	 */
	public String	title;
	/**
	 * 要显示的目标节目
	 */
	public Class<?>	target;
	/**
	 * 附加参数
	 */
	public Bundle	extras;

	public TabItem(String title, Class<?> target, Bundle extras) {
		this.title = title;
		this.target = target;
		this.extras = extras;
	}

}
