/*
 * Stand-in for the maps app's location helper: attached callbacks get the positions Android's
 * LocationManager reports (GPS and network), starting with the last known one.
 */
package com.lorbezo.maps.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public enum LocationHelper implements LocationListener {
    INSTANCE;

    private UiCallback mCallback;

    public interface UiCallback {
        Activity getActivity();

        void onMyPositionModeChanged(int newMode);

        void onLocationUpdated(Location location);

        boolean shouldNotifyLocationNotFound();

        void onCompassUpdated(CompassData compass);
    }

    @SuppressLint("MissingPermission")
    public void attach(UiCallback callback) {
        mCallback = callback;
        LocationManager lm = (LocationManager) callback.getActivity().getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location last = lm.getLastKnownLocation(provider);
                if (last != null)
                    callback.onLocationUpdated(last);
                lm.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            mCallback.onMyPositionModeChanged(0);
        }
    }

    public void detach(UiCallback callback) {
        if (mCallback != callback)
            return;
        ((LocationManager) callback.getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        mCallback = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (mCallback != null)
            mCallback.onLocationUpdated(location);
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
}
