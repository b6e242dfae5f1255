/*
 * Shows one almanac day at a time and moves a day forward or back on a vertical swipe, with no
 * paging widget. createContentView wraps a HuangliContainerView in the inner SwipeLayout.
 * SwipeLayout decides from raw touch events whether a gesture is a vertical drag. On release it
 * calls startRotateAnimation for a downward fling and createWaitDialog otherwise. Those two
 * methods build the neighbouring midnight date, check it against HuangLiFactory's limits, then
 * call setDate, onDateChanged and the counter createRotateSet. The calendar field is the one
 * shared date: onCreate fills it from the arguments, setDate overwrites it, and getAlmanacData and
 * getCurrentDate read it.
 */
package com.velviria.almanac.almanac.home.fragment2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.velviria.alg.huangli.core.HuangLiFactory;
import com.velviria.almanac.almanac.view.HuangliBaseView;
import com.velviria.almanac.almanac.view.HuangliContainerView;
import com.velviria.almanac.almanac.home.fragment.AlmanacHomeFragment;
import com.velviria.almanac.base.algorithmic.AlmanacCalculator;
import com.velviria.almanac.base.listener.DateChangeListener;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.yunshi.RegionHelper;
import oms.mmc.util.LogUtils;

import java.util.Calendar;

/**
 * 上下滑动切换日期的黄历页面，
 * 滑动逻辑都在onInterceptTouchEvent、onTouchEvent里。
 */
public class SwipeFragment extends AlmanacHomeFragment {

    /**
     * Counts successful day changes. createRotateSet notifies the activity only when the count
     * reaches exactly five.
     */
    private int pageChangeCount = 0;

    /**
     * Current day of the page. setDate overwrites it on every change, and getAlmanacData computes
     * the shown data from it.
     */
    private Calendar calendar;

    private HuangliContainerView almanacView;

    public static SwipeFragment newInstance(long time) {
        SwipeFragment f = new SwipeFragment();
        f.setArguments(createArguments(time));
        return f;
    }

    @Override
    protected View getContentView() {
        return almanacView;
    }


    @Override
    public void onCreate(Bundle b) {
        // Bundle.getLong returns 0 when "ext_data" is absent. The calendar is built here, before
        // createContentView, so the setDate call in onViewCreated has a date to render.
        super.onCreate(b);
        calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(getArguments().getLong("ext_data"));
        onDateChanged(calendar);
    }

    @Override
    protected Calendar initBars() {
        return calendar;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        // SwipeLayout is the returned root, so its onInterceptTouchEvent sees each touch before
        // almanacView and its children do.
        SwipeLayout swipeLayout = new SwipeLayout(getActivity());
        almanacView = new HuangliContainerView(getActivity(), this);
        swipeLayout.addView(almanacView);
        return swipeLayout;
    }

    @Override
    public void onResetDate() {
        // After the base class reset, the calendar field is reported again through onDateChanged.
        super.onResetDate();
        onDateChanged(calendar);
    }

    @Override
    public void onViewCreated(View v, Bundle saved) {
        // almanacView already exists because createContentView runs before this.
        setDate(calendar);
    }

    @Override
    public void onActivityCreated(Bundle saved) {
        super.onActivityCreated(saved);
        showGuide(almanacView);
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (!shouldShowTips()) {
            shakeMenuCalendar(almanacView);
        }
    }

    @Override
    public Calendar getCurrentDate() {
        Calendar c = Calendar.getInstance();
        // A new Calendar is returned, so callers cannot move the page's date by changing the
        // result.
        c.setTimeInMillis(calendar.getTimeInMillis());
        return c;
    }

