/*
 * Wraps a list of ApkList items; the list starts as null, so getApkList returns null until
 * setApkList has been called.
 */
package com.ixdelix.hud.entries;

import java.util.ArrayList;

/**
 * APK文件列表实体类
 *
 */
public class ApkFileInfo {

    // apk文件集合类
    private ArrayList<ApkList> apk_list = null;

    public ArrayList<ApkList> getApkList() {
        return apk_list;
    }

    public void setApkList(ArrayList<ApkList> apkList) {
        apk_list = apkList;
    }
}
