/*
 * Shows zeri tabs as ZeriTabFragment pages in a ViewPager under a TabLayout, and two toolbar
 * buttons switch between a yi set and a ji set. onCreate loads both lists from ZeriTabRepository,
 * and currentTabs is the single list the adapter reads. refreshTabs refills currentTabs,
 * reattaches the adapter, rebuilds the custom tab views and returns to page 0. Tab views are
 * cached by position, so the yi and ji sets reuse the same view at each index. A page listener
 * keeps the selected state of each tab view's first two children in step with the pager.
 */
package com.velviria.almanac.almanac.zeri.fragment;

import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.helper.LocaleUtils;
import com.velviria.almanac.almanac.zeri.bean.ZeriTabInfo;
import com.velviria.almanac.almanac.zeri.bean.ZeriTabRepository;
import com.velviria.almanac.almanac.zeri.dialog.ZeriDiffDialog;
import com.velviria.almanac.almanac.zeri.listener.ZeriTabInfoReceiver;
import com.velviria.almanac.base.fragment.AlmanacFragment;
import com.velviria.almanac.base.view.tab.TabSelectListener;
import com.velviria.almanac.yunshi.AlmanacSettings;
import com.velviria.almanac.common.ResourceHelper;
import oms.mmc.util.DebugConfig;

import java.util.ArrayList;
import java.util.List;

