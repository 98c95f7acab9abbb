package com.ixdelix.hud.enums;

/**
 * HUD定义的消息类型
 */
public class HUDMsgType {
	/**
	 * 普通
	 */
	public static final int COMMON = 0;
	
	/**
	 * 导航
	 */
	public static final int NAVI = 1;
}
