/*
 * Holds three strings (direction, distance, unit) that all start null. They are reached through
 * get_ and set_ accessors whose names drop the m prefix of the fields.
 */
package com.ixdelix.hud.entries;

public class TtsEntry {

    private String mDirection;

    private String mDistance;

    private  String mUnit;

    public String get_unit() {
        return mUnit;
    }

    public void set_unit(String unit) {
        this.mUnit = unit;
    }

    public String get_direction() {
        return mDirection;
    }

    public void set_direction(String direction) {
        this.mDirection = direction;
    }

    public String get_distance() {
        return mDistance;
    }

    public void set_distance(String distance) {
        this.mDistance = distance;
    }
}
