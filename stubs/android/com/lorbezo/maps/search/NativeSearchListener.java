/*
 * Stand-in for the maps engine's com.lorbezo.maps.search.NativeSearchListener.
 */
package com.lorbezo.maps.search;

public interface NativeSearchListener {
    void onResultsUpdate(SearchResult[] results, long timestamp);

    void onResultsEnd(long timestamp);
}
