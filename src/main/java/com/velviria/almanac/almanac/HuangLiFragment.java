/*
 * Hosts the home almanac screen: it keeps two page fragments, one for the lite layout and one for
 * the professional layout, swaps the chosen one into a container, and shows a list of almanac
 * items below it inside a drag layout. updateItems rebuilds the list from the date of whichever
 * page is current. It runs on the first event-bus update message or when the details panel opens.
 * A ShakeController, created when the shake preference is on, calls back onVersionChanged, which
 * swaps pages, carries over the date and marks the list for a full rebuild with a fresh adapter.
 * The last slide state is kept so the controller can ignore shakes while the panel is open.
 */
package com.velviria.almanac.almanac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.almanac.almanac.cesuan.factory.HuangLiItemFactory;
import com.velviria.almanac.almanac.cesuan.items.HuangLiItemSlot;
import com.velviria.almanac.almanac.helper.ShakeController;
import com.velviria.almanac.almanac.home.AlmanacPageFactory;
import com.velviria.almanac.almanac.home.adapter.HuangLiItemAdapter;
import com.velviria.almanac.almanac.home.fragment.AlmanacHomeFragment;
import com.velviria.almanac.almanac.liteversion.LiteAlmanacPageFactory;
import com.velviria.almanac.base.AlmanacApplication;
import com.velviria.almanac.base.algorithmic.AlmanacCalculator;
import com.velviria.almanac.base.view.DragScrollDetailsLayout;
import com.velviria.almanac.base.view.recyclerview.recyclerview.adapter.RecyclerCallback;
import com.velviria.almanac.base.view.recyclerview.recyclerview.manager.RFLinearLayoutManager;
import com.velviria.almanac.base.view.recyclerview.recyclerview.ui.PullToRefreshLayout;
import com.velviria.almanac.base.view.recyclerview.recyclerview.ui.PullableRecyclerView;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.common.time.DateUtils;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.thirdlibrary.EventBus;
import com.velviria.almanac.thirdlibrary.busevent.BusEventType;

import oms.mmc.decoration.LineItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 黄历首页fragment
 * <p/>
 * 黄历首页有轻版和专业版，这里的fragment是轻版和专业版黄历fragment的容器
 */
