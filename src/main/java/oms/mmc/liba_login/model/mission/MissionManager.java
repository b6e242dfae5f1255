/*
 * Keeps a pending mission list shared on the device and a done list for each user, stored as Gson
 * JSON in one SharedPreferences file, and reports completed missions to the server.
 * completeMission looks up a pending mission that matches an event and target. If it is not
 * already in the done list, it calls LoginApi.updateMissionProgress, and on success finishMission
 * moves the mission from the pending list to the done list before intents are broadcast and a
 * toast is shown. fetchMissions replaces the pending list from the server and sets a fetched flag,
 * which refreshIfNeeded checks before every lookup. filterMissions trims the done list once per
 * calendar day.
 */
package oms.mmc.liba_login.model.mission;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velviria.base.http.error.HttpError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.liba_login.R;
import oms.mmc.liba_login.http.LoginApi;
import oms.mmc.liba_login.http.SimpleApiListener;
import oms.mmc.liba_login.model.AccountManager;
import oms.mmc.liba_login.util.CheckUtil;
import oms.mmc.liba_login.util.JsonUtil;
import oms.mmc.liba_login.util.TipUtil;
import oms.mmc.liba_login.util.ToastUtil;

public class MissionManager {

    /**
     * Used for preferences, broadcasts, string resources and every LoginApi call.
     */
    private Context context;

    /**
     * Stops fetchMissions from starting a second request while one is running; it is cleared only
     * in onFinish.
     */
    private boolean mFetching = false;

    public MissionManager(Context context) {
        this.context = context;
    }

    /**
     * 触发事件
     */
    public synchronized void triggerEvent(String event) {
        // A null target lets matchesTarget accept missions with no target, and also missions with
        // any target whose event is not "201" or "301".
        completeMission(event,null);
    }

