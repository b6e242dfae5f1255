package com.velviria.almanac.perpetualcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * The month view over the card list. Its first child (the month view) folds away to its second
 * (the week strip) when the user drags up, and comes back on a drag down with the list at its top;
 * the rest is the list. Status 0: month view shown; 2: folded to the week strip.
 */
public class ExpendView extends LinearLayout {

    public static final int STATUS_EXPANDED = 0;
    public static final int STATUS_COLLAPSED = 2;

    public interface ExpendListener {
        /** 1 with the month view shown, 0 folded. */
        void onOffsetChanged(float offset);

        void onStatusChanged(int status);
    }

    private ExpendListener listener;
    private int status = STATUS_EXPANDED;
    private float downY;
    private final int touchSlop;

    public ExpendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(1).setVisibility(GONE);
    }

    public void setExpendListener(ExpendListener listener) {
        this.listener = listener;
    }

    /** The month view's height left above the list: 0 folds it to the week strip, any other shows it. */
    public void setDefaultOffset(int offset) {
        setStatus(offset == 0 ? STATUS_COLLAPSED : STATUS_EXPANDED);
    }

    private void setStatus(int newStatus) {
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        getChildAt(0).setVisibility(status == STATUS_EXPANDED ? VISIBLE : GONE);
        getChildAt(1).setVisibility(status == STATUS_EXPANDED ? GONE : VISIBLE);
        if (listener != null) {
            listener.onOffsetChanged(status == STATUS_EXPANDED ? 1f : 0f);
            listener.onStatusChanged(status);
        }
    }

    private boolean listAtTop() {
        View list = getChildAt(2);
        if (!(list instanceof AbsListView)) {
            return true;
        }
        AbsListView listView = (AbsListView) list;
        return listView.getChildCount() == 0
                || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return follow(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        follow(event);
        return true;
    }

    /** Folds or unfolds on a vertical drag past the touch slop; true when it did. */
    private boolean follow(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            if (dy < -touchSlop && status == STATUS_EXPANDED) {
                setStatus(STATUS_COLLAPSED);
                return true;
            }
            if (dy > touchSlop && status == STATUS_COLLAPSED && listAtTop()) {
                setStatus(STATUS_EXPANDED);
                return true;
            }
        }
        return false;
    }
}
