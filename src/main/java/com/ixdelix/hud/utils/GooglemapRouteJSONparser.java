/*
 * Converts a parsed Google directions response into one point list per route, plus turn,
 * cumulative time and street items indexed by point position. It then builds the selected route
 * and passes it to the native Framework. getGoogleAllPointLatlng clears and refills the shared
 * static lists, keeps the start and end points, and builds route 0.
 * biudandsetGoogleroutToNative(index) can later rebuild from that stored state to switch routes,
 * and skips the work when the index is already active.
 */
package com.ixdelix.hud.utils;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.Framework;
import com.lorbezo.maps.MwmApplication;
import com.lorbezo.maps.api.ExRoutingData;
import com.ixdelix.hud.GoogleRoutBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds all state in static fields, so every caller shares one set of parsed routes and one active
 * selection.
 */
public class GooglemapRouteJSONparser {


    /**
     * These six lists run in parallel: entry n of each belongs to route n of the last response,
     * and all six get exactly one entry per route.
     */
    private static List<List<LatLng>> allLatlng = new ArrayList<List<LatLng>>();
    private static List<List<ExRoutingData.ExRoutePoint>> arrayListExRoutePoint = new ArrayList<List<ExRoutingData.ExRoutePoint>>();
    private static List<List<ExRoutingData.TurnItem>> arrayListTurnItem = new ArrayList<List<ExRoutingData.TurnItem>>();
    private static List<List<ExRoutingData.TTimeItem>> arrayListTTimeItem = new ArrayList<List<ExRoutingData.TTimeItem>>();
    private static List<List<ExRoutingData.TStreetItem>> arrayListTStreetItem = new ArrayList<List<ExRoutingData.TStreetItem>>();
    /**
     * Total number of decoded points per route, which is also the index one past that route's last
     * point.
     */
    private static List<Integer> arrayoneRoutePointNum = new ArrayList<Integer>();
    /**
     * Kept from the last parse, because the route builder needs the original endpoints again each
     * time it runs.
     */
    public static LatLng start_p, end_p;


