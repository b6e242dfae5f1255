/*
 * Drives an almanac home page that keeps one current day and funnels every change of it (picker
 * result, today taps, showDate, activity results) through updateDate, which sets the date and
 * forwards it to the host activity captured in onAttach. Lifecycle hooks schedule a compass spin
 * on resume, and a flag set on pause stops the looping shake of the menu calendar icon. First
 * launch can show a two-step guide overlay. Sharing snapshots the home content behind a wait
 * dialog, with isSharing allowing one share at a time. The inner pager adapter maps each position
 * to a day offset and picks a red or green almanac view from holiday flags.
 */
package com.velviria.almanac.almanac.home.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.velviria.alg.huangli.core.HuangLiFactory;
import com.velviria.alg.lunar.LunarUtils;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.helper.LuopanPrefs;
import com.velviria.almanac.almanac.home.presenter.HomePresenter;
import com.velviria.almanac.almanac.liteversion.LiteAlmanacPageFactory;
import com.velviria.almanac.almanac.liteversion.view.HuangliContainer;
import com.velviria.almanac.almanac.view.HuangliBaseView;
import com.velviria.almanac.almanac.view.HuangliContainerView;
import com.velviria.almanac.base.algorithmic.AlmanacCalculator;
import com.velviria.almanac.base.algorithmic.CaiTuUtils;
import com.velviria.almanac.base.callback.BaseDatePage;
import com.velviria.almanac.base.fragment.BaseFragment;
import com.velviria.almanac.base.view.adapter.BasePagerAdapter;
import com.velviria.almanac.base.view.dailog.DatePickerDialog;
import com.velviria.almanac.base.view.dailog.DatePickerView;
import com.velviria.almanac.common.display.ScreenUtils;
import com.velviria.almanac.yunshi.RegionHelper;
import com.velviria.almanac.yunshi.ShareHelper;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.common.time.DateUtils;
import com.velviria.almanac.common.AppInitPreference;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.navigation.event.EventHelper;
import com.velviria.almanac.navigation.home.HomeBridge;
import com.velviria.almanac.navigation.home.HomeRouter;
import com.velviria.core.share.model.ShareContent;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import oms.mmc.util.DebugConfig;

import java.util.Calendar;

/**
 * Declares two BaseDatePage interfaces of the same simple name, the imported one and the base.page
 * one. Subclasses supply the content view used for sharing and initBars.
 */
