package com.velviria.almanac.base.view.recyclerview.recyclerview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velviria.almanac.base.R;

/**
 * Holds one scrolling child (the list) and a load-more line over its bottom. A drag down while the
 * list stands at its top, or up while it stands at its bottom, that goes further than the threshold
 * calls onPullDown or onPullUp when that direction is enabled. A pull-up shows the line with the
 * loading text until setLoadState ends it.
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnPullListener {
        void onPullDown(PullToRefreshLayout pullToRefreshLayout);

        void onPullUp(PullToRefreshLayout pullToRefreshLayout);
    }

    private final int touchSlop;
    private final int threshold;
    private final TextView loadMoreView;
    private String pullUpStringInit;
    private boolean pullDownEnable = true;
    private boolean pullUpEnable = true;
    private OnPullListener listener;
    private float downY;
    /** 1 pulling down, -1 pulling up, 0 not pulling. */
    private int pulling;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (48 * getResources().getDisplayMetrics().density);
        pullUpStringInit = context.getString(R.string.alc_pull_up_init);
        loadMoreView = new TextView(context);
        loadMoreView.setGravity(Gravity.CENTER);
        int padding = threshold / 4;
        loadMoreView.setPadding(padding, padding, padding, padding);
        loadMoreView.setTextColor(getResources().getColor(R.color.alc_shared_text));
        loadMoreView.setBackgroundColor(getResources().getColor(R.color.alc_shared_footer_bg));
        loadMoreView.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(loadMoreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setOnPullListener(OnPullListener listener) {
        this.listener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        pullDownEnable = enable;
    }

    public void setPullUpEnable(boolean enable) {
        pullUpEnable = enable;
    }

    public void setDefaultLoadmoreViewBgColor(int color) {
        loadMoreView.setBackgroundColor(color);
    }

    /** The text of the load-more line while it is pulled. */
    public void setPullUpStringStateInit(String text) {
        pullUpStringInit = text;
    }

    /** Ends a pull-up (0 when it is done): the load-more line goes away. */
    public void setLoadState(int state) {
        loadMoreView.setVisibility(View.GONE);
        loadMoreView.setText(pullUpStringInit);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return pulling != 0;
    }

    private void track(MotionEvent ev) {
        View content = getChildAt(0);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0 && content != loadMoreView) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && pullDownEnable && !content.canScrollVertically(-1)) {
                pulling = 1;
            } else if (dy < -touchSlop && pullUpEnable && !content.canScrollVertically(1)) {
                pulling = -1;
                loadMoreView.setText(pullUpStringInit);
                loadMoreView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            track(ev);
            return true;
        }
        float dy = ev.getY() - downY;
        int direction = pulling;
        pulling = 0;
        if (direction == 1 && dy > threshold && action == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onPullDown(this);
            }
        } else if (direction == -1 && -dy > threshold && action == MotionEvent.ACTION_UP) {
            loadMoreView.setText(R.string.alc_shared_load_more_loading);
            if (listener != null) {
                listener.onPullUp(this);
            }
        } else {
            loadMoreView.setVisibility(View.GONE);
        }
        return true;
    }
}
