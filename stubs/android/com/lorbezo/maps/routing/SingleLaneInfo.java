/*
 * Stand-in for the maps engine's com.lorbezo.maps.routing.SingleLaneInfo: the ways one lane leads.
 */
package com.lorbezo.maps.routing;

import java.util.Arrays;

public class SingleLaneInfo {
    public final RoutingInfo.LaneWay[] mLane;

    public SingleLaneInfo(RoutingInfo.LaneWay... lane) {
        mLane = lane;
    }

    @Override
    public String toString() {
        return Arrays.toString(mLane);
    }
}
