package com.velviria.almanac.user.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.thirdlibrary.EventHelper;
import com.velviria.almanac.user.R;
import com.velviria.almanac.user.mission.MissionActionHandler;
import com.velviria.almanac.user.score.ScoreTaskFragment;

import oms.mmc.liba_login.model.mission.UserTask;

/**
 * The score tasks (ScoreTaskFragment, which brings its own top bar). A task's button posts its
 * mission; MissionActionHandler carries it out, and judges an opened app when the user is back.
 */
@Route(path = "/user/act/task")
public class UserTaskActivity extends AlcBaseActivity {

    private final MissionActionHandler missionHandler = new MissionActionHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUseDefaultToolbar(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_base);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.home, new ScoreTaskFragment()).commit();
        }
        EventHelper.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        missionHandler.checkMissionTimeout(this);
    }

    public void onEventMainThread(UserTask.UserMissionBean mission) {
        missionHandler.dispatchMission(mission, this);
    }

    @Override
    protected void onDestroy() {
        EventHelper.getInstance().unregister(this);
        super.onDestroy();
    }
}
