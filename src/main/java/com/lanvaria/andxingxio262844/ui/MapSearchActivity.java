/*
 * Lets the user pick a place on a Baidu map and returns the city, address text and coordinates to
 * the calling screen. Typing in the keyword box asks the suggestion service for matches within
 * cityName, and picking a match runs a city POI search. onGetPoiResult draws the results as
 * markers and preselects the first one. Tapping or dragging a marker overwrites selectedLatitude
 * and selectedLongitude, and the search button sends those values back. The header button opens a
 * city list, and the city chosen there changes cityName and re-centres the map through the
 * geocoder. All search results arrive asynchronously through the three listener interfaces.
 */
package com.lanvaria.andxingxio262844.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.gc.materialdesign.views.ButtonRectangle;
import com.lanvaria.andxingxio262844.R;
import com.lanvaria.andxingxio262844.map.overlay.PoiOverlay;
import com.lanvaria.andxingxio262844.ui.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class MapSearchActivity extends BaseFragmentActivity implements OnGetGeoCoderResultListener,
        OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
    @InjectView(R.id.header_right_btn)
    TextView headerRightBtn;

    @InjectView(R.id.img_back)
    ImageView imgBack;

    @InjectView(R.id.txt_title)
    TextView txtTitle;

    /**
     * Fallback city and map centre, used when the caller passes no "address" extra. They are
     * public static and mutable, so a change to them affects every later instance.
     */
    public static String defaultCity = "深圳";
    public static double defaultLatitude = 22.539076;
    public static double defaultLongitude = 114.032991;
    private PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null;
    private BaiduMap baiduMap = null;

    @InjectView(R.id.searchkey)
    AutoCompleteTextView keyWorldsView = null;
    private ArrayAdapter<String> suggestionAdapter = null;

    /**
     * Zero-based page of the current POI search. searchProcess and the search button reset it to
     * 0, and goToNextPage increments it.
     */
    private int pageNum = 0;
    private String cityName;
    /**
     * Zero means nothing has been picked yet. btnClick refuses to return a result while the
     * latitude is still 0.
     */
    private double selectedLatitude = 0;
    private double selectedLongitude = 0;
    /**
     * Centre for the initial marker. It is overwritten from the "lat" and "lon" extras when an
     * address is passed in.
     */
    private double initLatitude = 22.539076;
    private double initLongitude = 114.032991;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poisearch);
        // Must run right after setContentView; the header, label and address views used below are
        // null until it binds them.
        ButterKnife.inject(this);
        cityName = defaultCity;
        headerRightBtn.setText(String.valueOf(cityName));
        headerRightBtn.setVisibility(View.VISIBLE);

        txtTitle.setText("选择地点");
        // 初始化搜索模块，注册搜索事件监听
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);

        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
        // Starts empty; onGetSuggestionResult swaps in a new adapter for each batch of
        // suggestions.
        suggestionAdapter = new ArrayAdapter<String>(this, R.layout.simple_dropdown_item_wline);
        keyWorldsView.setAdapter(suggestionAdapter);
        // A threshold of 1 opens the dropdown after a single typed character.
        keyWorldsView.setThreshold(1);

        // 地图初始化
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        baiduMap = mapFragment.getBaiduMap();
        // 设置标注和地图状态
        String address = getIntent().getStringExtra("address");
        // An address extra means a place was chosen before, so its marker and text are restored.
        if (!TextUtils.isEmpty(address)) {
            // If either extra is missing or not a number, parsing throws and the rest is skipped.
            // The selection then stays 0 and the marker uses whatever the init values hold. For
            // example, if "lat" parses but "lon" is null, the latitude changes, the longitude
            // stays the default, and the user must pick again.
            try {
                initLatitude = Double.parseDouble(getIntent().getStringExtra("lat"));
                initLongitude = Double.parseDouble(getIntent().getStringExtra("lon"));
                selectedLatitude = initLatitude;
                selectedLongitude = initLongitude;
            } catch (Exception e) {
            }
            suggestionAdapter.add(address);
            suggestionAdapter.notifyDataSetChanged();
            // Runs before the TextWatcher is added below, so restoring this text sends no
            // suggestion request.
            keyWorldsView.setText(address);
            poisearchLabelTv.setText("[1]");
            poisearchAddressTv.setText(address);

            LatLng pt = new LatLng(initLatitude, initLongitude);
            Bundle indexBundle = new Bundle();
            indexBundle.putInt("index", 0);
            // The extraInfo index 0 matches the "[1]" label. Draggable lets onMarkerDragEnd below
            // move the selection.
            baiduMap.addOverlay(new MarkerOptions().icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_mark1.png")).draggable(true).extraInfo(indexBundle).position(pt));
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(pt).build());
            // This listener lasts only until the first successful POI search, where onGetPoiResult
            // installs the overlay as the marker click listener instead.
            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    poisearchLabelTv.setText("[1]");
                    selectedLongitude = marker.getPosition().longitude;
                    selectedLatitude = marker.getPosition().latitude;
                    // Shows the picked coordinates as longitude-latitude.
                    Toast.makeText(MapSearchActivity.this, selectedLongitude + "-" + selectedLatitude, Toast.LENGTH_LONG).show();
                    return false;
                }
            });
            baiduMap.setMapStatus(update);
        } else {
            LatLng pt = new LatLng(defaultLatitude, defaultLongitude);
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(pt).build());
            baiduMap.setMapStatus(update);
        }

        keyWorldsView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Each non-empty edit sends a request scoped to the current cityName. Clearing the
                // box sends nothing, so the previous suggestions stay in the adapter.
                if (cs.length() > 0)
                    suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(cs.toString()).city(cityName));
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        keyWorldsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads from whichever adapter is current, which is the last one built by
                // onGetSuggestionResult, so the position matches the list the user sees.
                String keyWorld = suggestionAdapter.getItem(i);
                searchProcess(keyWorld);
                hideSoftKeyboard(keyWorldsView);
            }
        });
        baiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker arg0) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // The dropped position becomes the selection that the search button will return.
                selectedLatitude = marker.getPosition().latitude;
                selectedLongitude = marker.getPosition().longitude;
            }

            @Override
            public void onMarkerDragStart(Marker arg0) {

            }
        });

        // Created last in onCreate; onActivityResult and onDestroy both assume it exists.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        Toast.makeText(this, "点击地图上的位置选择地点", Toast.LENGTH_LONG).show();
    }

    public void clearOverlay(View view) {
        // Removes every marker but leaves selectedLatitude and selectedLongitude as they were, so
        // the last pick can still be returned.
        baiduMap.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 12 matches the startActivityForResult call for the city list. The geocode query is
        // the new city name with a fixed suffix, and onGetGeoCodeResult re-centres the map on what
        // it finds.
        if (RESULT_OK == resultCode && requestCode == 12) {
            cityName = data.getStringExtra("name");
            headerRightBtn.setText(cityName);
            geoCoder.geocode(new GeoCodeOption().city(cityName).address(cityName + "政府"));
        }
    }

    private void hideSoftKeyboard(View view) {
        InputMethodManager smm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the text box's window token, so the keyboard opened for that box is dismissed.
        smm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @OnClick({R.id.img_back, R.id.header_right_btn, R.id.search})
    void btnClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                // Only the latitude is tested, so any pick exactly on the equator would be treated
                // as no pick.
                if (selectedLatitude == 0) {
                    Toast.makeText(this, "您还未选择地点", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("city", cityName);
                // The address sent back is the label text: the restored address, or the keyword
                // last passed to searchProcess.
                data.putExtra("address", poisearchAddressTv.getText().toString());
                data.putExtra("latitude", selectedLatitude);
                // The caller has to read these exact extra keys.
                data.putExtra("lontitude", selectedLongitude);
                setResult(RESULT_OK, data);
                finish();
                // Called after finish so the slide animation replaces the default exit transition.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.img_back:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.header_right_btn:
                Intent cityIntent = new Intent(this, CityListActivity.class);
                startActivityForResult(cityIntent, 12);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 释放检索实例
        poiSearch.destroy();
        suggestionSearch.destroy();
        geoCoder.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void searchProcess(String keyWorld) {
        // A new keyword starts again from the first page.
        pageNum = 0;
        // The search is asynchronous and its outcome arrives in onGetPoiResult. The address label
        // is set to the keyword at once, before any result arrives.
        poiSearch.searchInCity(new PoiCitySearchOption().city(cityName)
                .keyword(keyWorld).pageNum(pageNum));
        poisearchAddressTv.setText(keyWorld);
    }

    /**
     * 检索函数
     *
     * @param v
     */
    public void searchButtonProcess(View v) {
        // The button starts again from the first page; goToNextPage passes no view.
        if (v != null) pageNum = 0;
        // Uses the box's current text, which may differ from the keyword searchProcess last ran.
        poiSearch.searchInCity(new PoiCitySearchOption().city(cityName)
                .keyword(keyWorldsView.getText().toString()).pageNum(pageNum));
    }

    /**
     * 跳转下一页
     *
     * @param v
     */
    public void goToNextPage(View v) {
        // There is no upper bound; a page past the last one simply yields whatever result the
        // service sends for it.
        pageNum++;
        searchButtonProcess(null);
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result or RESULT_NOT_FOUND shows a toast and changes nothing.
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(MapSearchActivity.this, "未找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Clearing removes the earlier markers, including the draggable one from onCreate. The
            // new overlay then takes over marker clicks.
            baiduMap.clear();
            PoiOverlay overlay = new PoiMarkerOverlay(baiduMap);
            baiduMap.setOnMarkerClickListener(overlay);
            List<PoiInfo> ps = result.getAllPoi();
            if (ps != null && ps.size() > 0) {
                // The first POI is preselected as "[1]", so the button can return a place even
                // without a tap.
                PoiInfo poiInfo = ps.get(0);
                poisearchLabelTv.setText("[1]");
                selectedLongitude = poiInfo.location.longitude;
                selectedLatitude = poiInfo.location.latitude;
            }

            overlay.setData(result);
            overlay.addToMap();
            // Zooms only after addToMap, so the span covers the markers just added.
            overlay.zoomToSpan();
            Toast.makeText(MapSearchActivity.this, "按住标签可进行拖拽", Toast.LENGTH_LONG).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            // Builds a list of other cities that have matches, each followed by a comma. For
            // cities A and B the toast reads 在A,B,找到结果. Any other error code falls through with no
            // feedback.
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            Toast.makeText(MapSearchActivity.this, strInfo, Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // Answers the searchPoiDetail request sent from PoiMarkerOverlay.onPoiClick and only shows
        // a toast; the selection is not touched.
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(MapSearchActivity.this, "抱歉，未找到结果",
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(MapSearchActivity.this,
                    result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        // Null keys are skipped, so the keys [a, null, b] give the list [a, b]. A fresh adapter is
        // set each time so that the dropdown shows exactly this batch.
        suggestions = new ArrayList<String>();
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            if (info.key != null)
                suggestions.add(info.key);
        }
        suggestionAdapter = new ArrayAdapter<String>(this, R.layout.simple_dropdown_item_wline, suggestions);
        keyWorldsView.setAdapter(suggestionAdapter);
        suggestionAdapter.notifyDataSetChanged();
    }

    /**
     * Turns a tap on a POI marker into a selection: it updates the label, sets the coordinates and
     * requests the POI's details.
     */
    private class PoiMarkerOverlay extends PoiOverlay {

        public PoiMarkerOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // index is zero-based into the current result's POI list, and the label shows it
            // one-based: index 2 gives "[3]".
            PoiInfo poi = this.getPoiResult().getAllPoi().get(index);
            poisearchLabelTv.setText("[" + (index + 1) + "]");
            poiSearch.searchPoiDetail(new PoiDetailSearchOption()
                    .poiUid(poi.uid));
            selectedLongitude = poi.location.longitude;
            selectedLatitude = poi.location.latitude;
            // Returning true reports the tap as handled by this overlay.
            return true;
        }
    }

    /**
     * Rebuilt on every suggestion result; it backs the current suggestionAdapter.
     */
    private List<String> suggestions;
    private SupportMapFragment mapFragment;
    @InjectView(R.id.poisearch_address_tv)
    TextView poisearchAddressTv;
    @InjectView(R.id.search)
    ButtonRectangle search;
    @InjectView(R.id.poisearch_label_tv)
    TextView poisearchLabelTv;

    /**
     * Package-private and created in onCreate, not here.
     */
    GeoCoder geoCoder = null;
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Failed or empty geocodes are ignored, so the map stays where it was.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        // Only the centre moves; the zoom level is kept.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
                .getLocation()));
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Like onGetGeoCodeResult, this ignores errors and otherwise re-centres on the result's
        // location.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
                .getLocation()));
    }
}
