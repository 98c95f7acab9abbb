/*
 * Holds four text values that are given together to the only constructor and can later be replaced
 * one at a time through setters.
 */
package com.ixdelix.hud.entries;

public class HUD2APPtmAndbrEntry {

    private String tm;
    private String br;
    private String time;
    private String product_on;

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getBr() {
        return br;
    }

    public void setBr(String br) {
        this.br = br;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getProduct_on() {
        return product_on;
    }

    public void setProduct_on(String product_on) {
        this.product_on = product_on;
    }

    /**
     * With no no-argument constructor, every instance starts with all four values supplied, though
     * any of them may be null.
     */
    public HUD2APPtmAndbrEntry(String tm, String br, String time, String product_on) {
        this.tm = tm;
        this.br = br;
        this.time = time;
        this.product_on = product_on;
    }
}
