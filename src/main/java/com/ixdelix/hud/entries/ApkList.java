/*
 * Carries the same three strings as ApkFileEntry but offers only setters, so its own methods give
 * no way to read the values back.
 */
package com.ixdelix.hud.entries;

public class ApkList {

    // APK包名
    private String apk_name;
    //APK描述
    private String apk_des;
    //APK图片路径
    private String img_path;

    public void setApkName(String apkName) {
        this.apk_name = apkName;
    }

    public void setApkDes(String apkDes) {
        this.apk_des = apkDes;
    }

    public void setImgPath(String apkImgPath) {
        this.img_path = apkImgPath;
    }
}
