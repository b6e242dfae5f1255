/*
 * Drives the header of a habit detail page: it shows the habit's icon, title, sign-in window,
 * participant count and total sign-in days, and handles the share, back, join/leave and sign-in
 * buttons. Clicks go through onTopClick, which forwards share and back to the
 * OnAdapterActionListener and hands join and sign-in to TopViewHolder. Joining always toggles the
 * bean's subStatus and subscribeNum locally first; for a logged-out user it stops there, and for a
 * logged-in user it then uploads the new state. Signing in is kept in a local sign record when
 * logged out and sent to SubscribeApi when logged in, and a user who has not joined is joined
 * first. Outcomes reach the outer page as listener actions with the integer codes 0 to 4.
 */
package com.velviria.almanac.habit.subdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.habit.R;
import com.velviria.almanac.habit.common.api.HabitApiHelper;
import com.velviria.almanac.habit.common.api.SubscribeApi;
import com.velviria.almanac.habit.subdetail.SubscriberDetailFragment;
import com.velviria.almanac.habit.subdetail.bean.SubDetailTopBean;
import com.velviria.almanac.modelnterface.module.comment.ApiResult;
import com.velviria.almanac.modelnterface.module.http.AbstractHttpCallback;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.almanac.thirdlibrary.imageloader.ImageLoaderHelper;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.common.ToastUtil;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.util.screen.ScreenUtils;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.support.JsonUtils;
import com.velviria.almanac.yunshi.AppLauncher;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.error.HttpError;

import java.util.Calendar;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.LocalSignRecordBean;

/**
 * 习惯详情页头部的适配器
 */
public class HabitDetailTopAdapter extends oms.mmc.adapter.BaseRecyclerAdapter<SubDetailTopBean, HabitDetailTopAdapter.TopViewHolder> {

    /**
     * 头部视图
     */
    private TopViewHolder topHolder;

    /**
     * 习惯ID
     */
    private String habitId;

    /**
     * Each click registered through bindViewClick lands here and is passed to onTopClick, which
     * dispatches on the view id.
     */
    @Override
    public void onViewClick(View view, TopViewHolder holder) {
        onTopClick(view, holder);
    }

    /**
     * Delegates to bindItem, which runs the base binding and then attaches clicks and adjusts
     * heights.
     */
    @Override
    protected void onBindHolder(TopViewHolder holder, SubDetailTopBean item, int position) {
        bindItem(holder, item, position);
    }

    @Override
    protected TopViewHolder onCreateHolder(View itemView) {
        return createHolder(itemView);
    }

    /**
     * The id becomes habitId, the key for local sign records and for the sign-in request.
     */
    public HabitDetailTopAdapter(oms.mmc.listener.OnAdapterActionListener listener, String id) {
        super(R.layout.alc_subscribe_fragment_detail_top, listener);
        habitId = id;
    }

    protected TopViewHolder createHolder(View itemView) {
        // Keeps the most recently created holder so resetJoinState can reach it; with several
        // holders only the last one is kept.
        topHolder = new TopViewHolder(itemView);
        return topHolder;
    }

    /**
     * Goes through changeSubscription(false), the same path as a join click, so it flips subStatus
     * rather than setting a fixed value. It does nothing before a holder exists.
     */
    public void resetJoinState(){
        if (topHolder != null) {
            topHolder.changeSubscription(false);
        }
    }

    /**
     * 绑定布局
     *
     * @param holder item
     * @param item   bean
     */
    protected void bindItem(TopViewHolder holder, SubDetailTopBean item, int position) {
        super.onBindHolder(holder, item, position);
        // 设置点击事件
        bindViewClick(holder.shareButton, holder);
        // Clicks are registered again on every bind, so a recycled holder has its four buttons
        // wired to this adapter.
        bindViewClick(holder.joinButton, holder);
        bindViewClick(holder.signButton, holder);
        bindViewClick(holder.backButton, holder);
        // 调整布局高度
        adjustHeight(holder.backButton);
        // The back button, the share button and the title all get the same computed height, so the
        // top row lines up.
        adjustHeight(holder.shareButton);
        adjustHeight(holder.titleText);
    }

