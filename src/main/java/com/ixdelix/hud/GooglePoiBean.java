/*
 * Holds a Google Places nearby-search reply: a status, attribution entries kept as untyped
 * objects, and a list of results, each with a name, ids, vicinity text and a geometry whose
 * location gives latitude and longitude in degrees. GoogleRoutBean reuses LocationBean for step
 * start and end points, so a change to it affects both replies.
 */
package com.ixdelix.hud;

import java.util.List;

/**
 * 谷歌附近搜索 (place/nearbysearch/json) 的返回
 */
public class GooglePoiBean {
    private String status;
    /**
     * Attributions stay plain Objects, so their content is not interpreted here.
     */
    private List<Object> html_attributions;
    private List<ResultsBean> results;

    public String getStatus() {
        return status;
    }

    public List<Object> getHtml_attributions() {
        return html_attributions;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private GeometryBean geometry;
        private String icon;
        private String id;
        private String name;
        private String place_id;
        private String reference;
        private String scope;
        private String vicinity;

        public GeometryBean getGeometry() {
            return geometry;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPlace_id() {
            return place_id;
        }

        public String getReference() {
            return reference;
        }

        public String getScope() {
            return scope;
        }

        public String getVicinity() {
            return vicinity;
        }
    }

    public static class GeometryBean {
        private LocationBean location;

        public LocationBean getLocation() {
            return location;
        }
    }

    /**
     * Shared with GoogleRoutBean; lat and lng default to 0.0 when the reply lacks them, and that
     * is a real coordinate, not a missing marker.
     */
    public static class LocationBean {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
