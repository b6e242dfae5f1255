/*
 * Handles push actions by overriding MessageHandler. Treasury, URL, module, market and dial
 * actions each go to the matching screen. RegionHelper's international flag picks between the
 * international and domestic variants. Module actions reuse PushRouter, so pushes and deep links
 * share one routing table.
 */
package com.velviria.almanac.base.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velviria.almanac.web.WebRouter;
import com.velviria.almanac.yunshi.AppLauncher;
import com.velviria.almanac.yunshi.RegionHelper;
import com.velviria.almanac.support.UrlUtils;
import com.velviria.core.action.messagehandle.MessageHandler;

import oms.mmc.util.IntentUtils;

/**
 * Push通知的统一处理
 *
 * @see MessageHandler
 */
public class PushActionHandler extends MessageHandler {

    @Override
    public void openTreasury(Context context, String appActionJSONObject) {
        // The base handling runs first; then the region's treasury activity is started by class
        // name.
        super.openTreasury(context, appActionJSONObject);
        Intent intent = new Intent();
        if (RegionHelper.isInternational(context)) {
            intent.setClassName(context, "oms.mmc.fortunetelling.gm.treasury.BaoKuBarActivity");
        } else {
            intent.setClassName(context, "oms.mmc.fortunetelling.cn.treasury.BaoKuBarActivity");
        }
        // Starting an activity from a non-activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void handleAction(Context context, String appActionJSONObject) {
        super.handleAction(context, appActionJSONObject);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void openUrl(Context context, String url) {
        openLink(context, url);
    }

    @Override
    public void dial(Context context, String phone) {
        IntentUtils.dial(context, phone);
    }

    private void openLink(Context context, String url) {
        // A URL that RegionHelper resolves to an app is launched there. Other URLs go to
        // WebRouter, with parameters appended when UrlUtils says they are needed.
        if (RegionHelper.resolveApp(context, url) != null) {
            AppLauncher.launchUrl(context, url);
        } else {
            if (UrlUtils.needsParams(url)) {
                url = UrlUtils.appendParams(context, url);
            }
            WebRouter.openWebUrl(url);
        }
    }

    @Override
    public void openModule(Context context, String od) {
        PushRouter.route(context, od);
    }

    @Override
    public void openMarket(Context context, String appActionJSONObject) {
        if (RegionHelper.isInternational(context)) { //如果是国际版本
            // A null argument means this app's own listing: the Play Store page on international
            // builds, or the market by package name otherwise.
            if (appActionJSONObject == null) {
                AppLauncher.launchUrl(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
            } else {
                AppLauncher.launchUrl(context, appActionJSONObject);
            }
        } else {
            if (appActionJSONObject == null) {
                AppLauncher.launchMarket(context, context.getPackageName());
            } else {
                AppLauncher.launchMarket(context, appActionJSONObject);
            }
        }
    }

}
