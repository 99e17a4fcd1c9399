/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location; a device service): start() reports
 * the platform's newest last known location to the listeners on the main thread, with its address from
 * android.location.Geocoder when that answers; with no fix it reports nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        started = false;
    }

    /**
     * Each start() reports once at most, and only needAddress is read from the option, whereas the
     * Baidu client keeps locating at the scan interval that its option sets.
     */
    public void start() {
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Location fix = lastKnownLocation();
                if (fix == null) return;
                Address address = null;
                try {
                    List<Address> found = option.needAddress
                            ? new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1) : null;
                    if (found != null && !found.isEmpty()) address = found.get(0);
                } catch (Exception e) {
                    // no geocoder answer: the fix goes without an address
                }
                final BDLocation location = new BDLocation(fix, address);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started) return;
                        for (BDLocationListener listener : new ArrayList<>(listeners)) {
                            listener.onReceiveLocation(location);
                        }
                    }
                });
            }
        }).start();
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) newest = fix;
            }
        } catch (SecurityException e) {
            // no location permission: no fix
        }
        return newest;
    }
}