    /**
     * 设置变化高度
     *
     * @param view 视图
     */
    private void adjustHeight(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Height = status bar height + top bar height + the 10dp dimension, so the header's top row
        // reaches below the status bar the page draws under. For example, 72 + 168 + 30 = 270 px
        // at 3x density.
        params.height = ScreenUtils.getStatusBarHeight(view.getContext()) +
                ScreenUtils.getTopBarHeight(view.getContext()) + ResourceHelper.getDimenPixelSize(R.dimen.oms_mmc_dp10);
        // The params are set back so that the new height takes effect.
        view.setLayoutParams(params);
    }

    /**
     * 头部视图根据点击事件不同做出响应
     *
     * @param view 视图
     * @param holder 头部视图
     */
    public void onTopClick(View view, TopViewHolder holder) {
        // The base handler runs first, then the dispatch on the view id.
        super.onViewClick(view, holder);
        Context context = view.getContext();
        int viewId = view.getId();
        if (viewId == R.id.alc_subscribe_detail_top_share) {//分享
            AlmanacEventLogger.onHabitDetailClicked(context, "点击分享");
            // Share sends action 3 with no data; the outer page does the sharing.
            getAdapterListener().onAction(TopViewHolder.ACTION_TYPE_SHARE, view, null);
        } else if (viewId == R.id.alc_subscribe_detail_top_join) {//参与
            // Both log lines read subStatus before changeSubscription toggles it, so they record
            // the state from before the tap.
            AlmanacEventLogger.onHabitDetailClicked(context,"点击参与0是参与，1是未参与，状态是，"+holder.getData().getBean().getSubStatus());

            AlmanacEventLogger.onHabitSubsCount(context,"详情界面_"+holder.getData().getBean().getTitle()+"，1是未参与，状态是:"+holder.getData().getBean().getSubStatus());

            // Passing false marks a plain join or leave, not one triggered by a sign-in tap.
            holder.changeSubscription(false); // 改变参与
        } else if (viewId == R.id.alc_subscribe_detail_top_sign_btn) {//签到
            AlmanacEventLogger.onHabitDetailClicked(context, "点击签到");
            // The button is disabled first so repeated taps cannot start a second sign-in; the
            // failure paths of signIn and of the join request it may trigger enable it again.
            holder.signButton.setEnabled(false);
            holder.signIn();
        } else if (viewId == R.id.alc_subscribe_detail_top_back) {//返回
            AlmanacEventLogger.onHabitDetailClicked(context, "点击返回");
            // Back sends action 2 with no data.
            getAdapterListener().onAction(TopViewHolder.ACTION_TYPE_BACK, view, null);
        }
    }

    /**
     * Holds the header views and all join and sign-in logic. Its methods read and change the
     * SubDetailTopBean returned by getData(), so they expect a bean to have been bound.
     */
    class TopViewHolder extends oms.mmc.holder.BaseHolder<SubDetailTopBean> {
        /**
         * 操作类型的整型表示，点击返回按钮
         */
        private static final int ACTION_TYPE_BACK = 2;

        /**
         * 操作类型的整型表示，点击分享按钮
         */
        private static final int ACTION_TYPE_SHARE = 3;


        /**
         * 操作类型的整型表示，本地参与或签到的数据变化
         */
        private static final int ACTION_TYPE_JOIN = 4;

        /**
         * icon
         */
        private ImageView iconView;

        /**
         * 参与按钮
         */
        private Button joinButton;

        /**
         * 返回按钮
         */
        private ImageView backButton;

        /**
         * 分享
         */
        private TextView shareButton;

        /**
         * 坚持text
         */
        private TextView insistText;

        /**
         * 标题
         */
        private TextView titleText;

        /**
         * 签到天数
         */
        private TextView signDayText;

        /**
         * 签到时间
         */
        private TextView signTimeText;

        /**
         * 签到按钮
         */
        private Button signButton;


        TopViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) findView(R.id.alc_subscribe_detail_top_icon);
            joinButton = (Button) findView(R.id.alc_subscribe_detail_top_join);
            backButton = (ImageView) findView(R.id.alc_subscribe_detail_top_back);
            shareButton = (TextView) findView(R.id.alc_subscribe_detail_top_share);
            insistText = (TextView) findView(R.id.alc_subscribe_detail_top_insist);
            titleText = (TextView) findView(R.id.alc_subscribe_detail_top_title);
            signDayText = (TextView) findView(R.id.alc_subscribe_detail_sign_day);
            signTimeText = (TextView) findView(R.id.alc_subscribe_detail_sign_time);
            signButton = (Button) findView(R.id.alc_subscribe_detail_top_sign_btn);
        }

        @Override
        public void bindData(SubDetailTopBean data) {
            // The icon is loaded only for a non-empty URL; otherwise the view keeps the image it
            // already had.
            if (!TextUtils.isEmpty(data.getBean().getImgUrl())) {
                ImageLoaderHelper.getInstance().displayImage(data.getBean().getImgUrl(), iconView);
            }
            titleText.setText(data.getBean().getTitle());
            // Start and end times are stored in seconds and multiplied by 1000 for formatting; for
            // example, 3600 s becomes 3,600,000 ms.
            signTimeText.setText(ResourceHelper.getFormattedString(R.string.alc_user_habit_clock_time,
                    AppLauncher.formatDateTime(data.getBean().getStartTime() * 1000l),
                    AppLauncher.formatDateTime(data.getBean().getEndTime() * 1000l)));
            insistText.setText(ResourceHelper.getFormattedString(R.string.alc_user_habit_detail_insist, data.getBean().getSubscribeNum()));
            signDayText.setText(ResourceHelper.getFormattedString(R.string.alc_user_habit_total_day, data.getDay()));
            // A subStatus of 1 means joined, so the button offers to cancel; any other value
            // offers to join.
            if (1 == data.getBean().getSubStatus()) {
                joinButton.setText(R.string.alc_sub_cancel);
            } else {
                joinButton.setText(R.string.alc_sub_join);
            }


            /**
             * 改变签到的状态
             */
            updateSignState(data);
        }

        /**
         * 更新签到状态
         *
         * @param data 数据
         */
        private void updateSignState(SubDetailTopBean data) {
            // 判断现有时间是否在设置的时间范围内，不在范围内则不能签到
            if (!AppLauncher.isInSignWindow(data.getBean().getStartTime() * 1000L - 4 * 60 * 1000, data.getBean().getEndTime() * 1000L)) {
                // The window opens four minutes (240,000 ms) before the start time: a start of
                // 3600 s opens it at 3,600,000 − 240,000 = 3,360,000 ms. Outside the window, the
                // button shows the time tip and stays disabled.
                signButton.setText(R.string.alc_sub_sign_time_tips);
                signButton.setEnabled(false);
            } else {

                // 判断按钮显示内容和更新是否可以点击需依赖对比签到的时间数据和今天
                if (!UserHelper.isLoggedIn(getContext())) {
                    // A logged-out user is judged by the local sign record for habitId. With no
                    // record yet, the button is enabled for a first sign-in.
                    LocalSignRecordBean bean = HabitApiHelper.getLocalSignRecord(itemView.getContext(), habitId);
                    if (bean == null) {
                        signButton.setEnabled(true);
                        signButton.setText(R.string.alc_user_habit_detail_points);
                    } else {
                        refreshSignButton(bean.getLastTime());
                    }
                } else {
                    // A logged-in user is judged by the time in the bound data, which is in
                    // seconds like the local record's lastTime.
                    refreshSignButton(data.getTime()); // 精确到秒
                }
            }
        }

        /**
         * 签到按钮的更改显示内容和是否可点击的状态， 同时进行相应布局背景更改
         *
         * @param time 传递过来时间，精确到秒
         */
        private void refreshSignButton(long time) {
            // The seconds value is turned into milliseconds. The button shows done only when that
            // day is today and subStatus is 1; a sign-in today while not joined still leaves the
            // button enabled.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time * 1000L);
            if (AppLauncher.isToday(calendar) && 1 == getData().getBean().getSubStatus()) {
                signButton.setEnabled(false);
                signButton.setText(R.string.alc_user_habit_detail_done);
                // The done and not-done states also swap the background drawable, so the look and
                // the enabled state change together.
                signButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.alc_subscriber_detail_sign_bg));
            } else {
                signButton.setEnabled(true);
                signButton.setText(R.string.alc_user_habit_detail_points);
                signButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.alc_subscriber_detail_unsign_bg));
            }
        }

        /**
         * 改变参与状态
         *
         * @param needSync 是否由签到触发
         */
        private void changeSubscription(boolean needSync) {
            // 本地化保存参与信息
            if (!saveSubscribeLocal(needSync)) {
                // 已登录的状态下需要把参与状态上传到服务器
                String phone = UserHelper.getUserPhone(getContext());
                // saveSubscribeLocal has already flipped the status, so the uploaded value is the
                // new state; for example, 0 becomes 1 when joining. This upload runs only for
                // logged-in users, for whom saveSubscribeLocal returns false.
                int status = getData().getBean().getSubStatus();
                // Copies needSync into a final local so that the anonymous callback can read it.
                final boolean subscribe = needSync;
                SubscribeApi.uploadColumn(getContext(), getData().getBean().getColumnId(), phone,
                        status, SubscriberDetailFragment.class.getSimpleName(), new HttpCallback<String>() {
                            @Override
                            public void onSuccess(String json) {
                                // 解析处理
                                ApiResult result = ApiResult.parse(TopViewHolder.this.getContext(), json);
                                // Status 1 from ApiResult counts as success. Any other status
                                // keeps the locally flipped bean and sets the subscribe state
                                // record flag.
                                if (result.getStatus() == 1) {
                                    applyJoinResult(subscribe);

                                } else {
                                    // The sign button is re-enabled only when a sign-in started
                                    // this call, because only that path disabled it.
                                    if (subscribe) {
                                        signButton.setEnabled(true);
                                    }
                                    // 上传失败，标记需要再次上传
                                    PreferenceHelper.setSubscribeStateRecord(TopViewHolder.this.getContext(), true);
                                }
                            }

                            @Override
                            public void onError(HttpError error) {
                                // Transport errors get the same handling, after a toast with the
                                // error message.
                                ToastUtil.showLocalizedToast(TopViewHolder.this.getContext(), error.message);
                                if (subscribe) {
                                    signButton.setEnabled(true);
                                }
                                // 上传失败，标记需要再次上传
                                PreferenceHelper.setSubscribeStateRecord(TopViewHolder.this.getContext(), true);
                            }
                        }

                );
            }
        }

        /**
         * 参与状态变化以后的页面数据处理
         *
         * @param fromSign 是否是签到的请求
         */
        private void applyJoinResult(boolean fromSign) {
            // The bean's status and count were already changed by saveSubscribeLocal; this only
            // refreshes labels, with the count as stored.
            if (getData().getBean().getSubStatus() == 1) {
                joinButton.setText(R.string.alc_sub_cancel);
                insistText.setText(ResourceHelper.getFormattedString(R.string.alc_user_habit_detail_insist, getData().getBean().getSubscribeNum()));
                // When the join came from a sign-in tap, signIn runs again. subStatus is now 1, so
                // that call goes on to the sign-in itself instead of joining again.
                if (fromSign) {
                    signIn();
                    AlmanacEventLogger.onHabitDetailSubscribed(getContext(), "通过点击签到手动帮用户点击参与");
                } else {
                    AlmanacEventLogger.onHabitDetailSubscribed(getContext(), "点击了参与");
                }


            } else {
                // Leaving logs an unsubscribe event with the habit title before the labels change.
                AlmanacEventLogger.onHabitUnsubsCount(getContext(),"取消参与_"+getData().getBean().getTitle());
                joinButton.setText(R.string.alc_sub_join);
                insistText.setText(ResourceHelper.getFormattedString(R.string.alc_user_habit_detail_insist, getData().getBean().getSubscribeNum()));
            }

            // 数据更新要通知外层列表
            HabitDetailTopAdapter.this.getAdapterListener().onAction(1, null, getData());
        }


        /**
         * 本地化存储订阅的状态值
         *
         * @param added 是否由签到触发
         * @return 未登录时在本地处理完成返回true，已登录时返回false
         */
        private boolean saveSubscribeLocal(boolean added) {

            // Starts false, so a logged-in caller gets false and uploads the change itself.
            boolean upload = false ;
            // 未登录直接加入本地数据库中
            if (!UserHelper.isLoggedIn(getContext())) {
                // A status of 0 becomes 1 and any other value becomes 0. The count then follows
                // the new status: status 0 with count 12 becomes status 1 with count 13, and
                // status 1 with count 13 goes back to status 0 with count 12.
                getData().getBean().setSubStatus(getData().getBean().getSubStatus() == 0 ? 1 : 0);
                getData().getBean().setSubscribeNum(getData().getBean().getSubStatus() == 0 ? getData().getBean().getSubscribeNum() - 1 : getData().getBean().getSubscribeNum() + 1);
                // On the sign-in path (added true) only action 4 is sent and the labels are not
                // refreshed here. Otherwise applyJoinResult refreshes the labels and sends action
                // 1.
                if (added) {
                    // 用于签到
                    HabitDetailTopAdapter.this.getAdapterListener().onAction(ACTION_TYPE_JOIN, null, getData());
                } else {
                    applyJoinResult(false);
                }
                // The flipped bean is stored through HabitApiHelper, and the subscribe state
                // record flag is set to true.
                HabitApiHelper.updateSubscribeColumn(itemView.getContext(), getData().getBean());
                PreferenceHelper.setSubscribeStateRecord(getContext(), true);
                // 存入成功
                upload = true;
            } else {
                // 已登录的状态，只更新本地数据
                getData().getBean().setSubStatus(getData().getBean().getSubStatus() == 0 ? 1 : 0);
                // A logged-in user gets the same flip and store without the flag; the caller does
                // the upload.
                getData().getBean().setSubscribeNum(getData().getBean().getSubStatus() == 0 ? getData().getBean().getSubscribeNum() - 1 : getData().getBean().getSubscribeNum() + 1);
                HabitApiHelper.updateSubscribeColumn(itemView.getContext(),getData().getBean());
            }
            return upload;
        }


        /**
         * 签到操作
         */
        private void signIn() {

            // 如果不在规定的签到时间范围内，不允许执行签到操作
            if (!AppLauncher.isInPeriod(getData().getBean().getStartTime() * 1000L, getData().getBean().getEndTime() * 1000L)) {
                // This check uses the exact start time, while updateSignState enables the button
                // four minutes earlier. A tap in those minutes therefore shows this tip and
                // re-enables the button.
                ToastUtil.showLocalizedToast(getContext(), ResourceHelper.getFormattedString(R.string.alc_sub_sign_tips,
                        AppLauncher.formatDateTime(getData().getBean().getStartTime() * 1000L),
                        AppLauncher.formatDateTime(getData().getBean().getEndTime() * 1000L)));
                signButton.setEnabled(true);
                return;
            }

            // 未登录的状态下，则进行本地签到数据记录
            if (signLocally()) return;

            // Reached only when logged in, because signLocally returns true on each logged-out
            // branch. A user who has not joined is joined first with needSync true, and a
            // successful upload leads back into signIn through applyJoinResult.
            if (getData().getBean().getSubStatus() == 0) {
                changeSubscription(true);
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(getData().getTime() * 1000l);
                // The stored time is in seconds. If the user already signed in today,
                // updateSignState redraws the button as done instead of sending a request.
                if (AppLauncher.isToday(calendar)) {
                    // 今天已经签到了
                    updateSignState(getData());
                } else {
                    // 用户签到提交数据
                    SubscribeApi.subscribeColumn(getContext(), habitId, SubscriberDetailFragment.class.getSimpleName(), new AbstractHttpCallback(getContext()) {
                        @Override
                        public void onSuccess(String json) {
                            // The response's status field must equal the string "1"; the returned
                            // score is put into the success toast.
                            if ("1".equals(JsonUtils.getJsonString(json, "status"))) {
                                String score = JsonUtils.getJsonString(json, "score");
                                String string = ResourceHelper.getFormattedString(R.string.alc_sub_sign_success, score);

                                ToastUtil.showLocalizedToast(TopViewHolder.this.getContext(), string);
                                // The new time is stored in seconds, like the rest of getTime.
                                // Action 0 with no data then tells the outer page.
                                TopViewHolder.this.getData().setTime(System.currentTimeMillis() / 1000);
                                refreshSignButton(TopViewHolder.this.getData().getTime());
                                // 保存到本地数据库
                                HabitApiHelper.updateSubscribeColumn(TopViewHolder.this.itemView.getContext(), TopViewHolder.this.getData().getBean());
                                HabitDetailTopAdapter.this.getAdapterListener().onAction(0, null, null);
                            } else {
                                // On a non-success status, the button is re-enabled and the
                                // server's msg is shown.
                                signButton.setEnabled(true);
                                ToastUtil.showLocalizedToast(TopViewHolder.this.getContext(), JsonUtils.getJsonString(json, "msg"));
                            }
                        }

                        @Override
                        public void onError(HttpError error) {
                            // Base error handling runs before the toast and the re-enable.
                            super.onError(error);
                            ToastUtil.showLocalizedToast(TopViewHolder.this.getContext(), error.getMessage());
                            signButton.setEnabled(true);
                        }
                    });
                }
            }

        }

        /**
         * 本地签到，主要是针对未登录的情况下
         */
        private boolean signLocally() {

            // Returns false at once for a logged-in user. For a logged-out user every branch ends
            // with true, so signIn stops after this call.
            if (!UserHelper.isLoggedIn(getContext())) {

                boolean signState = false;

                LocalSignRecordBean bean = HabitApiHelper.getLocalSignRecord(itemView.getContext(), habitId);
                if (getData().getBean().getSubStatus() == 0) {
                    // A user who has not joined is joined first. This goes through
                    // saveSubscribeLocal's logged-out path with added true, which sends action 4
                    // and stores the bean.
                    changeSubscription(true);
                }
                if (bean == null) {
                    // First local sign-in: the record gets the current time in seconds and a day
                    // count of 1. refreshSignButton then shows done once subStatus is 1.
                    LocalSignRecordBean recordBean = new LocalSignRecordBean(habitId, Calendar.getInstance().getTimeInMillis() / 1000, 1);
                    HabitApiHelper.saveLocalSignRecord(itemView.getContext(), recordBean);
                    ToastUtil.showLocalizedToast(itemView.getContext(), ResourceHelper.getString(R.string.alc_sub_sign_success_only));
                    refreshSignButton(Calendar.getInstance().getTimeInMillis() / 1000);
                    getData().setTime(System.currentTimeMillis() / 1000);
                    getData().setDay(1);
                    HabitDetailTopAdapter.this.getAdapterListener().onAction(ACTION_TYPE_JOIN, null, getData());
                    ToastUtil.showToastResource(getContext(), R.string.alc_sub_detail_tips_login);
                    signState = true;
                } else {
                    // lastTime is in seconds. If it is today, only the done text is set, and the
                    // button stays disabled from the click.
                    if (DateUtils.isToday(bean.getLastTime() * 1000L)) {
                        signButton.setText(R.string.alc_user_habit_detail_done);
                        // 已经签了
                        signState = true;
                    } else {
                        // The day count continues from the stored record; for example, day 5 gives
                        // day 6. The record is then rewritten with the new time and day.
                        getData().setDay(bean.getDay() + 1);
                        getData().setTime(Calendar.getInstance().getTimeInMillis() / 1000);
                        LocalSignRecordBean recordBean = new LocalSignRecordBean(habitId, getData().getTime(), getData().getDay());
                        HabitApiHelper.updateLocalSignRecord(itemView.getContext(), recordBean);
                        HabitDetailTopAdapter.this.getAdapterListener().onAction(ACTION_TYPE_JOIN, null, getData());
                        ToastUtil.showToastResource(getContext(), R.string.alc_sub_detail_tips_login);
                        signState = true;
                    }
                }
                return signState;
            }
            return false;
        }
    }
}
