/*
 * Draws each SubscribeColumnBean row of the subscription grid and handles taps on it; it is
 * registered in SubscribeFragment's MultiItemAdapter. bindSubscribe sizes each row by its
 * position, and the holder's onBind shows the title, the join state and a rounded cover loaded
 * asynchronously. The join button marks the column as joined locally, then either records a
 * preference flag or uploads the subscription, and JoinResponseCallback handles the upload's
 * reply. A tap on a row stores the row's position on the bean and opens the detail screen.
 */
package com.velviria.almanac.habit.subscribe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.habit.R;
import com.velviria.almanac.habit.common.api.HabitApiHelper;
import com.velviria.almanac.habit.common.api.SubscribeApi;
import com.velviria.almanac.habit.common.bean.SourceConstants;
import com.velviria.almanac.habit.common.util.DrawableHelper;
import com.velviria.almanac.modelnterface.module.comment.ApiResult;
import com.velviria.almanac.navigation.habit.HabitRouter;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.almanac.thirdlibrary.imageloader.ImageLoaderHelper;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.error.HttpError;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeColumnBean;
import oms.mmc.holder.BaseItemHolder;
import oms.mmc.listener.OnItemViewClickListener;
import oms.mmc.provider.ItemTypeProvider;
import oms.mmc.util.DensityUtils;
import oms.mmc.util.ScreenUtils;

