/*
 * Parcelable point-of-interest record carrying a location, a name, a title, a snippet and a
 * preformatted distance string. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so adding or moving a field requires changing both together.
 */
package com.ixdelix.hud.poi;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

public class HudPoiItem implements Parcelable {
    public static final Creator<HudPoiItem> CREATOR = new Creator<HudPoiItem>() {
        @Override
        public HudPoiItem createFromParcel(Parcel in) {
            return new HudPoiItem(in);
        }

        @Override
        public HudPoiItem[] newArray(int size) {
            return new HudPoiItem[size];
        }
    };
    private LatLonPoint latLonPoint;
    private String name;
    private String title;
    /**
     * HudPoiUtil fills this with a region text, or with an empty string when it parses a stored
     * place.
     */
    private String Snippet;
    /**
     * Kept as display text, such as 1.5km or 0, not as a number.
     */
    private String distance;

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public void setLatLonPoint(LatLonPoint latLonPoint) {
        this.latLonPoint = latLonPoint;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    protected HudPoiItem(Parcel in) {
        // The location is read through readValue with LatLonPoint's class loader to match
        // writeValue in writeToParcel, so a null location comes back as null.
        latLonPoint = (LatLonPoint) in.readValue(LatLonPoint.class.getClassLoader());
        name = in.readString();
        title = in.readString();
        Snippet = in.readString();
        distance = in.readString();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        Snippet = snippet;
    }

    /**
     * name has no getter here; it is only stored and written to the parcel.
     */
    public HudPoiItem(String name, LatLonPoint latLonPoint, String title, String snippet,String distance) {
        this.name = name;
        this.latLonPoint = latLonPoint;
        this.title = title;
        Snippet = snippet;
        this.distance = distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(latLonPoint);
        parcel.writeString(name);
        parcel.writeString(title);
        parcel.writeString(Snippet);
        parcel.writeString(distance);
    }


    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return Snippet;
    }
}
