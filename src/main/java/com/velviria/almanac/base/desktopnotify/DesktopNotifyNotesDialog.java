/*
 * Note reminder popup. initData reads the note (JishiMap) from extra "ext_data_1" and a flag from
 * "ext_data_4". initTitle then sets the title and calls bindContent, which shows the note text,
 * with a suffix appended when the flag is set, and the alert time as H:MM. The ten-minute link
 * saves a copy of the launching intent, with the flag set and a delay time added, to DelayTaskDb
 * and then closes. OK starts the note activity with the same extras.
 */
package com.velviria.almanac.base.desktopnotify;

import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.base.R;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.db.jishi.DelayTaskDb;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.router.note.NoteHelper;

import java.util.Calendar;

/**
 * 记事桌面提醒
 * <p/>
 */
public class DesktopNotifyNotesDialog extends DesktopNotifyBaseDialog {
  private JishiMap jishiData;
  private boolean withSuffix;

  @Override
  protected void initBarViews() {
    Intent intent = new Intent(this, NoteHelper.getNoteActivityClass());
    intent.putExtras(getIntent().getExtras());
    startActivity(intent);
  }

  @Override
  protected String getEventName() {
    return "记事桌面提醒";
  }

  @Override
  protected void initData() {
    // The intent's extras must be non-null here, and bindContent dereferences jishiData later, so
    // "ext_data_1" is required.
    jishiData = (JishiMap) getIntent().getExtras().getSerializable("ext_data_1");
    withSuffix = getIntent().getExtras().getBoolean("ext_data_4", false);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.alc_desktop_notify_notes_dialog;
  }

  @Override
  protected void initTitle() {
    TextView tv_title = (TextView) findViewById(R.id.alc_desktop_tilte);
    tv_title.setText(Html.fromHtml(ResourceHelper.getString(R.string.alc_desktop_dialog_title)));
    // 设置内容
    bindContent();
    bindTenMinButton();
  }

  private void bindTenMinButton() {
    findViewById(R.id.alc_desktop_notes_ten_min_tv).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Calendar ca = Calendar.getInstance();
        // The delay is counted from the moment the button is tapped.
        ca.setTimeInMillis(System.currentTimeMillis());
        // Calendar is lenient, so minute 55 + 10 rolls over to 5 past the next hour. The reminder
        // is kept until then, and shown again with the "later" suffix.
        ca.set(Calendar.MINUTE, ca.get(Calendar.MINUTE) + 10);
        // Copying the intent keeps all of the original extras, including the note; only ext_data_4
        // and the delay time are added or overwritten.
        DelayTaskDb.save(getActivity(), new Intent(getIntent()).putExtra("ext_data_4", true)
            .putExtra(DelayTaskDb.EXTRA_DELAY_TIME, ca.getTimeInMillis()));
        finish();
      }
    });
  }

  private void bindContent() {
    TextView mTime = (TextView) findViewById(R.id.alc_desktop_note_time_tv);
    TextView mContent = (TextView) findViewById(R.id.alc_desktop_notes_time_tv_content);
    String content = jishiData.getContent();
    if (withSuffix) {
      content += ResourceHelper.getString(R.string.alc_desktop_note_append);
    }
    mContent.setText(content);
    Calendar ca = Calendar.getInstance();
    // The alert time is stored in seconds, so it is scaled to milliseconds; multiplying by 1000L
    // makes the product a long.
    ca.setTimeInMillis(jishiData.getAlertTime() * 1000L);
    int hour = ca.get(Calendar.HOUR_OF_DAY);
    int minute = ca.get(Calendar.MINUTE);
    // The hour is not padded but the minute is: 9:05 shows as "9:05" and 14:30 as "14:30".
    mTime.setText(hour + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute)));
    mTime.setMovementMethod(ScrollingMovementMethod.getInstance());
    TextView mTenMin = (TextView) findViewById(R.id.alc_desktop_notes_ten_min_tv);
    // The ten-minute link's own layout text is set again, trimmed, as a span underlined over its
    // full length.
    SpannableString spannableString = new SpannableString(mTenMin.getText().toString().trim());
    spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    mTenMin.setText(spannableString);
    okButton.setText(R.string.alc_desktop_dialog_open_richeng);
  }
}
