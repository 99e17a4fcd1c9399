// Stand-in for the Baidu map SDK's Marker (the SDK is a native renderer, device-only): a marker
// the map keeps; nothing is drawn.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
    private LatLng position;
    private final boolean draggable;
    private final Bundle extraInfo;

    Marker(MarkerOptions options) {
        position = options.position;
        draggable = options.draggable;
        extraInfo = options.extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