    public static List<List<LatLng>> getGoogleAllPointLatlng(GoogleRoutBean googleRoutBean, GoogleMap googlemap, @NonNull LatLng start, @NonNull LatLng end) {
        List<List<LatLng>> allroutePointLatlng = null;

        // Clears the application-wide search results before a new route set is loaded.
        if (MwmApplication.totalSearchResults != null) {
            LogUtils.i("获取到onMapObjectActivated MwmApplication.totalSearchResults!=null ");
            MwmApplication.totalSearchResults.clear();
        }

        start_p = start;
        end_p = end;

        // Clearing comes before the null check, so a null response leaves every list empty and the
        // method returns null.
        allLatlng.clear();
        arrayListExRoutePoint.clear();
        arrayListTurnItem.clear();
        arrayListTTimeItem.clear();
        arrayListTStreetItem.clear();
        arrayoneRoutePointNum.clear();

        if (googleRoutBean == null) {

        } else {

            LogUtils.i("获取谷歌路径规划 返回路线大小 " + (googleRoutBean.getRoutes() == null ? 0 : googleRoutBean.getRoutes().size()));
            int pointindex = 0;
            if (googleRoutBean.getRoutes() != null) {
                String Points = "";
                for (int routeindex = 0; routeindex < googleRoutBean.getRoutes().size(); routeindex++) {
                    // Point indexes restart at 0 for each route, so all item indexes refer to
                    // positions in that route's own point list.
                    pointindex = 0;
                    String currentStreetName = "";
                    List<LatLng> latLngs = new ArrayList<LatLng>();
                    List<ExRoutingData.ExRoutePoint> routpoints = new ArrayList<ExRoutingData.ExRoutePoint>();
                    List<ExRoutingData.TurnItem> turnItems = new ArrayList<ExRoutingData.TurnItem>();
                    List<ExRoutingData.TTimeItem> tTimeItems = new ArrayList<ExRoutingData.TTimeItem>();
                    List<ExRoutingData.TStreetItem> tStreetItems = new ArrayList<ExRoutingData.TStreetItem>();
                    // Only the first leg of each route is read. Steps of any further legs are
                    // ignored.
                    if (googleRoutBean.getRoutes().get(routeindex).getLegs() != null) {
                        int time = 0;
                        if (googleRoutBean.getRoutes().get(routeindex).getLegs().get(0).getSteps() != null) {
                            LogUtils.i("获取谷歌路径规划steps，size " + googleRoutBean.getRoutes().get(routeindex).getLegs().get(0).getSteps().size());
                            LogUtils.i("获取谷歌路径规划steps，getSummary " + googleRoutBean.getRoutes().get(routeindex).getSummary());
                            for (int i = 0; i < googleRoutBean.getRoutes().get(routeindex).getLegs().get(0).getSteps().size(); i++) {
                                LogUtils.i("Step " + i + ": ------------------------------------------------------------------------------------");
                                Points = googleRoutBean.getRoutes().get(routeindex).getLegs().get(0).getSteps().get(i).getPolyline().getPoints();
                                LogUtils.i("获取谷歌路径规划steps，Points " + Points);

                                LogUtils.i("获取谷歌路径规划steps，getstartlocation " + googleRoutBean.getRoutes().get(routeindex).getLegs().get(0).getSteps().get(i)
                                        .getStart_location().getLat() + " " + googleRoutBean.getRoutes().get(routeindex).getLegs().get(0).getSteps().get(i)
                                        .getStart_location().getLng());
                                LogUtils.i("获取谷歌路径规划steps，getendlocation " + googleRoutBean.getRoutes().get(routeindex).getLegs().get(0).getSteps().get(i)
                                        .getEnd_location().getLat() + " " + googleRoutBean.getRoutes().get(routeindex).getLegs().get(0).getSteps().get(i)
                                        .getEnd_location().getLng());

                                LogUtils.i("获取谷歌路径规划steps，getLegs.size " + googleRoutBean.getRoutes().get(routeindex).getLegs().size());
                                LogUtils.i("获取谷歌路径规划steps，getHtml_instructions " + googleRoutBean.getRoutes().get(routeindex).getLegs().get(0)
                                        .getSteps().get(i).getHtml_instructions());

                                ExRoutingData.TurnItem turnItem;
                                String maneuver = googleRoutBean.getRoutes().get(routeindex).getLegs().get(0).getSteps().get(i).getManeuver();
                                LogUtils.i("获取谷歌路径规划steps，maneuver " + maneuver);

                                // The turn is tied to pointindex, the number of points already
                                // added, which is the position of this step's first point.
                                turnItem = TurnParser.xmaxturn(maneuver, pointindex);

                                String nextStreetName = GoogleRoutenameparser.getGooglerouteName(googleRoutBean.getRoutes().get(routeindex).getLegs().get(0).getSteps().get(i).getHtml_instructions());
                                // The source name lags behind the target. Step 0 gets target A and
                                // leaves the current name "". Step 1 still gets source "" and
                                // target B, then sets the current name to B. Step 2 gets source B.
                                turnItem.m_sourceName = currentStreetName;
                                turnItem.m_targetName = nextStreetName;

                                turnItems.add(turnItem);
                                LogUtils.i("获取谷歌路径规划steps，maneuver index, turnItem: " + turnItem.m_index + "," + turnItem.m_turn + ",targetName:" + turnItem.m_targetName);


                                // The first step gets no street item. Each later step adds its
                                // road name at the index of its first point.
                                if (i > 0) {
                                    currentStreetName = nextStreetName;
                                    ExRoutingData.TStreetItem tStreetIte = new ExRoutingData.TStreetItem();
                                    tStreetIte.m_street = currentStreetName;
                                    tStreetIte.m_index = pointindex;
                                    tStreetItems.add(tStreetIte);
                                    LogUtils.i("------- point," + tStreetIte.m_index + ", StreetName:" + tStreetIte.m_street + "-----");
                                }

                                // The step's decoded points are appended in order, so the route
                                // list is the steps joined one after another.
                                List<LatLng> latng = GoogleRouteDecodePolyine.decodePolyLine(Points);
                                LogUtils.i("获取谷歌路径规划steps，latng.size " + latng.size());
                                for (int j = 0; j < latng.size(); j++) {
                                    double lat = latng.get(j).latitude;
                                    double lon = latng.get(j).longitude;
                                    LatLng latLng = new LatLng(lat, lon);
                                    latLngs.add(latLng);
                                    LogUtils.i("获取谷歌路径规划steps，latng. " + j + " lat " + lat + " lon " + lon + " pointindex " + pointindex);

                                    ExRoutingData.ExRoutePoint exRoutePoint = new ExRoutingData.ExRoutePoint();
                                    exRoutePoint.mLat = lat;
                                    exRoutePoint.mLon = lon;
                                    routpoints.add(exRoutePoint);
                                    pointindex++;
                                }

                                String disance = googleRoutBean.getRoutes().get(routeindex).getLegs().get(0).getSteps().get(i).getDuration().getText();
                                int tepstimevalue = googleRoutBean.getRoutes().get(routeindex).getLegs().get(0).getSteps().get(i).getDuration().getValue();
                                // The time is a running total: step durations 30 and 45 give
                                // m_time values 30 and 75.
                                time += tepstimevalue;
                                ExRoutingData.TTimeItem tTimeItem = new ExRoutingData.TTimeItem();
                                // Points to the last point of this step. If the step decoded no
                                // points, it falls back to the previous step's last point, or -1
                                // for the first step.
                                tTimeItem.m_index = pointindex - 1;
                                tTimeItem.m_time = time;
                                tTimeItems.add(tTimeItem);
                                LogUtils.i("获取到谷歌路径规划 time " + i + ":" + tepstimevalue + ", p-" + tTimeItem.m_index + ",tt:" + tTimeItem.m_time);

                            }
                        }
                    }
                    // All six lists get their entry here even when a route has no legs, which
                    // keeps them the same length.
                    arrayoneRoutePointNum.add(pointindex);
                    allLatlng.add(latLngs);
                    arrayListExRoutePoint.add(routpoints);
                    arrayListTTimeItem.add(tTimeItems);
                    arrayListTurnItem.add(turnItems);
                    arrayListTStreetItem.add(tStreetItems);
                    LogUtils.i("获取到 pointindex " + pointindex);

                }
            }

            // Resets the last selection, so the call below builds route 0 even if index 0 was the
            // active route before.
            lastindex = 1000;
            biudandsetGoogleroutToNative(0);
            allroutePointLatlng = allLatlng;

        }





        return allroutePointLatlng;
    }


