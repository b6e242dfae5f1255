package com.velviria.almanac.base.web;

import oms.mmc.web.JsCallJavaCallback;

public interface WebCallback extends JsCallJavaCallback {

	/**
	 * JavaScript调用 - 复制文字
	 *
	 * @param param 该参数是json字符串
	 */
	void MMCCopy(String param);

	/**
	 * {@link WebCallback#MMCCopy(String)}
	 *
	 * @param paramFromWeb 该参数是json字符串
	 * @param paramFromAPI 附加参数
	 */
	void MMCCopy(String paramFromWeb, String paramFromAPI);

	/**
	 * JavaScript调用 - 点击悦运
	 */
	void onClickYueyun();
}
