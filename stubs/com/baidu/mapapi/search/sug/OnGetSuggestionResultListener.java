// Stand-in for the Baidu search SDK's OnGetSuggestionResultListener (the search is a remote
// service): where SuggestionSearch's answers go.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
