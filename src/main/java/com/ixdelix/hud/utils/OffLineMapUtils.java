/*
 * Returns the offline map cache path, amapsdk/offlineMap under external storage with a trailing
 * slash. When storage is mounted it creates each missing level; otherwise it returns an empty
 * string.
 */
package com.ixdelix.hud.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Map Off Line Map Util
 *
 */
public class OffLineMapUtils {

    /**
     * get Sd Card Cache Dir
     */
    public static String getSdCacheDir(Context context) {
        String s;
        //如果当前是正常状态
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //获取SD卡路径，通过Environment的getExternalStorageDirectory（）方法
            File fExternalStorageDirectory = Environment.getExternalStorageDirectory();

            File autonaviDir = new File(fExternalStorageDirectory, "amapsdk");
            if (!autonaviDir.exists()) {
                // mkdir creates one level only, so the parent is made first; its result is not
                // checked.
                autonaviDir.mkdir();
            }

            File minimapDir = new File(autonaviDir, "offlineMap");
            if (!minimapDir.exists()) {
                minimapDir.mkdir();
            }
            s = minimapDir.toString() + "/";
        } else {
            s = "";
        }
        return s;
    }
}
