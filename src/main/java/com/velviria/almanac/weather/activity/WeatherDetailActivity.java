/*
 * Runs the weather detail screen, which shows one ViewPager page per saved city with dot
 * indicators, a city title and refresh, share and return buttons. onCreate shows a loading dialog,
 * then 200 ms later binds the views, loads saved cities and sets up the back-press controller, in
 * that order. With no saved cities it starts location, asking for coarse-location permission on
 * Android M and later; a successful fix reloads the list from WeatherCityRepository. cityList is
 * shared state, refilled by the location callback, by activity results and by the "alc_city_sort"
 * broadcast, and each refill goes through showCityList. The location listener is added on resume
 * and removed on pause and destroy.
 */
package com.velviria.almanac.weather.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.base.dialog.RateDialogHandler;
import com.velviria.almanac.base.listener.DateChangeListener;
import com.velviria.almanac.yunshi.CacheState;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocationClient;
import com.velviria.almanac.modelnterface.module.weather.callback.LocationCallback;
import com.velviria.almanac.navigation.home.HomeRouter;
import com.velviria.almanac.router.weather.WeatherRouter;
import com.velviria.almanac.thirdlibrary.EventBusHelper;
import com.velviria.almanac.thirdlibrary.busevent.PageTitleEvent;
import com.velviria.almanac.thirdlibrary.busevent.ShareEvent;
import com.velviria.almanac.weather.R;
import com.velviria.almanac.weather.adapter.WeatherPagerAdapter;
import com.velviria.almanac.weather.api.WeatherCityRepository;
import com.velviria.almanac.weather.lbs.WeatherLocator;
import com.velviria.almanac.weather.util.WeatherCacheChecker;
import com.velviria.almanac.weather.util.WeatherUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气详情页<br>
 */
@Route(path = "/weather/act/detail")
public class WeatherDetailActivity extends AlcBaseActivity implements View.OnClickListener, DateChangeListener {
    private ViewPager viewPager;
    // 顶部Bar
    private LinearLayout returnLayout; // 返回按钮
    private ImageView shareImage; // 分享按钮
    private ImageView refreshImage; // 刷新按钮
    private ImageView backImage; // 返回按钮
    private ImageView locationImage; // 定位图标
    private TextView cityNameText; // 顶部的城市名称
    private LinearLayout cityNameLayout; // 多城市的城市名称控件所在父容器
    private LinearLayout menuRightLayout; // 顶部菜单组 布局 控制是否可见
    private TextView addTipText; // 没有城市的时候显示的添加 TextView
    private ProgressDialog progressDialog;

    /**
     * Replaced by initLocator and the location callback, cleared and refilled elsewhere; the
     * refresh button indexes it by the ViewPager position, so its order must match the adapter's
     * pages.
     */
    private List<CityInfo> cityList = new ArrayList<CityInfo>(); // 用于展示的城市列表
    private WeatherPagerAdapter pagerAdapter;
    private WeatherLocator locator; // 用于定位
    private RateDialogHandler backController;
    /**
     * Bound to the main looper; onDestroy clears all of its callbacks, which drops the deferred
     * initialisation if the screen closes within 200 ms.
     */
    private Handler handler;
    /**
     * Kept so showCityList can remove the previous listener before adding a new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * 初始化自定义状态栏视图
     */
    public View initBarViews() {
        return findViewById(R.id.alc_weather_city_name_ll);
    }

