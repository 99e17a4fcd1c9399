/* Stand-in for the Baidu location SDK's fix (com.baidu.location; a device service): a platform location and its address. */
package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.text.format.DateFormat;

public class BDLocation {
    /**
     * These codes run 1 to 6 here; the Baidu SDK uses others, such as 61 for GPS and 161 for
     * network.
     */
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeOffLineLocation = 3;
    public static final int TypeServerError = 4;
    public static final int TypeNetWorkException = 5;
    public static final int TypeCriteriaException = 6;

    private final Location location;
    private final Address address;

    BDLocation(Location location, Address address) {
        this.location = location;
        this.address = address;
    }

    public String getTime() {
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", location.getTime()).toString();
    }

    /**
     * Unlike the SDK, this stub never returns an error type.
     */
    public int getLocType() {
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) return TypeGpsLocation;
        if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) return TypeNetWorkLocation;
        return TypeOffLineLocation;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getRadius() {
        return location.getAccuracy();
    }

    public float getSpeed() {
        return location.getSpeed();
    }

    public int getSatelliteNumber() {
        return location.getExtras() == null ? 0 : location.getExtras().getInt("satellites");
    }

    public double getAltitude() {
        return location.getAltitude();
    }

    public float getDirection() {
        return location.getBearing();
    }

    public String getAddrStr() {
        return address == null ? null : address.getAddressLine(0);
    }

    /** The platform names no operator. */
    public int getOperators() {
        return 0;
    }

    public String getLocationDescribe() {
        return address == null ? null : address.getFeatureName();
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }
}
