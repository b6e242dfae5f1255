/*
 * Screen listing the user's score tasks, with pull-to-refresh, a failure view and an empty view.
 * Task data lives in the account's mission manager. requestTasks asks the manager to refresh, and
 * it answers with broadcasts that MissionReceiver turns into list rebuilds, error states or the
 * end of the refresh spinner. refreshTaskList copies the manager's categories into the adapter,
 * drops categories without missions, and picks which of the three views is shown. The receiver is
 * registered in initData and unregistered in onDetach, and the event bus registration made in
 * onViewCreated is undone in onDestroy.
 */
package com.velviria.almanac.user.score;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velviria.almanac.base.view.recyclerview.recyclerview.manager.RFLinearLayoutManager;
import com.velviria.almanac.common.stat.StatHelper;
import com.velviria.almanac.user.R;
import com.velviria.almanac.user.adapter.ScoreTaskAdapter;
import com.velviria.almanac.thirdlibrary.EventHelper;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.adapter.ItemTypeAdapter;
import oms.mmc.liba_login.model.AccountManager;
import oms.mmc.liba_login.model.mission.UserTask;
import oms.mmc.liba_login.util.CheckUtil;
import oms.mmc.liba_login.util.ToastUtil;

public class ScoreTaskFragment extends BaseUserFragment {

    private ImageButton backButton;
    private TextView prizeText;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView taskList;
    private ItemTypeAdapter<UserTask> taskAdapter;
    /**
     * Backing list of the adapter; it is also written to the saved state bundle.
     */
    private ArrayList<UserTask> tasks;

