/*
 * Toggles a loading layout's progress, failure and empty-tip views between loaded, loading, error
 * and empty states. The constructor looks the views up once and starts in the loaded state. A tap
 * on the failure view asks the registered listener to retry and then shows progress.
 */
package com.velviria.almanac.base.card.presenter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.base.R;

public class LoadingHelper {

    private LinearLayout progressView;
    private View failView;
    /**
     * Last requested state; stays -1 when the constructor returned before hide.
     */
    private int state = -1;
    private AnimationDrawable progressAnimation;
    private OnRetryListener presenter;
    private TextView emptyTipView;

    public LoadingHelper(View loadingLayout) {

        if (failView == null) {
            failView = loadingLayout.findViewById(R.id.alc_item_loading_fali_view);
            // Without a failure view the constructor stops here, leaving every view unset, so
            // later state calls only record the state.
            if (failView == null) {
                return;
            }
            failView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set the tap does nothing, and loading is shown only after
                    // onRetry returns.
                    if (presenter != null) {
                        presenter.onRetry();
                        showLoading();
                    }
                }
            });
        }

        if (progressView == null) {
            progressView = (LinearLayout) loadingLayout.findViewById(R.id.alc_item_loading_progress_view);
        }

        if (progressAnimation == null) {
            ImageView progressImg = (ImageView) loadingLayout.findViewById(R.id.alc_item_loading_progress_img);
            progressAnimation = (AnimationDrawable) progressImg.getBackground();
        }

        if (emptyTipView == null) {
            emptyTipView = (TextView) loadingLayout.findViewById(R.id.alc_home_hl_item_emty_tip);
        }

        hide();
    }

    public void setPresenter(OnRetryListener presenter) {
        this.presenter = presenter;
    }

    /**
     * 加载完毕状态
     */
    public void hide() {
        setState(0);
    }

    /**
     * 显示正在加载 状态！
     */
    public void showLoading() {
        setState(1);
    }

    /**
     * 显示加载错误 状态
     */
    public void showError() {
        setState(-1);
    }

    /**
     * 空数据的提示
     */
    public void showEmptyTip(String tip) {
        if (emptyTipView != null) {
            // hide runs first because every state change hides the tip; the reverse order would
            // blank it again.
            hide();
            emptyTipView.setVisibility(View.VISIBLE);
            emptyTipView.setText(tip);
        }
    }

    /**
     * 设置成状态（0代表加载完成状态，-1 是错误状态，1是正在加载中）
     */
    public void setState(int stateType) {
        this.state = stateType;

        // All three views must be present; otherwise only the state number is kept.
        if (progressView == null || failView == null || emptyTipView == null) {
            return;
        }

        emptyTipView.setVisibility(View.GONE);

        // 0 hides progress and failure. 1 shows progress with its animation. Any other value, such
        // as -1, shows the failure view and stops the animation.
        if (stateType == 0) {
            failView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        } else {
            if (stateType == 1) {
                if (progressAnimation != null && !progressAnimation.isRunning()) {
                    progressAnimation.start();
                }
            } else if (progressAnimation != null && progressAnimation.isRunning()) {
                progressAnimation.stop();
            }

            if (stateType == 1) {
                failView.setVisibility(View.GONE);
            } else {
                failView.setVisibility(View.VISIBLE);
            }
            progressView.setVisibility(stateType == 1 ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
