/*
 * Four map sources as an enum, with ordinals that follow the declaration order.
 */
package com.ixdelix.hud.enums;

public enum MapTypes {
    /**
     * 高德地图
     */
    AMAP,

    /**
     * HERE地图
     */
    HERE,

    /**
     * OsmAnd地图
     */
    OSMAND,
    
    /**
     * Maps.me地图
     */
    MAPSME
}
