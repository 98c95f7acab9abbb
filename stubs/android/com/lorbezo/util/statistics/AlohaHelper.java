/*
 * Stand-in for the maps app's second analytics helper (no outside service here): it logs.
 */
package com.lorbezo.util.statistics;

import android.util.Log;

public class AlohaHelper {
    public static void logClick(String element) {
        Log.i("AlohaHelper", "click " + element);
    }

    public static void logException(Exception e) {
        Log.e("AlohaHelper", "exception", e);
    }
}
