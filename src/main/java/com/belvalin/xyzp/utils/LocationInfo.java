/*
 * Returns the device's last known latitude and longitude as a two-element array. It prefers the
 * GPS provider and falls back to the network provider. Each provider lookup starts from the
 * sentinel {-1, -1}, which stays in place when the provider is disabled or has no cached fix.
 * Values come from cached fixes, and no call waits for a new one. The LocationManager calls need
 * location permission, or they throw SecurityException.
 */
package com.belvalin.xyzp.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationInfo {

    // 获取经纬度
    public static double[] getlatlng(Context context) {
        double[] location = {-1, -1};
        double[] latlng = getGpsLatLng(context);
        // An exact (0, 0) fix also counts as missing. For example, GPS yielding {-1, -1} triggers
        // the network lookup, and its result is returned even if that is {-1, -1} too.
        if ((latlng[0] == -1 && latlng[1] == -1) || (0 == latlng[0] && 0 == latlng[1]))
            latlng = getNetworkLatLng(context);
        double[] lan = {latlng[0], latlng[1]};
        return lan;
    }

    private static double[] getGpsLatLng(Context context) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        double[] lanlng = {-1, -1};
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (null != location) {
                lanlng[0] = location.getLatitude();
                lanlng[1] = location.getLongitude();
            }
        }
        double[] lan = {lanlng[0], lanlng[1]};
        return lan;
    }

    private static double[] getNetworkLatLng(Context context) {
        double[] lanlng = {-1, -1};
        LocationListener locationListener = new LocationListener() {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onLocationChanged(Location location) {
                if (null != location) {
                    lanlng[0] = location.getLatitude();
                    lanlng[1] = location.getLongitude();
                }
            }
        };
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // Updates are requested with a 1000 ms minimum interval and a 0 m minimum distance,
            // then removed right after the cached fix is read. The listener's writes to lanlng can
            // therefore only land between these two calls.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            locationManager.removeUpdates(locationListener);
            // A cached network fix overwrites anything the listener may have stored.
            if (null != location) {
                lanlng[0] = location.getLatitude();
                lanlng[1] = location.getLongitude();
            }
        }
        double[] lan = {lanlng[0], lanlng[1]};
        return lan;
    }
}
