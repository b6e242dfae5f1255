/*
 * Shows a city's air quality in a dialog built from the given item: the AQI number with the
 * server's quality word, a background colour chosen by level, and the level's name from a string
 * array. The level comes from WeatherTextFormatter.getAirLevel and runs from 0 to 5; it indexes
 * both the colour resource name and the array.
 */
package com.velviria.almanac.weather.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.modelnterface.module.weather.bean.CityAirResponse;
import com.velviria.almanac.weather.R;
import com.velviria.almanac.weather.util.WeatherTextFormatter;

/**
 * The city's air quality: its AQI and the server's word for it on the level's colour, and the
 * level's name.
 */
public class AirQualityDialog extends Dialog {

    public AirQualityDialog(Context context, CityAirResponse.AirResultItem item) {
        super(context);
        setContentView(R.layout.alc_dialog_weather_air);
        String aqi = item.air.city.aqi;
        // Example: an AQI of "120" gives level 2, so alc_air_text_color_2 and the third entry of
        // alc_air_level.
        int level = WeatherTextFormatter.getAirLevel(Integer.parseInt(aqi));
        TextView value = (TextView) findViewById(R.id.alc_weather_air_aqi);
        value.setText(aqi + "  " + item.air.city.quality);
        value.setBackgroundResource(context.getResources().getIdentifier(
                "alc_air_text_color_" + level, "color", context.getPackageName()));
        ((TextView) findViewById(R.id.alc_weather_air_level)).setText(
                context.getResources().getStringArray(R.array.alc_air_level)[level]);
        // The close view is the only control; it dismisses the dialog.
        findViewById(R.id.alc_weather_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
