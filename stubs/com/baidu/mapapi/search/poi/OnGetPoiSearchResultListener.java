// Stand-in for the Baidu search SDK's OnGetPoiSearchResultListener (the search is a remote
// service): where PoiSearch's answers go.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
