// Stand-in for the Baidu search SDK's OnGetGeoCoderResultListener (the search is a remote
// service): where GeoCoder's answers go.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
