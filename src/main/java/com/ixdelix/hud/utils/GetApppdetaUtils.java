/*
 * Opens the system settings page for this app through an application-details intent whose package
 * URI names this app.
 */
package com.ixdelix.hud.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用的系统设置页 (用户在那里打开被拒绝的权限)
 */
public class GetApppdetaUtils {
    public static void getAppDetailSettingIntent(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
