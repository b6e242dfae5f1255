/*
 * Base class for the tiles in the discovery top strip, each holding a title, an icon and a red-dot
 * flag. Each subclass overrides onClick, calls super first so the click is logged under the title,
 * then opens its own destination.
 */
package com.velviria.almanac.discovery.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.discovery.R;

import java.io.Serializable;

public abstract class TopCardBean implements Serializable {
    private String title;
    private Drawable icon;
    //上面是否有小红点
    private boolean flag;

    public TopCardBean(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public TopCardBean(String title, Drawable icon, boolean flag) {
        this.title = title;
        this.icon = icon;
        this.flag = flag;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * The res values 0 and -1 both fall back to the default discover icon. For example,
     * setDrawble(0) shows alc_discover_default_icon, and any other id is loaded as given.
     */
    public void setDrawble(int res) {
        if (res == 0 || res == -1) {
            this.icon = ResourceHelper.getDrawable(R.drawable.alc_discover_default_icon);
        } else {
            this.icon = ResourceHelper.getDrawable(res);
        }
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * The base class only logs the event under the title and does not read isTopStrip. Subclasses
     * add their navigation after calling this.
     */
    public void onClick(Context context, boolean isTopStrip) {
        // 事件统计
        AlmanacEventLogger.onDiscoverTabClicked(context, this.title);
    }

}
