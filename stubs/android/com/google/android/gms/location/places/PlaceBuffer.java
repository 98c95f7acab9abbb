/*
 * Stand-in for Google Play services' PlaceBuffer (not served by any registry).
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.List;

public class PlaceBuffer {
    private final Status mStatus;
    private final List<Place> mPlaces;

    public PlaceBuffer(Status status, List<Place> places) {
        mStatus = status;
        mPlaces = places;
    }

    public Status getStatus() {
        return mStatus;
    }

    public int getCount() {
        return mPlaces.size();
    }

    public Place get(int index) {
        return mPlaces.get(index);
    }

    /**
     * Does nothing here; in Play services release frees the buffer.
     */
    public void release() {
    }
}
