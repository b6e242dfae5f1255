package com.velviria.almanac.base.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.velviria.almanac.base.R;
import com.velviria.almanac.yunshi.RegionHelper;

import oms.mmc.app.MMCApplication;
import oms.mmc.module.ModuleRegistry;

/**
 * The app's base page: a tool bar over the page's layout (unless the page sets customLayout and
 * lays out the whole window itself), bars that a page can hide, delayed tasks that end with the
 * page, page statistics, and the app's keyed module registry.
 */
public class AlcBaseActivity extends AppCompatActivity {

    /** Set before onCreate when the page's layout fills the whole window, with no base tool bar. */
    protected boolean customLayout;
    protected Toolbar toolbar;
    private boolean useDefaultToolbar = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SystemBarTintManager tintManager;

    @Override
    public void setContentView(int layoutResID) {
        if (customLayout) {
            super.setContentView(layoutResID);
            return;
        }
        super.setContentView(R.layout.alc_base_activity);
        ViewGroup container = (ViewGroup) findViewById(R.id.alc_base_container);
        LayoutInflater.from(this).inflate(layoutResID, container, true);
        Toolbar baseToolbar = (Toolbar) findViewById(R.id.alc_base_toolbar);
        if (useDefaultToolbar) {
            toolbar = baseToolbar;
            setSupportActionBar(toolbar);
        } else {
            baseToolbar.setVisibility(View.GONE);
            useOwnToolbar();
        }
    }

    /** The page layout's own tool bar (id toolbar), if it has one, carries the menu and the up button. */
    protected void useOwnToolbar() {
        Toolbar own = (Toolbar) findViewById(R.id.toolbar);
        if (own != null) {
            toolbar = own;
            setSupportActionBar(own);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /** False before setContentView when the page's layout brings its own tool bar. */
    public void setUseDefaultToolbar(boolean useDefaultToolbar) {
        this.useDefaultToolbar = useDefaultToolbar;
    }

    public void setTitleRes(int titleRes) {
        setTitle(titleRes);
    }

    protected void setTitleText(String title) {
        setTitle(title);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setTopBarVisible(boolean visible) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            if (visible) {
                bar.show();
            } else {
                bar.hide();
            }
        }
    }

    public void setNavigationVisible(boolean visible) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        int hide = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decor.setSystemUiVisibility(visible ? flags & ~hide : flags | hide);
    }

    public void setStatusBarVisible(boolean visible) {
        if (visible) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public SystemBarTintManager getTintManager() {
        if (tintManager == null) {
            tintManager = new SystemBarTintManager(this);
        }
        return tintManager;
    }

    /** The app's keyed module registry, under the names the pages use. */
    public ModuleRegistry getModuleProvider() {
        return ((MMCApplication) getApplication()).getRegistry();
    }

    public ModuleRegistry getVersionManager() {
        return getModuleProvider();
    }

    public ModuleRegistry getVersionHelper() {
        return getModuleProvider();
    }

    /** Runs task on the main thread after delay ms, unless the page is destroyed first. */
    public void postDelayedTask(Runnable task, long delay) {
        handler.postDelayed(task, delay);
    }

    public void trackEvent(String eventId, String label) {
        MobclickAgent.onEvent(this, eventId, label);
    }

    public void onEvent(String eventId) {
        MobclickAgent.onEvent(this, eventId);
    }

    /** Reports event (a name, or a class for its simple name) with a label. */
    public void reportEvent(Object event, String label) {
        String name = event instanceof Class ? ((Class<?>) event).getSimpleName() : String.valueOf(event);
        MobclickAgent.onEvent(this, name, label);
    }

    public Activity getActivity() {
        return this;
    }

    /** The page as the target that online-configured entries register for. */
    public Activity getTarget() {
        return this;
    }

    /** Reports that a page was opened: type 201 a page of the app (target its class), 301 a web page (its URL). */
    public void openPageWithTitle(String type, String target) {
        MobclickAgent.onEvent(this, type, target);
    }

    /** The international app is updated through its market; the domestic one checks itself. */
    public boolean useMarketUpdate() {
        return RegionHelper.isInternational(this);
    }

    @Override
    public void onBackPressed() {
        onBackAction();
    }

    /** What the back key does; a page overrides it, e.g. to ask for a rating first. */
    public void onBackAction() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
