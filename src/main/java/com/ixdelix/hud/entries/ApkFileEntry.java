/*
 * Holds three strings (apk_name, apk_des, img_path) set either through the three-argument
 * constructor or through setters, with camel-case accessors over snake-case fields.
 */
package com.ixdelix.hud.entries;

/**
 * APK文件信息
 *
 */
public class ApkFileEntry {

    // APK包名
    private String apk_name;
    //APK描述
    private String apk_des;
    //APK图片路径
    private String img_path;

    public ApkFileEntry() {
    }

    /**
     * Arguments map in order to name, description and image path.
     */
    public ApkFileEntry(String apkName, String apkDes, String imgPath) {
        this.apk_name = apkName;
        this.apk_des = apkDes;
        this.img_path = imgPath;
    }

    public String getApkName() {
        return apk_name;
    }

    public void setApkName(String apkName) {
        this.apk_name = apkName;
    }

    public String getApkDes() {
        return apk_des;
    }

    public void setApkDes(String apkDes) {
        this.apk_des = apkDes;
    }

    public String getImgPath() {
        return img_path;
    }

    public void setImgPath(String imgPath) {
        this.img_path = imgPath;
    }

}
