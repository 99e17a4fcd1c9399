/*
 * Keeps a string adapter of city names in step with the search box. Each text change clears the
 * list and refills it from CommonDB.getCity with the lowercased key, and the first fill uses an
 * empty key. The text of a tapped row is the name returned to the caller.
 */
package com.lanvaria.andxingxio262844.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvaria.andxingxio262844.R;
import com.lanvaria.andxingxio262844.db.CommonDB;
import com.lanvaria.andxingxio262844.vo.City;

/**
 * Lists the cities, filtered by the typed Chinese name or pinyin; a tap finishes with RESULT_OK
 * and the city's "name".
 */
public class CityListActivity extends Activity {
    private CommonDB commonDB;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        commonDB = new CommonDB(this);
        // The adapter holds only names, so a tapped row's position maps straight to the name sent
        // back.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.city_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("name", adapter.getItem(position));
                setResult(RESULT_OK, data);
                // finish comes after setResult, so the caller receives RESULT_OK with the name.
                finish();
            }
        });
        EditText key = (EditText) findViewById(R.id.city_key);
        key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters again on every edit, so deleting back to empty shows the same list as at
                // the start.
                showCities(s.toString());
            }
        });
        // Fills the list before any typing, using an empty key.
        showCities("");
    }

    private void showCities(String key) {
        // Clearing first keeps earlier matches from piling up in the list.
        adapter.clear();
        // City.getCityByKey compares the key as given against lowercased names and pinyin.
        for (City city : commonDB.getCity(key.toLowerCase())) {
            adapter.add(city.getName());
        }
    }
}
