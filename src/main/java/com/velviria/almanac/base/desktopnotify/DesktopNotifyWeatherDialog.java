/*
 * Weather reminder popup. initData reads the title, content and city id from intent extras and
 * finishes at once if any of them is empty. Otherwise it shows the title and content, then asks
 * WeatherHelper for the city's current weather. On success it fills the icon, description and
 * temperature views, and a request error closes the popup. OK opens the current weather detail
 * screen.
 */
package com.velviria.almanac.base.desktopnotify;

import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.base.R;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.modelnterface.module.weather.bean.CurrentWeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherDetail;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.router.weather.WeatherHelper;
import com.velviria.almanac.router.weather.WeatherRouter;
import com.velviria.base.http.error.HttpError;

/**
 * 天气桌面提醒
 * <p/>
 */
public class DesktopNotifyWeatherDialog extends DesktopNotifyBaseDialog {

  private ImageView iconView;
  private TextView descView;
  private TextView tempView;

  @Override
  protected void initBarViews() {
    WeatherRouter.openCurrentWeatherDetail(this);
  }

  @Override
  protected String getEventName() {
    return "天气弹窗提醒";
  }

  @Override
  protected void initData() {
    bindWeather();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.alc_desktop_weather_notify_dialog;
  }

  @Override
  protected void initTitle() {
    TextView tv_title = (TextView) findViewById(R.id.alc_desktop_tilte);
    tv_title.setText(Html.fromHtml(ResourceHelper.getString(R.string.alc_desktop_dialog_title)));
  }

  private void bindWeather() {
    TextView mWeatherTitle = (TextView) findViewById(R.id.alc_desktop_weather_title_tv);
    TextView mWeatherDesc = (TextView) findViewById(R.id.alc_desktop_weather_desc_tv);

    okButton.setText(R.string.alc_desktop_dialog_open_weather);
    String title = getIntent().getStringExtra("action_desktop_weather_notify_title");
    final String content = getIntent().getStringExtra("action_desktop_weather_notify_content");
    mWeatherDesc.setMovementMethod(ScrollingMovementMethod.getInstance());

    String cityId = getIntent().getStringExtra("action_desktop_weather_notify_city_id");
    // All three extras must be present. The return skips view binding and the fetch, though
    // onCreate still runs initTitle and logs the shown event.
    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(cityId)) {
      finish();
      return;
    }
    mWeatherTitle.setText(title);
    // Removes literal backslash-r and backslash-n character pairs, which are escaped newlines that
    // arrived as text rather than real line breaks.
    mWeatherDesc.setText(content.replace("\\r", "").replace("\\n", ""));

    iconView = (ImageView) findViewById(R.id.alc_desktop_weather_title_iv);
    descView = (TextView) findViewById(R.id.alc_desktop_weather_title_desc_tv);
    tempView = (TextView) findViewById(R.id.alc_desktop_weather_temp_tv);
    // The result views are found before the request, so the callback only has to set their
    // contents.
    WeatherHelper.fetchWeatherByFlag(true, cityId, new WeatherCallbacks.ResultCallback() {
      @Override
      public void onSuccess(CurrentWeatherResponse.CurrentWeatherItem currentWeatherItem) {
        if (currentWeatherItem != null) {
          WeatherDetail weatherDetail = currentWeatherItem.now;
          // Falls back to the default weather drawable when the item has no icon code. Otherwise
          // WeatherHelper.findCityIndex maps the code to a drawable id.
          int defIcon = R.drawable.alc_weather_code_99;
          if (!TextUtils.isEmpty(weatherDetail.iconCode)) {
            defIcon = WeatherHelper.findCityIndex(getActivity(), weatherDetail.iconCode);
          }
          iconView.setImageResource(defIcon);
          descView.setText(weatherDetail.description);
          tempView.setText(weatherDetail.temperature);
        }
      }

      @Override
      public void onError(HttpError httpError) {
        // Any fetch error closes the popup, even though the title and content are already shown.
        finish();
      }
    });
  }
}
