/*
 * Lists the days in a chosen range that suit, or should avoid, one almanac activity, optionally
 * shown under a header for one or two partners' birth profiles. newInstance packs the activity
 * type, range and birthdays into arguments that onViewCreated copies into fields; a birthday of 0
 * means it was not given. requestPage picks the data source: the network API with server paging
 * for activity id 13 when isYi is set, otherwise QueryResultsTask, which walks the range day by
 * day through AlmanacCalculator. It streams matches to the UI through onProgressUpdate. Both paths
 * end in showResult, which fills the header's profile items and the list, then updates the empty
 * and error views.
 */
package com.velviria.almanac.almanac.zeri.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarUtils;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.bean.ResultData;
import com.velviria.almanac.almanac.zeri.bean.ResultProfile;
import com.velviria.almanac.almanac.zeri.bean.ZeriResult;
import com.velviria.almanac.almanac.zeri.bean.ZeriType;
import com.velviria.almanac.almanac.zeri.util.MingGongUtils;
import com.velviria.almanac.almanac.zeri.view.ZeriResultViewHelper;
import com.velviria.almanac.base.algorithmic.AlmanacCalculator;
import com.velviria.almanac.base.api.AlmanacApi;
import com.velviria.almanac.base.fragment.BaseRefreshListFragment;
import com.velviria.almanac.common.text.KeyboardUtils;
import com.velviria.almanac.common.JsonHelper;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.common.StringHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.http.AbstractHttpCallback;
import com.velviria.almanac.route.AlmanacRouter;
import com.velviria.base.http.error.HttpError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The item type is ResultData.Item, whose year, month and day are strings that onItemClick parses
 * back into a date.
 */
public class ZeriResultFragment extends BaseRefreshListFragment<ResultData.Item> implements View.OnClickListener {

    /**
     * Copied from the arguments in onViewCreated; requestPage and the calculation read these
     * fields, not the bundle.
     */
    private ZeriType zeriType;
    private long startDate;
    private long endDate;
    private long maleBirthTime;
    private long femaleBirthTime;
    /**
     * Binds each result row's content; it is given the activity type and both birthdays up front.
     */
    private ZeriResultViewHelper adapter2;
    private Animation updateAnimation;
    /**
     * Paging state, updated only by the network path; onError reapplies it with setPage so a
     * failed page leaves the earlier paging in place.
     */
    private int currentPage2;
    private int totalPages;
    private HashMap<String, String> extras = new HashMap<>();

