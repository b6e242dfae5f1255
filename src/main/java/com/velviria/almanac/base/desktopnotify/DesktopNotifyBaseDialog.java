/*
 * Base activity for a desktop reminder popup shown without a top bar. onCreate inflates the
 * subclass layout and looks up the shared OK button, top image and icon row, then calls initData
 * and initTitle in that order before logging a shown event. The cancel button logs a close event
 * and finishes. The OK button logs an open event, runs initBarViews and finishes. The icon row is
 * pushed down so it overlaps the top image, and this is recomputed on resume and whenever the
 * window gains focus, because view heights are only known after layout.
 */
package com.velviria.almanac.base.desktopnotify;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.support.AlmanacEventLogger;

public abstract class DesktopNotifyBaseDialog extends AlcBaseActivity {

  protected TextView okButton;
  protected ImageView topImage;
  protected LinearLayout iconLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTopBarVisible(false);
    setContentView(getLayoutId());
    okButton = (TextView) findViewById(R.id.alc_desktop_ok_btn);
    topImage = (ImageView) findViewById(R.id.alc_desktop_top_img);
    iconLayout = (LinearLayout) findViewById(R.id.alc_desktop_icon_ll);
    // initData runs before initTitle, so a subclass can fill fields in initData that its initTitle
    // reads. A subclass may call finish in initData, but onCreate still carries on through
    // initTitle and the log call.
    initData();
    initTitle();
    AlmanacEventLogger.onDesktopNotifyDialog(this, getEventName() + "_展示");
    findViewById(R.id.alc_desktop_cancle_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AlmanacEventLogger.onDesktopNotifyDialog(getActivity(), getEventName() + "_关闭");
        finish();
      }
    });
    findViewById(R.id.alc_desktop_ok_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AlmanacEventLogger.onDesktopNotifyDialog(getActivity(), getEventName() + "_打开");
        initBarViews();
        finish();
      }
    });
  }

  /**
   * Sets the icon row's top margin to the top image's height minus a third of the row's own
   * height. For example, an image of 300px and a row of 90px give a margin of 270px. The new
   * params replace any set in the layout and assume a RelativeLayout parent.
   */
  protected void adjustIconLayout() {
    //移动布局的top位置，使icon下移
    if (iconLayout != null && topImage != null) {
      float iconLayoutHeight = iconLayout.getHeight();
      int topImageHeight = topImage.getHeight();
      //顶部图片高度减去图标布局高度的1/3
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.setMargins(0, (int) (topImageHeight - (iconLayoutHeight / 3)), 0, 0);
      iconLayout.setLayoutParams(params);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    adjustIconLayout();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Views report a height of 0 before they are laid out, so the adjustment is repeated once the
    // window has focus and the measurements are real.
    if (hasFocus) {
      adjustIconLayout();
    }
  }

  /**
   * Hooks supplied by each subclass. All but initBarViews are called from onCreate after the
   * content view is set; initBarViews runs only on an OK click, just before finish.
   */
  abstract protected void initData();

  abstract protected void initBarViews();

  abstract protected void initTitle();

  abstract protected int getLayoutId();

  abstract protected String getEventName();
}
