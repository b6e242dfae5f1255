/*
 * onCreate builds one reading text from the almanac data for the current moment, shows it, and
 * speaks that same string. The synthesizer's begin and completion callbacks, not the click itself,
 * decide when the button reads stop or play. The synthesizer is created in onCreate and destroyed
 * in onDestroy.
 */
package oms.mmc.app.almanac.countdown_day.version.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.base.algorithmic.AlmanacCalculator;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;

import java.util.Calendar;

import oms.mmc.app.almanac.countdown_day.R;

/**
 * Today's almanac read aloud (the iFlytek synthesizer): the date, the lunar date, what the day is
 * good and bad for. Extra ext_data_1 true starts reading at once; the button starts and stops it.
 */
@Route(path = "/cn/activity/todayvoice")
public class TodayVoiceActivity extends AlcBaseActivity implements SynthesizerListener {

    private SpeechSynthesizer synthesizer;
    private Button playButton;
    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_today_voice);
        setTitleRes(R.string.alc_voice_title);
        AlmanacData data = AlmanacCalculator.getAlmanacData(this, Calendar.getInstance());
        // The month is shown plus one, so a stored 0 reads as 1. The good-for and bad-for lists
        // use '#' as a separator, which is replaced with '、', so "a#b" reads "a、b".
        text = getString(R.string.alc_voice_text, data.solarYear, data.solarMonth + 1, data.solarDay,
                data.weekCNStr, data.lunarMonthStr + data.lunarDayStr,
                data.yidata.toString().replace('#', '、'), data.jidata.toString().replace('#', '、'));
        ((TextView) findViewById(R.id.alc_voice_text)).setText(text);
        playButton = (Button) findViewById(R.id.alc_voice_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // synthesizer is assigned further down in onCreate, but clicks can only arrive
                // after onCreate returns, so it is set by then.
                if (synthesizer.isSpeaking()) {
                    synthesizer.stopSpeaking();
                    // On a manual stop the label is reset here at once.
                    playButton.setText(R.string.alc_voice_play);
                } else {
                    synthesizer.startSpeaking(text, TodayVoiceActivity.this);
                }
            }
        });
        synthesizer = SpeechSynthesizer.createSynthesizer(this, null);
        if (getIntent().getBooleanExtra("ext_data_1", false)) {
            // The reading starts by itself only when the launching intent sets ext_data_1 to true;
            // the default false waits for the button.
            synthesizer.startSpeaking(text, this);
        }
    }

    @Override
    public void onSpeakBegin() {
        // Runs for both the automatic start and a button start.
        playButton.setText(R.string.alc_voice_stop);
    }

    @Override
    public void onCompleted(SpeechError error) {
        // The label goes back to play whether error is null or not.
        playButton.setText(R.string.alc_voice_play);
    }

    @Override
    protected void onDestroy() {
        // Releases the synthesizer before the base class tears the activity down.
        synthesizer.destroy();
        super.onDestroy();
    }
}
