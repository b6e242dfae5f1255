/*
 * Keeps a single child view, the adapter's view for currentItem, and swaps or reuses it when the
 * page changes. onInterceptTouchEvent lets a child keep its taps until the finger moves
 * horizontally beyond the paging slop. From then on onTouchEvent takes the gesture and, on
 * release, moves one page in the swipe's direction. setAdapter shows nothing by itself:
 * setCurrentItem must be called to show the first page.
 */
package com.velviria.almanac.almanac.home.flipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.velviria.almanac.base.view.adapter.FlipPageAdapter;

/**
 * Shows one page of its adapter at a time; a horizontal swipe turns to the next page (to the
 * left) or the previous one (to the right). Each change of page, by swipe or by setCurrentItem,
 * is reported to the listener.
 */
public class FlipView extends FrameLayout {

    public interface OnPageChangedListener {
        void onPageChanged(FlipView flipView, View view, int position, long id);
    }

    private FlipPageAdapter<?> adapter;
    private OnPageChangedListener listener;
    private View pageView;
    /**
     * -1 means no page is shown yet, so setCurrentItem(0) is not ignored as a repeat of the
     * current page.
     */
    private int currentItem = -1;
    private final int touchSlop;
    private float downX;
    private boolean dragging;

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    public void setAdapter(FlipPageAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        // Reads 0 before any page is shown, so a swipe then tries page 1 or -1, and setCurrentItem
        // rejects -1.
        return Math.max(currentItem, 0);
    }

    public View getSelectedView() {
        return pageView;
    }

    public void setCurrentItem(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount() || position == currentItem) {
            return;
        }
        currentItem = position;
        View view = adapter.getView(position, pageView, this);
        // A view the adapter recycled from pageView stays in place; only a different view replaces
        // the child.
        if (view != pageView) {
            removeAllViews();
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pageView = view;
        }
        if (listener != null) {
            listener.onPageChanged(this, view, position, adapter.getItemId(position));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                dragging = false;
                if (Math.abs(dx) > touchSlop) {
                    // A move to the left past the slop (dx < 0) goes forward and a move to the
                    // right goes back. At either end, the range check in setCurrentItem makes the
                    // swipe do nothing.
                    setCurrentItem(getCurrentItem() + (dx < 0 ? 1 : -1));
                }
                return true;
            default:
                return true;
        }
    }
}
