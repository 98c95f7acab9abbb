package com.ixdelix.hud.utils;

import com.google.android.gms.maps.model.LatLng;

/**
 * 火星坐标 (GCJ-02) 转 WGS-84, 即 WGSToGCJUtil 的逆变换
 */
public class PositionUtil {

    public static class Gps {
        private final double wgLat;
        private final double wgLon;

        public Gps(double wgLat, double wgLon) {
            this.wgLat = wgLat;
            this.wgLon = wgLon;
        }

        public double getWgLat() {
            return wgLat;
        }

        public double getWgLon() {
            return wgLon;
        }
    }

    /**
     * Starts from the GCJ point and corrects by the offset WGSToGCJUtil adds there, until the
     * forward transform of the result lands on the given point (a few steps, under a millimetre).
     * Points outside China are returned unchanged, as the forward transform leaves them.
     */
    public static Gps gcj_To_Gps84(double lat, double lon) {
        double wgLat = lat;
        double wgLon = lon;
        for (int i = 0; i < 5; i++) {
            LatLng gcj = WGSToGCJUtil.transformFromWGSToGCJ(new LatLng(wgLat, wgLon));
            wgLat -= gcj.latitude - lat;
            wgLon -= gcj.longitude - lon;
        }
        return new Gps(wgLat, wgLon);
    }
}
