/*
 * Stand-in for the maps engine's search (native, not here): it searches the places it holds (the
 * bookmarks and the outside results added to it) for those whose name holds the query, nearest
 * to the given position first, and answers its listeners on the main thread.
 */
package com.lorbezo.maps.search;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.lorbezo.maps.bookmarks.data.Bookmark;
import com.lorbezo.maps.bookmarks.data.BookmarkCategory;
import com.lorbezo.maps.bookmarks.data.BookmarkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public enum SearchEngine {
    INSTANCE;

    private final List<NativeSearchListener> mListeners = new ArrayList<>();
    private static final List<SearchResult> sExternalResults = new ArrayList<>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public void addListener(NativeSearchListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(NativeSearchListener listener) {
        mListeners.remove(listener);
    }

    public static boolean search(String query, final long timestamp, boolean hasLocation, final double lat,
                                 final double lon) {
        final String q = query.toLowerCase(Locale.ROOT).trim();
        final List<SearchResult> found = new ArrayList<>();
        for (SearchResult r : places())
            if (!q.isEmpty() && r.name.toLowerCase(Locale.ROOT).contains(q))
                found.add(r);
        Collections.sort(found, new Comparator<SearchResult>() {
            @Override
            public int compare(SearchResult a, SearchResult b) {
                return Float.compare(distance(a, lat, lon), distance(b, lat, lon));
            }
        });
        final SearchResult[] results = new SearchResult[found.size()];
        for (int i = 0; i < results.length; i++) {
            SearchResult r = found.get(i);
            String dist = String.format(Locale.US, "%.1f km", distance(r, lat, lon) / 1000);
            String region = r.description == null ? "" : r.description.region;
            results[i] = new SearchResult(r.name, new SearchResult.Description("", region, dist, "", "", "", 0, 0),
                    r.lat, r.lon, null);
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                for (NativeSearchListener l : new ArrayList<>(INSTANCE.mListeners)) {
                    if (results.length > 0)
                        l.onResultsUpdate(results, timestamp);
                    l.onResultsEnd(timestamp);
                }
            }
        });
        return true;
    }

    private static List<SearchResult> places() {
        List<SearchResult> all = new ArrayList<>(sExternalResults);
        BookmarkManager bm = BookmarkManager.INSTANCE;
        for (int c = 0; c < bm.nativeGetCategoriesCount(); c++) {
            BookmarkCategory category = bm.getCategory(c);
            for (int b = 0; b < category.getBookmarksCount(); b++) {
                Bookmark mark = category.getBookmark(b);
                all.add(new SearchResult(mark.getTitle(), new SearchResult.Description("", mark.getBookmarkDescription(),
                        "", "", "", "", 0, 0), mark.getLat(), mark.getLon(), null));
            }
        }
        return all;
    }

    private static float distance(SearchResult r, double lat, double lon) {
        float[] d = new float[1];
        Location.distanceBetween(lat, lon, r.lat, r.lon, d);
        return d[0];
    }

    public static void nativeAddExternalResult(String name, String tag, double lat, double lon) {
        sExternalResults.add(new SearchResult(name, new SearchResult.Description(tag, "", "", "", "", "", 0, 0), lat,
                lon, null));
    }

    public static void nativeClearCache() {
        sExternalResults.clear();
    }

    public static void cancelApiCall() {
    }

    public static void showResult(int index) {
    }
}
