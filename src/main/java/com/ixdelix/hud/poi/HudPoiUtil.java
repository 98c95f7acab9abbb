/*
 * Converts between HUD point-of-interest items, search results, map-library POIs and a compact
 * title;longitude,latitude string, and formats distances for display.
 */
package com.ixdelix.hud.poi;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.search.SearchResult;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HudPoiUtil {

    /**
     * Under 1000 the raw double is printed followed by m, so 250 gives 250.0m. From 1000 up it is
     * divided by 1000 and formatted to one decimal followed by km, so 1534 gives 1.5km.
     */
    public static String convertDistanceToString(double distance){
        String des = "";
        if(distance<1000){
            des= String.valueOf(distance)+"m";
        }else{
            double KMdistance = distance/1000;
            DecimalFormat fnum  = new DecimalFormat(".0");
            des = fnum.format(KMdistance)+"km";
        }
        return des;
    }

    /**
     * Each result's name becomes both the item's name and its title, and its region becomes the
     * snippet. Distance stays empty when the description or its distance is null; region is empty
     * only when the description is null.
     */
    public static ArrayList<HudPoiItem> ConvertFromSearchResult(ArrayList<SearchResult> infoArray){
        ArrayList<HudPoiItem> pois = new ArrayList<>();
        for (SearchResult sr:infoArray){
            LatLonPoint ll = new LatLonPoint(sr.lat,sr.lon);
            String dis = "";
            if(sr.description!=null&&sr.description.distance!=null){
                dis = sr.description.distance;
            }
            String region = "";
            if(sr.description == null){
                region = "";
            }else{
                region = sr.description.region;
            }
            LogUtils.d("voice, poiItem:"+sr.name+","+region+","+dis);
            HudPoiItem poi = new HudPoiItem(sr.name,ll,sr.name,region,dis);
            pois.add(poi);
        }
        return pois;
    }

    public static String parsePoiItem2String(PoiItem poi){
        return  poi.getTitle()+";"+poi.getLatLonPoint().getLongitude()+","+poi.getLatLonPoint().getLatitude();
    }

    /**
     * Longitude comes before latitude, the order parseString2PoiItem expects.
     */
    public static String parsePoiItem2String(HudPoiItem poi){
        return  poi.getTitle()+";"+poi.getLatLonPoint().getLongitude()+","+poi.getLatLonPoint().getLatitude();
    }


    /**
     * Reverses the string form: Cafe;116.4,39.9 gives title Cafe at latitude 39.9, longitude
     * 116.4, with empty name and snippet and distance 0. Fewer than two semicolon parts, a missing
     * comma or an unparsable number yields null.
     */
    public static HudPoiItem parseString2PoiItem(String place){
        String strs[] = place.split(";");
        if(strs.length<2){
            return null;
        }else{
            try {
                String placename =  strs[0];
                double longtitude = Double.parseDouble((strs[1].split(","))[0]);
                double latitude = Double.parseDouble((strs[1].split(","))[1]);
                return new HudPoiItem("",new LatLonPoint(latitude,longtitude), placename, "", "0");
            } catch (Exception e) {
                LogUtils.d("parse string to poiItem");
            }
            return null;
        }
    }

}
