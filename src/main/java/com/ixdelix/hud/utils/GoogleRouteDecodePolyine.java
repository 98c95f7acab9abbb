package com.ixdelix.hud.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 解码谷歌路径的 encoded polyline
 */
public class GoogleRouteDecodePolyine {

    /**
     * Each value is a signed delta of 1e-5 degrees, in 5-bit chunks (low first) offset by 63,
     * with 0x20 set on every chunk but the last; latitude and longitude alternate.
     */
    public static List<LatLng> decodePolyLine(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int result = 0;
                int shift = 0;
                int b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }
}
