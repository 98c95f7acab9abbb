/*
 * Stand-in for the maps engine's com.lorbezo.maps.Framework (native, not here): it keeps the
 * route-following values the guidance stand-in computes, and the outside routes handed to it.
 */
package com.lorbezo.maps;

import com.lorbezo.maps.api.ExRoutingData;
import com.lorbezo.maps.routing.RoutingInfo;

public class Framework {
    public static RoutingInfo sRouteFollowingInfo;
    public static ExRoutingData sExternalRoute;

    public static RoutingInfo nativeGetRouteFollowingInfo() {
        return sRouteFollowingInfo;
    }

    public static void nativeBuildAndSetExternalRoute(double startLat, double startLon, double endLat, double endLon,
                                                      ExRoutingData data) {
        sExternalRoute = data;
    }
}
