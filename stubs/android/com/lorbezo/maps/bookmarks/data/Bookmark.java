/*
 * Stand-in for the maps app's bookmark: a titled place.
 */
package com.lorbezo.maps.bookmarks.data;

public class Bookmark {
    private final String mTitle;
    private final String mDescription;
    private final double mLat;
    private final double mLon;

    public Bookmark(String title, String description, double lat, double lon) {
        mTitle = title;
        mDescription = description;
        mLat = lat;
        mLon = lon;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getBookmarkDescription() {
        return mDescription;
    }

    public double getLat() {
        return mLat;
    }

    public double getLon() {
        return mLon;
    }
}