public class SubscribeItemAdapter extends ItemTypeProvider
        implements OnItemViewClickListener<SubscribeColumnBean> {

    private PorterDuffColorFilter highlightFilter;

    public SubscribeItemAdapter() {
        super(R.layout.alc_subscribe_item_subscribe);
        // One filter is created per adapter and applied to every loaded cover drawable to darken
        // it.
        highlightFilter = new PorterDuffColorFilter(0x33000000, PorterDuff.Mode.DARKEN);
        // The adapter is its own item-click listener, so taps on a whole row reach onItemClick.
        setOnItemClickListener(this);
    }

    @Override
    protected BaseItemHolder onCreateViewHolder(View itemView) {
        return createViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(BaseItemHolder holder, Object item, int position) {
        bindSubscribe((SubscribeViewHolder) holder, (SubscribeColumnBean) item, position);
    }

    /**
     * This is protected, so a subclass can return its own SubscribeViewHolder.
     */
    protected SubscribeViewHolder createViewHolder(View itemView) {
        return new SubscribeViewHolder(itemView);
    }

    protected void bindSubscribe(SubscribeViewHolder holder, SubscribeColumnBean item, int position) {
        super.onBindViewHolder(holder, item, position);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Position 0 spans both grid columns in SubscribeFragment and is drawn 200 dp tall with an
        // 18 sp title; every other row is 100 dp tall with a 14 sp title.
        if (position == 0) {
            layoutParams.height = ScreenUtils.dpToPx(holder.container.getContext(), 200);
            holder.title.setTextSize(18);
        } else {
            layoutParams.height = ScreenUtils.dpToPx(holder.container.getContext(), 100);
            holder.title.setTextSize(14);
        }
        holder.itemView.setLayoutParams(layoutParams);
    }

    class SubscribeViewHolder extends BaseItemHolder<SubscribeColumnBean> {
        final ViewGroup container;
        final TextView title;
        final TextView num;
        final TextView joinButton;
        final ImageView centerIcon;

        public SubscribeViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.alc_sub_sub_container_rl);
            title = itemView.findViewById(R.id.alc_sub_sub_title_tv);
            num = itemView.findViewById(R.id.alc_sub_sub_num_tv);
            joinButton = itemView.findViewById(R.id.alc_sub_sub_join_tv);
            centerIcon = itemView.findViewById(R.id.alc_sub_sub_center_iv);
        }

        @Override
        public void onBind(final SubscribeColumnBean item) {
            title.setText(item.getTitle());
            // Any subStatus other than 1 shows the join button as available.
            if (item.getSubStatus() == 1) {
                setJoinState(1);
            } else {
                setJoinState(0);
            }

            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlmanacEventLogger.onHabitSubsCount(joinButton.getContext(),
                            "主页面点击参与按钮，" + item.getTitle() + "，0是参与，1是未参与,状态是：" + item.getSubStatus());

                    // The column is marked as joined and saved locally before any network call, so
                    // the button stays disabled whatever the upload returns.
                    item.setSubStatus(1);
                    HabitApiHelper.updateSubscribeColumn(joinButton.getContext(), item);
                    setJoinState(1);

                    // With no stored phone the choice is only recorded in preferences. With one,
                    // it is uploaded with status 1 under SubscribeFragment.TAG, the tag that
                    // fragment cancels in onDestroy.
                    if (TextUtils.isEmpty(UserHelper.getUserPhone(getContext()))) {
                        //本地
                        PreferenceHelper.setSubscribeStateRecord(itemView.getContext(), true);
                    } else {
                        //接口
                        SubscribeApi.uploadColumn(joinButton.getContext(),
                                item.getColumnId(),
                                UserHelper.getUserPhone(getContext()),
                                1, SubscribeFragment.TAG,
                                new JoinResponseCallback(joinButton.getContext()));
                    }
                }
            });

            // Each bind first resets the background and shows the default centre icon, so a reused
            // holder does not show the previous column's cover while the new one loads.
            DrawableHelper.setBackground(container, DrawableHelper.getDrawable(container.getContext(), R.drawable.alc_subscriber_item_nodata_bg));
            centerIcon.setVisibility(View.VISIBLE);
            centerIcon.setImageResource(R.drawable.alc_default_icon);
            ImageLoaderHelper.getInstance().loadImage(item.getImgUrl(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String str_url, View view, Bitmap bp) {
                    // The loaded bitmap becomes a rounded drawable with 10 dp corners and the
                    // darkening filter, which is set as the container background before the centre
                    // icon is hidden.
                    RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(container.getResources(), bp);
                    dr.setAntiAlias(true);
                    dr.setDither(true);
                    dr.setColorFilter(highlightFilter);
                    dr.setTargetDensity(240);
                    dr.setCornerRadius(DensityUtils.dpToPx(container.getContext(), 10));
                    DrawableHelper.setBackground(container, dr);
                    centerIcon.setVisibility(View.GONE);
                }
            });
        }

        public void setJoinState(int state) {

            // State 1 means joined: the button is disabled, greyed at half opacity and loses its
            // icon. Any other value restores the enabled white join button with the add icon.
            if (state == 1) {

                joinButton.setClickable(false);
                joinButton.setEnabled(false);
                joinButton.setText(R.string.alc_sub_aljoin);
                joinButton.setTextColor(Color.parseColor("#D2D2D2"));
                DrawableHelper.setBackground(joinButton, DrawableHelper.getDrawable(joinButton.getContext(), R.drawable.alc_subscribe_aljoin_btn_bg));
                joinButton.setAlpha(0.5f);

                // 去除Drawable
                joinButton.setCompoundDrawables(null, null, null, null);
            } else {

                joinButton.setClickable(true);
                joinButton.setEnabled(true);
                joinButton.setText(R.string.alc_sub_join);
                joinButton.setTextColor(DrawableHelper.getColor(joinButton.getContext(), R.color.oms_mmc_white));
                DrawableHelper.setBackground(joinButton, DrawableHelper.getDrawable(joinButton.getContext(), R.drawable.alc_subscribe_join_btn_bg));
                joinButton.setAlpha(0.9f);

                // 添加Drawable
                Drawable drawable = DrawableHelper.getDrawable(joinButton.getContext(), R.drawable.alc_subscribe_add);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // first set to its minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                joinButton.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    @Override
    public void onItemClick(View view, SubscribeColumnBean item, int position) {
        AlmanacEventLogger.onHabitMainViewClicked(view.getContext(), "主页面点击" + item.getTitle());
        // The position saved here is what SubscribeFragment's event handler checks first when an
        // updated bean is sent back.
        item.setPosition(position);
        HabitRouter.openSubscriberDetail(view.getContext(), item, SourceConstants.PageSource.sourceTagThird);
    }

    private class JoinResponseCallback extends HttpCallback<String> {

        /**
         * A weak reference keeps a pending request from holding the context reachable; both
         * callbacks do nothing once it has been cleared.
         */
        private WeakReference<Context> contextRef;

        JoinResponseCallback(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onSuccess(String response) {

            if (contextRef.get() != null) {
                ApiResult result = ApiResult.parse(contextRef.get(), response);
                // Any status other than 1, like any HTTP error below, sets the same
                // subscribe-state record as the logged-out path.
                if (result.getStatus() != 1) {
                    PreferenceHelper.setSubscribeStateRecord(contextRef.get(), true);
                }
            }
        }

        @Override
        public void onError(HttpError error) {

            if (contextRef.get() != null) {
                PreferenceHelper.setSubscribeStateRecord(contextRef.get(), true);
            }
        }
    }
}
