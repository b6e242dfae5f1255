/*
 * Shows the daily cards from HuangLiDailyRepository in a ViewPager, one page per card, with
 * prev/next buttons, a like toggle and screenshot sharing. showDailyList fills two parallel lists,
 * dailyBeans and fragments, kept index-aligned. Every button, page change and like update then
 * uses viewPager.getCurrentItem() to index dailyBeans, so the two lists must stay aligned. Likes
 * are flipped locally, stored through DailyCache and collected by id in praiseCache. They are
 * uploaded only when saveLikes is called. currentPosition holds the last shown page, so swipes log
 * a prev or next event, and button taps set it first so no event is logged twice.
 */
package com.velviria.almanac.daily;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.base.fragment.BaseFragment;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.yunshi.ShareHelper;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.common.ui.ScreenUtils;
import com.velviria.almanac.daily.anim.DailyPageTransformer;
import com.velviria.almanac.daily.bean.HuangLiDailyList;
import com.velviria.almanac.daily.sync.DailyCache;
import com.velviria.almanac.daily.sync.HuangLiDailyRepository;
import com.velviria.base.http.error.HttpError;
import com.velviria.base.http.HttpCallback;
import com.velviria.core.share.model.ShareContent;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.almanac.home.huangli.daily.bean.HuangLiDailyBean;
import oms.mmc.util.DensityUtils;

