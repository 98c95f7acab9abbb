/*
 * Stand-in for the maps engine's com.lorbezo.maps.routing.RoutingInfo: the route-following values
 * the HUD code reads, and the turn and lane kinds it converts.
 */
package com.lorbezo.maps.routing;

public class RoutingInfo {
    public String distToTurn;
    public String turnUnits;

    public RoutingInfo(String distToTurn, String turnUnits) {
        this.distToTurn = distToTurn;
        this.turnUnits = turnUnits;
    }

    public enum VehicleTurnDirection {
        NO_TURN, GO_STRAIGHT, TURN_RIGHT, TURN_SHARP_RIGHT, TURN_SLIGHT_RIGHT, TURN_LEFT, TURN_SHARP_LEFT,
        TURN_SLIGHT_LEFT, U_TURN_LEFT, U_TURN_RIGHT, ENTER_ROUND_ABOUT, LEAVE_ROUND_ABOUT, REACHED_YOUR_DESTINATION
    }

    public enum LaneWay {
        NONE, REVERSE, SHARP_LEFT, LEFT, SLIGHT_LEFT, THROUGH, SLIGHT_RIGHT, RIGHT, SHARP_RIGHT, MERGE_TO_LEFT,
        MERGE_TO_RIGHT
    }
}
