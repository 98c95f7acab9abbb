/*
 * Shifts a WGS latitude/longitude to the GCJ coordinate system for points inside a fixed
 * longitude/latitude box, and returns points outside it unchanged. transformFromWGSToGCJ first
 * calls outOfChina. It then evaluates transformLat and transformLon on the point's offsets from
 * 105°E, 35°N. Finally it scales those raw values into degree offsets using the two ellipsoid
 * constants held in the static fields.
 */
package com.ixdelix.hud.utils;

import com.google.android.gms.maps.model.LatLng;

public class WGSToGCJUtil {

    static double semiMajorAxis = 6378245;
    static double eccentricitySquared = 0.006693421622965943;

    public static LatLng transformFromWGSToGCJ(LatLng wgLoc){
        //如果在国外
        LatLng mgLoc ;
        if (outOfChina(wgLoc.latitude,wgLoc.longitude)) {
            mgLoc = new LatLng(wgLoc.latitude,wgLoc.longitude);
            return mgLoc;
        }
        //若在国内
        else {
            double dLat = transformLat(wgLoc.longitude - 105.0, wgLoc.latitude - 35.0);
            double dLon = transformLon(wgLoc.longitude - 105.0, wgLoc.latitude - 35.0);
            double radLat = wgLoc.latitude / 180.0 * Math.PI;
            double magic = Math.sin(radLat);
            magic = 1-eccentricitySquared*magic*magic;
            double sqrtMagic = Math.sqrt(magic);
            // Dividing by the meridian radius of curvature, a(1−e²)/W³ with W² = magic, and
            // multiplying by 180/π turns the raw latitude offset into degrees; the next line
            // divides by the parallel radius a·cos(lat)/W instead.
            dLat = (dLat*180.0)/((semiMajorAxis*(1-eccentricitySquared))/(magic*sqrtMagic)*Math.PI);
            dLon = (dLon*180.0)/(semiMajorAxis/sqrtMagic*Math.cos(radLat)*Math.PI);
            mgLoc = new LatLng(wgLoc.latitude+dLat,wgLoc.longitude +dLon);
        }
        return mgLoc;
    }
    public static double transformLat(double x, double y){
        double ret =  0.1*x*y + (-100.0+ 2.0* x + 3.0*y + 0.2*y*y) +0.2*Math.sqrt(x>0?x:-x);
        ret+=(20.0*Math.sin(6.0*x*Math.PI) + 20.0*Math.sin(2.0*x*Math.PI))*2.0/3.0;
        ret+=(20.0*Math.sin(y*Math.PI) + 40.0*Math.sin(y/3.0*Math.PI))*2.0/3.0;
        ret+=(160.0*Math.sin(y/12.0*Math.PI) + 320.0*Math.sin(y*Math.PI/30.0))*2.0/3.0;
        return ret;
    }
    public static double transformLon(double x, double y){
        double ret = 0.1*x*y + (300.0 + x + 2.0 * y + 0.1 * x * x)+0.1*Math.sqrt(x>0?x:-x);
        ret+=(20.0*Math.sin(6.0*x*Math.PI) + 20.0*Math.sin(2.0*x*Math.PI))*2.0/3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret+=(150.0*Math.sin(x/12.0*Math.PI) + 300.0*Math.sin(x/30.0*Math.PI))*2.0/3.0;
        return ret;
    }
    public static boolean outOfChina(double lat,double lon){
        boolean flag=false;
        // Example: lat 40, lon 150 fails the longitude bound and is returned unchanged, while lat
        // 40, lon 116 falls inside and is shifted.
        if (lon < 72.004 || lon > 137.8347){
            flag = true;
        }else if (lat < 0.8293 || lat > 55.8271){
            flag = true;
        }
        return flag;
    }
}
