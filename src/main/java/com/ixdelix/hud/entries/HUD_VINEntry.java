/*
 * Wraps one VIN string; the setter writes the capitalised Vin field.
 */
package com.ixdelix.hud.entries;

public class HUD_VINEntry   {

    private String Vin;

    public String getVin() {
        return Vin;
    }

    public void setVin(String vin) {
        Vin = vin;
    }


}
