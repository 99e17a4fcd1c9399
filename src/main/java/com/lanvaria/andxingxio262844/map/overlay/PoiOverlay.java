package com.lanvaria.andxingxio262844.map.overlay;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.List;

/**
 * Shows a POI search result on a map: one draggable marker per POI, carrying the POI's index in
 * its extra info under "index". Set as the map's marker click listener, it hands a clicked
 * marker's index to onPoiClick.
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap baiduMap;
    private PoiResult poiResult;

    public PoiOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    public void addToMap() {
        List<PoiInfo> pois = poiResult.getAllPoi();
        if (pois == null) {
            return;
        }
        for (int i = 0; i < pois.size(); i++) {
            Bundle extraInfo = new Bundle();
            extraInfo.putInt("index", i);
            baiduMap.addOverlay(new MarkerOptions().icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_mark1.png"))
                    .draggable(true).extraInfo(extraInfo).position(pois.get(i).location));
        }
    }

    /** Moves the map to take in every POI. */
    public void zoomToSpan() {
        List<PoiInfo> pois = poiResult.getAllPoi();
        if (pois == null || pois.isEmpty()) {
            return;
        }
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (PoiInfo poi : pois) {
            bounds.include(poi.location);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
    }

    /** Called with the index of a clicked POI; returns whether the click was handled. */
    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle extraInfo = marker.getExtraInfo();
        return extraInfo != null && extraInfo.containsKey("index") && onPoiClick(extraInfo.getInt("index"));
    }
}
