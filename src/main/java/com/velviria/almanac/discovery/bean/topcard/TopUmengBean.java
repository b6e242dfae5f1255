/*
 * Promotion tile whose action code and content are handed to SettingHelper on click. On click it
 * also clears its red dot and records the click in preferences. TopCardProvider builds one from
 * InteractionConfig data or from defaults.
 */
package com.velviria.almanac.discovery.bean.topcard;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.support.UrlUtils;
import com.velviria.almanac.yunshi.RegionHelper;
import com.velviria.almanac.discovery.bean.TopCardBean;
import com.velviria.almanac.router.setting.SettingHelper;

import oms.mmc.util.AppInfo;

public class TopUmengBean extends TopCardBean {
	/**
	 * Defaults to action 105, which is inside the range isUsefule accepts.
	 */
	public int action = 105;
	public String content = "https://play.google.com/store/apps/details?id=com.example.app&referrer=utm_source%3Dexample_source%26utm_medium%3Dcpc%26anid%3Dadmob";
	public String path;

	public TopUmengBean(String title, Drawable icon, int action) {
		super(title, icon);
		this.action = action;
	}

	/**
	 * The result is true only when action is within 101..110 and both path and content are
	 * non-null. For example, action 105 with a null path gives false, so TopCardProvider swaps in
	 * its default tile.
	 */
	public boolean isUsefule() {
		// 只要包含下面几个，就肯定是可用的
		return (action >= 101 && action <= 110)
				&& path != null && content != null;
	}

	@Override
	public void onClick(Context context, boolean isTopStrip) {
		super.onClick(context, isTopStrip);

		// The processed URL overwrites content, so the value passed to SettingHelper below is the
		// processed one.
		if (UrlUtils.needsProcessing(content)) {
			content = UrlUtils.processUrl(context, content);
		}
		String prefKey = "alc_discover_top_data";
		// The key is the base name plus the channel plus the negated GM-region boolean. For
		// example, outside the GM region it ends in "true".
		prefKey += AppInfo.getChannel(context);
		setFlag(false);
		PreferenceHelper.setBooleanPref(context, prefKey + !RegionHelper.isGmRegion(context), true);// 标记为已点击
		SettingHelper.updateSetting(context, getTitle(), content, action);
	}

	@Override
	public String toString() {
		return "TopUmengBean{" + "action=" + action + ", content='" + content + '\'' + ", path='" + path + '\'' + '}';
	}
}
