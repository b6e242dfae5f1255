/*
 * Festival and solar-term reminder popup. initData reads a JieriJieqi from the intent extra
 * "ext_data" and, if it is present, shows its name and description, plays the default notification
 * sound once and vibrates; without it the activity finishes. OK opens the home screen. The
 * MediaPlayer created for the sound is released in onDestroy.
 */
package com.velviria.almanac.base.desktopnotify;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.text.Html;
import android.widget.TextView;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.bean.JieriJieqi;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.navigation.home.HomeRouter;

import java.io.IOException;

public class DesktopNotifyJieRiJieQiDialog extends DesktopNotifyBaseDialog {

  private JieriJieqi jieriData;
  private MediaPlayer mediaPlayer;

  @Override
  protected void initBarViews() {
    HomeRouter.openHome(getActivity());
  }

  @Override
  protected String getEventName() {
    return "节日节气";
  }

  @Override
  protected void initData() {
    jieriData = (JieriJieqi) getIntent().getSerializableExtra("ext_data");
    // A missing extra ends the popup, but onCreate still goes on to initTitle and the shown-event
    // log after this returns.
    if (jieriData == null) {
      finish();
    } else {
      bindViews();
      playRingtone();
      startVibrate();
    }
  }

  @Override
  protected void initTitle() {
    TextView tv_title = (TextView) findViewById(R.id.alc_desktop_tilte);
    tv_title.setText(Html.fromHtml(ResourceHelper.getString(R.string.alc_desktop_dialog_title)));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.alc_desktop_notify_dialog;
  }

  private void bindViews() {
    TextView tv = (TextView) findViewById(R.id.alc_desktop_jieri_tv);
    TextView tv_desc = (TextView) findViewById(R.id.alc_desktop_jieri_desc_tv);
    if (jieriData != null) {
      tv.setText(jieriData.getName());
      tv_desc.setText(jieriData.getDesc());
    }
  }

  private boolean ringing = false;

  /**
   * Uses the system's default notification sound. prepare is synchronous, so start follows
   * immediately. An IOException only prints the trace and leaves the player unstarted until
   * onDestroy releases it.
   */
  private void playRingtone() {
    mediaPlayer = new MediaPlayer();
    try {
      mediaPlayer.reset();
      mediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
      mediaPlayer.prepare();
      mediaPlayer.start();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

  private Vibrator vibrator;

  private void startVibrate() {
    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    // The pattern alternates off and on durations in milliseconds: wait 100, vibrate 400, wait
    // 100, vibrate 400. A repeat index of -1 plays it once.
    long pattern[] = {100, 400, 100, 400};
    vibrator.vibrate(pattern, -1);
  }
}
