/*
 * String codes "C1" to "C6" for six kinds of enforcement camera, each distinct and compared by
 * string value.
 */
package com.ixdelix.hud.enums;

public class CameraType {
	public static final String SPEED_CAMERA = "C1";// 区间测速
	public static final String MONITOR_CAMERA = "C2";// 一般电子监控（超速）
	public static final String REDLIGHT_CAMERA = "C3";// 电子警察（闯红灯）
	public static final String ILLEGAL_CAMERA = "C4";// 违章电子仪表（违章）
	public static final String BUS_LANE_CAMERA = "C5";// 公交车道
	public static final String EMERGENCY_LANE_CAMERA = "C6";// 应急车道
}
