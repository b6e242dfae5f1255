/*
 * Draws one mission row inside a task category: an icon, a title, a red award text and an action
 * button. The award text is built from the mission's bonuses. The title and bonus categories are
 * run through ChineseConverter when the language setting is 0. A mission that is not done gets a
 * button that either sends the user to login or posts the mission on the event bus for other code
 * to act on.
 */
package com.velviria.almanac.user.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.yunshi.AlmanacSettings;
import com.velviria.almanac.yunshi.AppLauncher;
import com.velviria.almanac.user.R;
import com.velviria.almanac.thirdlibrary.EventHelper;
import com.velviria.almanac.thirdlibrary.imageloader.ImageLoaderHelper;

import java.util.List;

import oms.mmc.holder.ItemHolder;
import oms.mmc.liba_login.model.AccountManager;
import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.model.mission.UserTask;
import oms.mmc.liba_login.util.ToastUtil;
import oms.mmc.provider.ItemProvider;
import oms.mmc.text.ChineseConverter;

class ScoreTaskSubAdapter extends ItemProvider {


    @Override
    public ItemHolder createHolder(final View v) {
        return createViewHolder(v);
    }

    ScoreTaskSubAdapter() {
        super(R.layout.alc_fragment_user_score_task_sub_item);

    }

    public SubTaskViewHolder createViewHolder(View view) {
        return new SubTaskViewHolder(view);
    }

    /**
     * Holder for one mission; its views are looked up once in the constructor.
     */
    class SubTaskViewHolder extends ItemHolder<UserTask.UserMissionBean> {
        TextView titleView;
        TextView awardView;
        ImageView iconView;
        Button actionButton;


        SubTaskViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.alc_user_score_task_item_sub_title);
            awardView = (TextView) itemView.findViewById(R.id.alc_user_score_task_item__title);
            iconView = (ImageView) itemView.findViewById(R.id.alc_user_score_task_item_sub_iv);
            actionButton = (Button) itemView.findViewById(R.id.alc_user_score_task_item_sub_btn);

        }

        @Override
        public void bind(final UserTask.UserMissionBean item) {

            // The icon is loaded only when the mission has a non-empty icon string.
            if (AppLauncher.isNotEmpty(new String[]{item.getIcon()})) {
                ImageLoaderHelper.getInstance().displayImage(item.getIcon(), iconView);
            }

            // Builds "+" followed by award and category for each bonus, comma separated. For
            // example, bonuses (10, A) and (5, B) give "+10A,5B".
            StringBuilder awardBuilder = new StringBuilder("+");
            List<UserTask.UserMissionBean.Bonus> bonuses = item.getBonus();


            for (UserTask.UserMissionBean.Bonus bonu : bonuses) {
                if (AlmanacSettings.getLanguageType(getContext()) == 0) {
                    awardBuilder.append(bonu.getAward())
                                .append(ChineseConverter.convert(bonu.getCategory()))
                                .append(",");
                } else {
                    awardBuilder.append(bonu.getAward())
                                .append(bonu.getCategory())
                                .append(",");
                }
            }

            // Drops the trailing comma left by the loop. With no bonuses it removes the "+"
            // instead, and the text ends up empty.
            awardBuilder.deleteCharAt(awardBuilder.length() - 1);

            final SpannableString spannableString = new SpannableString(awardBuilder.toString());
            // One span colors the whole award string.
            spannableString.setSpan(new ForegroundColorSpan(ResourceHelper.getColor(R.color.alc_hl_color_red_first)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            if (AlmanacSettings.getLanguageType(getContext()) == 0) {
                this.titleView.setText(ChineseConverter.convert(item.getTitle()));
            } else {
                this.titleView.setText(item.getTitle());
            }

            // The plain label is set first and the colored award is appended, so only the award
            // part is red.
            awardView.setText(ResourceHelper.getString(R.string.alc_user_mission_award));
            awardView.append(spannableString);


            // Done missions get the gray style and no click listener is set in this branch, while
            // pending ones get the red style and the listener below.
            if (item.isDone()) {
                actionButton.setText(ResourceHelper.getString(R.string.alc_user_mission_done));
                actionButton.setBackgroundResource(R.drawable.alc_user_score_task_item_btn_bg2);
                actionButton.setTextColor(ResourceHelper.getColor(R.color.alc_hl_color_gray_first));
            } else {
                actionButton.setText(ResourceHelper.getString(R.string.alc_user_mission_get));
                actionButton.setBackgroundResource(R.drawable.alc_user_score_task_item_btn_bg);
                actionButton.setTextColor(ResourceHelper.getColor(R.color.alc_hl_color_red_first));
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String event = item.getEvent();
                        // Login is required for every event except "101" and "102", which go
                        // through while signed out. A signed-out user gets a toast and the login
                        // screen, opened with argument 7.
                        if (!AccountManager.getInstance(getContext()).isLogin() && !"101".equals(event) &&
                            !"102".equals(event)) {
                            // 未登录的情况显示toast，并且跳转到登录界面
                            ToastUtil.show(getContext(), getContext().getString(R.string.alc_dy_toast_login));
                            LoginAction.startLogin(7, getContext());
                        } else {
                            // 通过事件总线分发该任务
                            EventHelper.getInstance().post(item);
                        }
                    }
                });
            }
        }

    }
}
