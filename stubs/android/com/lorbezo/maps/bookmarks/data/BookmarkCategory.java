/*
 * Stand-in for the maps app's bookmark category: a list of bookmarks.
 */
package com.lorbezo.maps.bookmarks.data;

import java.util.ArrayList;
import java.util.List;

public class BookmarkCategory {
    public final List<Bookmark> bookmarks = new ArrayList<>();

    public int getBookmarksCount() {
        return bookmarks.size();
    }

    public Bookmark getBookmark(int index) {
        return bookmarks.get(index);
    }
}
