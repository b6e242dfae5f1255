/*
 * Base class for one daily card page. It binds the card's image, text, Gregorian date and yi/ji
 * badge, and leaves the lunar-date part to the subclass through bindAlmanac. The bean comes from
 * the arguments under "tag_daily_bean", or from the saved state when it holds one, and is written
 * back in onSaveInstanceState so it survives recreation.
 */
package com.velviria.almanac.daily;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.base.fragment.BaseFragment;
import com.velviria.almanac.yunshi.AlmanacSettings;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.common.date.DateUtils;
import com.velviria.almanac.thirdlibrary.imageloader.ImageLoaderHelper;

import java.util.Calendar;

import oms.mmc.app.almanac.home.huangli.daily.bean.HuangLiDailyBean;

/**
 * 每日一签 - 样式
 */
public abstract class DailyItemFragment extends BaseFragment {

    private View rootView;
    private ImageView imageView;
    private TextView dayView;
    private TextView monthYearView;
    private TextView weekView;
    private TextView yiJiView;
    private TextView titleView;
    private TextView contentView;
    private TextView authorView;
    private HuangLiDailyBean dailyBean;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        // getArguments() must be set, as newInstance in the subclasses does.
        dailyBean = (HuangLiDailyBean) getArguments().getSerializable("tag_daily_bean");
        if (savedInstanceState != null && savedInstanceState.getSerializable("tag_daily_bean") != null) {
            dailyBean = (HuangLiDailyBean) savedInstanceState.getSerializable("tag_daily_bean");
        }
        bindData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tag_daily_bean", dailyBean);
    }

    private void bindData() {
        if (dailyBean != null) {
            if (!TextUtils.isEmpty(dailyBean.getImg())) {
                ImageLoaderHelper.getInstance().displayImage(dailyBean.getImg(), imageView);
            }

            String body = dailyBean.getBody();

            // For language type 0, each text goes through TextConverter.convert before display;
            // other types show the raw text.
            if (AlmanacSettings.getLanguageType(getActivity()) == 0) {
                authorView.setText(oms.mmc.util.TextConverter.convert(dailyBean.getAuthor()));
                titleView.setText(oms.mmc.util.TextConverter.convert(dailyBean.getTitle()));
                contentView.setText(oms.mmc.util.TextConverter.convert(body));

            } else {
                authorView.setText(dailyBean.getAuthor());
                titleView.setText(dailyBean.getTitle());
                contentView.setText(body);
            }

            // Type 1 gets the yi badge; every other type gets the ji badge.
            setYiJiStyle(dailyBean.getType() == 1);

            bindDate();
            bindAlmanac(dailyBean);
            // Runs last, so it replaces the full body already set above.
            ellipsizeBody();
        }
    }

    private void ellipsizeBody() {
        // Bodies of 43 or more characters are cut to 40 characters plus "...". The result is never
        // longer than the original: a 50-character body becomes 43 characters, and a 42-character
        // body is left whole. getBody() must not be null.
        if (dailyBean.getBody().length() >= 43) {
            String shortBody = dailyBean.getBody().substring(0, 40) + "...";
            if (AlmanacSettings.getLanguageType(getActivity()) == 0) {
                contentView.setText(oms.mmc.util.TextConverter.convert(shortBody));
            } else {
                contentView.setText(shortBody);
            }
        }
    }

    private void bindViews() {
        imageView = (ImageView) findView(R.id.alc_fragment_home_daily_image);
        dayView = (TextView) findView(R.id.alc_fragment_home_daily_day);
        monthYearView = (TextView) findView(R.id.alc_home_daily_month_and_year);
        weekView = (TextView) findView(R.id.alc_fragment_home_daily_week);
        yiJiView = (TextView) findView(R.id.alc_home_daily_yi_ji);
        titleView = (TextView) findView(R.id.alc_home_daily_title);
        contentView = (TextView) findView(R.id.alc_home_daily_content);
        authorView = (TextView) findView(R.id.alc_home_daily_author);

        rootView = findView(R.id.alc_fragment_home_daily_root);
    }

    private void bindDate() {
        long time = dailyBean.getTime();
        String monthAndYear = DateUtils.formatDate(time, "yyyy-MM");

        Calendar calendar = Calendar.getInstance();
        // The bean's time is in seconds, so it is scaled to milliseconds.
        calendar.setTimeInMillis(time * 1000);

        monthYearView.setText(monthAndYear);
        dayView.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
        String[] weeks = getStringArray(R.array.almanac_week_cn);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the array is indexed 0 to 6.
        String week = weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        weekView.setText(week);
    }

    /**
     * Returns the card's root view, which DailyHomeFragment draws into the share image; it is null
     * until onViewCreated has run.
     */
    public View initBars() {
        return rootView;
    }

    /**
     * Called from bindData after the shared fields are set; subclasses fill their own lunar-date
     * views.
     */
    protected abstract void bindAlmanac(HuangLiDailyBean daily);

    private void setYiJiStyle(boolean yi) {
        if (yi) {
            yiJiView.setText(R.string.almanac_huangli_yi);
            // setBackground needs API 16, so older releases use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                yiJiView.setBackground(ResourceHelper.getDrawable(R.drawable.alc_home_daily_yi_bg));
            else
                yiJiView.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.alc_home_daily_yi_bg));

        } else {
            yiJiView.setText(R.string.almanac_huangli_ji);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                yiJiView.setBackground(ResourceHelper.getDrawable(R.drawable.alc_home_daily_ji_bg));
            else
                yiJiView.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.alc_home_daily_ji_bg));
        }
    }
}
