/*
 * Scales dp by the screen density and rounds, so 10 dp at density 2.75 gives 28 px.
 */
package com.ixdelix.hud.utils;

import android.content.Context;

/**
 * dp 转 px
 */
public class PxUtils {
    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
