/*
 * Stacks its children vertically, each measured to the layout's full width and height, and
 * switches between the first two by scrolling the layout itself by one height.
 * onInterceptTouchEvent records the down point and takes a vertical drag from the children only
 * when canTurn finds the current pane at its edge. onTouchEvent then flips the state on release
 * through setPageState, which scrolls and tells the listener. The state field is shared by layout,
 * touch handling and setPageState.
 */
package com.velviria.almanac.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Two panes, each as tall as the layout: the page above and its details below. Dragging up where
 * the page can scroll no further opens the details (the layout scrolls down one height); dragging
 * down where the details are at their top closes them again. Each change is reported.
 */
public class DragScrollDetailsLayout extends LinearLayout {

    public enum PageSate {
        CLOSED,
        OPEN
    }

    public interface OnSlideDetailsListener {
        void onSlideStateChanged(PageSate pageState);
    }

    private OnSlideDetailsListener listener;
    private PageSate state = PageSate.CLOSED;
    private final int touchSlop;
    private float downX;
    private float downY;

    public DragScrollDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child gets exactly the layout's own size, so two children make content twice as
        // tall as the layout, which reports only the given size.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, top, r - l, top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
        // A new layout pass may change the height, so scrolling by the current b - t keeps the
        // details pane fully in view while open.
        if (state == PageSate.OPEN) {
            scrollTo(0, b - t);
        }
    }

    /** Moves to the other pane; the listener hears the new state. */
    public void setPageState(PageSate newState) {
        if (newState == state) {
            return;
        }
        state = newState;
        scrollTo(0, state == PageSate.OPEN ? getHeight() : 0);
        if (listener != null) {
            listener.onSlideStateChanged(state);
        }
    }

    private View currentPane() {
        return getChildAt(state == PageSate.OPEN ? 1 : 0);
    }

    /** Up (direction 1) when closed: the page is at its end; down when open: the details at their top. */
    private boolean canTurn(float dy) {
        View pane = currentPane();
        // With fewer than two children there is no pane to turn to, so no drag is ever taken.
        if (pane == null || getChildCount() < 2) {
            return false;
        }
        if (state == PageSate.CLOSED) {
            // A negative dy is a finger moving up: dragging from y 800 to y 700 gives -100, which
            // opens the details only if the page cannot scroll further down.
            return dy < 0 && !canScroll(pane, 1);
        }
        return dy > 0 && !canScroll(pane, -1);
    }

    /**
     * Searches the whole subtree, so a scrollable list nested in a plain container keeps the drag
     * while it can still scroll.
     */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Taken only past touch slop and more vertical than horizontal, so taps and
                // sideways swipes still reach the children.
                return Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX) && canTurn(dy);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            // The turn is decided once, at release, from the whole drag since the down point; the
            // panes do not follow the finger.
            if (Math.abs(dy) > touchSlop && canTurn(dy)) {
                setPageState(state == PageSate.OPEN ? PageSate.CLOSED : PageSate.OPEN);
            }
        }
        // Returning true keeps this view receiving the rest of the gesture, including the
        // ACTION_UP the check needs.
        return true;
    }
}
