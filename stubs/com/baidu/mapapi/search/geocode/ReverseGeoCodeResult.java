// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (the search is a remote service):
// the answer to a reverse geocode, which nothing here asks for.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    LatLng location;

    public LatLng getLocation() {
        return location;
    }
}
