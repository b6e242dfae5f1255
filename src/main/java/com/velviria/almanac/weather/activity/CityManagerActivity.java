/*
 * Loads the saved cities from WeatherCityRepository once in onCreate and edits that one list in
 * place, and the adapter draws straight from it. Moves, deletions and additions from the city
 * choice screen all end in changed(), which saves the list, redraws it and then broadcasts, so
 * saving comes before any receiver is told. A tap on a row only reports its position to the caller
 * and leaves the list as it is.
 */
package com.velviria.almanac.weather.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.router.weather.WeatherRouter;
import com.velviria.almanac.weather.R;
import com.velviria.almanac.weather.api.WeatherCityRepository;

import java.util.List;

/**
 * The saved weather cities: a tap goes back to that city's page (result extra "position"); "up"
 * moves a city one place forward and "delete" drops it; "add" opens the city choice, whose city
 * joins the end of the list. Each change is saved and broadcast as alc_city_sort, so the weather
 * pages and the calendar load the list again.
 */
public class CityManagerActivity extends AlcBaseActivity {

    /**
     * The list returned by loadCities must accept add and remove, since every edit changes it
     * directly.
     */
    private List<CityInfo> cities;
    private ArrayAdapter<CityInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_weather_city_manager);
        setTitle(R.string.alc_weather_city_manager);
        cities = WeatherCityRepository.loadCities(this);
        adapter = new ArrayAdapter<CityInfo>(this, R.layout.alc_item_weather_city, R.id.alc_weather_city_item_name, cities) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(R.id.alc_weather_city_item_name)).setText(getItem(position).city);
                // Listeners are set again on every getView call, recycled rows included, so each
                // button acts on the position its row shows now.
                view.findViewById(R.id.alc_weather_city_item_up).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveUp(position);
                    }
                });
                view.findViewById(R.id.alc_weather_city_item_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(position);
                    }
                });
                return view;
            }
        };
        ListView list = (ListView) findViewById(R.id.alc_weather_city_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("position", position));
                finish();
            }
        });
        findViewById(R.id.alc_weather_city_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeatherRouter.openCitySelect(CityManagerActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 596 is WeatherRouter.openCitySelect's request code; a city already in the list stays where it is
        if (requestCode == 596 && resultCode == RESULT_OK) {
            CityInfo city = (CityInfo) data.getSerializableExtra("cityinfo");
            // contains compares with equals, so what counts as the same city is decided by
            // CityInfo.
            if (city != null && !cities.contains(city)) {
                cities.add(city);
                changed();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    void moveUp(int position) {
        if (position > 0) {
            // remove returns the city and add puts it one index earlier: with [A, B, C], moveUp(2)
            // gives [A, C, B]; at position 0 the city is already first and nothing is saved or
            // sent.
            cities.add(position - 1, cities.remove(position));
            changed();
        }
    }

    void delete(int position) {
        // Later cities shift one place forward; their buttons take their new positions when
        // changed() redraws the rows.
        cities.remove(position);
        changed();
    }

    private void changed() {
        WeatherCityRepository.saveCities(this, cities);
        adapter.notifyDataSetChanged();
        // The broadcast carries no extras; receivers learn only that the list changed and must
        // read it from the repository.
        sendBroadcast(new Intent("alc_city_sort"));
    }
}
