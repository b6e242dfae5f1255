/*
 * Shows almanac days in a paging JazzyViewPager in which a position is the number of days after
 * HuangLiFactory.MIN_TIME_MILLIS. newInstance stores the time and a transition code in the
 * arguments. onActivityCreated reads them, applies the Stack effect for code 3, attaches the
 * adapter built in onViewCreated and jumps to the start day. Each selected page recomputes the
 * date from its position, reports it, posts an item-refresh bus event and advances the page
 * counter. Each time scrolling settles while a neighbouring position exists, a DateChangeEvent one
 * month from the calendar field is posted.
 */
package com.velviria.almanac.almanac.home.fragment2;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.alg.huangli.core.HuangLiFactory;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.home.jazzyviewpager.JazzyViewPager;
import com.velviria.almanac.almanac.view.HuangliContainerView;
import com.velviria.almanac.almanac.home.fragment.AlmanacHomeFragment;
import com.velviria.almanac.base.bus.event.model.DateChangeEvent;
import com.velviria.almanac.base.listener.DateChangeListener;
import com.velviria.almanac.base.view.adapter.BasePagerAdapter;
import com.velviria.almanac.thirdlibrary.EventBusWrapper;
import com.velviria.almanac.thirdlibrary.busevent.BusEventType;
import com.velviria.almanac.yunshi.RegionHelper;

import java.util.Calendar;

/**
 * ViewPager翻页效果的黄历页面
 */
public class ViewPagerFragment extends AlmanacHomeFragment {

    private JazzyViewPager pager;

    private Calendar calendar;

    /**
     * 翻页次数计数
     */
    private int pageChangeCount = 0;

    /**
     * Set by setPrimaryItem whenever the pager changes its primary page, and null before the first
     * one. getContentView returns it.
     */
    private HuangliContainerView currentView; //当前View
    private BasePagerAdapter adapter;

    /**
     * lastPosition changes only when scrolling goes idle, so direction compares the settled page
     * with the previously settled one.
     */
    private int lastPosition;
    private int currentPosition;

    /**
     * Read from the fugai_animation argument. Only the value 3 changes the pager effect.
     */
    private int transitionEffect = 0;

    /**
     * 构建 ViewPagerFragment
     *
     * @param time 时间戳
     * @param from 类型
     * @return ViewPagerFragment
     */
    public static ViewPagerFragment newInstance(long time, int from) {
        ViewPagerFragment f = new ViewPagerFragment();
        Bundle b = createArguments(time);
        // from is stored under fugai_animation and read back in onActivityCreated.
        b.putInt("fugai_animation", from);
        f.setArguments(b);
        return f;
    }

    @Override
    protected View getContentView() {
        return currentView;
    }

    @Override
    protected Calendar initBars() {
        return calendar;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        View v = inflater.inflate(R.layout.alc_fragment_huangli_viewpager, null);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle saved) {
        super.onViewCreated(v, saved);
        pager = (JazzyViewPager) v.findViewById(R.id.almanac_controller);
        // A fixed 54421 pages. Each instantiated page object is also passed to pager together with
        // its position.
        adapter = new BasePagerAdapter<Void>(getLayoutInflater(saved), new CalendarPageAdapter()) {
            @Override
            public int getCount() {
                return 54421;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // The cast expects every page object to be a HuangliContainerView.
                currentView = (HuangliContainerView) object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object obj = super.instantiateItem(container, position);
                pager.setObjectForPosition(obj, position);
                return obj;
            }
        };
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;

                // The date comes from the pager's current item. This listener does not update the
                // calendar field.
                onDateChanged(getCurrentDate());

                // 通知黄历条目刷新
                EventBusWrapper.getInstance().post(new BusEventType(BusEventType.EventType.UPDATE_HUANGLIITEM));
                createWaitDialog();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                    // Equal positions count as forward. For example, settling on 101 after 100
                    // gives nextPage 102, and settling on 100 after 101 gives 99. No event is sent
                    // when nextPage falls outside 0 to 54420.
                    boolean leftToRight = currentPosition >= lastPosition;
                    int nextPage = leftToRight ? currentPosition + 1 : currentPosition - 1;
                    lastPosition = currentPosition;
                    if (nextPage < adapter.getCount() && nextPage >= 0) {

                        Calendar c = Calendar.getInstance();
                        c.clear();
                        c.setTimeInMillis(initBars().getTimeInMillis());
                        c.add(Calendar.MONTH, leftToRight ? 1 : -1);
                        // 发送相邻月份的日期变化事件
                        EventBusWrapper.getInstance().post(new DateChangeEvent(1, getActivity(), c));
                    }
                }
            }
        });
    }

    /**
     * 翻页计数，第6次时通知宿主Activity
     */
    private void createWaitDialog() {
        pageChangeCount++;
        // Equality fires once, on the sixth selected page, and only where RegionHelper reports
        // support.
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

        calendar = Calendar.getInstance();
        calendar.clear();
        // Bundle.getLong returns 0 when ext_data is absent.
        calendar.setTimeInMillis(getArguments().getLong("ext_data"));
        transitionEffect = getArguments().getInt("fugai_animation");

        if (transitionEffect == 3) {
            pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
        }

        // The adapter is attached before setCurrentItem, so the jump has pages to land on.
        pager.setAdapter(adapter);
        // Both positions start at the start day's offset, so the first settled scroll is compared
        // against it.
        currentPosition = lastPosition = getLunarDayOffset(calendar);
        pager.setCurrentItem(currentPosition);
        showGuide(pager);

        onDateChanged(calendar);
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (!shouldShowTips()) {
            shakeMenuCalendar(pager);
        }
    }

    @Override
    public Calendar getCurrentDate() {
        int position = pager.getCurrentItem();
        Calendar c = Calendar.getInstance();
        // Position n gives MIN_TIME_MILLIS plus n days. For example, 0 gives the earliest day
        // itself.
        c.setTimeInMillis(HuangLiFactory.MIN_TIME_MILLIS);
        c.add(Calendar.DAY_OF_MONTH, position);
        return c;
    }

    @Override
    public void setDate(Calendar c) {
        int since = getLunarDayOffset(c);
        // Nothing happens when c maps to the page already shown. Otherwise calendar is rebuilt
        // from the offset, so it carries MIN_TIME_MILLIS's time of day rather than c's, and the
        // pager jumps without a smooth scroll.
        if (currentPosition != since) {
            calendar.setTimeInMillis(HuangLiFactory.MIN_TIME_MILLIS);
            calendar.add(Calendar.DAY_OF_MONTH, since);
            pager.setCurrentItem(since, false);
        }
    }
}
