/*
 * Shows a looping, auto-advancing image banner with one indicator dot per item. The pager adapter
 * reports Integer.MAX_VALUE pages when there are items and maps each page to an item by modulo, so
 * paging can go on past the last item. A main-looper handler drives the cycle: message 0 schedules
 * message 1, and each message 1 moves one page forward and schedules the next 5000 ms later.
 * Touches pause the cycle, and release or attaching to a window restarts it. setNews fills the
 * items and dots, and a single tap on a page reports its item to the registered listener.
 */
package com.velviria.almanac.discovery.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velviria.almanac.discovery.R;
import com.velviria.almanac.modelnterface.comment.CommentItem;
import com.velviria.almanac.thirdlibrary.imageloader.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class AlcNewsView extends FrameLayout implements Handler.Callback, ViewPager.OnPageChangeListener {

    private NewsViewPager viewPager;
    private NewsPagerAdapter pagerAdapter;
    private LinearLayout pointContainer;
    private View pointView;

    private Handler handler;
    private List<CommentItem> newsList;
    /**
     * Number of items shown and dots drawn; auto-scroll runs only when it is above 1.
     */
    private int pointCount = 0;

    private OnBannerItemClickListener bannerItemClickListener;

    /**
     * setSelectPoint gives the current page's dot indicatorOffRes and every other dot
     * indicatorOnRes.
     */
    private final int indicatorOffRes =  R.drawable.alc_weather_indicator_off;
    private final int indicatorOnRes =  R.drawable.alc_weather_indicator_on;

    private class NewsViewPager extends ViewPager {
        GestureDetector gestureDetector;
        private GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The current page index can be far above the item count; getItem reduces it by
                // modulo.
                int curItem = getCurrentItem();
                CommentItem item = pagerAdapter.getItem(curItem);
                if (bannerItemClickListener != null) {
                    bannerItemClickListener.onBannerItemClick(item);
                }
                return true;
            }
        };

        public NewsViewPager(Context context) {
            super(context);
            gestureDetector = new GestureDetector(context, simpleOnGestureListener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Masking drops the pointer index bits, so multi-touch down and up events are not
            // matched here.
            int action = ev.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    stopAutoScroll();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startAutoScroll();
                    break;
            }
            // The detector sees every event so a confirmed single tap can report the current item.
            // The pager's own result still decides whether the touch is consumed.
            gestureDetector.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }
    }

    private class NewsPagerAdapter extends PagerAdapter {

        LayoutInflater inflater;

        public NewsPagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        // Fixed page count so the banner can keep paging forward over the news items
        @Override
        public int getCount() {
            return newsList.size() != 0 ? Integer.MAX_VALUE : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // convertView and parent are null, so each page inflates a fresh view without layout
            // params from a container.
            View view = createView(position, null, null);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public CommentItem getItem(int position) {
            int newPosition = getRealPosition(position);
            return newsList.get(newPosition);
        }

        public int getRealPosition(int position) {
            int count = newsList.size();
            // An empty list gives -1, which matches no dot index in setSelectPoint.
            return count != 0 ? position % count : -1;
        }

        public View createView(int position, View convertView, ViewGroup parent) {
            CommentItem newsItem = getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.alc_discovery_top_news_item, parent, false);
            }

            ImageView img = (ImageView) convertView.findViewById(R.id.alc_hl_news_img);
            ImageLoaderHelper.getInstance().displayImage(newsItem.getTime(), img);
            return convertView;
        }
    }

    public AlcNewsView(Context context) {
        super(context);
        initViews(context);
    }

    public AlcNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Messages go to handleMessage on the main thread, so page changes stay on the UI thread.
        handler = new Handler(Looper.getMainLooper(), this);
        newsList = new ArrayList<>();

        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;

        pagerAdapter = new NewsPagerAdapter(context);
        viewPager = new NewsViewPager(context);
        // Page selections update the dots through onPageSelected.
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);

        FrameLayout.LayoutParams vp_params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
        addView(viewPager, vp_params);

        // With this frame as root, the dot layout is attached after the pager and drawn above it.
        // The returned view is the frame itself, so the lookup searches the whole frame.
        pointView = inflate(context, R.layout.alc_discovery_top_news_point, this);
        pointContainer = (LinearLayout) pointView.findViewById(R.id.alc_discovery_news_point_contain);
    }

    public void setNews(List<CommentItem> items, int maxNum) {
        // A maxNum of 0 or above the list size shows every item. Otherwise only the first maxNum
        // are kept, so 8 items with maxNum 5 keep items 0 to 4, while 3 items with maxNum 5 keep
        // all 3.
        pointCount = maxNum;
        newsList.clear();
        // Old dots are removed so repeated calls don't stack them.
        pointContainer.removeAllViews();

        if (pointCount == 0 || pointCount > items.size()) {
            pointCount = items.size();
            newsList.addAll(items);
        } else {
            List<CommentItem> temp = new ArrayList<>();
            for (int i = 0; i < pointCount; i++) {
                    temp.add(i, items.get(i));
            }
            newsList.addAll(temp);
        }

        // A single item gets no dots and, through startAutoScroll, no cycling.
        if (pointCount > 1) {
            for (int i = 0; i < pointCount; i++) {
                ImageView v = new ImageView(getContext());
                v.setImageResource(indicatorOnRes);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                param.rightMargin = 10;
                pointContainer.addView(v, param);
            }
        }

        // The adapter must report the new count before setCurrentItem can move to a page past the
        // old count.
        pagerAdapter.notifyDataSetChanged();
        // Starts mid-range on a page that maps to item 0. For example, 5 items give page 50 (50 %
        // 5 = 0), which leaves pages to flip both backward and forward.
        viewPager.setCurrentItem(newsList.size() * 10, false);

        // Called on every setNews. scheduleNextPage clears any pending advance first, so repeated
        // calls still leave only one advance queued.
        startAutoScroll();
    }

    private void setSelectPoint(int position) {
        int count = pointContainer.getChildCount();
        for(int i = 0; i < count; i++) {
            ImageView v = ((ImageView)pointContainer.getChildAt(i));
            if(i == position) {
                v.setImageResource(indicatorOffRes);
            } else {
                v.setImageResource(indicatorOnRes);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning with nothing scheduled ends the cycle when the list is empty.
        if (newsList.size() == 0) {
            return false;
        }

        // Message 0 only schedules, so the first advance comes 5000 ms after a start. Message 1
        // moves one page forward with animation and then schedules the next one.
        if (msg.what == 0) {
            scheduleNextPage();
        } else if(msg.what == 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            scheduleNextPage();
        }
        return true;
    }

    private void scheduleNextPage() {
        // Removing the pending advance first keeps exactly one advance queued, so the interval
        // stays 5000 ms.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 5000);
    }

    private void stopAutoScroll() {
        // Both kinds are removed, so a queued start or advance is dropped while a finger is down
        // or the view is detached.
        handler.removeMessages(0);
        handler.removeMessages(1);
        
    }

    private void startAutoScroll() {
        // Uses pointCount, not the list size, so a banner with one item never cycles.
        if (pointCount > 1) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes cycling when the view returns to a window.
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the handler from queuing page changes for a view that is no longer on screen.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    public interface OnBannerItemClickListener {
        void onBannerItemClick(CommentItem item);
    }

    public void setBannerItemClick(OnBannerItemClickListener listener) {
        bannerItemClickListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reduces the page to an item index for the dots. For example, page 52 with 5 items
        // selects dot 2.
        setSelectPoint(pagerAdapter.getRealPosition(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
