/*
 * Stand-in for the maps app's compass reading.
 */
package com.lorbezo.maps.location;

public class CompassData {
    public double north;
}