    @Override
    public void setDate(Calendar c) {
        // Like a page turn, a change made while animationEnabled is set is not logged, and the
        // flag is then cleared.
        if (!animationEnabled) {
            AlmanacEventLogger.onHuangliPagingClicked(getActivity(), ++pageIndex);
        }
        animationEnabled = false;
        // calendar has to change before getAlmanacData runs, because that call reads it. Otherwise
        // the previous day's data would be drawn.
        calendar.setTimeInMillis(c.getTimeInMillis());
        HuangliContainerView view = almanacView;
        AlmanacData almanacData = getAlmanacData();
        HuangliBaseView baseView;
        // && binds tighter than ||. The red view is used for a holiday that is not TiaoXiu, or for
        // any public holiday. For example, isHoliday true, isTiaoXiu true and isPublicHoliday
        // false gives the green view.
        if (almanacData.isHoliday && !almanacData.isTiaoXiu || almanacData.isPublicHoliday) {
            baseView = view.getRedAlmanacView();
            view.getGreenAlmanacView().setVisibility(View.INVISIBLE);
        } else {
            baseView = view.getGreenAlmanacView();
            view.getRedAlmanacView().setVisibility(View.INVISIBLE);
        }
        // The unused view is INVISIBLE, not GONE, so both keep their place in the layout and only
        // one shows.
        baseView.setVisibility(View.VISIBLE);
        baseView.setHuangLi(almanacData);
    }

    /**
     * Vertical swipe detector around almanacView. onInterceptTouchEvent takes over a gesture once
     * it is a mostly vertical move past the slop. onTouchEvent then follows it and, on ACTION_UP,
     * uses the sign of the Y velocity to pick the previous or next day. Gesture state is cleared
     * on UP and CANCEL, so every gesture is judged from scratch.
     */
    private class SwipeLayout extends LinearLayout {

        // 触屏时候需要的状态变量
        private VelocityTracker velocityTracker;
        /**
         * -1 means no pointer is tracked. ACTION_MOVE in onInterceptTouchEvent does nothing while
         * it is -1.
         */
        private int activePointerId = -1;
        /**
         * Once either isDragging or isUnableToDrag is set, later non-DOWN events in
         * onInterceptTouchEvent return that decision at once without measuring again.
         */
        private boolean isDragging;
        private boolean isUnableToDrag;

        // 触屏判断所需要的变量
        private float initialX;
        /**
         * initialY is the DOWN position, used for the total vertical travel. lastX and lastY move
         * with the gesture.
         */
        private float initialY;
        private float lastX;
        private float lastY;
        private int gutterSlop;
        private int touchSlop;
        private int swipeDistance;
        private int maxFlingVelocity;

        private int maxOffset;
        private int edgeSlop;

        public SwipeLayout(Context context) {
            super(context);
            // 我们要自己绘制
            setWillNotDraw(false);

            // Children are offered focus first. The layout takes focus itself only when none of
            // them does.
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            setFocusable(true);

            ViewConfiguration configuration = ViewConfiguration.get(context);
            float density = context.getResources().getDisplayMetrics().density;

            // Paging slop is the travel in pixels a finger must exceed before a move counts as a
            // drag. Both touch handlers compare against it.
            touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
            swipeDistance = (int) (400 * density);
            // Caps the velocity computed at ACTION_UP, in pixels per second.
            maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

            edgeSlop = (int) (16 * density);
            gutterSlop = (int) (25 * density);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            maxOffset = Math.min(getMeasuredHeight() / 10, edgeSlop);
        }

        /**
         * 请求父View不拦截触屏事件
         */
        private void requestDisallowIntercept(boolean disallowIntercept) {
            // Once a vertical drag starts, this keeps ancestors from taking the rest of the
            // gesture. A layout with no parent skips the call.
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(disallowIntercept);
            }
        }

        /**
         * 触屏达到阀值
         */
        private boolean isDragThreshold(float pos, float diff) {
            // True when the step is more than 6 px in either direction. For example, 7 or -7
            // passes, while 6, -6 or 0.5 fails.
            return diff > 6 || diff < -6;
        }

