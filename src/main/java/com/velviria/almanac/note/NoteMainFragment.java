/*
 * Hosts the note screen: a ViewPager of pages under a TabLayout. Each page is identified by a key
 * in tabKeys, and the shown one is tracked in currentTabKey. onCreate builds the keys and titles,
 * and onViewCreated fills the pager and picks the opening tab from the activity intent, falling
 * back to position 2. Each page change updates currentTabKey and posts a ToolBarTopItem on
 * EventBus. IndexEvent messages, received between onAttach and onDetach, either switch tabs or
 * open an add screen for the current tab.
 */
package com.velviria.almanac.note;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.velviria.almanac.ServiceGate;
import com.velviria.almanac.base.fragment.AlmanacFragment;
import com.velviria.almanac.base.view.listener.TabSelectListener;
import com.velviria.almanac.modelnterface.module.comment.TabItem;
import com.velviria.almanac.navigation.habit.HabitBridge;
import com.velviria.almanac.note.fragment.JieriNoteFragment;
import com.velviria.almanac.note.fragment.JishiNoteFragment;
import com.velviria.almanac.note.fragment.NoteMemoFragment;
import com.velviria.almanac.note.util.NoteNavigator;
import com.velviria.almanac.thirdlibrary.BusManager;
import com.velviria.almanac.thirdlibrary.busevent.IndexEvent;
import com.velviria.almanac.thirdlibrary.busevent.ToolBarTopItem;
import com.velviria.almanac.yunshi.AppLauncher;
import com.velviria.almanac.yunshi.RegionHelper;
import com.velviria.almanac.common.AppInitPreference;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.support.AlmanacEventLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.lib_highlight.HighLightView;
import oms.mmc.util.AppUtils;
import oms.mmc.util.LogUtils;

/**
 * 记事主界面
 */
public class NoteMainFragment extends AlmanacFragment {

    private TabLayout tabLayout;
    private String[] tabTitles; //tab标题
    private String[] tabKeys; //tab标识
    /**
     * Starts as the third key from initTabs. onPageSelected keeps it in step with the pager, and
     * updateToolbarTop reads it.
     */
    private String currentTabKey;
    /**
     * Set from RegionHelper in onCreate; when true, onViewCreated leaves the last title out of the
     * pager.
     */
    private boolean isSubscriberHidden = false;//是否隐藏订阅功能

    /**
     * Plain factory that takes no arguments; all state comes from resources, the service lookup
     * and the host activity's intent.
     */
    public static NoteMainFragment initBars() {
        return new NoteMainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so tabKeys and currentTabKey are set by the time onResume
        // calls updateToolbarTop.
        initTabs();
        // Pages come from this array, minus its last entry when restricted. Titles must stay
        // in the same order as tabKeys, since onPageSelected maps position i to tabKeys[i].
        tabTitles = ResourceHelper.getStringArray(R.array.alc_note_tab_title);
        isSubscriberHidden = RegionHelper.isInternational(getActivity());

    }

