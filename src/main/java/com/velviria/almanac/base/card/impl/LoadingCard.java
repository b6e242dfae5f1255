/*
 * Card base that switches a bound holder's progress and failure views between loaded, loading and
 * error states. bind finds those views and wires the failure view to onRetry. showLoading,
 * showError and onLoadFinished then drive the private state setter, which does nothing until bind
 * has run. It also keeps card data as text in a key-value cache table, one row per key, stamped
 * with the save time.
 */
package com.velviria.almanac.base.card.impl;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import com.velviria.almanac.base.R;
import com.velviria.almanac.db.dingyue.DingYueCacheManager;
import com.velviria.almanac.db.dingyue.dao.DyCacheDao;
import com.velviria.almanac.db.dingyue.entity.DyCache;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;

import oms.mmc.util.NetworkUtils;

/**
 * 封装了一个网络失败的控制
 */
public abstract class LoadingCard extends BaseCard {
    private LinearLayout progressLayout;
    private View failView;

    /**
     * Set from network availability at construction, then true after onLoadFinished.
     */
    private boolean loaded = false;

    private AnimationDrawable progressAnimation;

    public LoadingCard(Context context) {
        super(context);

        loaded = NetworkUtils.isNetworkAvailable(context);
    }

    @Override
    public void bind(RecyclerViewHolder holder, Object data, int position) {
        super.bind(holder, data, position);
        // Views are looked up again on every bind, so state changes always act on the holder bound
        // last.
        failView = holder.getView(R.id.alc_item_loading_fali_view);
        failView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });

        progressLayout = (LinearLayout) holder.getView(R.id.alc_item_loading_progress_view);

        ImageView progressImg = (ImageView) holder.getView(R.id.alc_item_loading_progress_img);
        // When the image is missing, the earlier animation reference is kept, which is null before
        // any successful lookup.
        if (progressImg != null) {
            progressAnimation = (AnimationDrawable) progressImg.getBackground();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 加载完毕状态
     */
    public void onLoadFinished() {
        setLoadingState(0);
        loaded = true;
    }

    /**
     * 显示正在加载 状态！
     */
    protected void showLoading() {
        setLoadingState(1);
    }

    /**
     * 显示加载错误 状态
     */
    public void showError() {
        setLoadingState(-1);
    }

    /**
     * 重试
     */
    public abstract void onRetry();

    /** The cache row of this card's data under the name (one per card kind). */
    protected String getCacheKey(String name) {
        // Example: "fortune" gives "card_cache_fortune".
        return "card_cache_" + name;
    }

    /** The cached row, or null when nothing was saved under the key. */
    protected DyCache getCache(String key) {
        List<DyCache> rows = DingYueCacheManager.getInstance(getContext()).queryBuilder()
                .where(DyCacheDao.Properties.Key.eq(key)).list();
        // Only the first row matching the key is returned.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Keeps the data under the key with the time it was saved. */
    protected void saveCache(String key, String data) {
        // Reusing the row found for the key lets insertOrReplace write over it rather than start a
        // fresh row.
        DyCache row = getCache(key);
        if (row == null) {
            row = new DyCache();
            row.setKey(key);
        }
        row.setData(data);
        // Time stamp in epoch milliseconds.
        row.setUpTime(System.currentTimeMillis());
        DingYueCacheManager.getInstance(getContext()).insertOrReplace(row);
    }

    /**
     * 是否有被加载过，
     *
     * @return true 表示被加载过，false 表示未被加载
     */
    protected boolean isLoaded() {
        return loaded;
    }

    /**
     * 设置成状态（0代表加载完成状态，-1 是错误状态，1是正在加载中）
     */
    private void setLoadingState(int stateType) {
        // Calls made before bind, or on a holder lacking either view, are ignored.
        if (progressLayout == null || failView == null) {
            return;
        }

        // State 0 hides both views. Otherwise only 1 counts as loading, so any other value such as
        // -1 shows the failure view.
        if (stateType == 0) {
            failView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        } else {
            if (stateType == 1) {
                // The animation starts only if stopped and stops only if running, so repeated
                // calls in one state leave it as it is.
                if (progressAnimation != null && !progressAnimation.isRunning()) {
                    progressAnimation.start();
                }
            } else if (progressAnimation != null && progressAnimation.isRunning()) {
                progressAnimation.stop();
            }

            // Drops any view animation still attached before the visibility switch.
            progressLayout.clearAnimation();
            failView.clearAnimation();

            if (stateType == 1) {
                failView.setVisibility(View.GONE);
            } else {
                failView.setVisibility(View.VISIBLE);
            }
            progressLayout.setVisibility(stateType == 1 ? View.VISIBLE : View.GONE);
        }

    }

}
