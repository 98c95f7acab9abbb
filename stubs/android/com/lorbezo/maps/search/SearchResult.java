/*
 * Stand-in for the maps engine's com.lorbezo.maps.search.SearchResult: one found place.
 */
package com.lorbezo.maps.search;

public class SearchResult {
    public final String name;
    public final Description description;
    public final double lat;
    public final double lon;

    public SearchResult(String name, Description description, double lat, double lon, int[] highlightRanges) {
        this.name = name;
        this.description = description;
        this.lat = lat;
        this.lon = lon;
    }

    public static class Description {
        public final String featureType;
        public final String region;
        public final String distance;
        public final String cuisine;
        public final String rating;
        public final String airportIata;
        public final int stars;
        public final int openNow;

        public Description(String featureType, String region, String distance, String cuisine, String rating,
                           String airportIata, int stars, int openNow) {
            this.featureType = featureType;
            this.region = region;
            this.distance = distance;
            this.cuisine = cuisine;
            this.rating = rating;
            this.airportIata = airportIata;
            this.stars = stars;
            this.openNow = openNow;
        }
    }
}
