/*
 * Implements the mall service entry registered under a router path. At application start it
 * initialises the Ttg SDK on a background thread, and later opens the mall home tab or the
 * feedback page with a styled title bar. openMallFromPush sets a pid on the config that openMall
 * does not set. registerCloseNotify and unregisterCloseNotify add and remove a listener keyed by
 * the same name string, so they are used as a pair.
 */
package com.velviria.almanac.liebaobusiness;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import cn.jalranix.sdk.android.TtgCallback;
import cn.jalranix.sdk.android.TtgConfig;
import cn.jalranix.sdk.android.TtgInterface;
import cn.jalranix.sdk.android.TtgSDK;
import cn.jalranix.sdk.view.IUpdateView;
import cn.jalranix.sdk.view.IUpdateViewManager;
import cn.jalranix.sdk.view.UpdateView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.yunshi.CacheState;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.modelnterface.module.liebao.LiebaoService;
import com.velviria.almanac.navigation.home.HomeRouter;

import java.util.HashMap;
import java.util.Map;

import oms.mmc.util.AppUtils;
import oms.mmc.util.DebugConfig;
import oms.mmc.util.NetworkUtils;

/**
 * 猎宝商城服务入口
 */
@Route(path = "/liebao/service/main")
public class LiebaoServiceProvider implements LiebaoService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void initApplication(final Application application) {
        // Running on THREAD_POOL_EXECUTOR instead of the default serial executor keeps SDK setup
        // off the main thread without queuing behind other AsyncTasks.
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                // The cast succeeds because the task is started with a Void[0] array, which
                // arrives unchanged as params.
                return initTtg((Void[]) params);
            }

            protected Void initTtg(Void... params) {
                TtgSDK.setIsDebug(DebugConfig.DEBUG);
                // Extra init parameters: the device id and the app version name, both read through
                // the application context.
                Map<String,String> map=new HashMap<>();
                map.put("appDeviceId", NetworkUtils.getDeviceId(application));
                map.put("sourceVersion", AppUtils.getVersionName(application));
                // Each callback override only calls super, so init success or failure has no
                // effect inside this class.
                TtgSDK.init(application,"TTG_APP_KEY",map, new TtgCallback() {
                    @Override
                    public void onInitSuccess(Map<String, String> requestParameter) {
                        super.onInitSuccess(requestParameter);
                    }

                    @Override
                    public void onBcSuccess() {
                        super.onBcSuccess();
                    }

                    @Override
                    public void onBcFial(int code, String message) {
                        super.onBcFial(code, message);
                    }
                });
                // There is no result and no onPostExecute, so null is returned.
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void openMallFromPush(Context context) {
        TtgConfig config = TtgConfig.getInstance();
        // The same number is passed as the pid here and to openTabTtgMain below; openMall passes a
        // different number and sets no pid.
        config.setPid(73706172);
        config.setCachePages(2);
        // Title bar: shopping icon hidden, search icon shown on the right, search box hidden,
        // colours from app resources; openMall applies the same chain.
        config.getTitleBar().setMyShoppingIconShown(false)
                .setSearchIconRight(true)
                .setSearchIconShown(true)
                .setSearchShown(false)
                .setBgColor(ResourceHelper.getColor(R.color.alc_base_colorPrimary))
                .setStatusBarBgColor(ResourceHelper.getColor(R.color.alc_base_acb_background));
        // The notify query on the home URL is the only difference from the URL openMall uses.
        TtgInterface.openTabTtgMain(context, "ttg://home?notify=notify", 73706172);
        // Logs the click with a label marking entry via push; openMall logs a different label.
        AlmanacEventLogger.onAdLiebaoEcClicked(context, "通过push进入");
    }

    @Override
    public void openMall(Activity activity) {
        TtgConfig config = TtgConfig.getInstance();
        config.setCachePages(2);
        config.getTitleBar().setMyShoppingIconShown(false)
                .setSearchIconRight(true)
                .setSearchIconShown(true)
                .setSearchShown(false)
                .setBgColor(ResourceHelper.getColor(R.color.alc_base_colorPrimary))
                .setStatusBarBgColor(ResourceHelper.getColor(R.color.alc_base_acb_background));
        TtgInterface.openTabTtgMain(activity, "ttg://home", 73692502);
        AlmanacEventLogger.onAdLiebaoEcClicked(activity, "点击万年历进入");
    }

    @Override
    public void openFeedback(Context context) {
        // Only the background colour is set here, not the rest of the title-bar chain used by the
        // open methods.
        TtgConfig.getInstance().getTitleBar().setBgColor(ResourceHelper.getColor(R.color.alc_base_acb_background));
        Map<String,String> map=new HashMap<>();
        map.put("feedbackTitle",ResourceHelper.getString(R.string.umeng_fb_title));
        TtgInterface.openPubFeedBack(context,map);
    }

    @Override
    public void registerCloseNotify() {
        // Registered under a name string; unregisterCloseNotify removes the listener by that same
        // string.
        IUpdateViewManager.getInstance().registIUpdateView(new UpdateView("ttgUrlMainCloseNotify", new IUpdateView() {
            @Override
            public void updateView(Object data) {
                // The cast throws ClassCastException if data is not a Boolean; the value itself is
                // never read.
                handleCloseNotify((Boolean) data);
            }

            public void handleCloseNotify(Boolean data) {
                // Opens the home screen only when CacheState.isActive() is false; otherwise the
                // notification does nothing.
                if (!CacheState.isActive()) {
                    HomeRouter.openHomeDefault();
                }
            }
        }));
    }

    @Override
    public void unregisterCloseNotify() {
        IUpdateViewManager.getInstance().unRegistIUpdateView("ttgUrlMainCloseNotify");
    }
}