public class HuangLiFragment extends Fragment implements ShakeController.ShakeListener,
        DragScrollDetailsLayout.OnSlideDetailsListener, RecyclerCallback<HuangLiItemSlot> {

    private View rootView;

    /**
     * Taken from the host activity in onCreate rather than a child manager, so the page fragments
     * live in the activity's fragment manager.
     */
    private FragmentManager fragmentManager;
    private AlmanacHomeFragment liteFragment;//轻版黄历fragment
    private AlmanacHomeFragment professionalFragment;//专业黄历fragment
    /**
     * Set in initViews and onVersionChanged to one of the two pages above; updateItems reads its
     * date, so it must be set before any rebuild.
     */
    private AlmanacHomeFragment currentFragment;//当前黄历fragment

    private PullableRecyclerView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private DragScrollDetailsLayout dragLayout;//用于拉起详情页以及展示黄历条目的layout
    /**
     * The same list is handed to every adapter; updateItems clears and refills it in place instead
     * of replacing it.
     */
    private List<HuangLiItemSlot> items = new ArrayList<>();//黄历条目数据
    private HuangLiItemAdapter adapter;

    /**
     * Day the current items were built for; null until the first rebuild, which forces that
     * rebuild.
     */
    private Calendar calendar;
    private boolean needsRefresh;//切换黄历fragment后需要刷新列表
    private boolean itemsUpdated;//是否已响应过更新黄历条目的事件
    private boolean resumed;
    /**
     * Starts CLOSED and follows the drag layout; ShakeController polls it through getPageState.
     */
    private DragScrollDetailsLayout.PageSate pageState = DragScrollDetailsLayout.PageSate.CLOSED;

    public HuangLiFragment() {
        // Required empty
    }

    /**
     * 创建黄历首页的实例
     *
     * @param ext2         自定义
     * @param ext3         自定义
     */
    public static HuangLiFragment newInstance(long timeInMillis, int ext2, int ext3) {
        // The date goes under ext_data and the two ints under ext_data_2 and ext_data_3; onCreate
        // reads back only ext_data.
        HuangLiFragment fragment = new HuangLiFragment();
        Bundle args = createArguments(timeInMillis);
        args.putInt("ext_data_2", ext2);
        args.putInt("ext_data_3", ext3);
        fragment.setArguments(args);
        return fragment;
    }

    public static Bundle createArguments(long timeInMillis) {
        Bundle args = new Bundle();
        args.putLong("ext_data", timeInMillis);
        return args;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDestroy; onEventMainThread receives bus events between
        // these two calls.
        EventBus.getInstance().register(this);//注册eventbus监听
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("MainLog", "frag onResume start");
        // The controller is made the first time the preference is found on; once made it is
        // registered on every resume, and onSensorChanged rechecks the preference per reading.
        if (PreferenceHelper.isLiteShakeOpen(getActivity())) {
            if (shakeController == null) {
                shakeController = new ShakeController(getActivity(), this, this);
            }
        }
        if (shakeController != null) {
            shakeController.registerSensor();
        }
        if (!resumed) {
            resumed = true;
        }
        Log.i("MainLog", "frag onResume end");
    }

    /**
     * 控制是否需要注册Sensor
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (shakeController != null) {
            shakeController.setHidden(hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shakeController != null) {
            shakeController.unregisterSensor();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // Clears the item factory's cache and frees the controller's sensor, sound and pending
        // messages.
        HuangLiItemFactory.getInstance().clearCache();
        if (shakeController != null) {
            shakeController.release();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("MainLog", "frag onCreate start");
        Bundle args = getArguments();
        long timeInMillis = args.getLong("ext_data", 0);
        fragmentManager = getActivity().getSupportFragmentManager();
        // Both pages are built once with the same starting date and kept for the fragment's life,
        // so switching versions reuses them.
        professionalFragment = AlmanacPageFactory.getInstance().createPage(timeInMillis, 1);
        liteFragment = AlmanacPageFactory.getInstance().createPage(timeInMillis, 3);
        Log.i("MainLog", "frag onCreate end");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("MainLog", "frag onCreateView start");
        // The inflated view is cached in the field, so a recreated view hierarchy gets the same
        // layout tree back; it is inflated without a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.alc_fragment_home_huangli, null);
        }
        Log.i("MainLog", "frag onCreateView end");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter per view creation, bound to the shared items list, so items built earlier
        // show at once.
        adapter = new HuangLiItemAdapter(getActivity(), this);
        adapter.setItems(items);
        initViews(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 598 refreshes the first row; anything else is
        // ignored.
        if (598 == requestCode && Activity.RESULT_OK == resultCode) {
            adapter.notifyItemChanged(0);
        }
    }

    private void initViews(View rootView) {

        if (PreferenceHelper.isLiteVersionOpen(getActivity())) {
            currentFragment = liteFragment;
        } else {
            currentFragment = professionalFragment;
        }

        // Initial swap: no animation, and the time argument is ignored, so the page keeps the date
        // it was created with.
        switchFragment(true, Calendar.getInstance());

        dragLayout = (DragScrollDetailsLayout) rootView.findViewById(R.id.alc_home_hl_dragscroll_layout);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.alc_home_huangli_pulllayout);
        refreshLayout.setPullDownEnable(false);
        refreshLayout.setDefaultLoadmoreViewBgColor(ResourceHelper.getColor(R.color.alc_hl_bg_color));
        refreshLayout.setPullUpStringStateInit(ResourceHelper.getString(R.string.alc_hl_home_load_more_tip));
        // Because rootView is cached, the same RecyclerView can be found again; the divider is
        // added only when the instance is new, so dividers do not stack on repeat calls.
        PullableRecyclerView previousRecyclerView = recyclerView;
        recyclerView = (PullableRecyclerView) rootView.findViewById(R.id.alc_home_huangli_recycleview);
        RFLinearLayoutManager layoutManager = new RFLinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        Drawable divider=ResourceHelper.getDrawable(R.drawable.alc_home_list_divider_line);
        if (previousRecyclerView != recyclerView) {
            recyclerView.addItemDecoration(new LineItemDecoration(getActivity(), layoutManager.getOrientation(),divider));
        }
        recyclerView.setAdapter(adapter);
        dragLayout.setOnSlideDetailsListener(this);
        refreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onPullDown(PullToRefreshLayout pullToRefreshLayout) {
            }

            @Override
            public void onPullUp(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.setLoadState(0);
                ((AlmanacApplication) getActivity().getApplication()).createHomePage(getActivity()).onRefresh();
                AlmanacEventLogger.onHuangliScrollDown(getActivity());
            }
        });

    }

    private void switchFragment(boolean init, Calendar time) {
        // Replaces whatever the container holds with currentFragment, so callers must set
        // currentFragment first.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        //非初始化时使用切换动画并同步日期
        if (!init) {
            // Only real switches animate and copy the date onto the incoming page; a null time
            // leaves the page's own date.
            ft.setCustomAnimations(R.anim.alc_huangli_slide_enter, R.anim.alc_huangli_slide_exit);
            if (time != null) {
                currentFragment.setDateArgument(time.getTimeInMillis());
            }
        }
        ft.replace(R.id.alc_home_hunagli_ll, currentFragment);
        // Allows the commit after the activity has saved its state instead of throwing, so the
        // swap may be lost if that state is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public int getItemType(int position) {
        // Each item's index field is reported as its view type.
        return items.get(position).index;
    }

    @Override
    public int getItemId(int position, HuangLiItemSlot item) {
        return position;
    }

    public void onEventMainThread(BusEventType event) {
        // Compared by ordinal; itemsUpdated is never cleared in this class, so only the first
        // UPDATE_HUANGLIITEM event rebuilds the list and later ones are dropped.
        if (event.eventType.ordinal() == BusEventType.EventType.UPDATE_HUANGLIITEM.ordinal() && !itemsUpdated) {
            itemsUpdated = true;
            updateItems();
        }
    }

    @Override
    public void onSlideStateChanged(DragScrollDetailsLayout.PageSate pageState) {
        // Re-posts the state on the bus, then stores it so ShakeController responds only while
        // CLOSED.
        EventBus.getInstance().post(pageState);
        this.pageState = pageState;
        if (pageState.equals(DragScrollDetailsLayout.PageSate.OPEN)) {
            updateItems();
        }
    }

    private void updateItems() {
        Calendar date = currentFragment.getDate();
        // Rebuild when nothing was built yet, a version switch is pending, or the page shows
        // another day. Example: items built for the 10th and the page now on the 11th fail
        // isSameDay and are rebuilt; still the 10th with no switch, nothing happens.
        if (calendar == null || needsRefresh || !DateUtils.isSameDay(calendar, date)) {
            calendar = date;
            AlmanacData data = AlmanacCalculator.getAlmanacData(getActivity(), date);
            List<HuangLiItemSlot> buildItems = HuangLiItemFactory.getInstance().buildItems(data, getContext(), currentFragment instanceof LiteAlmanacPageFactory);
            items.clear();
            items.addAll(buildItems);
            // After a switch the list gets a brand new adapter and needsRefresh is cleared, so
            // later calls rebuild only on a day change; this relies on recyclerView being set by
            // initViews.
            if (needsRefresh || adapter == null) {
                adapter = new HuangLiItemAdapter(getActivity(), this);
                recyclerView.setAdapter(adapter);
                needsRefresh = false;
            }
            adapter.setItems(items);
        }
    }

    /**
     * Null until onResume first finds the shake preference on; every use checks for null.
     */
    private ShakeController shakeController;

    @Override
    public void onVersionChanged(boolean lite) {
        // 摇一摇点击确定后执行版本切换，并在之后刷新数据
        if (lite) {
            // 切换到轻版黄历fragment
            if (currentFragment != liteFragment) {
                // The date is read from the outgoing page before the swap and copied onto the
                // incoming one by switchFragment, keeping the same day; needsRefresh makes the
                // next updateItems do a full rebuild.
                Calendar time = currentFragment.getDate();
                currentFragment = liteFragment;
                switchFragment(false, time);
                needsRefresh = true;
            }

        } else {
            // 切换到专业黄历fragment
            if (currentFragment != professionalFragment) {
                // Same steps as the lite branch, toward the professional page; nothing happens if
                // it is already shown.
                Calendar time = currentFragment.getDate();
                currentFragment = professionalFragment;
                switchFragment(false, time);
                needsRefresh = true;
            }
        }
    }

    public AlmanacHomeFragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Read by ShakeController on each accelerometer reading.
     */
    public DragScrollDetailsLayout.PageSate getPageState() {
        return pageState;
    }

}
