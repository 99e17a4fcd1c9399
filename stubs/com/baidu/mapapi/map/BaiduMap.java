// Stand-in for the Baidu map SDK's BaiduMap (the SDK is a native renderer, device-only): keeps
// its markers, status and listeners and draws nothing. performMarkerClick / performMarkerDrag
// are a touch on a marker, delivered to the listeners set, as the map view would.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private MapStatus mapStatus = new MapStatus(null, null);
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void setMapStatus(MapStatusUpdate update) {
        // The status is replaced whole, so a point update drops any earlier bounds; the SDK's map
        // keeps the zoom and other settings it already has.
        mapStatus = update.status;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public boolean performMarkerClick(Marker marker) {
        return markers.contains(marker) && markerClickListener != null
                && markerClickListener.onMarkerClick(marker);
    }

    public void performMarkerDrag(Marker marker, LatLng to) {
        if (!markers.contains(marker) || !marker.isDraggable()) {
            return;
        }
        if (markerDragListener != null) {
            markerDragListener.onMarkerDragStart(marker);
        }
        marker.setPosition(to);
        if (markerDragListener != null) {
            // Called once here, right after the move; the SDK's map calls it repeatedly while a
            // drag goes on.
            markerDragListener.onMarkerDrag(marker);
            markerDragListener.onMarkerDragEnd(marker);
        }
    }
}