    private View failView;
    private TextView emptyView;
    private MissionReceiver receiver;
    private final String saveKey = "key_save_data";
    /**
     * True from the start of a refresh until the "user_mission_finished" broadcast, and blocks a
     * second refresh during that time.
     */
    private boolean requesting = false;


    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_fragment_user_score_task, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // 数据恢复
            tasks = (ArrayList<UserTask>) savedInstanceState.getSerializable(saveKey);
        }
        EventHelper.getInstance().register(this);

        backButton = (ImageButton) findView(R.id.alc_user_score_task_back);
        backButton.setOnClickListener(this);
        scoreText = (TextView) findView(R.id.alc_user_score_task_score);
        prizeText = (TextView) findView(R.id.alc_user_score_task_prize);

        failView = findView(R.id.alc_user_task_fail_root);
        emptyView = (TextView) findView(R.id.alc_user_task_no_data);
        taskList = (RecyclerView) findView(R.id.alc_user_score_task_recyclerview);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.alc_user_score_task_swipe);
        refreshLayout.setColorSchemeResources(R.color.alc_hl_color_red_first,
                                              R.color.alc_base_acb_background,
                                              R.color.alc_wdt_config_save,
                                              R.color.alc_hl_color_pink_first);

        // initData must run after the views are found, because it sets up taskList and may switch
        // the state views.
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A request is made only when the manager has not fetched missions yet, so resuming with
        // cached data shows it without a network call. The score is refreshed on every resume.
        if (!AccountManager.getInstance(getActivity()).getMissionManager().hasFetchedMissions()) {
            requestTasks();
        }
        refreshScore();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存数据
        outState.putSerializable(saveKey, tasks);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventHelper.getInstance().unregister(this);
    }

    /**
     * 初始化数据操作
     */
    private void initData() {
        tasks = new ArrayList<>();
        taskAdapter = new ItemTypeAdapter<>(tasks);
        taskAdapter.register(UserTask.class, new ScoreTaskAdapter());

        RFLinearLayoutManager manager = new RFLinearLayoutManager(getActivity());
        taskList.setLayoutManager(manager);
        taskList.setAdapter(taskAdapter);

        // 注册任务广播接收者，任务数据更新、完成或出错时刷新界面
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new MissionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("user_mission_update");
        intentFilter.addAction("user_mission_finished");
        intentFilter.addAction("user_mission_error");
        // The receiver is registered on the activity, so onDetach must remove it.
        getActivity().registerReceiver(receiver, intentFilter);

        // 用当前任务数据刷新列表
        refreshTaskList();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // 在Detach时，取消注册
        getActivity().unregisterReceiver(receiver);
        // Clearing the reference lets initData tell that no receiver is registered.
        receiver = null;
    }

    /**
     * 注册刷新和事件监听
     */
    private void initListener() {
        prizeText.setOnClickListener(this);
        SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestTasks();
            }
        };
        refreshLayout.setOnRefreshListener(onRefreshListener);
        failView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
    }

    /**
     * 获取用户任务列表
     */
    private void requestTasks() {
        // With no network the failure view shows at once, no request is made and requesting is
        // left unchanged.
        if (!CheckUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.show(getActivity(), R.string.alc_sub_net_error);
            showState(1);
        } else {
            // Only the "user_mission_finished" broadcast clears this flag, so until then repeated
            // pulls or taps send nothing.
            if (!requesting) { // 避免重复请求
                requesting = true;
                AccountManager.getInstance(getActivity()).getMissionManager().refreshMissions();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch logs a statistic with a label before acting, and the failure and empty views
        // both retry through reloadTasks.
        if (v == backButton) {
            // 返回
            StatHelper.onScoreTaskClick(getActivity(), "返回");
            getActivity().finish();

        } else if (v == prizeText) {
            // 兑换奖品
            StatHelper.onScoreTaskClick(getActivity(), "兑换奖品");
            exchangePrize();
        } else if (failView == v) {
            StatHelper.onScoreTaskClick(getActivity(), "加载失败，点击再次加载");
            reloadTasks();
        } else if (emptyView == v) {
            StatHelper.onScoreTaskClick(getActivity(), "没有任务，点击获取新的任务");
            reloadTasks();
        }
    }


    /**
     * 刷新任务数据
     */
    private void reloadTasks() {
        // Shows the refresh container with its spinner and hides the list until the update
        // broadcast rebuilds it.
        showState(0);
        taskList.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
        requestTasks();
    }

    /**
     * 刷新列表
     */
    private void refreshTaskList() {
        taskList.setVisibility(View.VISIBLE);
        List<UserTask> allTasks = taskAdapter.getItems();
        // The adapter's own list is cleared and refilled, so the adapter keeps the same backing
        // list.
        allTasks.clear();

        List<UserTask> tempTasks = AccountManager.getInstance(getActivity()).getMissionManager().getAllMissions();
        // Removes categories whose mission list is null or empty, in place. The i-- keeps the
        // index on the element that slid into the removed spot. For example, with sizes [0, 0, 2],
        // index 0 is removed twice and then the category with 2 missions is kept.
        for (int i = 0; i < tempTasks.size(); i++) {
            // 清理没有子项列表的主分类
            if (tempTasks.get(i).getMissions() == null || tempTasks.get(i).getMissions().size() <= 0) {
                tempTasks.remove(i--);
            }
        }

        // A non-empty result shows the list; otherwise the empty view shows and the list is
        // hidden.
        if (tempTasks.size() > 0) {
            // 有内容
            allTasks.addAll(tempTasks);
            showState(0);
            taskList.setVisibility(View.VISIBLE);
        } else {
            // 任务列表为空，则显示没有任务界面
            showState(2);
            taskList.setVisibility(View.GONE);
        }

        taskAdapter.notifyDataSetChanged();
        // Runs after each rebuild, so the "101" mission is checked against the new data.
        syncTaskState();
    }

    /**
     * 展示状态界面
     *
     * @param i 进行展示的具体界面：0 列表，1 加载失败，2 没有任务
     */
    private void showState(int i) {
        // Exactly one of the three views is visible for 0, 1 or 2, and any other value hides all
        // three.
        refreshLayout.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        failView.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(i == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * 同步任务本地状态
     */
    private void syncTaskState() {
        // Applies only to a signed-in user. When the "101" lookup with last argument true finds
        // nothing but the lookup with false finds a mission, event "101" is triggered.
        if (AccountManager.getInstance(getActivity()).isLogin()) {
            UserTask.UserMissionBean bean101 = AccountManager.getInstance(getActivity()).getMissionManager().findMatchingMission("101",
                                                                            null,
                                                                            false,
                                                                            true);
            UserTask.UserMissionBean beanNotDone = AccountManager.getInstance(getActivity()).getMissionManager().findMatchingMission("101",
                                                                                 null,
                                                                                 false,
                                                                                 false);

            if (bean101 == null && beanNotDone != null) {
                AccountManager.getInstance(getActivity())
                              .getMissionManager()
                              .triggerEvent("101");
            }
        }

    }

    /**
     * 用户任务更新接收器
     */
    private class MissionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An update rebuilds the list, an error shows the failure view, and finished clears
            // the request flag and stops the spinner. The error branch leaves requesting set, so a
            // retry waits for the finished broadcast.
            if ("user_mission_update".equals(intent.getAction())) {
                refreshTaskList();
            } else if ("user_mission_error".equals(intent.getAction())) {
                // 网络错误等无法获取时进行调用
                ToastUtil.show(getActivity(), R.string.alc_sub_net_error);
                showState(1);
            } else if ("user_mission_finished".equals(intent.getAction())) {
                requesting = false;
                refreshLayout.setRefreshing(false);
            }
        }
    }
}