    /**
     * true shows the right menu and city name and hides the "add city" tip; false does the
     * reverse. Either way the loading dialog is dismissed 500 ms later, and it is checked again
     * inside the task because it may already be closed by then.
     */
    private void setContentVisible(boolean flag) {
        menuRightLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
        cityNameLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
        addTipText.setVisibility(flag ? View.GONE : View.VISIBLE);
        if (progressDialog != null && progressDialog.isShowing()) {
            postDelayedTask(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }, 500);
        }
    }

    /**
     * 初始化页面，延迟初始化控件、定位和返回控制
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_weather_detail);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        getTintManager().setStatusBarTintResource(R.color.oms_mmc_gray);
        //【日志】记录进入来源
        if(getIntent() != null){
            // The "ext_data" extra is logged as the "weather_source" event only when it is
            // non-empty.
            Bundle extras = getIntent().getExtras();
            if(extras!=null){
                String source = extras.getString("ext_data");
                if(!TextUtils.isEmpty(source)){
                    MobclickAgent.onEvent(this,"weather_source",source);
                }
            }
        }

        handler = new Handler(Looper.getMainLooper());
        showLoadingDialog();
        // 延迟加载
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initViews();
                initLocator();
                initBackController();
            }
        },200);

        //【日志】页面统计
        openPageWithTitle("201",getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the deferred initialisation has not run yet, so locator is still
        // null and initLocator adds the listener itself. Later resumes re-add the listener that
        // onPause removed.
        if (locator != null && locationListener != null) {
            locator.addListener(locationListener);
        }
    }

    private void initBackController() {
        // The controller comes from the base class's version manager under the key "alc_key_back";
        // without it the screen throws instead of running with no back-press handling.
        backController = (RateDialogHandler) getVersionManager().getController(this, "alc_key_back");
        if (backController != null) {
            backController.setActivity(this);
            backController.initialize((Context) this);
        }else {
            throw new IllegalArgumentException("必须指定KEY为'Version.Key.BACK'的版本控制");
        }
    }

    private void initLocator() {
        //加载已存在的城市列表
        cityList = WeatherCityRepository.loadCities(this);
        // 开始定位
        locator = WeatherLocator.getInstance(getApplicationContext());
        locator.addListener(locationListener);
        if (cityList.isEmpty()) { // 无数据时，定位
            // Below Android M, location permission is granted at install time, so location starts
            // without a runtime check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                locator.startLocation(getApplicationContext());
            } else {
                // 判断权限
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locator.startLocation(getApplicationContext());
                } else {
                    // 没有权限，申请权限。
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
                }
            }
        }else {//有数据时
            showCityList(cityList);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLocator();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 结束定位
     */
    private void stopLocator() {
        if (locator != null && locationListener != null) {
            locator.removeListener(locationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the request is interrupted, leaves the screen
        // unchanged. A denial shows the failure tip and switches to the "add city" state, which
        // also dismisses the loading dialog.
        if (requestCode == 100) {
            if (grantResults.length > 0 ) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locator.startLocation(getApplicationContext());
                }else {
                    onLocationFailed();
                    setContentVisible(false);
                }
            }
        }
    }

    private void onLocationFailed() {
        WeatherUtils.showLocationFailedTip(getActivity());
    }

    /**
     * 定位的回调接口
     */
    LocationCallback locationListener = new LocationCallback() {
        @Override
        public void onLocated(ILocation iLocation, ILocationClient.RESULT mResult) {
            // Results can arrive after finish() has been called; they are ignored then.
            if (isFinishing()) {
                return;
            }
            if (iLocation == null) { // 定位失败
                onLocationFailed();
                setContentVisible(false);
            } else { // 定位成功
                // The located ILocation is not read here; the list is reloaded from the repository
                // and shown.
                cityList = WeatherCityRepository.loadCities(getActivity());
                showCityList(cityList);
            }
        }
    };

    /**
     * 初始化所有控件，并对顶部右侧按钮等进行初始化，使它们可点击
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        cityNameText = (TextView) findViewById(R.id.alc_weather_city_name_tv);
        addTipText = (TextView) findViewById(R.id.alc_weather_tip_add_tv);
        returnLayout = (LinearLayout) findViewById(R.id.alc_weather_main_return);
        refreshImage = (ImageView) findViewById(R.id.alc_weather_refresh);
        shareImage = (ImageView) findViewById(R.id.alc_weather_share);
        backImage = (ImageView) findViewById(R.id.alc_weather_back_img);
        locationImage = (ImageView) findViewById(R.id.alc_weahter_location_img);
        cityNameLayout = (LinearLayout) findViewById(R.id.alc_weather_city_name_ll);
        menuRightLayout = (LinearLayout) findViewById(R.id.alc_weather_menu_right);

        tintIcon(shareImage);
        tintIcon(backImage);
        tintIcon(refreshImage);

        shareImage.setOnClickListener(this);
        refreshImage.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        cityNameText.setOnClickListener(this);
        addTipText.setOnClickListener(this);

        // The adapter is created here, before the receiver is registered, so onDestroy uses a
        // non-null pagerAdapter as the sign that the receiver is registered.
        pagerAdapter = new WeatherPagerAdapter(getSupportFragmentManager(), this);
        // 每个页面左右保持5个页面
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(pagerAdapter);

        IntentFilter intentFilter = new IntentFilter("alc_city_sort");
        registerReceiver(cityChangeReceiver, intentFilter);
    }

    private void showLoadingDialog() {
        if (progressDialog == null) {
            // ProgressDialog.show already displays it: indeterminate is false and the user may
            // cancel it.
            progressDialog = ProgressDialog.show(this, null, "正在加载", false, true);
            progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.alc_dialog_circle_bg));
        }
        // After 50 ms the dialog is shown again if it is no longer showing, for example after the
        // user cancels it in that window.
        postDelayedTask(new Runnable() {
            @Override
            public void run() {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }, 50);

    }

    /**
     * 为图标进行颜色染色
     */
    private void tintIcon(ImageView img) {
        img.setColorFilter(ResourceHelper.getColor(R.color.alc_hl_color_red_first));
    }

    /**
     * 注销广播
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 控件在延迟初始化时才注册广播
        if (pagerAdapter != null) {
            // Unregistering a receiver that was never registered throws, so this depends on
            // initViews having run.
            unregisterReceiver(cityChangeReceiver);
        }
        if (pagerAdapter != null) {
            pagerAdapter.destroy();
        }
        stopLocator();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.alc_weather_city_name_tv) {
            Intent intent = new Intent(getActivity(), CityManagerActivity.class);
            // Request code 595 is handled in onActivityResult, which moves the pager to the
            // returned position.
            startActivityForResult(intent, 595);
            //【日志 事件】 天气界面时选择城市
            AlmanacEventLogger.onWeatherClicked(this,"城市按钮");
        } else if (id == R.id.alc_weather_refresh) {
            if (!cityList.isEmpty()) {
                int currentItem = viewPager.getCurrentItem();
                // The current page index is used directly as the index into cityList.
                CityInfo cityInfo = cityList.get(currentItem);
                // Checks the city's cache under the weather_now key; fresh data only shows a
                // toast.
                if (!WeatherCacheChecker.needsRefresh(this, cityInfo.city, WeatherUtils.CacheKey.weather_now.name())) {
                    //无需刷新
                    Toast.makeText(this, R.string.alc_weather_data_new, Toast.LENGTH_SHORT).show();
                } else {
                    Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.alc_weather_refresh);
                    refreshImage.startAnimation(operatingAnim);
                    //【日志 事件】 天气详情 刷新按钮
                    AlmanacEventLogger.onWeatherClicked(this,"刷新按钮");
                    String title = (String) pagerAdapter.getPageTitle(currentItem);
                    // The true flag marks a refresh request, while page changes in showCityList
                    // post the same event with false.
                    EventBusHelper.getInstance().post(new PageTitleEvent(title, true));
                }
            }
        } else if (id == R.id.alc_weather_share) {
            int currentItem = viewPager.getCurrentItem();
            //【日志 事件】 天气详情 分享按钮
            AlmanacEventLogger.onWeatherClicked(this,"分享按钮");
            // Only the page index is sent; whatever handles ShareEvent picks the content for that
            // page.
            EventBusHelper.getInstance().post(new ShareEvent(currentItem));
        } else if (id == R.id.alc_weather_main_return) {
            // If the home screen is not running, it is opened before this screen finishes, so the
            // app is not left with no screen.
            if (!CacheState.isHomeRunning()) {
                HomeRouter.openHome(this);
            }
            finish();
        } else if (id == R.id.alc_weather_tip_add_tv) {
            WeatherRouter.openCitySelect(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 595 is the code used when opening CityManagerActivity.
        // Position defaults to the first page.
        if (595 == requestCode && RESULT_OK == resultCode) {
            // data is read without a null check, so a RESULT_OK from CityManagerActivity must
            // carry an Intent.
            int position = data.getIntExtra("position", 0);
            if (viewPager.getCurrentItem() != position) {
                viewPager.setCurrentItem(position);
            }
        } else if (requestCode == 596 && RESULT_OK == resultCode) {
            cityList.clear();
            CityInfo cityInfo = (CityInfo) data.getSerializableExtra("cityinfo");
            if (cityInfo != null) {
                // The chosen city is saved first and the whole list is then reloaded, so its place
                // in the list comes from the repository, not from where it is added.
                WeatherCityRepository.addCity(this, cityInfo);
                // 添加选中城市到城市列表中
                cityList.addAll(WeatherCityRepository.loadCities(this));
                showCityList(cityList);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 城市排序变化时刷新城市列表
     */
    private BroadcastReceiver cityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }
            // Refills the existing list object in place instead of replacing the reference.
            cityList.clear();
            cityList.addAll(WeatherCityRepository.loadCities(getActivity()));
            showCityList(cityList);
        }
    };

    /**
     * 显示城市列表，并初始化指示器
     */
    private void showCityList(List<CityInfo> cityList) {
        // An empty list hides the menu and city name and shows the "add city" tip.
        setContentVisible(!cityList.isEmpty());
        pagerAdapter.setCities(cityList);
        final LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.indicatorLayout);
        indicatorLayout.removeAllViews();

        // One dot per adapter page, with 10-pixel left and right margins; earlier dots are removed
        // first, so calling this again does not pile them up.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ImageView indicatorImage = new ImageView(this);
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            margin.setMargins(10, 0, 10, 0);
            if (viewPager.getCurrentItem() == i) {
                indicatorImage.setBackgroundResource(R.drawable.alc_weather_indicator_pre);

            } else {
                indicatorImage.setBackgroundResource(R.drawable.alc_weather_indicator_nor);
            }
            indicatorLayout.addView(indicatorImage, margin);
        }
        if (!cityList.isEmpty()) {
            // Set directly because setCurrentItem(0) below runs before the new listener is
            // attached, so onPageSelected does not set the title for page 0.
            cityNameText.setText(cityList.get(0).city);
        }
        viewPager.setCurrentItem(0);
        // Without this removal every call to showCityList would add one more listener, and each
        // page change would post a PageTitleEvent once per listener.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                String title = (String) pagerAdapter.getPageTitle(position);
                cityNameText.setText(title);
                EventBusHelper.getInstance().post(new PageTitleEvent(title, false));
                // The location icon appears only beside the first page's title.
                if (position == 0) {
                    locationImage.setVisibility(View.VISIBLE);
                } else {
                    locationImage.setVisibility(View.GONE);
                }

                // Every dot is reset and then the selected one is highlighted. With 3 cities and
                // page 2 selected, dots 0 and 1 show the normal image, dot 2 the selected one, and
                // the location icon is hidden.
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    ImageView childAt = (ImageView) indicatorLayout.getChildAt(i);
                    childAt.setBackgroundResource(R.drawable.alc_weather_indicator_nor);
                    if (position == i) {
                        childAt.setBackgroundResource(R.drawable.alc_weather_indicator_pre);
                    }
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onBackAction() {
        // Back presses go to the rate-dialog controller set up in initBackController, which
        // decides whether to show its dialog.
        backController.tryShow();
    }
}
