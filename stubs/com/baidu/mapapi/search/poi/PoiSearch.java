// Stand-in for the Baidu search SDK's PoiSearch (the search is a remote service): answers from
// the places registered with PlaceServer, later, on the main thread.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PlaceServer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PoiSearch {
    private static final int PAGE_SIZE = 10;
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Places in the city whose name or address holds the keyword, PAGE_SIZE to a page. */
    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> inCity = new ArrayList<PoiInfo>();
        Set<String> elsewhere = new LinkedHashSet<String>();
        for (PoiInfo place : PlaceServer.places()) {
            // Plain substring matching on name or address only; the SDK's service does its own
            // fuzzy matching and ranks what it finds.
            if (place.name.contains(option.keyword) || place.address.contains(option.keyword)) {
                if (place.city.equals(option.city)) {
                    inCity.add(place);
                } else {
                    elsewhere.add(place.city);
                }
            }
        }
        final PoiResult result = new PoiResult();
        int from = Math.min(option.pageNum * PAGE_SIZE, inCity.size());
        if (from < inCity.size()) {
            result.pois = new ArrayList<PoiInfo>(inCity.subList(from, Math.min(from + PAGE_SIZE, inCity.size())));
        } else if (inCity.isEmpty() && !elsewhere.isEmpty()) {
            result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
            result.suggestCities = new ArrayList<CityInfo>();
            for (String city : elsewhere) {
                CityInfo info = new CityInfo();
                info.city = city;
                result.suggestCities.add(info);
            }
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        PlaceServer.answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        final PoiDetailResult result = new PoiDetailResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        for (PoiInfo place : PlaceServer.places()) {
            if (place.uid.equals(option.uid)) {
                result.error = SearchResult.ERRORNO.NO_ERROR;
                // Only the name and address are filled here; the SDK's detail answer also carries
                // the place's location and other details.
                result.name = place.name;
                result.address = place.address;
            }
        }
        PlaceServer.answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiDetailResult(result);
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
