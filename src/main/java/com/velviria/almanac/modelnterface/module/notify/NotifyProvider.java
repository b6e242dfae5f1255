/*
 * ARouter service contract that sets up notification support for a Context and posts a text
 * notification under a given channel name and numeric channel id.
 */
package com.velviria.almanac.modelnterface.module.notify;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface NotifyProvider extends IProvider {

    void sendNotification(Context context, String text, String channelName, int channelId);

    void initNotify(Context context);
}
