/*
 * Four display modes held as the digit strings "1" to "4", compared by string value, not as
 * integers.
 */
package com.ixdelix.hud.enums;

public class HudDisplayMode {
    /**
     * OBD模式
     */
    public static final String OBD = "1";

    /**
     * 导航模式
     */
    public static final String NAVI = "2";

    /**
     * 文本信息模式
     */
    public static final String TEXT = "3";
    
    /**
     * 语音播报模式
     */
    public static final String VOICE = "4";
}
