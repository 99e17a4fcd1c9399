// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (the SDK is a native renderer,
// device-only): marker images by asset name.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromAssetWithDpi(String assetName) {
        return new BitmapDescriptor(assetName);
    }
}
