/*
 * Stand-in for the maps app's bookmark store (native, not here): the categories the user saved.
 */
package com.lorbezo.maps.bookmarks.data;

import java.util.ArrayList;
import java.util.List;

public enum BookmarkManager {
    INSTANCE;

    public final List<BookmarkCategory> categories = new ArrayList<>();

    public int nativeGetCategoriesCount() {
        return categories.size();
    }

    public BookmarkCategory getCategory(int index) {
        return categories.get(index);
    }
}
