// Stand-in for the Baidu search SDK's CityInfo (the search is a remote service): a city where a
// keyword was found.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
