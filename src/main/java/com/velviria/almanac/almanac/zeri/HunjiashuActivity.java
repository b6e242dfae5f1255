/*
 * Shows the marriage certificate view filled from intent extras and lets the user share a picture
 * of it. The two names are kept in fields because the share text needs them again. Both the
 * toolbar home button and the back key leave through initBarViews, which returns to the result
 * list instead of the previous screen.
 */
package com.velviria.almanac.almanac.zeri;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.view.HunjiashuView;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;
import com.velviria.almanac.yunshi.ShareHelper;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.core.share.model.ShareContent;

/**
 * 结婚书详情页
 */
@Route(path = "/almanac/activity/hunjiashu")
public class HunjiashuActivity extends AlcBaseAdActivity {

    private HunjiashuView hunjiashuView;
    /**
     * Both set in onCreate from ext_data_1 and ext_data_2 and used again in the share text.
     */
    private String shareArgOne;
    private String shareArgTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_zeri_hunjiashu_activity);
        setTitleRes(R.string.alc_zeri_title_hunjia);

        hunjiashuView = (HunjiashuView) findViewById(R.id.alc_zeri_huanjiashu_view);

        // Extras: ext_data_1 and ext_data_2 are the two names also put into the share message,
        // ext_data_3 and ext_data_4 their birthdays (ms, 0 when not given), and ext_data_5 the
        // wedding day as a serialized Lunar.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            shareArgOne = bundle.getString("ext_data_1");
            shareArgTwo = bundle.getString("ext_data_2");
            long widthBitmap = bundle.getLong("ext_data_3");
            long heightBitmap = bundle.getLong("ext_data_4");
            Lunar makeYueJishi = (Lunar) bundle.getSerializable("ext_data_5");

            hunjiashuView.setData(shareArgOne, shareArgTwo, widthBitmap, heightBitmap, makeYueJishi);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alc_base_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onShareSelected(MenuItem menuItem) {
        super.onShareSelected(menuItem);
        // The picture is taken from the view as currently drawn, at its on-screen size.
        Bitmap bitmap = captureView(hunjiashuView);
        ShareContent shareContent = new ShareContent();
        shareContent.text = getString(R.string.alc_user_mission_hunjia, shareArgOne, shareArgTwo);
        shareContent.bitmap = bitmap;
        shareContent.url = ResourceHelper.getString(R.string.alc_share_url);
        ShareHelper.share(getActivity(), shareContent);
    }


    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing ZeriResultListActivity in the
     * task, so leaving lands on that result list rather than stacking a new one; finish closes
     * this screen too.
     */
    private void initBarViews() {
        Intent intent = new Intent(this, ZeriResultListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int itemId = item.getItemId();
        // The home button is consumed here and never reaches the base handler.
        if (itemId == android.R.id.home) {
            initBarViews();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never simply pops this activity.
        initBarViews();
    }


    /**
     * The view must already be laid out: a width or height of 0 makes Bitmap.createBitmap throw.
     * RGB_565 has no alpha, and the canvas is filled white before the view draws, so transparent
     * parts come out white.
     */
    private Bitmap captureView(View view) {

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);

        view.destroyDrawingCache();
        return bitmap;
    }
}
