/*
 * Stand-in for the maps app's com.lorbezo.util.Utils: the helpers the HUD pages call.
 */
package com.lorbezo.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;
import android.view.WindowManager;

public class Utils {
    public static void keepScreenOn(boolean enable, Window window) {
        if (enable)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void showFacebookPage(Activity activity) {
        open(activity, "https://www.facebook.com/" + activity.getPackageName());
    }

    public static void showTwitterPage(Activity activity) {
        open(activity, "https://twitter.com/" + activity.getPackageName());
    }

    public static Uri buildMailUri(String to, String subject, String body) {
        return Uri.parse("mailto:" + to.trim() + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body));
    }

    public static void openAppInMarket(Activity activity, String url) {
        open(activity, url);
    }

    private static void open(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            android.util.Log.e("Utils", "no activity for " + url);
        }
    }
}
