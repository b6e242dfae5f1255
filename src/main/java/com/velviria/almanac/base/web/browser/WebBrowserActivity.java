package com.velviria.almanac.base.web.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.R;
import com.velviria.almanac.base.activity.AlcBaseActivity;

import oms.mmc.util.AppInfo;
import oms.mmc.web.WebIntentParams;

/**
 * The in-app web page that WebRouter opens: extras ext_data the URL, ext_data_2 the title. The page
 * itself is WebBrowserFragment, loaded with the app's channel; back steps back in the page's history
 * first.
 */
@Route(path = "/base/activity/web")
public class WebBrowserActivity extends AlcBaseActivity {

    private WebBrowserFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_base);
        String title = getIntent().getStringExtra("ext_data_2");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra("ext_data");
        if (TextUtils.isEmpty(url)) {
            // nothing to show
            finish();
            return;
        }
        WebIntentParams params = new WebIntentParams();
        params.setUrl(url);
        params.setChannel(AppInfo.getChannel(this));
        fragment = WebBrowserFragment.newInstance(params);
        getSupportFragmentManager().beginTransaction().replace(R.id.home, fragment).commitNow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return fragment != null && fragment.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
