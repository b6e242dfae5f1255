/*
 * Declares what the host asks of the mall module: setting it up with the Application, opening the
 * mall from a push or from an activity, opening feedback, and registering or unregistering a close
 * notice.
 */
package com.velviria.almanac.modelnterface.module.liebao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The mall module's service, an ARouter IProvider at "/liebao/service/main".
 */
public interface LiebaoService extends IProvider {
    void initApplication(Application application);

    void openMallFromPush(Context context);

    void openMall(Activity activity);

    void openFeedback(Context context);

    void registerCloseNotify();

    void unregisterCloseNotify();
}