    /**
     * The fourth, subscriber key is added only when a service is registered at the habit route.
     * Position 2, the festival key, is the default in both cases.
     */
    private void initTabs() {
        if (ServiceGate.hasService("/habit/service/main")) {
            tabKeys = new String[]{"key_note_bianqian_fragment", "key_note_richeng_fragment", "key_note_festival_fragment", "key_subscriber_fragment"};
        } else {
            tabKeys = new String[]{"key_note_bianqian_fragment", "key_note_richeng_fragment", "key_note_festival_fragment"};
        }
        currentTabKey = tabKeys[2];
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posted on every resume, so the toolbar matches the tab this fragment last recorded.
        updateToolbarTop();

        // A push launch is handled once: resetting the flag on the intent stops a later resume of
        // the same activity from jumping tabs again.
        if (getActivity().getIntent().getBooleanExtra("action_from_push", false)) {
            getActivity().getIntent().putExtra("action_from_push", false);
            String noteTab = getActivity().getIntent().getStringExtra("action_note_tab_type");
            if (noteTab != null) {
                // Set before selecting because, if the requested tab is already shown, the pager
                // fires no page change to update it.
                currentTabKey = noteTab;
                selectTab(noteTab);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateToolbarTop();
        }
    }

    /**
     * With three keys the warn icon is hidden only on tabKeys[2]; with four it is also hidden on
     * tabKeys[3]. pageType is set only when the icon is hidden: JIERI for tabKeys[2], otherwise
     * SUBSCRIBER. For example, tabKeys[3] posts (false, 1, SUBSCRIBER) and tabKeys[0] posts (true,
     * 1, null).
     */
    private void updateToolbarTop() {
        boolean isWarnIconVisibility = false;
        if (tabKeys.length <= 3) {// 无订阅页时
            isWarnIconVisibility = !currentTabKey.equals(tabKeys[2]);
        } else if (tabKeys.length > 3) {
            isWarnIconVisibility = !(currentTabKey.equals(tabKeys[2]) || currentTabKey.equals(tabKeys[3]));
        }

        String pageType = null;
        if (!isWarnIconVisibility) {
            pageType = currentTabKey.equals(tabKeys[2]) ? "JIERI" : "SUBSCRIBER";
        }

        // Goes out on the default EventBus, not on the BusManager this fragment registers with.
        EventBus.getDefault().post(new ToolBarTopItem(isWarnIconVisibility, 1, pageType));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Balances the registration in onAttach, so IndexEvent delivery stops once the fragment is
        // detached.
        BusManager.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Registers this fragment so that onEventMainThread receives IndexEvent posts.
        BusManager.getInstance().register(this);
    }

    /**
     * Indexes 0 to 2 select that tab. Index 3 is an add action routed by the current tab: the
     * richeng key logs 日程 and calls startAddRicheng, the bianqian key logs 便签 and calls
     * startAddBianqian, and the festival or subscriber key does nothing. Larger indexes are
     * ignored.
     */
    public void onEventMainThread(IndexEvent item) {
        LogUtils.log("Note Main select...." + item.index);
        if (item.index < 3) {
            tabLayout.getTabAt(item.index).select();
        } else if (item.index == 3) {
            if (currentTabKey.equals(tabKeys[1])) {
                AlmanacEventLogger.onAddJishi(getActivity(), "日程");
                NoteNavigator.startAddRicheng(getActivity());
            } else if (currentTabKey.equals(tabKeys[0])) {
                AlmanacEventLogger.onAddJishi(getActivity(), "便签");
                NoteNavigator.startAddBianqian(getActivity());

            } else if (currentTabKey.equals(tabKeys[2])) {
            }
        }
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout params are not applied at inflation
        // time.
        View view = inflater.inflate(R.layout.alc_activity_yueli_notes, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = (ViewPager) findView(R.id.alc_yueli_notes_viewpager);
        // With at most four pages, a limit of three keeps every page alive whichever one is shown.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (TabLayout) findView(R.id.alc_jishi_sliding_tabs);

        NotePagerAdapter adapter = new NotePagerAdapter();
        // When restricted, the last title (the subscriber page) is dropped; a missing habit
        // fragment drops it too, and getCount counts the pages added.
        int size = isSubscriberHidden ? tabTitles.length - 1 : tabTitles.length;
        // Position i picks the fragment class and also the title. For example, with four titles
        // shown and HabitBridge returning null, index 3 is skipped and the adapter ends with three
        // items.
        for (int i = 0; i < size; i++) {
            Bundle bundle = new Bundle();
            Class<?> classzz = null;
            if (i == 0) {
                classzz = NoteMemoFragment.class;
            }
            if (i == 1) {
                classzz = JishiNoteFragment.class;
            }
            if (i == 2) {
                classzz = JieriNoteFragment.class;
            }
            if (i == 3) {
                // The instance is used only for its class; the adapter later builds a fresh one by
                // name.
                Fragment calendarFragment = HabitBridge.getHabitFragment();
                if (calendarFragment == null) {
                    continue;
                }
                classzz = calendarFragment.getClass();
            }
            adapter.addItem(new TabItem(tabTitles[i], classzz, bundle));
        }
        viewPager.setAdapter(adapter);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabSelectListener(viewPager));
        // The adapter also listens to page changes, so swipes update currentTabKey and the toolbar
        // through onPageSelected.
        viewPager.addOnPageChangeListener(adapter);

        // An extra on the launching intent chooses the opening tab. Unlike the push handling in
        // onResume, this read does not clear it.
        String noteTabType = getActivity().getIntent().getStringExtra("action_note_tab_type");
        if (!TextUtils.isEmpty(noteTabType)) {
            selectTab(noteTabType);
        } else {
            tabLayout.getTabAt(2).select();
        }

        showGuide();
    }

    /**
     * Finds the key's position in tabKeys. If the tab strip has no tab at that position, because
     * the subscriber page was dropped, it selects tab 2 instead. For example,
     * key_subscriber_fragment with three tabs gives i=3, and 3 is not below the count, so tab 2 is
     * selected. An unknown key or a null tabLayout selects nothing.
     */
    public void selectTab(String tabKey) {
        for (int i = 0; i < tabKeys.length; i++) {
            if (tabKeys[i].equals(tabKey)) {
                if (tabLayout != null) {
                    if (tabLayout.getTabCount() > i) {
                        tabLayout.getTabAt(i).select();
                    } else {
                        tabLayout.getTabAt(2).select();
                    }
                }
                break;
            }
        }
    }

    /**
     * Runs only in the international region, and only when isInitFirst reports a first time for a
     * key that includes the version name. It then posts a 500 ms delayed task that overlays a
     * highlight tip on the toolbar's add button.
     */
    public void showGuide() {
        if (RegionHelper.isInternational(getContext())) {
            if (AppInitPreference.isInitFirst(getActivity(), "alc_note_guide_add" + AppUtils.getVersionName(getActivity()))) {
                getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached during the delay, leaving getActivity null;
                        // each lookup below returns quietly when something is missing.
                        if (getActivity() == null) {
                            return;
                        }
                        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
                        if (toolbar == null) {
                            return;
                        }
                        View viewAdd = toolbar.findViewById(R.id.alc_menu_note_add);
                        if (viewAdd == null) {
                            return;
                        }
                        HighLightView highLightView = new HighLightView(getActivity());
                        ImageView imageView = new ImageView(getActivity());
                        imageView.setImageResource(R.drawable.alc_guide_note_add_gm);
                        highLightView.setTargetView(viewAdd).setOutsideTouchable(true).setTipView(imageView).setLocationType(HighLightView.LOCATIONTYPE.BOTTOM_LEFT)
                                .setMaskType(HighLightView.MASK_TYPE.ROUNDRECT)
                                .setHighlightPadding(50)
                                .setCornerRadius(50)
                                .show();
                    }
                }, 500);
            }
        }
    }

    /**
     * Serves as both adapter and page-change listener. It keeps TabItems in the order they were
     * added and caches created fragments by position. getItem therefore returns the same instance
     * for a position for the adapter's lifetime.
     */
    private class NotePagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
        private List<TabItem> items = new ArrayList<>();
        private SparseArray<Fragment> fragments = new SparseArray<>();

        /**
         * Skips logging for the first landing on page 0. It becomes true on the first selection of
         * any other page, after which every selection is logged.
         */
        boolean guideShow = false;

        public NotePagerAdapter() {
            // Uses the activity's FragmentManager, so the page fragments are managed at activity
            // level.
            super(getActivity().getSupportFragmentManager());
        }

        public void addItem(TabItem item) {
            items.add(item);
            // All items are added in onViewCreated before setAdapter runs.
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            TabItem item = items.get(position);
            Fragment fragment = fragments.get(position);
            if (fragment == null) {
                // Built by class name with the TabItem extras as arguments, which requires a
                // public no-arg constructor.
                fragment = Fragment.instantiate(getActivity(), item.target.getName(), item.extras);
                fragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from tabTitles by position, not from the TabItem, so they stay aligned
            // only while no page before the last is skipped.
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Maps the position to a key by index, which relies on pages being added in tabKeys
            // order. For example, position 1 sets the richeng key and posts (true, 1, null).
            currentTabKey = tabKeys[position];
            updateToolbarTop();
            // On each page change the keyboard is hidden from the page-0 edit field. If that page
            // has no view yet the block is skipped, and any failure in the lookup or cast is
            // ignored.
            if (getItem(0) != null && getItem(0).getView() != null) {
                try {
                    EditText et = (EditText) getItem(0).getView().findViewById(R.id.alc_note_bianqian_edit);
                    AppLauncher.hideKeyboard(getActivity(), et);
                } catch (Exception ignored) {
                }
            }

            // 首次停在第一页时不记录
            if (position != 0 || guideShow) {
                // Once set, later selections are logged, including page 0.
                guideShow = true;

                AlmanacEventLogger.onJishiClicked(getActivity(), String.valueOf(getPageTitle(position)));
                if (position == 3) {
                    AlmanacEventLogger.onLeadPicShared(getActivity(), "在记事页面切换到达订阅页面");
                }
                // Keeps the tab strip in step when the page changes by swipe.
                if (tabLayout.getTabAt(position) != null) {
                    tabLayout.getTabAt(position).select();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
