/*
 * Each edit of the search box starts a new searchCity call on WeatherDataManager, and its callback
 * refills the cities list that backs the adapter. onCreate starts one with an empty query so the
 * list is filled before any typing. searchSeq numbers the calls so that only the latest one may
 * change the list, whatever order the answers arrive in. A tap returns the city at that position
 * of the same list the rows are drawn from.
 */
package com.velviria.almanac.weather.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.weather.R;
import com.velviria.almanac.weather.manager.WeatherDataManager;
import com.velviria.base.http.error.HttpError;

import java.util.ArrayList;
import java.util.List;

/**
 * The city choice screen: the cities the weather server finds for what is typed (all of them
 * while nothing is); a tap hands the city back as the result extra "cityinfo".
 */
@Route(path = "/weather/act/citychoice")
public class CityChoiceActivity extends AlcBaseActivity {

    /**
     * Handed to the adapter, which reads it directly; searches replace its contents in place,
     * never the list object itself, so the adapter keeps seeing them.
     */
    private final List<CityInfo> cities = new ArrayList<CityInfo>();
    private ArrayAdapter<CityInfo> adapter;
    /**
     * Number of the latest search started; a callback carrying a different number belongs to a
     * query the user has typed past.
     */
    private int searchSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_weather_city_choice);
        setTitle(R.string.alc_weather_city_choice);
        adapter = new ArrayAdapter<CityInfo>(this, android.R.layout.simple_list_item_2, android.R.id.text1, cities) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter fills text1 with the item's toString; it is then overwritten
                // with the city name, and text2 gets province and country.
                View view = super.getView(position, convertView, parent);
                CityInfo city = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(city.city);
                ((TextView) view.findViewById(android.R.id.text2)).setText(city.province + " " + city.country);
                return view;
            }
        };
        ListView list = (ListView) findViewById(R.id.alc_weather_city_choice_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes cities, which the adapter shows in the same order, so the row
                // tapped is the city returned.
                setResult(RESULT_OK, new Intent().putExtra("cityinfo", cities.get(position)));
                finish();
            }
        });
        EditText search = (EditText) findViewById(R.id.alc_weather_city_choice_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so that spaces alone search the same as an empty box.
                search(s.toString().trim());
            }
        });
        search("");
    }

    private void search(final String query) {
        // Example: typing "b" then "be" starts calls 1 and 2; if call 1 answers after call 2, its
        // seq 1 differs from searchSeq 2 and its cities are dropped.
        final int seq = ++searchSeq;
        WeatherDataManager.getInstance(this).searchCity(query, new WeatherCallbacks.ForecastListCallback() {
            @Override
            public void onSuccess(List<CityInfo> found) {
                if (seq != searchSeq) {
                    return;
                }
                cities.clear();
                if (found != null) {
                    cities.addAll(found);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(HttpError httpError) {
                if (seq != searchSeq) {
                    return;
                }
                // A failed latest search empties the list rather than leaving the cities of an
                // earlier query on screen.
                cities.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }
}
