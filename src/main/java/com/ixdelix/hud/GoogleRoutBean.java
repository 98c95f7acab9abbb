/*
 * Holds a Google Directions reply as a tree: routes contain legs, legs contain steps, and each
 * step carries its duration, an HTML instruction, a maneuver name, an encoded polyline and start
 * and end points. Points reuse GooglePoiBean.LocationBean, and the polyline's points string is in
 * the encoded format that GoogleRouteDecodePolyine.decodePolyLine reads.
 */
package com.ixdelix.hud;

import java.util.List;

/**
 * 谷歌路径规划 (Directions) 的返回
 */
public class GoogleRoutBean {
    private List<RoutesBean> routes;

    public List<RoutesBean> getRoutes() {
        return routes;
    }

    public static class RoutesBean {
        private String summary;
        private List<LegsBean> legs;

        public String getSummary() {
            return summary;
        }

        public List<LegsBean> getLegs() {
            return legs;
        }
    }

    public static class LegsBean {
        private List<StepsBean> steps;

        public List<StepsBean> getSteps() {
            return steps;
        }
    }

    public static class StepsBean {
        private DurationBean duration;
        private String html_instructions;
        private String maneuver;
        private PolylineBean polyline;
        private GooglePoiBean.LocationBean start_location;
        private GooglePoiBean.LocationBean end_location;

        public DurationBean getDuration() {
            return duration;
        }

        public String getHtml_instructions() {
            return html_instructions;
        }

        public String getManeuver() {
            return maneuver;
        }

        public PolylineBean getPolyline() {
            return polyline;
        }

        public GooglePoiBean.LocationBean getStart_location() {
            return start_location;
        }

        public GooglePoiBean.LocationBean getEnd_location() {
            return end_location;
        }
    }

    public static class DurationBean {
        private String text;
        /**
         * value holds the duration in seconds as the Directions reply gives it, while text is the
         * same duration as display text; value stays 0 when absent.
         */
        private int value;

        public String getText() {
            return text;
        }

        public int getValue() {
            return value;
        }
    }

    public static class PolylineBean {
        /**
         * Encoded form of the step's path; an empty string decodes to no points, because the
         * decode loop never runs.
         */
        private String points;

        public String getPoints() {
            return points;
        }
    }
}
