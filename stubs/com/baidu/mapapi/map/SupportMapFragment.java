// Stand-in for the Baidu map SDK's SupportMapFragment (the SDK is a native renderer,
// device-only): a support Fragment holding a BaiduMap from the start; its view is blank.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final BaiduMap baiduMap = new BaiduMap();

    public BaiduMap getBaiduMap() {
        return baiduMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }
}
