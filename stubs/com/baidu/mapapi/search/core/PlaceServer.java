// Stand-in for the Baidu search service itself (remote, not reachable here): the places a run
// registers with addPlace, and the answers, which arrive later on the main thread as the
// service's do. PoiSearch, SuggestionSearch and GeoCoder answer from these places.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlaceServer {
    private static final Map<String, PoiInfo> places = new LinkedHashMap<String, PoiInfo>();

    private PlaceServer() {
    }

    /** Registers a place; one with the same name in the same city is replaced. */
    public static synchronized void addPlace(String name, String address, String city,
                                             double latitude, double longitude) {
        PoiInfo place = new PoiInfo();
        place.uid = city + "/" + name;
        place.name = name;
        place.address = address;
        place.city = city;
        place.location = new LatLng(latitude, longitude);
        places.put(place.uid, place);
    }

    public static synchronized List<PoiInfo> places() {
        return new ArrayList<PoiInfo>(places.values());
    }

    public static void answer(Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(delivery);
    }
}
