// Stand-in for the Baidu search SDK's GeoCoder (the search is a remote service): the point of
// the place registered with PlaceServer in the city whose name or address the address names,
// answered later on the main thread.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PlaceServer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        for (PoiInfo place : PlaceServer.places()) {
            if (result.location == null && place.city.equals(option.city)
                    && (option.address.contains(place.name) || option.address.contains(place.address))) {
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.location = place.location;
            }
        }
        PlaceServer.answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Answers still on their way are dropped. */
    public void destroy() {
        listener = null;
    }
}