public class ZeriTabsFragment extends AlmanacFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ZeriPagerAdapter pagerAdapter;
    /**
     * setupPageListener sets this to true, and the first onPageScrolled then marks tab 0. It is
     * cleared only once tab 0 has a custom view.
     */
    private boolean pendingTabSelect;
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * Views are keyed by tab position and reused across refreshes; onDestroy clears the cache.
     */
    private SparseArray<View> tabViewCache = new SparseArray<>();
    private LinearLayout yiLayout;
    private LinearLayout jiLayout;

    /**
     * Returns a new instance that needs no arguments.
     */
    public static ZeriTabsFragment initBars() {
        return new ZeriTabsFragment();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_activity_zeri, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleVisible(false);
        // 初始化宜和忌两组标签数据
        yiTabs = ZeriTabRepository.getTabs(getActivity(), true);
        jiTabs = ZeriTabRepository.getTabs(getActivity(), false);

        currentTabs = new ArrayList<>();

        currentTabs.addAll(yiTabs);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbarTabs();
    }

    public void initToolbarTabs() {
        // Looks in the host activity's toolbar, so the activity layout must contain R.id.toolbar,
        // or toolbar.findViewById fails.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        jiLayout = (LinearLayout) toolbar.findViewById(R.id.alc_zeri_lly_ji);
        yiLayout = (LinearLayout) toolbar.findViewById(R.id.alc_zeri_lly_yi);

        // Click listeners are attached only when both yi and ji layouts are found.
        if (jiLayout != null && yiLayout != null) {
            yiLayout.setOnClickListener(this);
            jiLayout.setOnClickListener(this);
        }
    }


    /**
     * getCount, getItem and getPageTitle all read this list, so it must be refilled before the
     * adapter is set again.
     */
    private List<ZeriTabInfo> currentTabs;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager = (ViewPager) findView(R.id.alc_zeri_viewpager);
        // Keeps up to five pages on each side alive instead of recreating them while swiping.
        viewPager.setOffscreenPageLimit(5);
        tabLayout = (TabLayout) findView(R.id.alc_zieri_sliding_tabs);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        pagerAdapter = new ZeriPagerAdapter(getChildFragmentManager());

        findView(R.id.alc_zeri_diff_btn).setOnClickListener(this);
        TextView textView = (TextView) findView(R.id.alc_zeri_diff_tv);
        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // turned back on on the next line.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);

        refreshTabs(true);

        // The difference entry is hidden when versionType is 3 or the locale is English.
        if (AlmanacSettings.versionType == 3 || LocaleUtils.isEnglish(getActivity())) {
            findView(R.id.alc_zeri_diff_flt).setVisibility(View.GONE);
        }

    }

    /**
     * The old listener is removed before the new one is added, so repeated refreshes do not stack
     * listeners.
     */
    private void setupPageListener() {

        pendingTabSelect = true;

        if (pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager.addOnPageChangeListener(pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Selects tab 0 and marks its first two children as selected once its custom view
                // exists; until then it retries on later scrolls.
                if (pendingTabSelect) {
                    TabLayout.Tab tab0 = tabLayout.getTabAt(0);
                    tab0.select();
                    ViewGroup tabView = (ViewGroup) tab0.getCustomView();
                    if (tabView != null) {

                        tabView.getChildAt(0).setSelected(true);
                        tabView.getChildAt(1).setSelected(true);

                        pendingTabSelect = false;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Marks only the tab at the new position as selected; a null tab or null custom
                // view ends the loop.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab == null) {
                        break;
                    }

                    ViewGroup tabView = (ViewGroup) tab.getCustomView();
                    if (tabView == null) {
                        break;
                    }

                    tabView.getChildAt(0).setSelected(position == i);
                    tabView.getChildAt(1).setSelected(position == i);

                    if (position == i) {
                        tab.select();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void refreshTabs(boolean isYi) {
        DebugConfig.log("[zeri] refresh mDatas ~");

        Resources resources = getResources();
        // The unselected text color depends on the set, while the selected color is shared by
        // both.
        tabLayout.setTabTextColors(resources.getColor(isYi ? R.color.alc_zeri_tab_yi_text : R.color.alc_zeri_tab_ji_text), resources.getColor(R.color.alc_zeri_tab_select_text));

        // The list is refilled before setAdapter, so the pager sees the new count and titles.
        currentTabs.clear();
        currentTabs.addAll(isYi ? yiTabs : jiTabs);
        viewPager.setAdapter(pagerAdapter);

        // Old tabs are removed, then setupWithViewPager creates one tab per page, titled by
        // getPageTitle.
        tabLayout.removeAllTabs();

        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // createTabView indexes tabIcons by position, so position must stay below five.
                View view = pagerAdapter.createTabView(i);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                tab.setCustomView(view);

                // Cached views can keep selection from the previous set, so every tab except the
                // first is cleared.
                if (i == 0) {
                    tab.select();
                } else {
                    ViewGroup tabView = (ViewGroup) tab.getCustomView();
                    if (tabView != null) {
                        tabView.getChildAt(0).setSelected(false);
                        tabView.getChildAt(1).setSelected(false);
                    }
                }
            }
        }

        // Runs after the tabs exist, because the listener reads their custom views.
        setupPageListener();

        viewPager.setCurrentItem(0);
        // The listener is set after the tabs are built, so tapping a tab moves the pager.
        tabLayout.setOnTabSelectedListener(new TabSelectListener(viewPager));
    }

    public class ZeriPagerAdapter extends FragmentStatePagerAdapter {

        FragmentManager fragmentManager;

        public ZeriPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int i) {
            DebugConfig.log("[zeri] getitem:" + i);
            // Each page gets its tab info in its arguments under "zeri_data".
            ZeriTabInfo data = currentTabs.get(i);
            Bundle args = new Bundle();
            args.putSerializable("zeri_data", data);
            return Fragment.instantiate(getActivity(), ZeriTabFragment.class.getName(), args);
        }


        @Override
        public int getCount() {
            return currentTabs.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return an existing fragment instead of calling getItem, so receivers are
            // given the current tab info here as well.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof ZeriTabInfoReceiver) {
                ZeriTabInfoReceiver acceptZeriTabInfo = (ZeriTabInfoReceiver) fragment;
                acceptZeriTabInfo.setZeriTabInfo(currentTabs.get(position));
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = currentTabs.get(position).getName();
            DebugConfig.log("[zeri] tabname: " + title);
            return title;
        }

        /**
         * Reuses the cached view for this position when one exists, but resets its title and icon
         * on every call so a set switch shows the new values.
         */
        View createTabView(int position) {
            View tabView = tabViewCache.get(position);
            if (tabView == null) {
                tabView = LayoutInflater.from(getActivity()).inflate(R.layout.alc_fragment_ziri_toptab_layout, null);
                tabViewCache.put(position, tabView);
            }
            ImageView iv_top_tab = (ImageView) tabView.findViewById(R.id.alc_zeri_toptab_iv);
            TextView tv_top_tab = (TextView) tabView.findViewById(R.id.alc_zeri_toptab_tv);
            tv_top_tab.setText(getPageTitle(position));
            iv_top_tab.setImageResource(tabIcons[position]);
            return tabView;
        }
    }


    /**
     * Five selector icons, indexed by tab position in createTabView.
     */
    private int[] tabIcons = new int[]{R.drawable.alc_zeri_toptab_hy_selector, R.drawable.alc_zeri_toptab_sh_selector, R.drawable.alc_zeri_toptab_jz_selector, R.drawable.alc_zeri_toptab_gs_selector, R.drawable.alc_zeri_toptab_js_selector};

    private List<ZeriTabInfo> yiTabs;
    private List<ZeriTabInfo> jiTabs;


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the cached tab views, which belong to this fragment's activity.
        tabViewCache.clear();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.alc_zeri_diff_btn) {
            new ZeriDiffDialog(getActivity()).show();
        } else if (v.getId() == R.id.alc_zeri_lly_yi) {
            // Rebuilds the pages for the yi set, then colors the yi header white and the ji header
            // with the shared group color.
            refreshTabs(true);

            setTabColor(yiLayout, ResourceHelper.getColor(R.color.oms_mmc_white));
            setTabColor(jiLayout, ResourceHelper.getColor(R.color.alc_zeri_tab_yiji_color));
        } else if (v.getId() == R.id.alc_zeri_lly_ji) {

            // Same as the yi branch with the two roles swapped.
            refreshTabs(false);

            setTabColor(jiLayout, ResourceHelper.getColor(R.color.oms_mmc_white));
            setTabColor(yiLayout, ResourceHelper.getColor(R.color.alc_zeri_tab_yiji_color));

        }

    }

    /**
     * Sets the first child's text color and the second child's background to the same color; the
     * first child must be a TextView or the cast fails.
     */
    private void setTabColor(LinearLayout layout, @ColorInt int res) {
        if (layout != null) {
            View firstView = layout.getChildAt(0);

            ((TextView) firstView).setTextColor(res);

            View secondView = layout.getChildAt(1);
            secondView.setBackgroundColor(res);
        }
    }
}
