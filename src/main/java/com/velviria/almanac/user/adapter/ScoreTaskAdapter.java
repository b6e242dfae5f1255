/*
 * Binds one task category per row, showing a title and a nested RecyclerView of its missions. Each
 * bind sizes the nested list to fit all missions and replaces its divider and layout manager. It
 * then gives the list a fresh ItemTypeAdapter whose rows are drawn by ScoreTaskSubAdapter.
 */
package com.velviria.almanac.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.almanac.base.view.recyclerview.recyclerview.manager.RFLinearLayoutManager;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.user.R;

import oms.mmc.adapter.ItemTypeAdapter;
import oms.mmc.decoration.DividerDecoration;
import oms.mmc.holder.ItemHolder;
import oms.mmc.liba_login.model.mission.UserTask;
import oms.mmc.liba_login.util.CheckUtil;
import oms.mmc.provider.ItemProvider;

public class ScoreTaskAdapter extends ItemProvider {

    @Override
    public ItemHolder createHolder(final View v) {
        return createViewHolder(v);
    }

    public ScoreTaskAdapter() {
        super(R.layout.alc_fragment_user_score_task_item);

    }

    public TaskViewHolder createViewHolder(View view) {
        return new TaskViewHolder(view);
    }

    class TaskViewHolder extends ItemHolder<UserTask> {
        private TextView titleView;
        RecyclerView subList;
        /**
         * Divider added by the previous bind, kept so the next bind can remove it.
         */
        private DividerDecoration boundDivider;

        TaskViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.alc_user_score_task_item__title);
            subList = (RecyclerView) itemView.findViewById(R.id.alc_user_score_task_item_recyclerview);

        }

        @Override
        public void bind(UserTask item) {
            titleView.setText(item.getTitle());
            ViewGroup.LayoutParams layoutParams = subList.getLayoutParams();
            // A fixed height lets the nested list show every mission without scrolling inside
            // itself. For example, 3 missions give 3 × 70dp = 210dp, converted to pixels, and an
            // empty mission list gives height 0.
            layoutParams.height = item.getMissions().size() * CheckUtil.dp2px(getContext(), 70.0F);//70为每个任务项的高度
            RFLinearLayoutManager manager = new RFLinearLayoutManager(getContext());
            subList.setLayoutParams(layoutParams);
            // 为Item添加分隔线
            DividerDecoration divider = new DividerDecoration(getContext(), manager.getOrientation(), ResourceHelper.getDrawable(R.drawable.alc_home_hl_item_shape_gray_line));
            // The divider is inset 16dp at both ends, and no line is drawn after the last mission.
            divider.setStartOffset(CheckUtil.dp2px(getContext(), 16.0F));
            divider.setEndOffset(CheckUtil.dp2px(getContext(), 16.0F));
            divider.setShowLastLine(false);
            // Rebinding this holder removes the divider it added last time, so dividers do not
            // stack on this list.
            if (boundDivider != null) {
                subList.removeItemDecoration(boundDivider);
            }
            boundDivider = divider;
            subList.addItemDecoration(divider);
            subList.setLayoutManager(manager);

            // A new adapter is built on every bind, so the nested list always holds the current
            // item's missions.
            ItemTypeAdapter<UserTask.UserMissionBean> subAdapter = new ItemTypeAdapter<>(item.getMissions());
            subAdapter.register(UserTask.UserMissionBean.class, new ScoreTaskSubAdapter());
            subList.setAdapter(subAdapter);
        }

    }
}
