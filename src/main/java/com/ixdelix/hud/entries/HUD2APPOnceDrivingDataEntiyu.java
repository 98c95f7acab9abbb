/*
 * Carries the figures of one HUD trip as plain strings, filled and read through paired getters and
 * setters with no checks, conversion or derived values. Numeric readings are all kept as text, so
 * whoever reads them must parse them and handle null for fields never set. These readings are
 * times, distances, engine speed, top speed, and the counts of harsh acceleration and braking. The
 * isUpload field is a separate text flag that the class itself never reads or changes.
 */
package com.ixdelix.hud.entries;

/**
 * 存储一次HUD行程数据的实体类。里面的属性被加上<font color="red">*</font>号的代表APP中需要显示
 */
public class HUD2APPOnceDrivingDataEntiyu {

    /**
    * 标示id
    * */
    private String uuid;

    /**
     * 车辆vin
     * */
    private String vin;

    /**
     * HUD设备号
     * */
    private String hud_number;

    /**
     * HUD本次行程的续航时间时间戳<br>
     * 单位是秒
     * */
    private String reche_t;

    /**
     * <font color="red">*</font>HUD本次行程的续航时间时间戳<br>
     * 单位是小时
     * */
    private String daisu_t;

    /**
     * HUD本次行程的行驶时间时间戳<br>
     * 单位是秒
     * */
    private String driving_t;

    /**
     * <font color="red">*</font>HUD本次行驶里程<br>
     * 单位是公里
     * */
    private String driving_s;

    /**
     * <font color="red">*</font>HUD本次绿色能源续航时间<br>
     * 单位是秒
     * */
    private String daisu_haoyou;

    /**
     * <font color="red">*</font>HUD本次绿色能源续航里程<br>
     * 单位是公里
     * */
    private String drive_haoyou;

    /**
     * <font color="red">*</font>HUD本次行程的发动机转速<br>
     * 单位是rpm
     * */
    private String max_rmp;

    /**
     * <font color="red">*</font>HUD本次行程的最大车速<br>
     * 单位是Km/h
     * */
    private String max_spd;

    /**
     * <font color="red">*</font>HUD本次行程的急加速总次数
     * */
    private String jiasu_num;

    /**
     * <font color="red">*</font>HUD本次行程的急减速总次数
     * */
    private String jiansu_num;

    /**
     * <font color="red">*</font>行程时间
     * yyyy-MM-dd HH:mm
     * */
    private String time;

    /**
     * 是否已经上传
     * */
    private String isUpload;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getHud_number() {
        return hud_number;
    }

    public void setHud_number(String hud_number) {
        this.hud_number = hud_number;
    }

    /**
     * This value is in seconds, while daisu_t below is in hours. The class keeps both as given and
     * never converts one into the other, so each must be filled in its own unit.
     */
    public String getReche_t() {
        return reche_t;
    }

    public void setReche_t(String reche_t) {
        this.reche_t = reche_t;
    }

    /**
     * Returned as the stored text in hours. Nothing ties it to reche_t, so a trip of 7200 seconds
     * only shows as 2 here if the writer converted it before calling the setter.
     */
    public String getDaisu_t() {
        return daisu_t;
    }

    public void setDaisu_t(String daisu_t) {
        this.daisu_t = daisu_t;
    }

    public String getDriving_t() {
        return driving_t;
    }

    public void setDriving_t(String driving_t) {
        this.driving_t = driving_t;
    }

    public String getDriving_s() {
        return driving_s;
    }

    public void setDriving_s(String driving_s) {
        this.driving_s = driving_s;
    }

    /**
     * Green-energy figures come as a time in seconds and a distance in kilometres. They are
     * independent fields and are not derived from or checked against driving_t or driving_s.
     */
    public String getDaisu_haoyou() {
        return daisu_haoyou;
    }

    public void setDaisu_haoyou(String daisu_haoyou) {
        this.daisu_haoyou = daisu_haoyou;
    }

    public String getDrive_haoyou() {
        return drive_haoyou;
    }

    public void setDrive_haoyou(String drive_haoyou) {
        this.drive_haoyou = drive_haoyou;
    }

    public String getMax_rmp() {
        return max_rmp;
    }

    public void setMax_rmp(String max_rmp) {
        this.max_rmp = max_rmp;
    }

    public String getMax_spd() {
        return max_spd;
    }

    public void setMax_spd(String max_spd) {
        this.max_spd = max_spd;
    }

    public String getJiasu_num() {
        return jiasu_num;
    }

    public void setJiasu_num(String jiasu_num) {
        this.jiasu_num = jiasu_num;
    }

    public String getJiansu_num() {
        return jiansu_num;
    }

    public void setJiansu_num(String jiansu_num) {
        this.jiansu_num = jiansu_num;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Upload state is plain text, so any meaning of its values is set by whoever writes it; this
     * class does not interpret it.
     */
    public String getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(String isUpload) {
        this.isUpload = isUpload;
    }
}
