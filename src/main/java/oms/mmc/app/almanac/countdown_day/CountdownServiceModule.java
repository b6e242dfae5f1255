/*
 * ARouter service on the "/cn/app/service/main" path, a path the application also registers in
 * ServiceGate; it names TodayVoiceActivity as its target activity and needs no setup in init.
 */
package oms.mmc.app.almanac.countdown_day;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.modelnterface.module.route.RouteService;

import oms.mmc.app.almanac.countdown_day.version.ui.TodayVoiceActivity;

@Route(path = "/cn/app/service/main")
public class CountdownServiceModule implements RouteService {
    @Override
    public Class<? extends Activity> getTargetActivity() {
        return TodayVoiceActivity.class;
    }

    @Override
    public void init(Context context) {
    }
}