    /**
     * Index of the route last passed to native. 1000 is only a start value that differs from the
     * small indexes in use, so the first request is not skipped.
     */
    static int lastindex = 1000;

    /**
     * Before any parse, allLatlng is empty, so every non-negative index goes to the skip branch.
     */
    public static void biudandsetGoogleroutToNative(int index) {
        LogUtils.i("当前选择的路线下标是 " + index + " " + lastindex + " " + allLatlng.size());
        // Asking for the active route again, or for an index past the stored routes, does nothing.
        if (index != lastindex && index < allLatlng.size()) {
            LogUtils.i("当前选择的路线下标是 " + index);
            lastindex = index;

            List<ExRoutingData.ExRoutePoint> routpoints = arrayListExRoutePoint.get(index);
            List<ExRoutingData.TurnItem> turnItems = arrayListTurnItem.get(index);
            List<ExRoutingData.TTimeItem> tTimeItems = arrayListTTimeItem.get(index);
            List<ExRoutingData.TStreetItem> StreetItems = arrayListTStreetItem.get(index);
            LogUtils.i("当前选择的路线routpoints " + routpoints.size());
            LogUtils.i("当前选择的路线turnItems " + turnItems.size());
            LogUtils.i("当前选择的路线tTimeItems " + tTimeItems.size());

            // The time, turn and street arrays hold the same item objects that are kept in the
            // stored lists.
            ExRoutingData.TTimeItem[] times = new ExRoutingData.TTimeItem[tTimeItems.size()];

            for (int b = 0; b < tTimeItems.size(); b++) {
                times[b] = tTimeItems.get(b);
                LogUtils.i("传入到native的point tTimeItems " + tTimeItems.get(b).m_time);
            }

            // One slot more than the step turns, used for an arrival item at the end.
            ExRoutingData.TurnItem[] turnItems1 = new ExRoutingData.TurnItem[turnItems.size() + 1];//多加一个 目的点
            for (int b = 0; b < turnItems.size(); b++) {
                turnItems1[b] = turnItems.get(b);
                LogUtils.i("传入到native的point turnItems " + turnItems.get(b).m_index + " " + turnItems.get(b).m_turn);
            }
            ExRoutingData.TurnItem turnItem = new ExRoutingData.TurnItem();
            // The arrival sits on the route's last point, e.g. with 120 points it gets index 119.
            turnItem.m_index = arrayoneRoutePointNum.get(index) - 1;
            turnItem.m_turn = ExRoutingData.TurnDirection.ReachedYourDestination;
            // tTimeItems and turnItems each get one entry per step, so tTimeItems.size() is the
            // index of the extra last slot.
            turnItems1[tTimeItems.size()] = turnItem;

            LogUtils.i("传入到native的point  turnItems  " + arrayoneRoutePointNum.get(index));

            ExRoutingData.ExRoutePoint[] exRoutePoints = new ExRoutingData.ExRoutePoint[routpoints.size()];
            for (int b = 0; b < routpoints.size(); b++) {
                // New point objects are built for the converted coordinates, so the stored route
                // points keep their original values for later rebuilds.
                ExRoutingData.ExRoutePoint exRoutePoint = new ExRoutingData.ExRoutePoint();
                PositionUtil.Gps gps = PositionUtil.gcj_To_Gps84(routpoints.get(b).mLat, routpoints.get(b).mLon);
                exRoutePoint.mLat = gps.getWgLat();
                exRoutePoint.mLon = gps.getWgLon();
                exRoutePoints[b] = exRoutePoint;
            }
            ExRoutingData.TStreetItem[] streets = new ExRoutingData.TStreetItem[StreetItems.size()];
            for (int b = 0; b < StreetItems.size(); b++) {
                streets[b] = StreetItems.get(b);
                LogUtils.i("传入到native的point StreetItems " + StreetItems.get(b).m_index + " " + StreetItems.get(b).m_street);
            }
            LogUtils.i("获取到谷歌路径规划 streets 大小 " + streets.length);
            LogUtils.i("获取到谷歌路径规划 times 大小 " + times.length);
            LogUtils.i("获取到谷歌路径规划 turnItems1 大小 " + turnItems1.length);
            LogUtils.i("获取到谷歌路径规划 exRoutePoints 大小 " + exRoutePoints.length);
            LogUtils.i("获取到谷歌路径规划 start p lat " + start_p.latitude + " lon " + start_p.longitude);
            LogUtils.i("获取到谷歌路径规划  end p lat " + end_p.latitude + " end lon " + end_p.longitude);

            ExRoutingData exRoutingData = new ExRoutingData(exRoutePoints, turnItems1, times, streets);

            //需要 原始点，转换为84
            PositionUtil.Gps start = PositionUtil.gcj_To_Gps84(start_p.latitude, start_p.longitude);
            PositionUtil.Gps end = PositionUtil.gcj_To_Gps84(end_p.latitude, end_p.longitude);

            LogUtils.i("获取到谷歌路径规划 start 转换后 lat " + start.getWgLat() + " lon " + start.getWgLon() + " end  lat " + end.getWgLat() + " end lon " + end.getWgLon());
            // This is the only place the built route leaves Java; it passes the converted
            // endpoints and the assembled routing data together.
            Framework.nativeBuildAndSetExternalRoute(start.getWgLat(), start.getWgLon(), end.getWgLat(), end.getWgLon(), exRoutingData);
        } else {
            LogUtils.i("当前选择进入了拦截判断 ");
        }
    }

}
