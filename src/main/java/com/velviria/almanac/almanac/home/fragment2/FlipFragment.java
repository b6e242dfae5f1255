/*
 * Shows almanac days as a flip-style page stack in which a page position is the number of days
 * after HuangLiFactory.MIN_TIME_MILLIS. The flip view and its adapter are created in
 * onViewCreated, and onActivityCreated then reads the start date from the arguments or from
 * HomeBridge and jumps to its position, so it must run after. Each flip turns the position back
 * into a date and reports it through onDateChanged and HomeBridge. It may post a DateChangeEvent
 * for the month next to the calendar field's month, and it advances a flip counter. setDate and
 * getCurrentDate map dates to positions and back.
 */
package com.velviria.almanac.almanac.home.fragment2;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.alg.huangli.core.HuangLiFactory;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.home.flipview.FlipView;
import com.velviria.almanac.almanac.home.fragment.AlmanacHomeFragment;
import com.velviria.almanac.base.bus.event.model.DateChangeEvent;
import com.velviria.almanac.base.listener.DateChangeListener;
import com.velviria.almanac.base.view.adapter.FlipPageAdapter;
import com.velviria.almanac.navigation.home.HomeBridge;
import com.velviria.almanac.thirdlibrary.EventBusWrapper;
import com.velviria.almanac.yunshi.RegionHelper;
import com.velviria.almanac.support.AlmanacEventLogger;

import java.util.Calendar;

/**
 * 翻页效果的黄历页面
 */
public class FlipFragment extends AlmanacHomeFragment {

    private FlipView flipView;

    /**
     * Position of the previous flip. onPageChanged compares it with the new position to tell the
     * flip direction.
     */
    private int lastPosition;
    private int currentPosition;

    private Calendar calendar;

    /**
     * Counts flips for createWaitDialog. Only the sixth flip can notify the activity.
     */
    private int pageChangeCount = 0;

    public static FlipFragment newInstance(long time) {
        FlipFragment f = new FlipFragment();
        f.setArguments(createArguments(time));
        return f;
    }

    @Override
    protected Calendar initBars() {
        return calendar;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        View v = inflater.inflate(R.layout.alc_fragment_huangli_flip, null);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle saved) {
        super.onViewCreated(v, saved);
        flipView = (FlipView) findView(R.id.almanac_controller);
        // The adapter reports a fixed 54421 pages and builds each one through CalendarPageAdapter,
        // so only positions 0 to 54420 exist.
        FlipPageAdapter<Void> adapter = new FlipPageAdapter<Void>(getLayoutInflater(saved), new CalendarPageAdapter()) {
            @Override
            public int getCount() {
                return 54421;
            }
        };
        flipView.setAdapter(adapter);

        flipView.setOnPageChangedListener(new FlipView.OnPageChangedListener() {
            @Override
            public void onPageChanged(FlipView flipView, View view, int position, long id) {
                com.nostra13.universalimageloader.utils.L.d("[huangli] [flipview] onPageChanged, position=" + position);
                currentPosition = position;
                // Equal positions count as forward. lastPosition is overwritten only after
                // direction and nextPage use it. For example, 100 to 101 gives nextPage 102, and
                // 101 to 100 gives 99.
                boolean leftToRight = currentPosition >= lastPosition;
                int nextPage = leftToRight ? currentPosition + 1 : currentPosition - 1;
                lastPosition = currentPosition;
                // The shown date comes from the page position. It is reported to listeners and
                // also stored in HomeBridge for the host activity.
                Calendar to = getCalendarOffset(position);
                onDateChanged(to);

                HomeBridge.setCalendar(getActivity(), to);
                // A flip that happens while animationEnabled is set is not logged. The flag is
                // then cleared, so from then on every flip is logged until something sets it
                // again.
                if (!animationEnabled) {
                    AlmanacEventLogger.onHuangliPagingClicked(getActivity(), ++pageIndex);
                }
                animationEnabled = false;
                // The event is sent only while nextPage is a real position, and its date is one
                // month from the calendar field, not the next page's day. For example, a forward
                // flip from 0 gives nextPage 1 and a month-ahead event, while a backward flip to 0
                // gives -1 and no event.
                if (nextPage < adapter.getCount() && nextPage >= 0) {
                    Calendar c = Calendar.getInstance();
                    c.clear();
                    c.setTimeInMillis(initBars().getTimeInMillis());
                    c.add(Calendar.MONTH, leftToRight ? 1 : -1);
                    // 发送相邻月份的日期变化事件
                    EventBusWrapper.getInstance().post(new DateChangeEvent(1, getActivity(), c));
                }

                createWaitDialog();
            }
        });
    }

    /**
     * 翻页计数，第6次时通知宿主Activity
     */
    private void createWaitDialog() {
        pageChangeCount++;
        // The equality test fires at most once. Later flips go past 6 and never notify, and if the
        // region check fails on the sixth flip, no notice is ever sent.
        if (pageChangeCount == 6 && RegionHelper.isSupported(getActivity())) {
            FragmentActivity activity = getActivity();
            if (activity instanceof DateChangeListener) {
                ((DateChangeListener) activity).onPageCountReached();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle saved) {
        super.onActivityCreated(saved);
        // -1 marks a missing time. In that case the date that HomeBridge holds for the activity is
        // used instead of the arguments.
        long currentDateInMillis = getArguments().getLong("ext_data", -1L);
        calendar = Calendar.getInstance();
        if (currentDateInMillis == -1L) {
            calendar = HomeBridge.getCalendar(getActivity());
        } else {
            calendar.clear();
            calendar.setTimeInMillis(currentDateInMillis);
        }

        // Both positions start equal, so the direction of the first flip depends only on its own
        // move.
        currentPosition = lastPosition = getLunarDayOffset(calendar);
        flipView.setCurrentItem(currentPosition);
        showGuide(flipView);
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (!shouldShowTips()) {
            shakeMenuCalendar(flipView);
        }
    }

    @Override
    protected View getContentView() {
        return flipView.getSelectedView();
    }

    @Override
    public void setDate(Calendar c) {
        // calendar is updated in place, while the target position is computed from c itself.
        calendar.setTimeInMillis(c.getTimeInMillis());
        int newPosition = getLunarDayOffset(c);
        flipView.setCurrentItem(newPosition);
    }

    @Override
    public Calendar getCurrentDate() {
        int position = flipView.getCurrentItem();
        Calendar c = Calendar.getInstance();
        c.clear();
        // The date is rebuilt as MIN_TIME_MILLIS plus position days. For example, position 0 gives
        // the minimum date and 1 gives the day after. clear removes leftover fields first.
        c.setTimeInMillis(HuangLiFactory.MIN_TIME_MILLIS);
        c.add(Calendar.DAY_OF_MONTH, position);
        return c;
    }
}