    /**
     * The argument keys written here are the ones read back in createHeaderView and onViewCreated.
     */
    public static ZeriResultFragment newInstance(ZeriType type, long startDate, long endDate, long maleBirthTime, long femaleBirthTime) {
        ZeriResultFragment fragment = new ZeriResultFragment();
        Bundle bundle = new Bundle();

        bundle.putSerializable("ext_data", type);
        bundle.putLong("ext_data_2", startDate);
        bundle.putLong("ext_data_3", endDate);
        bundle.putLong("ext_data_4", maleBirthTime);
        bundle.putLong("ext_data_5", femaleBirthTime);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_zeri_result_listview_ptr, null);
    }

    /**
     * Reads the birthdays straight from the arguments instead of the fields, which are only filled
     * in onViewCreated.
     */
    @Override
    protected View createHeaderView(ListView listView, LayoutInflater inflater) {
        Bundle bundle = getArguments();
        long maleBirthTime = bundle.getLong("ext_data_4");
        long femaleBirthTime = bundle.getLong("ext_data_5");
        // With no birthday at all the base header is used; otherwise one header item is added per
        // given birthday.
        boolean hasPerson = 0 != maleBirthTime || 0 != femaleBirthTime;

        View view;
        if (!hasPerson) {
            view = super.createHeaderView(listView, inflater);

        } else {
            ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.alc_zeri_result_header, null);
            view = vg;
            // The male item is always added first, so when both exist the male item is child 0 and
            // the female item is child 1; showResult relies on this order.
            if (0 != maleBirthTime) {
                vg.addView(inflater.inflate(R.layout.alc_zeri_result_header_item, null));
            }
            if (0 != femaleBirthTime) {
                vg.addView(inflater.inflate(R.layout.alc_zeri_result_header_item, null));
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        zeriType = (ZeriType) args.getSerializable("ext_data");
        startDate = args.getLong("ext_data_2");
        endDate = args.getLong("ext_data_3");
        maleBirthTime = args.getLong("ext_data_4");
        femaleBirthTime = args.getLong("ext_data_5");

        // setBirthdays comes straight after construction, so the helper knows the birthdays before
        // any row is bound.
        adapter2 = new ZeriResultViewHelper(getActivity(), zeriType);
        adapter2.setBirthdays(maleBirthTime, femaleBirthTime);

        TextView emptyTextView = (TextView) view.findViewById(R.id.alc_zeri_result_empty_guide);
        // 设置空白提示
        emptyTextView.setText(getString(R.string.alc_zeri_result_empty_tips, zeriType.name));

        // The retry button finishes the activity, sending the user back to change the search
        // instead of reloading.
        View retryView = view.findViewById(R.id.alc_zeri_result_empty_retry);
        retryView.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A linear interpolator makes the refresh icon turn at a constant speed; the animation is
        // started on an error-view tap and cleared in setErrorVisible.
        updateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.alc_weth_update_progress);
        LinearInterpolator lin = new LinearInterpolator();
        updateAnimation.setInterpolator(lin);

        // 设置自动下拉刷新
        getListView().post(new Runnable() {
            @Override
            public void run() {
                setRefreshing(true);
            }
        });

        initBars();
    }

    @Override
    protected void setErrorVisible(boolean visible) {
        super.setErrorVisible(visible);
        // Every change to the error view also stops the spinning icon, so it never keeps turning
        // after the error view is shown or hidden.
        ImageView updateIcon = (ImageView) findView(R.id.alc_zeri_result_error_update);
        updateIcon.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.alc_zeri_result_empty_retry) {
            // 重新选择
            getActivity().finish();
        } else if (id == R.id.alc_base_errorview) {
            ImageView updateIcon = (ImageView) findView(R.id.alc_zeri_result_error_update);
            // Clearing before starting restarts the spin from the beginning when the error view is
            // tapped repeatedly.
            updateIcon.clearAnimation();
            updateIcon.startAnimation(updateAnimation);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // List positions include header views, so taps on the header are ignored and the rest are
        // shifted back into data indices; with one header, position 3 reads item 2.
        int headerViewsCount = ((ListView) parent).getHeaderViewsCount();
        if (position < headerViewsCount) {
            return;
        }

        ResultData.Item item = getData().get(position - headerViewsCount);

        // 组装成日期
        Calendar cal = Calendar.getInstance();
        // clear() zeroes every field, so only the date and hour 1 are set; minutes, seconds and
        // milliseconds stay at 0.
        cal.clear();
        cal.set(Calendar.YEAR, Integer.parseInt(item.year));
        // Items store the month 1-based, while Calendar.MONTH is 0-based, hence the minus one.
        cal.set(Calendar.MONTH, Integer.valueOf(item.month) - 1);
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(item.day));
        cal.set(Calendar.HOUR_OF_DAY, 1);

        AlmanacRouter.openHuangLi(getActivity(), cal.getTimeInMillis());
    }

    @Override
    public void onRefresh() {
        initBars();
    }

    /**
     * 加载数据
     */
    protected void initBars() {
        // 默认加载数据
        loadPage(1);
    }

    /**
     * 加载页
     *
     * @param page 页码
     */
    protected void loadPage(int page) {
        // The activity name is passed as the keyword that a day's text must contain, along with
        // the range, birthdays and page.
        requestPage(zeriType.name, startDate, endDate, maleBirthTime, femaleBirthTime, page);
    }

    /**
     * 请求页
     *
     * @param yi            宜忌事项
     * @param startDate     开始日期
     * @param endDate       结束日期
     * @param boyBirthday   男方生日，0 表示未填
     * @param girlBirthday  女方生日，0 表示未填
     * @param page          页码
     */
    protected void requestPage(String yi, long startDate, long endDate, long boyBirthday, long girlBirthday, int page) {
        final int ziType = zeriType.id;
        // Only activity id 13 with isYi set uses the server; every other type, and all avoid
        // searches, are calculated on the device.
        if (zeriType.isYi && ziType == 13) {
            // 网络请求
            AlmanacApi.requestZeriDates(getActivity(), yi, ziType, startDate, endDate, boyBirthday, girlBirthday, page,
                    new AbstractHttpCallback(getActivity()) {
                        @Override
                        public void onSuccess(String responseString) {
                            // A response that fails to parse, or one that arrives while the
                            // fragment is not resumed, falls through to the empty view.
                            ZeriResult result = JsonHelper.fromJson(responseString, ZeriResult.class);
                            if (result != null && isResumed()) {
                                currentPage2 = result.dates.page;
                                totalPages = result.dates.total_pages;
                                // Any page after the first is appended; page 1 replaces the list,
                                // so a refresh starts clean.
                                showResult(result, currentPage2 != 1);
                                setPage(currentPage2, totalPages);
                            } else {
                                setEmptyVisible(true);
                            }
                        }

                        @Override
                        public void onError(HttpError error) {
                            super.onError(error);
                            if (isResumed()) {
                                setPage(currentPage2, totalPages);
                                setErrorVisible(true);
                            }
                        }
                    });

        } else {
            // 计算
            calculateDates(yi, startDate, endDate, boyBirthday, girlBirthday, zeriType.isYi);
        }
    }

    protected void calculateDates(String yi, long startDate, long endDate, long boyBirthday, long girlBirthday, boolean isYi) {
        // The arguments are passed as a positional Object array; doInBackground reads them in this
        // same order and unboxes them by casting.
        new QueryResultsTask().execute(yi, startDate, endDate, boyBirthday, girlBirthday, isYi);
    }

    /**
     * 显示 结果
     */
    protected void showResult(ZeriResult result, boolean append) {
        // The header layout exists only when a birthday was given; without it only the list is
        // updated.
        ViewGroup headView = (ViewGroup) findView(R.id.alc_zeri_result_item_head_layout);
        if (null != headView) {
            headView.setVisibility(View.VISIBLE);

            // 绑定女方
            {
                if (null != result.profile.female) {
                    // The female item is child 1 when a male item precedes it, otherwise child 0;
                    // it is the last item in either case, so its divider line is hidden.
                    View view = headView.getChildAt(null != result.profile.male ? 1 : 0);
                    if (null != view) {
                        view.findViewById(R.id.alc_zeri_result_line).setVisibility(View.GONE);
                        bindProfile(view, result.profile.female, false);
                    }
                }
            }

            // 绑定男方
            {
                if (null != result.profile.male) {
                    View view = headView.getChildAt(0);
                    if (null != view) {
                        bindProfile(view, result.profile.male, true);

                        // With no second child the male item is the last one, so its divider line
                        // is hidden as well.
                        if (null == headView.getChildAt(1)) {
                            view.findViewById(R.id.alc_zeri_result_line).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        if (append) {
            addData(result.dates.list);
        } else {
            setData(result.dates.list);
        }
        setErrorVisible(false);
        // The empty view tracks the combined list after the append or replace, not just the latest
        // batch.
        setEmptyVisible(getData().size() == 0);
    }

    /**
     * Fills one header item with zodiac, life palace and the four-pillar text, each value in black
     * after its label, and picks the avatar and pillar label by sex.
     */
    private void bindProfile(View view, ResultProfile.Item item, boolean isMale) {
        if (null != view) {
            ImageView headIcon = (ImageView) view.findViewById(R.id.alc_zeri_result_head_avator);
            TextView zodiacText = (TextView) view.findViewById(R.id.alc_zeri_result_head_shengxiao);
            TextView lifeText = (TextView) view.findViewById(R.id.alc_zeri_result_head_minggong);
            TextView oriText = (TextView) view.findViewById(R.id.alc_zeri_result_head_ganzhi);

            headIcon.setImageResource(isMale ? R.drawable.alc_base_icon_avator_male : R.drawable.alc_base_icon_avator_female);
            SpannableStringBuilder s = new SpannableStringBuilder();
            KeyboardUtils.append(s, getString(R.string.alc_base_shengxiao) + "");
            KeyboardUtils.append(s, item.zodiac,
                    new ForegroundColorSpan(ResourceHelper.getColor(R.color.alc_hl_color_black_first)));
            zodiacText.setText(s);

            s = new SpannableStringBuilder();
            KeyboardUtils.append(s, getString(R.string.alc_base_minggong) + "");
            KeyboardUtils.append(s, item.life,
                    new ForegroundColorSpan(ResourceHelper.getColor(R.color.alc_hl_color_black_first)));
            lifeText.setText(s);

            s = new SpannableStringBuilder();
            KeyboardUtils.append(s, getString(isMale ? R.string.alc_base_ming_qian : R.string.alc_base_ming_kun) + ": ");
            KeyboardUtils.append(s, item.bazi.getString(), new ForegroundColorSpan(ResourceHelper.getColor(R.color.alc_hl_color_black_first)));
            oriText.setText(s);
        }
    }

    @Override
    protected void onLoadMore(AbsListView view, int page) {
        // Load-more requests the page after the one the base list reports.
        loadPage(page + 1);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position, ResultData.Item data) {
        // Each row is wrapped in a FrameLayout so the row layout gets left and right margins of
        // 8dp, converted to pixels for the current density; at density 2.0 that is 16 pixels.
        FrameLayout parent = new FrameLayout(getActivity());
        View view = inflater.inflate(R.layout.alc_zeri_result_item_base, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int len = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        lp.leftMargin = lp.rightMargin = len;
        parent.addView(view, lp);

        return parent;
    }

    @Override
    public void bindItemView(View view, int position, ResultData.Item item) {
        adapter2.bindView(view, position, item);
    }

    @Override
    public void onItemViewSelected(View selectView, ResultData.Item data) {

    }

    // ========== 异步计算 择日条目 ========== //

    /**
     * 择日 查询 任务
     */
    private class QueryResultsTask extends AsyncTask<Object, Object, Boolean> {

        @Override
        protected Boolean doInBackground(Object... params) {
            // The casts must match the order used in calculateDates; a different order or type
            // fails with ClassCastException.
            String keyw = (String) params[0];
            long startDate = (long) params[1];
            long endDate = (long) params[2];
            long boyBirthday = (long) params[3];
            long girlBirthday = (long) params[4];
            boolean isYi = (boolean) params[5];

            Activity activity = getActivity();

            Calendar sCal = Calendar.getInstance();
            sCal.setTimeInMillis(startDate);
            Calendar eCal = Calendar.getInstance();
            eCal.setTimeInMillis(endDate);


            // The names are indexed by MingGongUtils, using separate male and female index rules
            // for the converted year.
            String[] lifeOri = getStringArray(R.array.alc_base_minggong_items);
            ZeriResult result = new ZeriResult();
            ResultProfile profiles = new ResultProfile();
            // A profile item exists only for a given birthday, so the header code can test male
            // and female for null.
            profiles.male = 0 != boyBirthday ? new ResultProfile.Item() : null;
            profiles.female = 0 != girlBirthday ? new ResultProfile.Item() : null;

            // 男性信息
            Calendar manCal = null;
            if (0 != boyBirthday) {
                manCal = Calendar.getInstance();
                manCal.setTimeInMillis(boyBirthday);
                Lunar lunar = LunarUtils.solarToLunar(manCal);
                // Zodiac and pillars come from the lunar conversion of the birth instant; the
                // pillars are the cyclical year, month, day and hour strings.
                profiles.male.zodiac = Lunar.getAnimal(lunar.getAnimal());
                profiles.male.life = lifeOri[MingGongUtils.getMaleIndex(lunar.getSolarYear())];
                profiles.male.bazi = new ResultProfile.Bazi();
                profiles.male.bazi.y = Lunar.getCyclicalString(lunar.getCyclicalYear());
                profiles.male.bazi.m = Lunar.getCyclicalString(lunar.getCyclicalMonth());
                profiles.male.bazi.d = Lunar.getCyclicalString(lunar.getCyclicalDay());
                profiles.male.bazi.h = Lunar.getCyclicalString(lunar.getCyclicalTime());
            }

            // 女性信息
            Calendar womanCal = null;
            if (0 != girlBirthday) {
                womanCal = Calendar.getInstance();
                womanCal.setTimeInMillis(girlBirthday);
                Lunar lunar = LunarUtils.solarToLunar(womanCal);
                profiles.female.zodiac = Lunar.getAnimal(lunar.getAnimal());
                profiles.female.life = lifeOri[MingGongUtils.getFemaleIndex(lunar.getSolarYear())];
                profiles.female.bazi = new ResultProfile.Bazi();
                profiles.female.bazi.y = Lunar.getCyclicalString(lunar.getCyclicalYear());
                profiles.female.bazi.m = Lunar.getCyclicalString(lunar.getCyclicalMonth());
                profiles.female.bazi.d = Lunar.getCyclicalString(lunar.getCyclicalDay());
                profiles.female.bazi.h = Lunar.getCyclicalString(lunar.getCyclicalTime());
            }

            result.profile = profiles;
            result.dates = new ResultData();
            result.dates.list = new ArrayList<>();
            // The first progress update carries only the profiles and an empty list, so the header
            // appears before any day is checked.
            publishProgress(result);

            boolean isOk = false;
            // Loops one day at a time from the start through the end date inclusive, and stops
            // early if the activity is finishing or missing; isOk stays false then.
            while (null != activity && !activity.isFinishing()) {
                AlmanacData data = AlmanacCalculator.getAlmanacData(activity, sCal, false);
                String yiOrJi;

                // 过滤本命太岁日
                if (isYi && (null != manCal && (data.animal + 6) % 12 == Lunar.getAnimalIndex(manCal.get(Calendar.YEAR))
                        || null != womanCal && (data.animal + 6) % 12 == Lunar.getAnimalIndex(womanCal.get(Calendar.YEAR)))) {
                    sCal.add(Calendar.DAY_OF_MONTH, 1);
                    // Continues while the advanced day is not after the end date; once it passes,
                    // the range is finished and isOk becomes true.
                    if (!eCal.before(sCal)) {
                        continue;
                    }
                    isOk = true;
                    break;
                }

                if (isYi) {
                    yiOrJi = data.yidata.toString();
                } else {
                    yiOrJi = data.jidata.toString();
                }

                // A day matches when its suitable or avoid text contains the activity name as a
                // substring.
                if (!TextUtils.isEmpty(yiOrJi)) {
                    if (yiOrJi.contains(keyw)) {
                        // 添加结果条目
                        ResultData.Item item = new ResultData.Item();
                        // The four pillar strings are joined with spaces, and any '#' is removed
                        // from the day pillar before StringHelper.convert.
                        item.jia_zi = StringHelper.convert(data.cyclicalYearStr + " " + data.cyclicalMonthStr + " " + data.cyclicalDayStr.replace("#", "") + " " + data.cyclicalTimeStr);
                        item.yi = zeriType.name;
                        item.year = String.valueOf(data.solarYear);
                        // AlmanacData's solar month is 0-based, so 1 is added to get the calendar
                        // month stored in the item.
                        item.month = String.valueOf(data.solarMonth + 1);
                        item.day = String.valueOf(data.solarDay);
                        // data.week is taken as 1-based, so 1 reads the first name in
                        // almanac_week_cn.
                        item.week = getStringArray(R.array.almanac_week_cn)[data.week - 1];
                        item.lunar = data.lunarDateStr;
                        item.solar = getString(R.string.alc_base_date_format_ym, String.valueOf(data.solarYear), String.valueOf(data.solarMonth + 1));
                        item.xing_chen = data.xingshenStr;
                        item.jian_chu = data.jianChuStr;
                        item.xing_xiu = data.xingXiuStr;

                        // The item is handed to onProgressUpdate, not added here, so the shared
                        // list is only changed on the main thread.
                        publishProgress(result, item);
                    }
                }

                sCal.add(Calendar.DAY_OF_MONTH, 1);
                if (!eCal.before(sCal)) {
                    continue;
                }
                isOk = true;
                break;
            }

            return isOk;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            Activity activity = getActivity();
            if (null != activity) {
                ZeriResult result = (ZeriResult) values[0];
                // Two values mean a new match to add; one value is the first, header-only update.
                if (values.length == 2) {
                    ResultData.Item item = (ResultData.Item) values[1];
                    result.dates.list.add(item);
                }
                if (!activity.isFinishing()) {
                    // Each update redraws the whole accumulated list with append false, replacing
                    // the shown data each time.
                    showResult(result, false);
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean isOk) {
            super.onPostExecute(isOk);
            Activity activity = getActivity();
            if (null != activity && !activity.isFinishing()) {
                // The empty state is decided from the data actually shown, and isOk is not
                // consulted.
                if (getData().size() == 0) {
                    setEmptyVisible(true);
                } else {
                    setEmptyVisible(false);
                }
                // The calculated range is all shown at once, so it is reported as page 1 of 1.
                setPage(1, 1);
            }
        }
    }
}
