/*
 * Wraps a single HUD device number as a string, which stays null until set.
 */
package com.ixdelix.hud.entries;

public class HUD_NUMBEREntry {
    private String hud_number;

    public String getHud_number() {
        return hud_number;
    }

    public void setHud_number(String hud_number) {
        this.hud_number = hud_number;
    }
}
