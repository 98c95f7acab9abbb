/*
 * Stand-in for the maps engine's com.lorbezo.maps.api.ExRoutingData: an outside route (points,
 * turns, times, streets) handed to the engine.
 */
package com.lorbezo.maps.api;

public class ExRoutingData {
    public final ExRoutePoint[] mPoints;
    public final TurnItem[] mTurns;
    public final TTimeItem[] mTimes;
    public final TStreetItem[] mStreets;

    public ExRoutingData(ExRoutePoint[] points, TurnItem[] turns, TTimeItem[] times, TStreetItem[] streets) {
        mPoints = points;
        mTurns = turns;
        mTimes = times;
        mStreets = streets;
    }

    public enum TurnDirection {
        NoTurn, GoStraight, TurnRight, TurnSharpRight, TurnSlightRight, TurnLeft, TurnSharpLeft, TurnSlightLeft,
        UTurnLeft, UTurnRight, ReachedYourDestination
    }

    public static class ExRoutePoint {
        public double mLat;
        public double mLon;
    }

    public static class TurnItem {
        public int m_index;
        public TurnDirection m_turn;
        public String m_sourceName;
        public String m_targetName;
    }

    public static class TTimeItem {
        public int m_index;
        public double m_time;
    }

    public static class TStreetItem {
        public int m_index;
        public String m_street;
    }
}