        /**
         * 触屏多点处理
         */
        private void onSecondaryPointerUp(MotionEvent event) {
            // When the tracked finger lifts, the other of pointer indexes 0 and 1 takes over and
            // lastY jumps to it. Velocity samples are cleared so the fling speed is not mixed
            // across fingers.
            final int pointerIndex = MotionEventCompat.getActionIndex(event);
            final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);
            if (pointerId == activePointerId) {
                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                lastY = MotionEventCompat.getY(event, newPointerIndex);
                activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
            }
        }

        /**
         * 重置 触屏事件
         */
        private void resetTouch() {
            isDragging = false;
            isUnableToDrag = false;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Masking drops the pointer index bits, so multi-touch actions compare as their base
            // action.
            final int action = ev.getAction() & MotionEvent.ACTION_MASK;

            // 如果 是 Cancel 或者 是 Up 清空所有的set，然后不拦击
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                if (LogUtils.isDebug) {
                    LogUtils.debug("Intercept done!");
                }
                isDragging = false;
                isUnableToDrag = false;
                activePointerId = -1;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                return false;
            }

            // 如果已经在拖拽的话，那么继续拦截
            if (action != MotionEvent.ACTION_DOWN) {
                if (isDragging) {
                    if (LogUtils.isDebug) {
                        LogUtils.debug("Intercept returning true!");
                    }
                    return true;
                }
                if (isUnableToDrag) {
                    if (LogUtils.isDebug) {
                        LogUtils.debug("Intercept returning false!");
                    }
                    return false;
                }
            }

            switch (action) {

                case MotionEvent.ACTION_DOWN:

                    // DOWN only records the start point. It returns isDragging, which the previous
                    // gesture's UP or CANCEL left false, so children still receive taps.
                    lastX = initialX = ev.getX();
                    lastY = initialY = ev.getY();
                    activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    isUnableToDrag = false;

                    break;

                case MotionEvent.ACTION_MOVE:
                    final int pointerId = activePointerId;
                    if (pointerId != -1) {
                        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
                        final float x = MotionEventCompat.getX(ev, pointerIndex);
                        final float dx = x - lastX;
                        final float xDiff = Math.abs(dx);
                        final float y = MotionEventCompat.getY(ev, pointerIndex);
                        final float dy = y - lastY;
                        // dy is the step since the last event, used for the jitter test. yDiff is
                        // the total travel from DOWN, used for the drag test.
                        final float yDiff = Math.abs(y - initialY);

                        if (LogUtils.isDebug) {
                            LogUtils.debug("Moved x to " + x + "," + y + " diff=" + xDiff + "," + yDiff);
                        }

                        // A nonzero vertical step of 6 px or less gives up the gesture;
                        // isUnableToDrag stays set until UP or CANCEL.
                        if (dy != 0 && !isDragThreshold(lastY, dy)) {
                            LogUtils.error("isGutterDrag is false");
                            lastX = x;
                            lastY = y;
                            isUnableToDrag = true;
                            return false;
                        }

                        // A drag starts when total vertical travel passes touchSlop and half of it
                        // still exceeds the horizontal travel from lastX. For example, with
                        // touchSlop 16, yDiff 40 and xDiff 10 start a drag (20 > 10), but xDiff 25
                        // does not.
                        if (yDiff > touchSlop && yDiff * 0.5f > xDiff) {
                            if (LogUtils.isDebug) {
                                LogUtils.debug("Starting drag!");
                            }
                            isDragging = true;
                            requestDisallowIntercept(true);

                            lastX = x;
                            lastY = dy > 0 ? initialY + touchSlop : initialY - touchSlop;
                        } else if (xDiff > touchSlop) {
                            if (LogUtils.isDebug) {
                                LogUtils.debug("Starting unable to drag!");
                            }
                            isUnableToDrag = true;
                        }

                        // While dragging, lastY follows the finger, so the next dy is measured
                        // from this event.
                        if (isDragging) {
                            lastY = y;
                        }
                    }
                    break;
            }

            // Every event that gets here, DOWN included, is recorded, so the tracker holds the
            // whole gesture when onTouchEvent reads the fling speed.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);

            // Returning true diverts the rest of the gesture from the children to onTouchEvent.
            return isDragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // A DOWN that starts on a screen edge is refused, and the gesture goes elsewhere.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
                return false;
            }

            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);

            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    lastX = initialX = ev.getX();
                    lastY = initialY = ev.getY();
                    activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Reached when the layout got the gesture without intercepting it. Here the
                    // drag test needs yDiff to be both above the slop and above xDiff, each
                    // measured from lastX and lastY.
                    if (!isDragging) {
                        final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                        final float x = MotionEventCompat.getX(ev, activePointerIndex);
                        final float xDiff = Math.abs(x - lastX);
                        final float y = MotionEventCompat.getY(ev, activePointerIndex);
                        final float yDiff = Math.abs(y - lastY);

                        if (LogUtils.isDebug) {
                            LogUtils.debug("Moved x to " + x + "," + y + " diff=" + xDiff + "," + yDiff);
                        }

                        if (yDiff > touchSlop && yDiff > xDiff) {
                            if (LogUtils.isDebug) {
                                LogUtils.debug("Starting drag!");
                            }
                            isDragging = true;
                            requestDisallowIntercept(true);
                            lastY = y - initialY > 0 ? initialY + touchSlop : initialY - touchSlop;
                            ViewParent parent = getParent();
                            if (parent != null) {
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    }
                    // Not else! Note that isDragging is dependent on the if
                    // above.
                    if (isDragging) {
                        final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                        final float y = MotionEventCompat.getY(ev, activePointerIndex);
                        lastY = y;
                    }
                    break;
                // A newly pressed finger becomes the tracked pointer, and lastY moves to it.
                case MotionEventCompat.ACTION_POINTER_DOWN: {
                    final int index = MotionEventCompat.getActionIndex(ev);
                    MotionEventCompat.getX(ev, index);
                    final float pointerY = MotionEventCompat.getY(ev, index);
                    lastY = pointerY;
                    activePointerId = MotionEventCompat.getPointerId(ev, index);
                    break;
                }
                case MotionEventCompat.ACTION_POINTER_UP:
                    onSecondaryPointerUp(ev);
                    // onSecondaryPointerUp may have switched pointers, so lastY is read again from
                    // whichever pointer is now tracked.
                    lastY = MotionEventCompat.getY(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled drag ends without changing the day.
                    if (isDragging) {
                        activePointerId = -1;
                        resetTouch();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isDragging) {
                        final VelocityTracker velocityTracker = this.velocityTracker;
                        // 1000 gives pixels per second, capped at maxFlingVelocity. Only the sign
                        // matters, and a speed of exactly zero goes to the next day.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        int initialVelocity = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);
                        LogUtils.error("initialVelocity --- >" + initialVelocity);
                        activePointerId = -1;
                        // resetTouch recycles and nulls the tracker, so it runs only after the
                        // velocity has been read.
                        resetTouch();

                        // 向下滑 => 上一天，否则 => 下一天
                        if (initialVelocity > 0) {
                            startRotateAnimation();
                        } else {
                            createWaitDialog();
                        }
                    }
                    break;
            }
            // Always returning true keeps the rest of the gesture coming to this layout once it
            // has it.
            return true;
        }
    }

    /**
     * 切换日期计数，第5次时通知宿主Activity
     */
    private void createRotateSet() {
        pageChangeCount++;
        // Equality fires once, on the fifth change, and only where RegionHelper reports support.
        if (pageChangeCount == 5 && RegionHelper.isSupported(getActivity())) {
            FragmentActivity activity = getActivity();
            if (activity instanceof DateChangeListener) {
                ((DateChangeListener) activity).onPageCountReached();
            }
        }
    }

    /**
     * 切换到下一天
     */
    public void createWaitDialog() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(calendar.getTimeInMillis());
        // Adding a day rolls over month and year, and the time is then cut to midnight. For
        // example, the last day of a month at 15:30 becomes the next month's first day at 00:00.
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        long targetTimeInMills = c.getTimeInMillis();
        // A day past MAX_TIME_MILLIS is only logged. The calendar, views and counter stay
        // unchanged.
        if (targetTimeInMills > HuangLiFactory.MAX_TIME_MILLIS) {
            LogUtils.error("大于日期范围");
        } else {
            // setDate updates calendar and redraws first. onDateChanged then reports the day that
            // is now shown, and only successful changes are counted.
            setDate(c);
            onDateChanged(c);

            createRotateSet();
        }
    }

    /**
     * 切换到上一天
     */
    public void startRotateAnimation() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(calendar.getTimeInMillis());
        // Going back from any time of day lands on the previous day's midnight.
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        long targetTimeInMills = c.getTimeInMillis();
        // A result before MIN_TIME_MILLIS is only logged, so swiping back from the earliest day
        // changes nothing.
        if (targetTimeInMills < HuangLiFactory.MIN_TIME_MILLIS) {
            LogUtils.error("少于日期范围");
        } else {
            setDate(c);
            onDateChanged(c);

            createRotateSet();
        }
    }

    private AlmanacData getAlmanacData() {
        // Computed fresh from the calendar field on every call, so it reflects whatever setDate
        // last stored.
        return AlmanacCalculator.getAlmanacData(getActivity(), calendar);
    }
}