    /**
     * 触发事件
     * @param event 事件
     * @param target 目标
     */
    public void completeMission(String event, String target) {
        // An empty event does nothing at all, not even the error broadcast.
        if (!CheckUtil.isEmpty(event)) {
            //网络不可用或未登录时发送错误广播
            if (CheckUtil.isNetworkAvailable(context) && AccountManager.getInstance(context).isLogin()) {
                // findMatchingMission fills the holder with the c_id of the group that holds the
                // matched mission, and the server call needs it together with the mission's m_id.
                TaskIdHolder cTaskIdHolder = new TaskIdHolder();
                // isReportRefresh false means refreshIfNeeded sends no broadcasts, but it still
                // starts a fetch if none has succeeded yet.
                UserTask.UserMissionBean reportMission = findMatchingMission(event, target,false,false,cTaskIdHolder);
                // A match in the done list means this mission was already reported, so it is not
                // sent twice.
                UserTask.UserMissionBean doneMission = findMatchingMission(event, target,false,true);
                if (reportMission != null && doneMission == null){
                    /**
                     * 上报服务器完成任务状态
                     * 上报成功调用下面的方法
                     */
                    final UserTask.UserMissionBean mission = reportMission;
                    final String actionEvent = event;
                    final String actionTarget = target;
                    LoginApi.getInstance(context).updateMissionProgress(context, cTaskIdHolder.cId, reportMission.getM_id(), new SimpleApiListener(null) {
                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            // The local lists change only after the server accepts the update: the
                            // mission is added to the done list and removed from the pending list.
                            finishMission(actionEvent, actionTarget);
                            broadcast("user_mission_update");
                            broadcast("user_mission_finished");
                            // Joins award and title for each bonus with commas, so bonuses (10,
                            // coins) and (5, points) give "10coins,5points" once the trailing
                            // comma is removed.
                            StringBuilder d = new StringBuilder();
                            for (UserTask.UserMissionBean.Bonus b : mission.getBonus()) {
                                d.append(b.getAward()).append(b.getTitle()).append(",");
                            }
                            if (d.length() > 0) {
                                d.deleteCharAt(d.length() - 1);
                            }
                            TipUtil.onMissionComplete(context, mission.getTitle());
                            String tips = context.getString(R.string.liba_user_mission_tips, mission.getTitle(), d.toString());
                            ToastUtil.show(context, tips);
                        }
                    });
                }
            } else {
                // Sent when the network is down or no user is logged in.
                broadcast("user_mission_error");
            }
        }
    }

    /**
     * The done-list key adds the logged-in user's id, so each account has its own done list, while
     * all users share the pending-list key. The key is "per_mission_save_name" followed by "true"
     * or "false". Returns null when nothing is stored, because Gson turns a null string into null.
     */
    public List<UserTask> getLocalMissions(boolean isDone) {
        SharedPreferences sp = context.getSharedPreferences("mission_share_preference_name", Context.MODE_PRIVATE);
        String localText = null;
        if (isDone){
            localText = sp.getString("per_mission_save_name" + isDone + AccountManager.getInstance(context).getUserInfo().getId(), null);
        }else {
            localText = sp.getString("per_mission_save_name" + isDone, null);
        }
        List<UserTask> localList = new Gson().fromJson(localText, new TypeToken<List<UserTask>>() {
        }.getType());
        return localList;
    }
    /**
     * 保存任务数据
     */
    private void saveMissions(boolean isDone, List<UserTask> localList) {
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so a
        // getLocalMissions call right after this sees the new list.
        SharedPreferences.Editor sp = context.getSharedPreferences("mission_share_preference_name", Context.MODE_PRIVATE).edit();
        String json = new Gson().toJson(localList);
        if (isDone){
            sp.putString("per_mission_save_name" + isDone + AccountManager.getInstance(context).getUserInfo().getId(), json).apply();
        }else {
            sp.putString("per_mission_save_name" + isDone, json).apply();
        }
    }
    /**
     * 任务完成后执行方法
     */
    public UserTask.UserMissionBean finishMission(String event, String target) {
        // The mission is looked up before removeMission runs, because removal deletes it from the
        // pending list. If no mission is found, markMissionDone does nothing but removeMission
        // still runs.
        UserTask.UserMissionBean mission = null;
        if (CheckUtil.isEmpty(event)) {
            return null;
        }
        mission = findMission(event, target,false);

        markMissionDone(mission);
        removeMission(event, target);

        return mission;
    }

    /**
     * 任务完成后设置我的任务中已完成的任务状态
     */
    private void markMissionDone(UserTask.UserMissionBean done) {
        // The done list always holds a single group at index 0. It is created the first time it is
        // needed, with c_id "-1" and the localized done title.
        if (done != null && !CheckUtil.isEmpty(done.getM_id())) {
            String doneMissionTitle = context.getResources().getString(R.string.liba_user_done_mission);
            List<UserTask> localList = getLocalMissions(true);
            if (localList == null) {
                localList = new ArrayList<>();
                UserTask one = new UserTask("-1", doneMissionTitle);
                localList.add(one);
                one.setMissions(new ArrayList<UserTask.UserMissionBean>());
            }
            UserTask par = localList.get(0);
            boolean isHave = false;
            // Missions are matched by m_id, so recording the same mission twice leaves the list
            // unchanged and skips the save.
            for (UserTask.UserMissionBean d : par.getMissions()) {
                if (d.getM_id().equals(done.getM_id())) {
                    isHave = true;
                    break;
                }
            }
            if (!isHave) {
                done.setDone(true);
                par.getMissions().add(done);
                saveMissions(true, localList);
            }
        }
    }

    /**
     * Removes only the first mission that matches event and target, and drops its group if that
     * leaves the group empty. Groups with an empty or null mission list are removed as the loop
     * passes them.
     */
    public void removeMission(String event, String target) {
        if (!CheckUtil.isEmpty(event)) {
            List<UserTask> localList = getLocalMissions(false);
            if (localList != null && localList.size() > 0) {
                for (int i = 0; i < localList.size(); i++) {
                    UserTask par = localList.get(i);
                    if (par.getMissions() != null && par.getMissions().size() > 0) {
                        List<UserTask.UserMissionBean> missions = par.getMissions();
                        for (int j = 0; j < missions.size(); j++) {
                            UserTask.UserMissionBean m = missions.get(j);
                            if (matchesTarget(target, m))
                                if (event.equals(m.getEvent())) {
                                    missions.remove(j);
                                    if (missions.size() <= 0) {
                                        // Removing group i is safe without adjusting the index,
                                        // because the method saves and returns straight away.
                                        localList.remove(i);
                                    }
                                    saveMissions(false, localList);
                                    return;
                                }
                        }
                    } else {
                        // The i-- keeps the next group from being skipped. These removals are
                        // saved only if a match is found later in the loop.
                        localList.remove(i--);
                    }
                }
            }
        }
    }
    /**
     * 通过任务名和目标获取单个任务
     */
    public UserTask.UserMissionBean findMission(String event, String target, boolean isReportRefresh) {
        // Searches the pending list without capturing a group id.
        return findMatchingMission(event, target, isReportRefresh, false);
    }
    /**
     * 通过任务名和目标获取单个任务
     */
    public UserTask.UserMissionBean findMatchingMission(String event, String target, boolean isReportRefresh,boolean isDone, TaskIdHolder... id) {
        // Returns the first mission, in stored group order, whose event equals event and whose
        // target passes matchesTarget. The optional varargs holder gets the group's c_id, and only
        // its first element is filled.
        if (CheckUtil.isEmpty(event)) {
            return null;
        }
        // The fetch is asynchronous, so this lookup still reads whatever is stored right now.
        refreshIfNeeded(isReportRefresh);
        List<UserTask> localList = getLocalMissions(isDone);
        if (localList != null && localList.size() > 0) {
            for (UserTask par : localList) {
                if (par.getMissions() != null && par.getMissions().size() > 0) {
                    for (UserTask.UserMissionBean m : par.getMissions()) {
                        if (matchesTarget(target, m))
                            if (event.equals(m.getEvent())) {
                                if (id != null && id.length > 0)
                                    id[0].cId = par.getC_id();
                                return m;
                            }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 目标匹配
     */
    private boolean matchesTarget(String target, UserTask.UserMissionBean b) {
        // Three ways to match: both targets empty; a non-empty requested target equal to the
        // mission's target; or no requested target and a mission event other than "201" or "301".
        // With target null, a mission of event "101" and target "x" matches, but a mission of
        // event "201" and target "x" does not.
        String mTarget = b.getTarget();
        String event = b.getEvent();
        return (TextUtils.isEmpty(mTarget) && TextUtils.isEmpty(target))
                || (!TextUtils.isEmpty(target) && target.equals(mTarget))
                || (TextUtils.isEmpty(target) && !"201".equals(event) && !"301".equals(event));
    }

    /**
     * 获取任务列表
     */
    public void fetchMissions(final boolean refresh) {
        // A call made while a fetch is running is dropped, along with its refresh argument.
        if (!mFetching) {
            mFetching = true;
            LoginApi.getInstance(context).getMission(context, new SimpleApiListener(null) {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    // Setting the flag first stops later lookups from starting another fetch.
                    setFetchedFlag(true);
                    // Replaces the whole pending list with the server's list; the done list is
                    // left as it is.
                    saveMissions(false,JsonUtil.parseUserTasks(s));
                    broadcast("user_mission_update");
                    // With refresh true, event "101" is reported through triggerEvent once the new
                    // list is stored.
                    if (refresh) {
                        triggerEvent("101");
                    }
                }
                @Override
                public void onError(HttpError httpError) {
                    // Clearing the flag makes the next lookup try the fetch again.
                    setFetchedFlag(false);
                    broadcast("user_mission_error");
                }
                @Override
                public void onFinish() {
                    // Clears the guard so that later calls can fetch again.
                    mFetching = false;
                    broadcast("user_mission_finished");

                }
            });
        }
    }

    /**
     * 刷新任务
     */
    public void refreshMissions() {
        fetchMissions(false);
    }
    /**
     * if havenot fetch mission, then auto fetch it
     *
     * @return true auto fetch mission
     */
    public boolean refreshIfNeeded(boolean isReport) {
        // Returns true when a fetch was requested, even though fetchMissions drops it if one is
        // already running. When missions were already fetched and isReport is true, the update and
        // finished broadcasts are sent as if a fetch had just completed.
        boolean should = !hasFetchedMissions();
        if (should) {
            refreshMissions();
        } else {
            if (isReport) {
                broadcast("user_mission_update");
                broadcast("user_mission_finished");
            }
        }
        return should;
    }
    /**
    * 获取所有任务列表
    */
    public List<UserTask> getAllMissions()
    {
        // Pending groups come first, then the done group. The lists are newly parsed from JSON, so
        // changing them does not change what is stored.
        List<UserTask> allMissions = getLocalMissions(false);
        if (allMissions == null){
            allMissions = new ArrayList<>();
        }
        List<UserTask> localDoneMissions = getLocalMissions(true);
        // Any non-null done list is appended.
        if (localDoneMissions != null && localDoneMissions.size() >= 0){
            allMissions.addAll(localDoneMissions);
        }
        return allMissions;
    }
    /**
     * 是否已经拉去任务列表
     */
    public boolean hasFetchedMissions() {
        // The flag persists across restarts until setFetchedFlag(false) is called after a fetch
        // error.
        return context.getSharedPreferences("mission_share_preference_name", Context.MODE_PRIVATE).getBoolean("flag_get_mission", false);
    }
    /**
     * 设置拉取任务flag
     */
    public void setFetchedFlag(boolean flag) {
        context.getSharedPreferences("mission_share_preference_name", Context.MODE_PRIVATE).edit().putBoolean("flag_get_mission", flag).apply();
    }
    /*
    * 广播发送
    * */
    public void broadcast(String key) {
        // An implicit broadcast that carries only the action string, with no extras.
        context.sendBroadcast(new Intent(key));
    }
    /**
    * 检查日期
     */
    public boolean checkAndMarkNewDay() {
        // The default of -1 falls at the epoch, so the first call counts as a new day. The stored
        // time is updated only when the day changes.
        boolean isNewDay = false;
        SharedPreferences sp = context.getSharedPreferences("mission_share_preference_name", Context.MODE_PRIVATE);
        long daytime = sp.getLong("mission_is_new_day", -1);
        long now = System.currentTimeMillis();
        if (!isSameDay(daytime, now)) {
            isNewDay = true;
            sp.edit().putLong("mission_is_new_day", now).apply();
        }
        return isNewDay;
    }
    /**
     * 判断是否同一天
     */
    public boolean isSameDay(long ago, long now) {
        // Compares year, month and day in the default time zone, so 23:59 and 00:01 the next day
        // count as different days.
        Calendar daytime = Calendar.getInstance();
        daytime.setTimeInMillis(ago);

        Calendar now_daytime = Calendar.getInstance();
        now_daytime.setTimeInMillis(now);

        return daytime.get(Calendar.YEAR) == now_daytime.get(Calendar.YEAR)
                && daytime.get(Calendar.MONTH) == now_daytime.get(Calendar.MONTH)
                && daytime.get(Calendar.DAY_OF_MONTH) == now_daytime.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 新的一天时，已完成任务中只保留事件以 1 或 3 开头的任务
     */
    public synchronized void filterMissions()
    {
        // Runs at most once per calendar day, because checkAndMarkNewDay stores today's time on
        // its first call of the day.
        if(checkAndMarkNewDay())
        {
            List<UserTask> clist = getLocalMissions(true);
            if(clist != null && clist.size() > 0)
            {
                // Only group 0 is filtered, which is the single group markMissionDone creates.
                UserTask par = clist.get(0);
                List<UserTask.UserMissionBean> missions =  par.getMissions();
                if (missions!=null && missions.size()>0) {
                    for (int i = 0; i < missions.size(); i++){
                        if(missions.get(i).getEvent().startsWith("1") || missions.get(i).getEvent().startsWith("3")){
                        }else{
                            // The i-- keeps the element that moves into slot i from being skipped.
                            missions.remove(i--);
                        }
                    }
                    // The list is saved even when nothing was removed.
                    saveMissions(true,clist);
                }
            }
        }

    }
}
