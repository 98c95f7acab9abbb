/*
 * Stand-in for the phone's geocoding service under Robolectric (a shadow of Geocoder): it knows
 * the addresses put in "addresses", each with its coordinates, and answers a coordinate with the
 * known addresses within 500 m of it, nearest first.
 */
package com.ixdelix.hud.host;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@Implements(Geocoder.class)
public class HostGeocoder {
    public static final List<Address> addresses = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lon, int maxResults) {
        List<Address> near = new ArrayList<>();
        for (Address a : addresses)
            if (meters(a, lat, lon) <= 500)
                near.add(a);
        near.sort(Comparator.comparingDouble(a -> meters(a, lat, lon)));
        return near.subList(0, Math.min(maxResults, near.size()));
    }

    private static float meters(Address a, double lat, double lon) {
        float[] d = new float[1];
        Location.distanceBetween(lat, lon, a.getLatitude(), a.getLongitude(), d);
        return d[0];
    }
}
