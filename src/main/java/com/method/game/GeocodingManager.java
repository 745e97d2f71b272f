/*
 * The constructor does all the setup work. For each enabled provider it first replays the last
 * known fix and then subscribes. Later fixes arrive through onLocationChanged, and stop
 * unsubscribes from every provider at once.
 */
package com.method.game;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Follows the device's location through Android's LocationManager and hands each fix on.
 * Needs the location permission.
 */
public class GeocodingManager implements LocationListener {

    public interface OnLocationListener {
        void onLocation(double latitude, double longitude);
    }

    private final LocationManager locationManager;
    private final OnLocationListener listener;

    public GeocodingManager(Context context, OnLocationListener listener) {
        this.listener = listener;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only providers enabled right now; a provider switched on later
        // is never subscribed, since onProviderEnabled is empty.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                // The cached fix is delivered synchronously, so the listener can be called before
                // this constructor returns, while the caller still holds no reference to this
                // object.
                onLocationChanged(last);
            }
            // A minimum of 1000 ms and 0 metres means updates come about every second even when
            // the device stands still; delivery uses the calling thread's Looper, so the
            // constructing thread needs one.
            locationManager.requestLocationUpdates(provider, 1000, 0, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        listener.onLocation(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * One removeUpdates call detaches this listener from all providers the constructor subscribed
     * to.
     */
    public void stop() {
        locationManager.removeUpdates(this);
    }
}