public class DailyHomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Plain factory; it takes no arguments and sets none, so the fragment depends on no arguments
     * Bundle.
     */
    public static DailyHomeFragment initBars() {
        return new DailyHomeFragment();
    }

    private ViewPager viewPager;
    private View bottomView;
    private TextView prevView;
    private TextView nextView;
    private TextView likeView;
    private View shareView;
    private List<DailyItemFragment> fragments;
    private List<HuangLiDailyBean> dailyBeans;
    private DailyPagerAdapter adapter;
    private ProgressDialog progressDialog;
    private int currentPosition;
    /**
     * Stays null until the first like; it is keyed by bean id, so toggling the same card again
     * keeps only its latest state.
     */
    private LongSparseArray<HuangLiDailyBean> praiseCache;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AlmanacEventLogger.onDailyPageViewed(context);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_fragment_home_daily, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) findView(R.id.acl_fragment_home_daily_viewpager);
        bottomView = findView(R.id.alc_home_daily_bottom);
        prevView = (TextView) findView(R.id.acl_fragment_home_daily_prev);
        nextView = (TextView) findView(R.id.acl_fragment_home_daily_next);
        shareView = findView(R.id.acl_fragment_home_daily_share);
        likeView = (TextView) findView(R.id.acl_fragment_home_daily_like);

        // The pager starts with an empty adapter. updatePageButtons then sees no beans and hides
        // both buttons until loadDailyList delivers data.
        fragments = new ArrayList<>();
        dailyBeans = new ArrayList<>();
        adapter = new DailyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        viewPager.setPageTransformer(true, new DailyPageTransformer());
        updatePageButtons();

        currentPosition = 0;
        loadDailyList();
        // Listeners are bound after the request starts; updateLikeView does nothing while
        // dailyBeans is empty.
        bindListeners();
    }

    private void bindListeners() {
        nextView.setOnClickListener(this);
        prevView.setOnClickListener(this);
        likeView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both refreshes read the pager's current item, which is already the new position
                // here.
                updatePageButtons();
                updateLikeView();

                // Direction is taken from the last stored position; an equal position logs
                // nothing.
                if (currentPosition > position) {
                    // On prev
                    AlmanacEventLogger.onDailyPrevClicked(getActivity());
                } else if (currentPosition < position) {
                    // On next
                    AlmanacEventLogger.onDailyNextClicked(getActivity());
                }

                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadDailyList() {
        // The simple class name is the request tag; onDestroy cancels with the same tag.
        HuangLiDailyRepository.getInstance().loadDailyList(getActivity(),
                getClass().getSimpleName(),
                new HttpCallback<HuangLiDailyList>() {
                    @Override
                    public void onSuccess(HuangLiDailyList dailyList) {
                        super.onSuccess(dailyList);
                        // A null response, null data or an empty list all fall back to the single
                        // placeholder card, so the page is never left empty after a successful
                        // call.
                        if (dailyList != null && dailyList.getData() != null && dailyList.getData().size() > 0) {
                            showDailyList(dailyList);
                            return;
                        }

                        showDailyList(createFakeList());
                    }

                    @Override
                    public void onError(HttpError error) {
                    }
                });
    }

    /**
     * Builds the one-card placeholder. Style 1 makes showDailyList keep it and show it with
     * DailyOneFragment. Its time is in seconds, matching the time * 1000 conversion in the item
     * fragments.
     */
    private HuangLiDailyList createFakeList() {
        HuangLiDailyBean bean = new HuangLiDailyBean();
        bean.setIsPraise(0);
        bean.set_id(0L);
        bean.setFakeData(true);
        bean.setPraiseNum(0);
        bean.setTitle(ResourceHelper.getString(R.string.alc_daily_default_title));
        bean.setBody(ResourceHelper.getString(R.string.alc_daily_default_content));
        bean.setAuthor("");
        bean.setType(1);
        bean.setStyle(1);
        bean.setTime(System.currentTimeMillis() / 1000);
        bean.setImg("");

        HuangLiDailyList list = new HuangLiDailyList();
        list.setData(new ArrayList<HuangLiDailyBean>());
        list.getData().add(bean);
        return list;
    }

    private void showDailyList(HuangLiDailyList dailyList) {
        dailyBeans.clear();
        fragments.clear();

        dailyBeans.addAll(dailyList.getData());
        DailyItemFragment itemFragment = null;
        // Only styles 1 and 2 get a page; beans with other styles are removed from dailyBeans.
        for (int i = 0; i < dailyBeans.size(); i++) {
            HuangLiDailyBean bean = dailyBeans.get(i);
            if (bean.getStyle() == 1) {
                itemFragment = DailyOneFragment.newInstance(bean);
                fragments.add(itemFragment);
            } else if (bean.getStyle() == 2) {
                itemFragment = DailyTwoFragment.newInstance(bean);
                fragments.add(itemFragment);
            } else {
                // Removing at i and stepping i back keeps the loop on the next bean. For styles
                // [1, 3, 2], index 1 is removed and the style-2 bean, now at index 1, is checked
                // next. This keeps dailyBeans aligned with fragments.
                dailyBeans.remove(i--);
            }
        }
        // A fresh adapter makes the pager drop the pages built from the previous list.
        adapter = new DailyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Set before the jump to the last card, so if onPageSelected fires for it, the positions
        // are equal and no prev/next event is logged.
        currentPosition = dailyBeans.size() - 1;
        viewPager.setCurrentItem(dailyBeans.size() - 1);

        updatePageButtons();
        updateLikeView();
    }


    private void updatePageButtons() {
        int position = viewPager.getCurrentItem();

        // With zero or one card both buttons are hidden. Otherwise the button at an end keeps its
        // place but loses its text. With 3 cards, position 0 blanks prev and position 2 blanks
        // next.
        if (dailyBeans.size() <= 1) {
            prevView.setVisibility(View.INVISIBLE);
            nextView.setVisibility(View.INVISIBLE);
        } else {
            if (prevView.getVisibility() != View.VISIBLE) {
                prevView.setVisibility(View.VISIBLE);
                nextView.setVisibility(View.VISIBLE);
            }
            if (position == 0) {
                prevView.setText("");
            } else {
                prevView.setText(R.string.alc_daily_prev);
            }
            if (position + 1 == dailyBeans.size()) {
                nextView.setText("");
            } else {
                nextView.setText(R.string.alc_daily_next);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The casts require bottomView's parent to be a LinearLayout and shareView's parent to be
        // a FrameLayout. The bottom bar clears the navigation bar, and the share button sits 19dp
        // below the status bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
        params.bottomMargin = ScreenUtils.getNavigationBarHeight(getActivity());
        bottomView.setLayoutParams(params);

        FrameLayout.LayoutParams paramsShare = (FrameLayout.LayoutParams) shareView.getLayoutParams();
        paramsShare.topMargin = ScreenUtils.getStatusBarHeight(getActivity()) + DensityUtils.dipToPx(getActivity(), 19.0F);
        shareView.setLayoutParams(paramsShare);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HuangLiDailyRepository.getInstance().cancelRequest(getActivity(), getClass().getSimpleName());
    }

    private class DailyPagerAdapter extends FragmentStatePagerAdapter {

        DailyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so a data-set change recreates the pages
            // instead of reusing stale ones.
            return POSITION_NONE;
        }
    }

    /**
     * 翻页
     *
     * @param isPrev 是否上一页
     */
    private void turnPage(boolean isPrev) {
        // currentPosition is updated before setCurrentItem so that onPageSelected sees no change
        // and does not log again. This method logs the event itself.
        int currentItem = viewPager.getCurrentItem();
        if (isPrev) {
            AlmanacEventLogger.onDailyPrevClicked(getActivity());

            // On prev clicked
            if (currentItem > 0) {
                currentPosition = --currentItem;
                viewPager.setCurrentItem(currentItem);
            }
            updatePageButtons();
        } else {
            // A next page exists only while currentItem <= size - 2. With 5 cards, item 3 moves to
            // 4, and item 4 stays where it is.
            if (currentItem <= dailyBeans.size() - 2) {
                currentPosition = ++currentItem;
                viewPager.setCurrentItem(currentItem);
            }
            AlmanacEventLogger.onDailyNextClicked(getActivity());
            updatePageButtons();
        }

        updateLikeView();

        // Resynced from the pager whether or not the page moved.
        currentPosition = viewPager.getCurrentItem();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.acl_fragment_home_daily_prev) {
            // 上一页
            turnPage(true);
        } else if (view.getId() == R.id.acl_fragment_home_daily_next) {
            // 下一页
            turnPage(false);
        } else if (view.getId() == R.id.acl_fragment_home_daily_like && !dailyBeans.isEmpty()) {
            // 喜欢/点赞
            int currentItem = viewPager.getCurrentItem();
            HuangLiDailyBean daily = dailyBeans.get(currentItem);
            // Flipping a card's like state moves the count by one in the matching direction. A
            // card that is not liked, with a count of 4, becomes liked with a count of 5. Tapping
            // again returns it to 4.
            int isPraise = daily.getIsPraise().intValue(); // 0 no, 1 yes
            int count = daily.getPraiseNum();
            daily.setIsPraise(isPraise == 0 ? 1 : 0);
            daily.setPraiseNum(isPraise == 0 ? ++count : --count);

            updateLikeView();

            // The changed bean is stored locally at once, while the server upload waits for
            // saveLikes.
            DailyCache.saveDaily(getActivity(), daily);
            if (praiseCache == null) {
                praiseCache = new LongSparseArray<>();
            }

            praiseCache.put(daily.get_id(), daily);
            AlmanacEventLogger.onDailyLiked(getActivity(), daily.getTitle());
        } else if (view == shareView) {
            shareCurrentPage();
        }
    }

    private void shareCurrentPage() {
        if (fragments.isEmpty()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), "", "正在截图");
        }
        progressDialog.show();

        // 获取当前展示的内容
        View realContent = fragments.get(viewPager.getCurrentItem()).initBars();
        // 获取底部的二维码
        BitmapDrawable drawable = (BitmapDrawable) ResourceHelper.getDrawable(R.drawable.alc_huangli_two_code);
        Bitmap qrBitmap = drawable.getBitmap();
        // 绘制当前内容
        Bitmap realBitmap = Bitmap.createBitmap(realContent.getWidth(), realContent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(realBitmap);
        realContent.draw(canvas);
        // 输出背景内容
        Bitmap shareBitmap = Bitmap.createBitmap(realBitmap.getWidth() + 60, realBitmap.getHeight() + qrBitmap.getHeight() + 100, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(shareBitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        canvas.drawBitmap(realBitmap, 30, 30, paint);
        canvas.drawBitmap(qrBitmap,
                shareBitmap.getWidth() / 2 - qrBitmap.getWidth() / 2, realBitmap.getHeight() + 70,
                paint);

        ShareContent content = new ShareContent();
        content.bitmap = shareBitmap;
        ShareHelper.shareContent(getActivity(), content);
        AlmanacEventLogger.onDailyShared(getActivity(), dailyBeans.get(viewPager.getCurrentItem()).getTitle());
        progressDialog.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void saveLikes() {
        // praiseCache may still be null here if nothing was liked. It is called from
        // DailyModuleService.attachFragment.
        HuangLiDailyRepository.getInstance().uploadPraises(getActivity().getApplication(), praiseCache, getClass().getSimpleName());
    }

    private void updateLikeView() {
        if (dailyBeans.size() > 0) {
            boolean isPraise = dailyBeans.get(viewPager.getCurrentItem()).getIsPraise() == 1;
            int count = dailyBeans.get(viewPager.getCurrentItem()).getPraiseNum();

            Drawable drawable;
            if (isPraise) {
                drawable = ResourceHelper.getDrawable(R.drawable.alc_subscriber_comment_like);
            } else {
                drawable = ResourceHelper.getDrawable(R.drawable.alc_subscriber_comment_dislike);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            // A liked card whose count is still 0 or less shows "1". An unliked card with no count
            // shows the like label. Any positive count is shown as a number.
            if (count <= 0 && dailyBeans.get(viewPager.getCurrentItem()).getIsPraise() != 1) {
                likeView.setText(R.string.alc_daily_like);
            } else if (count <= 0) {
                likeView.setText("1");
            } else {
                likeView.setText("" + count);
            }
        }
    }
}
