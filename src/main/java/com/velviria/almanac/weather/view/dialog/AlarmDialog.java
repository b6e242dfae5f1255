/*
 * A dialog with a fixed layout whose icon, title and text are filled in by setContent after it is
 * built, and whose close view dismisses it.
 */
package com.velviria.almanac.weather.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.weather.R;

/**
 * A weather alarm or a life index in full: icon, title and text; a tap closes it.
 */
public class AlarmDialog extends Dialog {

    public AlarmDialog(Context context) {
        super(context);
        setContentView(R.layout.alc_dialog_weather_alarm);
        findViewById(R.id.alc_weather_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The content view is set in the constructor, so this can be called at any time afterwards;
     * icon is a drawable resource id.
     */
    public void setContent(int icon, String title, String text) {
        ((ImageView) findViewById(R.id.alc_weather_dialog_icon)).setImageResource(icon);
        ((TextView) findViewById(R.id.alc_weather_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.alc_weather_dialog_text)).setText(text);
    }
}
