/*
 * Lane-arrow codes stored as one-character strings, "0" to "9" and then "A" to "E". The first
 * thirteen match HUDMsgCodes.LaneType value for value, and "D" and "E" exist only here.
 */
package com.ixdelix.hud.enums;

public class HudLaneTypes {
    public static final String STRAIGHT = "0";

    public static final String LEFT = "1";

    public static final String STRAIGHT_LEFT = "2";

    public static final String RIGHT = "3";

    public static final String STRAIGHT_RIGHT = "4";

    public static final String LEFT_UTURN = "5";

    public static final String LEFT_RIGHT = "6";

    public static final String LEFT_STRAIGHT_RIGHT = "7";

    public static final String RIGHT_UTURN = "8";

    public static final String STRAIGHT_LEFT_UTURN = "9";

    public static final String STRAIGHT_RIGHT_UTURN = "A";

    public static final String LEFT_LEFT_UTURN = "B";

    public static final String RIGHT_RIGHT_UTURN = "C";
    
    /**
     * The two WIDER entries carry the sequence past "C", so code that accepts only
     * HUDMsgCodes.LaneType values will not recognise them.
     */
    public static final String STRAIGHT_LEFT_WIDER="D";
    
    public static final String LEFT_LEFT_UTURN_WIDER="E";
    
}
