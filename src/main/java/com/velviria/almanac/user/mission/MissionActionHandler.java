/*
 * Carries out a mission when its event code is dispatched. Each code maps to a login screen, a
 * router page, a web page, a share sheet, an activity opened by class name or an outside app
 * launch. The app launch case is timed: trackAction records the launch time, and a later call to
 * checkMissionTimeout uses the elapsed time to decide whether to report the mission as finished. A
 * mission whose class name cannot be opened is reported as finished right away.
 */
package com.velviria.almanac.user.mission;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.yunshi.AppLauncher;
import com.velviria.almanac.yunshi.RegionHelper;
import com.velviria.almanac.yunshi.ShareHelper;
import com.velviria.almanac.route.AlmanacRouter;
import com.velviria.almanac.navigation.home.HomeRouter;
import com.velviria.almanac.router.note.NoteRouter;
import com.velviria.almanac.web.WebRouter;
import com.velviria.almanac.user.R;
import com.velviria.core.share.model.ShareContent;

import oms.mmc.liba_login.model.AccountManager;
import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.model.mission.UserTask;
import oms.mmc.liba_login.util.ToastUtil;

/**
 * 任务功能的处理逻辑
 */
public class MissionActionHandler {

    /**
     * Time in milliseconds of the last tracked app launch; -1 means no launch is waiting to be
     * checked.
     */
    private long lastClickTime = -1;

    /**
     * 检查打开其他应用的任务是否已满足时长，满足则完成该任务
     */
    public void checkMissionTimeout(Context context) {
        // There is nothing to check unless trackAction ran after the last check.
        if (lastClickTime != -1) {
            // Example: a launch at 100000 ms checked at 105000 ms gives 5000 ms, which is under
            // 8000, so the failure toast shows. Checked at 109000 ms instead, it triggers "104".
            // The time is reset in both cases, so each launch is judged only once.
            if (System.currentTimeMillis() - lastClickTime < 8 * 1000) {
                // 8s 内返回，提示任务未完成
                ToastUtil.show(context, R.string.alc_user_mission_common_fail);
                lastClickTime = -1;
            } else {
                // 触发时间结束，发送任务完成提醒。
                AccountManager.getInstance(context).getMissionManager().triggerEvent("104");
                lastClickTime = -1;
            }
        }
    }


    public void onMissionStart(Context context) {
        // 无需操作
    }

    /**
     * 进行打开其他应用的逻辑，并记录开始时间
     */
    private void trackAction(Context context, String pkgName) {
        if (RegionHelper.isDomestic(context)) {
            AppLauncher.launchDomestic(context);
        } else {
            AppLauncher.launchOverseas(context);
        }
        // The time is recorded after the launch call, so checkMissionTimeout measures the time
        // spent away after launching.
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * 按任务事件执行对应操作
     */
    public void dispatchMission(UserTask.UserMissionBean missionBean, AlcBaseActivity baseActivity) {
        // A null mission or an empty event code does nothing, and unknown codes also fall through
        // the switch with no action.
        if (missionBean == null || TextUtils.isEmpty(missionBean.getEvent())) return;
        switch (missionBean.getEvent()) {
            case "101":
            case "102":
                // 打开登录界面
                LoginAction.startLogin(1, baseActivity);
                break;
            case "103":
                NoteRouter.openAddBianqian((Context) baseActivity);
                break;
            case "104":
                trackAction(baseActivity, missionBean.getTarget());
                break;
            case "201":
                openActivityByName(missionBean, baseActivity);
                break;
            case "301":
                String target = missionBean.getTarget();
                if (!TextUtils.isEmpty(target)) {
                    // Targets starting with "http" go to the web router, and any other non-empty
                    // target is treated as a class name. An empty target does nothing.
                    if (target.startsWith("http")) {
                        // 只进行Web界面跳转
                        WebRouter.openWebUrl(target);
                        baseActivity.openPageWithTitle("301", target);
                    } else {
                        // URL非网页则使用native方式打开。
                        openActivityByName(missionBean, baseActivity);
                    }
                }
                break;
            case "401":
                WebRouter.openWebWithDeviceInfo(baseActivity);
                break;
            case "402":
                // 打开黄历页
                HomeRouter.openTabAt(baseActivity, "key_calendar_fragment", System.currentTimeMillis());
                break;
            case "403":
                // 分享通用分享
                shareApp(baseActivity);
                break;
            case "404":
                NoteRouter.openAddRicheng(baseActivity);
                break;
            case "405":
                AlmanacRouter.openZeriMain((Context) baseActivity);
                break;
            case "406":
                HomeRouter.openAlmanacFragment(baseActivity, System.currentTimeMillis());
                break;
            case "407":
                HomeRouter.openTabAt(baseActivity, "key_discover_fragment", System.currentTimeMillis());
                break;
        }
    }


    /**
     * Shares the app link, the launcher icon and a title through ShareHelper.
     */
    private void shareApp(AlcBaseActivity baseActivity) {
        ShareContent shareContent = new ShareContent();

        String shareUrl = ResourceHelper.getString(R.string.alc_share_url);
        shareContent.url = shareUrl;

        // 图片
        Bitmap bitmap = BitmapFactory.decodeResource(baseActivity.getResources(), R.drawable.almanac_ic_launcher);
        shareContent.bitmap = bitmap;

        // 标题
        shareContent.title = ResourceHelper.getString(R.string.alc_sub_mission);

        ShareHelper.share(baseActivity, shareContent);

    }

    /**
     * 按类名打开界面。
     *
     * @param missionBean target 为要打开的界面类名
     */
    private void openActivityByName(UserTask.UserMissionBean missionBean, AlcBaseActivity baseActivity) {
        // If building or starting the intent throws, the mission's own event is triggered, so the
        // task is ended instead of opened.
        try {
            String packName = missionBean.getTarget();
            Intent intent = new Intent();
            // The target is used as a full class name, resolved against this activity's package.
            intent.setClassName(baseActivity, packName);
            baseActivity.startActivity(intent);
        } catch (Exception e) {
            // Activity不存在，或者其他原因打不开，结束掉此任务。
            AccountManager.getInstance(baseActivity).getMissionManager().triggerEvent(missionBean.getEvent());
        }
    }

}
