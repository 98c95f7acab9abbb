/*
 * Supplies the action strings for broadcast Intents about the HUD link, Bluetooth, calls and SMS,
 * voice control and driving data. Android matches Intent actions as exact, case-sensitive strings,
 * so senders and filters should use these constants rather than retyped text. The com.cooldrive
 * prefix appears both with ACTION and with lowercase action, and mixing them up means the
 * broadcast is not delivered.
 */
package com.ixdelix.hud.common;

public class IntentFilterConstant {
	/**
	 * HUD TTS message update action 
	 * Intent extra data field: tips 
	 */
	public static final String ACTION_HUD_TTS_UPDATE = "com.hudnavigator.action.HUD_TTS_UPDATE";
	/**
	 * HUD导航信息应用退出Action
	 */
	public static final String ACTION_HUD_EXIT = "com.hudnavigator.action.HUD_EXIT";
	/**
	 * HUD来电与短信
	 */
	public static final String ACTION_HUD_IN_CALL = "com.hudnavigator.action.HUD_IN_CALL";
	public static final String ACTION_HUD_IN_SMS = "com.hudnavigator.action.HUD_IN_SMS";
	/**
	 * HUD导航信息,方向数据
	 */
	public static final String ACTION_HUD_NAVI_INFO_UPDATE = "com.hudnavigator.action.HUD_NAVI_INFO_UPDATE";
	public static final String ACTION_HUD_COMMON = "com.hudnavigator.action.HUD_COMMON";
	/**
	 * HUD提示信息
	 */
	public static final String ACTION_HUD_CLEAR_ALL_MESSAGE = "com.hudnavigator.action.HUD_CLEAR_ALL_MESSAGE";
	/**
	 * Clearing every HUD message and clearing only navigation messages are separate actions, so a
	 * receiver needs a filter entry for each one it handles.
	 */
	public static final String ACTION_HUD_CLEAR_NAVI_MESSAGE = "com.hudnavigator.action.HUD_CLEAR_NAVI_MESSAGE";
	/**
	 * BluetoothHandler sends this action after a socket connects, with the HUD code in the
	 * "messagecode" extra and the value in "messagebody".
	 */
	public static final String ACTION_HUD_RELIABLE_MESSAGE = "com.hudnavigator.action.HUD_RELIABLE_MESSAGE";
	/**
	 * HUD十字路口
	 */
	public static final String ACTION_HUD_INTERSECTION_ROAD_SIGNS_IMAGE = "com.hudnavigator.action.HUD_INTERSECTION_ROAD_SIGNS_IMAGE";
	/**
	 * The road-signs image and the plain intersection image are distinct actions; because matching
	 * is exact, a filter for one never receives the other.
	 */
	public static final String ACTION_HUD_INTERSECTION_IMAGE = "com.hudnavigator.action.HUD_INTERSECTION_IMAGE";
	/**
	 * HUD 蓝牙相关
	 */
	public static final String ACTION_HUD_BLUETOOTH_DISCONNECTED = "com.hudnavigator.action.HUD_BLUETOOTH_DISCONNECTED";
	/**
	 * The string ends in BLUETOOTH_LISTEN_THREAD, not the constant's own name, so a text search
	 * for one will not find the other.
	 */
	public static final String ACTION_BT_SOCKET_LISTEN_THREAD = "com.hudnavigator.action.BLUETOOTH_LISTEN_THREAD";
    // HUD2APP software version
    public static final String ACTION_HUD2APP_HUD_VERSION = "com.hudnavigator.action.ACTION_HUD2APP_HUD_VERSION";
	/**
	 * 语音控制Action
	 */
	// 关闭
	public static final String ACTION_CLOSE = "com.cooldrive.ACTION.CLOSE";
	// 开始说话
	public static final String ACTION_START_SPEAK = "com.cooldrive.ACTION.START_SPEAK";
	// 结束说话
	public static final String ACTION_END_SPEAKING = "com.cooldrive.ACTION.END_SPEAK";
	// 获取结果
	public static final String ACTION_RESULT = "com.cooldrive.ACTION.RESULT";
	// 音量信息
	public static final String ACTION_VOLUME = "com.cooldrive.ACTION.VOLUME";
	// 提示信息
	public static final String ACTION_REMINDER = "com.cooldrive.ACTION.REMINDER";
	// 获取车辆信息成功
	public static final String ACTION_GET_VERHICLE_INFO_OK = "com.cooldrive.ACTION.GET_VEHICLE_INFO_OK";
	// 开始启动导航
	public static final String STRAT_NAVI = "com.cooldrive.ACTION.START_NAVI";
	// 关闭电话接收
	public static final String ACTION_CLOSE_PHONE_RECEIVE = "com.cooldrive.ACTION.CLOSE_PHONE_RECEIVE";

	// 发送驾驶数据
	public static final String SEND_TO_DRIVING_DATA = "com.cooldrive.action.APP_SEND_TO_DRIVING_DATA";

	// 快速发送驾驶数据
	public static final String SEND_TO_DRIVING_DATA_FAST = "com.cooldrive.action.APP_SEND_TO_DRIVING_DATA_FAST";
    // 注册短信广播接收器
    public static final String REGISTER_SMS_CONTENT_RECEIVER = "com.cooldrive.ACTION.REGSITER_SMS_CONTENT_RECEIVER";
    // 注销短信广播接收器
    public static final String UNREGISTER_SMS_CONTENT_RECEIVER = "com.cooldrive.ACTION.UNREGISTER_SMS_CONTENT_RECEIVER";
}