public abstract class AlmanacHomeFragment extends BaseFragment implements View.OnClickListener, HuangliBaseView.OnAlmanacListener, BaseDatePage, DatePickerDialog.DatePickerListener,
        com.velviria.almanac.base.page.BaseDatePage {

    /**
     * Created on the first showDatePicker call and reused for every later pick.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * The host activity, cast in onAttach. onDateChanged forwards every date change here, so the
     * fragment must be attached before any updateDate call.
     */
    private BaseDatePage dateCallback;

    /**
     * Indicate current page is sharing
     */
    private boolean isSharing;

    /**
     * Built on demand by getPresenter and null until an almanac detail is first shown, which is
     * why onRequestPermissionsResult checks for null.
     */
    private HomePresenter presenter;

    /**
     * 罗盘旋转的view
     */
    private TextView rotateView = null;
    /**
     * Read once in onCreate from LuopanPrefs.isLuopanRotatedToday. When it is true,
     * startRotateAnimation's posted task skips the spin.
     */
    private boolean isLiteVersion = false;

    /**
     * 是否处于暂停状态
     */
    private boolean isPaused = false;

    public boolean animationEnabled = true;
    public int pageIndex = 0;

    /**
     * Stores the day as epoch millis under "ext_data", the same key that onActivityResult reads
     * and onCalendarClick writes.
     */
    public static Bundle createArguments(long mills) {
        Bundle bundle = new Bundle();
        bundle.putLong("ext_data", mills);
        return bundle;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach with IllegalArgumentException when the host lacks the callback
        // interface, so getDateCallback never hands back a different object.
        if (activity instanceof BaseDatePage) {
            dateCallback = (BaseDatePage) activity;
        } else {
            throw new IllegalArgumentException("activity must implements IDateCallback");
        }
    }

    protected BaseDatePage getDateCallback() {
        return dateCallback;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLazyLoad(false);
        setAutoRefresh(false);

        // Read before super.onCreate. Every later resume relies on this value to decide whether
        // the compass spins.
        isLiteVersion = LuopanPrefs.isLuopanRotatedToday(this.getActivity());

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results that arrive before any detail has been shown have no presenter to
        // receive them and are dropped.
        if (presenter != null) {
            presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sets isPaused, so the shake animator's end listener stops restarting it. The loop only
        // runs again after shakeMenuCalendar is called.
        markPaused();
    }

    @Override
    public void onResume() {
        // Posts the compass spin 1200 ms ahead. It only runs if rotateView is set and the lite
        // flag is false.
        startRotateAnimation();
        super.onResume();
    }

    /**
     * On the first run, outside overseas regions, shows a full-screen two-step guide. Otherwise it
     * marks the home ad as shown and refreshes the calendar through HomeBridge. Tapping step one
     * reveals step two, and tapping step two removes the overlay from the decor view.
     */
    protected void showGuide(final View view) {

        // 首次进入时显示引导
        if (AppInitPreference.isInitFirst(getActivity(), "key_huangli_material_new3V522") && !(RegionHelper.isOverseas(getActivity()))) {
            // A null view returns after the first-run check, so neither the overlay nor the
            // fallback refresh happens.
            if (view == null) return;


            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            final View guideView = layoutInflater.inflate(R.layout.alc_guide_daily, null);
            // addContentView stacks the overlay above the activity content. That is why the final
            // tap removes it from the window's decor view rather than from this fragment's view.
            getActivity().addContentView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final View almanacRootView = guideView.findViewById(R.id.alc_home__guide_almanac_root);

            // 设置为状态栏高度
            View stateBarView = guideView.findViewById(R.id.alc_home__guide_state_bar);
            ViewGroup.LayoutParams layoutParams = stateBarView.getLayoutParams();
            // Makes the spacer exactly as tall as the status bar, so the guide artwork lines up
            // below it.
            layoutParams.height = ScreenUtils.getStatusBarHeight(getActivity());
            stateBarView.setLayoutParams(layoutParams);

            almanacRootView.setVisibility(View.VISIBLE);

            final View todayRootView = guideView.findViewById(R.id.alc_home__guide_today_root);
            almanacRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    almanacRootView.setVisibility(View.GONE);
                    todayRootView.setVisibility(View.VISIBLE);

                    View todayTopView = guideView.findViewById(R.id.alc_home__guide_today_top);
                    View todayView = guideView.findViewById(R.id.alc_home__guide_today);
                    ViewGroup.LayoutParams params = todayTopView.getLayoutParams();
                    // The highlight for the today hint starts below the status bar plus the title
                    // bar, e.g. 24 + 48 = 72 px on a screen with those heights.
                    params.height = ScreenUtils.getStatusBarHeight(getActivity()) + ScreenUtils.getTitleBarHeight(getActivity());
                    todayTopView.setLayoutParams(params);

                    ViewGroup.LayoutParams params1 = todayView.getLayoutParams();
                    // The heights are measured at tap time, after layout. Lite pages measure their
                    // own top layout id and other pages measure the standard one, so the hint box
                    // matches the real header.
                    if (AlmanacHomeFragment.this instanceof LiteAlmanacPageFactory) {
                        //精简版首页
                        params1.height = getView().findViewById(R.id.alc_lite_huangli_top_lay_view).getMeasuredHeight();
                    } else {
                        //当前版首页
                        params1.height = getView().findViewById(R.id.alc_huangli_top_layout).getMeasuredHeight();
                    }
                    todayView.setLayoutParams(params1);

                    todayRootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guideView.setVisibility(View.GONE);
                            ((ViewGroup) getActivity().getWindow().getDecorView()).removeView(guideView);
                        }
                    });
                }
            });
        } else {
            PreferenceHelper.setHomeAdShown(getActivity(), true);
            HomeBridge.refreshCalendar();
        }

    }


    public void onRefresh() {
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * Clears isPaused, then after 500 ms finds the menu calendar icon in the activity and starts
     * the looping shake. Any exception in the delayed task, such as getActivity returning null
     * after detach, is printed and ignored.
     */
    protected void shakeMenuCalendar(View view) {
        isPaused = false;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    final View viewById = getActivity().findViewById(R.id.alc_menu_calendar);
                    if (viewById != null) {
                        ObjectAnimator objectAnimator = createShakeAnimator(viewById);
                        objectAnimator.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    /**
     * Tips show when home mode is 1 or when the "key_huangli_leadon" flag in the "tips" prefs is
     * true. onCalendarClick sets that flag.
     */
    protected boolean shouldShowTips() {
        boolean show = 1 == PreferenceHelper.getHomeMode(getActivity());
        show = show || AppInitPreference.getPrefsByName(getActivity(), "tips").getBoolean("key_huangli_leadon", false);
        return show;
    }

    public void markPaused() {
        isPaused = true;
    }

    /**
     * Swings translationX between -10 and +10 px at keyframes 0.1 to 0.90 and then settles at 0.
     * One start waits 500 ms and then plays 1 + 3 repeats of 400 ms, i.e. 500 + 1600 = 2100 ms,
     * before onAnimationEnd restarts it.
     */
    private ObjectAnimator createShakeAnimator(final View view) {
        final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofKeyframe("translationX", Keyframe.ofFloat(0, 0), Keyframe.ofFloat(0.1f, -10), Keyframe.ofFloat(0.26f, 10), Keyframe.ofFloat(0.42f, -10), Keyframe.ofFloat(0.58f, 10), Keyframe.ofFloat(0.74f, -10), Keyframe.ofFloat(0.90f, 10), Keyframe.ofFloat(1f, 0)));
        objectAnimator.setStartDelay(500L);
        objectAnimator.setDuration(400L);
        objectAnimator.setRepeatCount(3);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 未暂停时循环播放
                if (!isPaused) {
                    // Restarting from the end callback repeats the shake, start delay included,
                    // until markPaused sets isPaused.
                    objectAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return objectAnimator;
    }

    /**
     * 显示及设置日期选择器
     */
    public void showDatePicker() {
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(getActivity(), this);
        }
        Calendar calendar = getCurrentCalendar();
        // Opens the picker anchored on getDatePickerCalendar with type 0 and the current day
        // preselected.
        datePickerDialog.show(getDatePickerCalendar(), 0, calendar);
    }

    public void shareToday() {
        AlmanacData data = getTodayData();
        shareAlmanac(buildShareText(data));
    }

    /**
     * The full container passes whichever of its red or green almanac views is visible, and the
     * lite container passes itself. Any other content view type leads to no share at all.
     */
    public void shareAlmanac(String shareMessage) {
        View view = getContentView();
        if (view instanceof HuangliContainerView) {
            HuangliContainerView containerView = (HuangliContainerView) view;
            shareScreenshot(containerView.getRedAlmanacView().getVisibility() == View.VISIBLE ? containerView.getRedAlmanacView() : containerView.getGreenAlmanacView(), shareMessage);
        } else if (view instanceof HuangliContainer) {
            shareScreenshot((HuangliContainer) view, shareMessage);
        }
    }

    @Override
    public void onAction(int intId) {
        // Logs event "406" before showing the details of the current day with the action id as the
        // type.
        EventHelper.onEvent(getActivity(), "406");
        showAlmanacData(getTodayData(), intId);
    }

    /**
     * 日期控件返回数据
     *
     * @param boxView   日期控件
     * @param boxType   日期控件类型（2 为农历）
     * @param year      选择的年
     * @param month     选择的月
     * @param day       选择的日
     * @param hour      小时
     * @param min       分钟
     * @param formatStr 格式化的日期字符串
     */
    @Override
    public void onDatePicked(final DatePickerView boxView, int boxType, int year, int month, int day, int hour,
                             int min, String formatStr) {
        // Only years 1901–2048 inclusive are accepted. A year outside that range is logged and the
        // shown day stays the same.
        if (2048 >= year && 1901 <= year) {
            if (DebugConfig.isDebug) {
                DebugConfig.error("选择日期:" + year + ":" + month + ":" + day);
            }

            Calendar mselectedCalendar = null;
            // Type 2 means a lunar pick. In a year whose leap month is L, the picker lists the
            // leap month right after month L, so entry L+1 is the leap month and later entries are
            // shifted by one. For L = 4: entry 5 gives month 4, sent as 16 (leap), and entry 6
            // gives regular month 5.
            if (boxType == 2) {
                int leapYear = LunarUtils.getLeapMonth(year);
                boolean isLeepMonth = leapYear > 0 && month == (leapYear + 1);
                if (leapYear == 0 || month <= leapYear) {
                } else {
                    --month;
                }
                // Leap months are passed to lunarToSolar as month + 12 and regular months as is.
                mselectedCalendar = LunarUtils.lunarToSolar(year, isLeepMonth ? month + 12 : month, day);
            } else {
                mselectedCalendar = Calendar.getInstance();
                // clear() zeroes the time fields, and the picker month is 1-based, so March (3)
                // becomes Calendar.MONTH 2.
                mselectedCalendar.clear();
                mselectedCalendar.set(Calendar.YEAR, year);
                mselectedCalendar.set(Calendar.MONTH, month - 1);
                mselectedCalendar.set(Calendar.DAY_OF_MONTH, day);
            }
            // Both branches set the hour to 1, the same hour resetToNoon uses, so picked days and
            // today carry the same time of day.
            mselectedCalendar.set(Calendar.HOUR_OF_DAY, 1);
            updateDate(mselectedCalendar);
        } else {
            DebugConfig.error("年份越界了!");
        }

    }


    // 获得将要分享的字符串
    protected String buildShareText(AlmanacData data) {
        // solarMonth is stored 0-based, hence + 1. Yi and ji clauses are appended only when
        // non-empty, with their "#" separators turned into spaces, e.g. "A#B" becomes "A B". The
        // share URL text always ends the message.
        String sharestr = getString(R.string.almanac_share_content, data.solarYear, (data.solarMonth + 1), data.solarDay, data.lunarDateStr);

        if (!"".equals(data.yidata.toString()))
            sharestr += "，" + getString(R.string.almanac_share_yi, data.yidata.toString().replaceAll("#", " "));
        if (!"".equals(data.jidata.toString()))
            sharestr += "，" + getString(R.string.almanac_share_ji, data.jidata.toString().replaceAll("#", " "));

        sharestr += " " + getString(R.string.almanac_share_url);

        return sharestr;
    }


    /**
     * Creates the presenter on first use, bound to the current activity, and keeps it for the
     * fragment's lifetime.
     */
    protected HomePresenter getPresenter() {
        if (this.presenter == null) {
            this.presenter = new HomePresenter(getActivity());
        }
        return this.presenter;
    }

    public void showAlmanacData(AlmanacData data, int type) {
        HomePresenter presenter = getPresenter();
        presenter.setData(data, type);
        presenter.show();
    }

    /**
     * Day count from HuangLiFactory.startCalendar to the given day, narrowed to int. It is the
     * inverse of getCalendarOffset.
     */
    protected int getLunarDayOffset(Calendar calendar) {
        return (int) LunarUtils.daysBetween(HuangLiFactory.startCalendar, calendar);
    }

    /**
     * Copies the start day's millis into a fresh calendar before adding days, so startCalendar
     * itself is never changed. Offset 0 returns the start day and offset 1 the day after it.
     */
    protected Calendar getCalendarOffset(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(HuangLiFactory.startCalendar.getTimeInMillis());
        calendar.add(Calendar.DATE, dayOffset);
        return calendar;
    }

    /**
     * Moves to today at 01:00:00, matching the hour onDatePicked uses. Milliseconds are left as
     * Calendar.getInstance gave them.
     */
    protected void resetToNoon() {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        updateDate(calendar);
    }

    /**
     * The dialog cannot be cancelled, so it stays up until shareScreenshot dismisses it on either
     * the success path or the null-bitmap path.
     */
    private Dialog createWaitDialog() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.alc_dialog_wait_layout, null);
        Dialog dialog = new Dialog(getActivity(), R.style.OMSMMCTRANSLUCENTDialog);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 分享当前屏幕
     *
     * @param view
     */
    protected void shareScreenshot(final View view, final String shareText) {
        // Ignores taps while a share is running. Both the thread path and the null-bitmap path
        // reset the flag.
        if (isSharing) {
            return;
        }
        isSharing = true;
        final Dialog dialog = createWaitDialog();
        dialog.show();
        // The capture runs 200 ms after the wait dialog is shown.
        postDelayed(new Runnable() {
            @Override
            public void run() {

                final Bitmap b = captureView(view);
                if (b != null) {
                    // The share content is built and sent on a new thread. The isAdded check skips
                    // sharing if the fragment has left its activity in the meantime.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (isAdded()) {
                                ShareContent shareContent = new ShareContent();
                                shareContent.text = shareText;
                                shareContent.bitmap = b;
                                shareContent.url = ResourceHelper.getString(R.string.alc_share_url);
                                // The day in the share URL comes from the host calendar: millis /
                                // 1000 gives seconds, which are formatted as yyyy-MM-dd.
                                String date = DateUtils.format(HomeBridge.getCalendar(getActivity()).getTimeInMillis() / 1000, "yyyy-MM-dd");
                                shareContent.url = getString(R.string.alc_base_share_url, date);
                                ShareHelper.share(getActivity(), shareContent);
                                AlmanacEventLogger.onHuangliHomeShared(getContext());
                            }
                            isSharing = false;
                        }
                    }).start();
                } else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    isSharing = false;
                }
            }
        }, 200);

    }

    /**
     * Captures the alc_home_content view from the activity. If that lookup throws, it falls back
     * to this fragment's root view. RGB_565 uses 2 bytes per pixel, e.g. 1080 × 1920 needs about 4
     * MB. The bitmap is null only when neither view is found.
     */
    private Bitmap captureView(View view) {
        Bitmap b = null;
        View topView = null;
        try {
            topView = getActivity().findViewById(R.id.alc_home_content);
        } catch (Exception e) {
            topView = getView();
        }

        if (topView != null) {
            b = Bitmap.createBitmap(topView.getWidth(), topView.getHeight(), Bitmap.Config.RGB_565);
            Canvas c = new Canvas(b);
            // 避免背景透明导致截屏效果不对
            c.drawColor(Color.WHITE);
            topView.draw(c);
            topView.destroyDrawingCache();
        }
        return b;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only RESULT_OK with request code 768. The day is read from "ext_data" and falls
        // back to the current time if the extra is missing.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 768) {
                long timeMillis = data.getLongExtra("ext_data", System.currentTimeMillis());
                Calendar ourTime = Calendar.getInstance();
                ourTime.clear();
                ourTime.setTimeInMillis(timeMillis);
                updateDate(ourTime);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setDateArgument(long value) {
        setArguments(createArguments(value));
    }

    /**
     * Delayed by 1200 ms. The checks run when the task fires, not when it is posted.
     */
    private void startRotateAnimation() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // 罗盘动画时长三秒
                if (rotateView != null && !isLiteVersion) {
                    rotateView.startAnimation(createRotateSet());
                }
            }
        }, 1200);
    }

    /**
     * 当前日期对应的黄历数据
     *
     * @return
     */
    protected AlmanacData getTodayData() {
        Calendar calendar = getCurrentCalendar();
        return AlmanacCalculator.getAlmanacData(getActivity(), calendar);
    }

    /**
     * Two full turns (0 to 720 degrees) around the view's centre over 3000 ms.
     */
    private AnimationSet createRotateSet() {
        boolean shouldInterpolator = true;
        AnimationSet set = new AnimationSet(shouldInterpolator);
        RotateAnimation mRotateAnimation = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(3000);
        set.addAnimation(mRotateAnimation);
        return set;
    }


    /**
     * Each pager position is a day offset from HuangLiFactory.startMillis, and every page is a new
     * HuangliContainerView that calls back into this fragment.
     */
    public class CalendarPageAdapter extends BasePagerAdapter<Void> {

        /**
         * Scratch calendar that getDataForOffset overwrites on each call.
         */
        private Calendar calendar = Calendar.getInstance();

        @Override
        public Object instantiatePage(LayoutInflater inflater, int position, Void value) {
            return createPageView(inflater, position, value);
        }

        @Override
        public View createPageView(LayoutInflater inflater, int position, Void value) {
            return new HuangliContainerView(getActivity(), AlmanacHomeFragment.this);
        }

        /**
         * Offset 0 gives the start day's data and offset 30 gives the data for thirty days later.
         */
        AlmanacData getDataForOffset(int offset) {
            calendar.setTimeInMillis(HuangLiFactory.startMillis);
            calendar.add(Calendar.DAY_OF_MONTH, offset);
            return AlmanacCalculator.getAlmanacData(getActivity(), calendar);
        }

        @Override
        public void bindPageView(Object object, int position, Void value) {
            AlmanacData data = getDataForOffset(position);
            HuangliContainerView container = (HuangliContainerView) object;
            Log.i("AlmanacDataLog", data.jieQiStr);
            HuangliBaseView currHuangli = null;
            // && binds tighter than ||, so the red view is used for a holiday that is not a
            // swapped workday, for a public holiday, or for a holiday artwork id. A
            // swapped-workday holiday that is not public and has other artwork gets the green
            // view.
            if (data.isHoliday && !data.isTiaoXiu || data.isPublicHoliday || CaiTuUtils.isHolidayType(data.caiTuId)) {
                currHuangli = container.getRedAlmanacView();
                container.getGreenAlmanacView().setVisibility(View.INVISIBLE);
            } else {
                currHuangli = container.getGreenAlmanacView();
                container.getRedAlmanacView().setVisibility(View.INVISIBLE);
            }
            // The chosen view is made visible on every bind because a reused page may have hidden
            // it last time.
            currHuangli.setVisibility(View.VISIBLE);

            currHuangli.setHuangLi(data);
        }
    }

    @Override
    public void onDateChanged(Calendar calendar) {
        getDateCallback().onDateChanged(calendar);
    }

    @Override
    public void onDatePickerClick() {
        showDatePicker();
    }

    @Override
    public void onTodayClick() {
        resetToNoon();
    }

    /** The host's today item. */
    @Override
    public void goToToday() {
        resetToNoon();
    }

    @Override
    public Calendar getSelectedDate() {
        return getCurrentDate();
    }

    @Override
    public void showDate(Calendar calendar) {
        updateDate(calendar);
    }

    @Override
    public void onCalendarClick(Calendar calendar) {
        FragmentActivity activity = getActivity();
        int which = PreferenceHelper.getHomeMode(getActivity());   //根据当前展示的是哪个方式展示
        long time = getCurrentCalendar().getTimeInMillis();      //获得选择的时间
        if (1 == which) {
            Intent data = new Intent();
            data.putExtra("ext_data", time);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } else {
            HomeRouter.openCalendarFragment(activity, time);
        }
        AppInitPreference.getPrefsByName(getActivity(), "tips").edit().putBoolean("key_huangli_leadon", true).commit();
    }

    @Override
    public void onHeaderClick() {
    }

    @Override
    public void onFooterClick() {
    }

    @Override
    public void onExpand() {
    }

    @Override
    public void onCollapse() {
    }

    private boolean lazyLoad;
    private boolean autoRefresh;

    public void setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /** The day the page shows. */
    public Calendar getDate() {
        return getCurrentDate();
    }

    protected Calendar getCurrentCalendar() {
        return getCurrentDate();
    }

    /** Where the date picker shows itself: this page's view. */
    protected View getDatePickerCalendar() {
        return getView();
    }

    /** Moves the page to the day and tells the host. */
    public void updateDate(Calendar calendar) {
        setDate(calendar);
        onDateChanged(calendar);
    }

    /**
     * almanac content view
     *
     * @return 黄历内容的view（否则无法实现截屏）
     */
    protected abstract View getContentView();

    protected abstract Calendar initBars();

}
