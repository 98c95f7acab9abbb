package com.ixdelix.hud.enums;

/**
 * HUD UI 数据元素
 */
public class HudUIElement {
    /**
     * 文本提示信息
     */
    public static final String TEXT_INFO = "1";

    /**
     * 道路信息
     */
    public static final String ROAD_INFO = "2";

    /**
     * 通话及短信息
     */
    public static final String CALL_SMS_INFO = "3";

    /**
     * 摄像头信息
     */
    public static final String CAMERA_IMG = "4";

    /**
     * 摄像头构限速图标
     */
    public static final String SPEED_LIMIT_IMG = "5";

    /**
     * 速度信息
     */
    public static final String SPEED_INFO = "6";

    /**
     * 车道信息
     */
    public static final String LANE_IMG = "7";

    /**
     * 路口图
     */
    public static final String CROSS_IMG = "8";
}
