/*
 * Stand-in for the maps app's com.lorbezo.maps.bookmarks.data.MapObject: a place on the map.
 */
package com.lorbezo.maps.bookmarks.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MapObject implements Parcelable {
    public final int type;
    public final String title;
    public final String subtitle;
    public final String address;
    public final double lat;
    public final double lon;
    public final String apiId;

    public MapObject(int type, String title, String subtitle, String address, double lat, double lon, String apiId) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.address = address;
        this.lat = lat;
        this.lon = lon;
        this.apiId = apiId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(address);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeString(apiId);
    }

    public static final Creator<MapObject> CREATOR = new Creator<MapObject>() {
        @Override
        public MapObject createFromParcel(Parcel in) {
            return new MapObject(in.readInt(), in.readString(), in.readString(), in.readString(), in.readDouble(),
                    in.readDouble(), in.readString());
        }

        @Override
        public MapObject[] newArray(int size) {
            return new MapObject[size];
        }
    };
}
