/*
 * Grows the head of a scroll view while the user drags down at the very top, animates it back when
 * the finger lifts, and moves it at half the scroll speed. head() looks the head up again on each
 * event. onTouchEvent records the start point and the rest height on the first move at scroll 0,
 * sets the head's height from the drag, and on up or cancel hands over to springBack, which
 * animates the height back. downY and headHeight carry state between these steps, and the listener
 * hears both scroll and zoom.
 */
package com.velviria.almanac.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A scroll view whose head (the first view of its content) grows while the page is pulled down
 * at its top, and springs back when let go. The listener hears scrolling and zooming.
 */
public class PullZoomView extends ScrollView {

    /** Hears the page move; override what is needed. */
    public static class ScrollListener {
        /**
         * Gets the same four values as onScrollChanged on every scroll change.
         */
        public void onScroll(int l, int t, int oldl, int oldt) {
        }

        /** status 1 while pulled, 0 when let go; scale in percent of the head's height. */
        public void onZoom(int status, int scale) {
        }

        public void onScrollChanged(int x, int top, int oldx, int oldt) {
        }
    }

    /**
     * While null, nothing is told of scrolling or zooming.
     */
    private ScrollListener listener;
    private boolean parallax = true;
    private boolean zoomEnable = true;
    /**
     * Finger travel is divided by this to give the head's growth; at 1.5, a 150 px drag adds 100
     * px.
     */
    private float sensitive = 1.5f;
    /**
     * Milliseconds the spring-back animation lasts.
     */
    private int zoomTime = 500;
    /**
     * Finger Y where the current pull began; -1 means no pull is in progress, so a release with no
     * pull does not spring back.
     */
    private float downY = -1;
    /**
     * The head's height when the pull began, the height springBack returns to.
     */
    private int headHeight;

    public PullZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    public void setIsParallax(boolean parallax) {
        this.parallax = parallax;
    }

    public void setIsZoomEnable(boolean zoomEnable) {
        this.zoomEnable = zoomEnable;
    }

    public void setSensitive(float sensitive) {
        this.sensitive = sensitive;
    }

    public void setZoomTime(int zoomTime) {
        this.zoomTime = zoomTime;
    }

    /** Whether the page is scrolled to its end. */
    public boolean isAtBottom() {
        View child = getChildAt(0);
        // No content child counts as being at the bottom.
        return child == null || getScrollY() + getHeight() >= child.getMeasuredHeight();
    }

    /**
     * The head is the first child of the content child, and only when that content child is a
     * ViewGroup; null otherwise, which turns off both parallax and zoom.
     */
    private View head() {
        View child = getChildAt(0);
        return child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0
                ? ((ViewGroup) child).getChildAt(0) : null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View head = head();
        if (parallax && head != null) {
            // Moving the head down by half of the scroll offset makes it scroll at half the page's
            // speed.
            head.setTranslationY(t / 2f);
        }
        if (listener != null) {
            listener.onScroll(l, t, oldl, oldt);
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View head = head();
        if (!zoomEnable || head == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Pulls count only at scroll 0, so a drag started lower down begins its pull where
                // the finger is when the page reaches the top.
                if (getScrollY() == 0) {
                    if (downY < 0) {
                        downY = ev.getY();
                        headHeight = head.getHeight();
                    }
                    // Example: downY 300, finger at 450 and sensitive 1.5 give pulled 100; with
                    // headHeight 400 the head becomes 500 high and onZoom gets 25.
                    float pulled = (ev.getY() - downY) / sensitive;
                    // A drag back above the start point falls through to normal scrolling.
                    if (pulled > 0 && headHeight > 0) {
                        ViewGroup.LayoutParams params = head.getLayoutParams();
                        params.height = headHeight + (int) pulled;
                        head.setLayoutParams(params);
                        if (listener != null) {
                            listener.onZoom(1, (int) (100 * pulled / headHeight));
                        }
                        // Consuming the move keeps the scroll view from also handling the same
                        // drag.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting downY before springing back makes the next pull record a fresh start
                // point and height.
                if (downY >= 0) {
                    downY = -1;
                    springBack(head);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void springBack(final View head) {
        final ViewGroup.LayoutParams params = head.getLayoutParams();
        final int from = params.height;
        // There is nothing to animate when no rest height was recorded or the head did not grow.
        if (headHeight <= 0 || from <= headHeight) {
            return;
        }
        // The same LayoutParams object gets each animated height, from the grown height down to
        // headHeight over zoomTime ms.
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(from, headHeight);
        animator.setDuration(zoomTime);
        animator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                head.setLayoutParams(params);
            }
        });
        animator.start();
        // onZoom(0, 0) is sent as the animation starts, not when it ends.
        if (listener != null) {
            listener.onZoom(0, 0);
        }
    }
}
