/*
 * Message codes for traffic with the HUD, held as four-digit strings that mostly begin with "01"
 * or "03", plus nested tables of smaller codes used inside messages: language numbers, turn
 * instructions, lane arrows and navigation response kinds. Everything is a static constant, so
 * there is no shared state and no required call order, and callers compare values with equals or a
 * string switch. The one method, codeToName, turns eight navigation codes into English labels and
 * hands every other string back unchanged. Constants are not declared in numeric order, so find a
 * code by its value, not its position.
 */
package com.ixdelix.hud.enums;

/**
 * HUD定义的codes常量
 */
public class HUDMsgCodes {
	/**
	 * 手机连接蓝牙上报
	 */
	public static final String CONNECTED_BLUETOTH="0100";
	/**
	 * 手机距离下步方法点距离上报
	 */
	public static final String CURRENT_STEP_REMAIN_DISTANCE = "0101";
	/**
	 * 导航定向信息上报
	 */
	public static final String DIRECTION = "0102";
	/**
	 * 当前道路名称信息上报
	 */
	public static final String CURRENT_ROAD_NAME = "0103";
	/**
	 * 下一道路名称信息上报
	 */
	public static final String NEXT_ROAD_NAME = "0104";
	/**
	 * 总剩余距离信息上报
	 */
	public static final String TOTAL_REMAIN_DISTANCE = "0105";
	/**
	 * 摄像头类型信息上报
	 */
	public static final String CAMERA_TYPE = "0106";
	/**
	 * 摄像头距离信息上报
	 */
	public static final String CAMERA_DISTANCE = "0107";
	/**
	 * 设置的目的地的总里程信息上报
	 */
	public static final String TOTAL_DISTANCE = "0108";
	/**
	 * 设置的目的地的预计到达时间上报
	 */
	public static final String TOTAL_EST_DURATION = "0109";
	/**
	 * 当前所处路段的限速信息上报
	 */
	public static final String SPEED_LIMIT_WARNING = "0110";
	/**
	 * 车道信息上报
	 */
	public static final String LANE_INFO = "0111";
	/**
	 * 距离最近服务区距离上报
	 */
	public static final String SERVICE_AREA_DISTANCE = "0112";
	/**
	 * 与拟定平均时速行驶，所剩余的大概时间信息上报
	 */
	public static final String EXCESS_TIME = "0113";
	/**
	 * 手机设置HUD显示语言信息上报
	 */
	public static final String SET_HUD_LANGUAGE = "0114";
	/**
	 * HUD背光(大灯)亮度信息上报
	 */
	public static final String HUD_BACK_LIGHT_STRENGTH = "0115";
	/**
	 * 日期时间信息上储
	 */
	public static final String CURRENT_DATE = "0116";
	/**
	 * Takes the code right after CURRENT_DATE ("0116"), so date and time are two separate codes
	 * rather than one combined field.
	 */
	public static final String CURRENT_TIME = "0117";

	/**
	 * HUD基于绝对坐标系的方向角度上报
	 */
	public static final String HUD_ABSOLUTE_DIRECTION = "0118";

	/**
	 * 手机电量上报
	 */
	public static final String MOBILE_POWER = "0119";
	/**
	 * 来电信息上报
	 */
	public static final String IN_CALL_INFO = "0120";
	/**
	 * 接听电话提示信息上报
	 */
	public static final String IN_CALL_ANSWER_HINT = "0122";
	/**
	 * 拨出电话信息上报
	 */
	public static final String OUT_CALL = "0123";
	/**
	 * 终止通话信息上报
	 */
	public static final String STOP_CALL = "0124";
	/**
	 * 清除APP上之前未显示完的所有消息信息上报
	 */
	public static final String CLEAR_MESSAGE_CODE = "0126";
	/**
	 * 设置发送消息的显示模式信息上报
	 */
	public static final String SET_HUD_DISPLAY_MODE = "0127";

	/**
	 * 传送固件文件的文件头信息上报
	 */
	public static final String SEND_FIRMWARE_FILE_HEADER = "0128";
	/**
	 * 传送固件文件的数据单元信息上报
	 */
	public static final String SEND_FIRMWARE_FILE_DATA = "0129";
	/**
	 * 收到短信的短信信息上报
	 */
	public static final String IN_SMS_INFO = "0130";
	/**
	 * HUD数据格式版本号查询信息上报
	 */
	public static final String GET_HUD_HARDWARE = "0131";
	/**
	 * 手机收到的消息显示模式（微信、QQ、短信等）信息上报
	 */
	public static final String COMMON_RECEIVE_SMS = "0132";
	/**
	 * 手机发出的消息显示模式（微信、QQ、短信等）信息上报
	 */
	public static final String COMMON_SEND_SMS = "0135";

	/**
	 * 传送固件文件的EOF结束标识帧上报
	 */
	public static final String SEND_FIRMWARE_FILE_END = "0138";
	/**
	 * 微信来信息息上报
	 */
	public static final String IN_WECHAT_INFO = "0140";
	/**
	 * 微信信息读取信息上报
	 */
	public static final String IN_WECHAT_READ_HINT = "0141";
	/**
	 * 微信消息内容提示信息上报
	 */
	public static final String IN_WECHAT_CONTENT = "0142";
	/**
	 * 微信消息回复信息上报
	 */
	public static final String IN_WECHAT_ANSWER_HINT = "0143";
	/**
	 * 微信消息内容信息上报
	 */
	public static final String OUT_WECHAT = "0144";

	/**
	 * 传送OBD文件的文件头信息上报
	 */
	public static final String SEND_FILE_HEADER = "0146";
	/**
	 * 传送OBD文件的数据单元信息上报
	 */
	public static final String SEND_FILE_DATA = "0147";
	/**
	 * 传送OBD文件的EOF结束标识帧信息上报
	 */
	public static final String SEND_FILE_END = "0148";
	/**
	 * 实时交通信息上报
	 */
	public static final String TRAFFIC_DATA_CODE = "0149";
	/**
	 * 开始结束实时车辆数据信息上报
	 */
	public static final String MANUAL_QUERY_VEHICLE_DRIVING_DATA = "0150";
	/**
	 * 查询全部车辆驾驶数据信息上报
	 */
	public static final String REALTIME_DATA_DRIVING_CODE = "0151";
	/**
	 * 停止查询全部车辆数据信息上报
	 */
	public static final String STOP_QUERY_VEHICLE_DRIVING_DATA = "0152";
	/**
	 * DTC信息查询信息上报
	 */
	public static final String QUERY_DTC_CODE = "0160";
	/**
	 * 清除DTC错误码信息上报
	 */
	public static final String CLEAR_DTC_CODE = "0163";
	/**
	 * 速度修正信息上报
	 */
	public static final String CORRECTSPEED_CODE = "0156";

	/**
	 * HUD屏在黑夜模式数据信息上报
	 * 
	 */
	public static final String HUD_DAY_OR_NIGHT = "0157";
	/**
	 * HUD数据信息上报
	 */
	public static final String HUD_DATA_LENGTH = "0158";

	/**
	 * 获取车辆VIN号信息上报
	 */
	public static final String QUERY_VIN_CODE = "0170";
	/**
	 * 查询车辆基本信息信息上报
	 */
	public static final String VEHICLE_INFO_BY_VIN = "0171";

	/**
	 * 实时位置信息信息上报
	 */
	public static final String LIVE_DATA = "0312";

	/***
	 * HUD单次提交的比较重要的行车数据，下行信息上报
	 */
	public static final String HUD_ONCE_DRIVINGDATA = "0318";

	/**
	 * CAN数据信息查询信息上报
	 */
	public static final String DRIVING_HABITS_QUERY_CODE = "0180";

	/**
	 * CAN数据信息查询信息上报
	 */
	public static final String DRIVING_HABITS_QUERY = "0182";

	/**
	 * 结束查询清除字段信息上报
	 */
	public static final String STOP_DRIVING_HABITS_QUERY = "0181";

	/**
	 * 实时车辆故障信息信息上报
	 */
	public static final String DRIVING_HABITS = "0340";
	/**
	 * 上报共有信息信息上报
	 */
	public static final String COMMON_MESSAGE_CODE = "0199";
	/**
	 * 下行共有信息上报
	 */
	public static final String COMMON_MESSAGE_CODE_RESPONSE = "0399";
	
	/**
	 * 导航下行信息上报
	 */
	public static final String NAVIGATION_MESSAGE_RESPONSE = "0302";
	/**
	 * 广播清除消息信息上报
	 */
	public static final String CLEAR_MESSAGE_RESPONSE = "0326";
	/**
	 * 广播设置模式信息上报
	 */
	public static final String SET_HUD_DISPLAY_MODE_RESPONSE = "0327";
	/**
	 * 广播车辆VIN号信息上报
	 */
	public static final String VIN_CODE = "0330";

	/**
	 * 广播实时车辆故障信息信息上报
	 */
	public static final String DTC_CODE = "0320";

	/**
	 * 实时车辆数据由DMS/CDM->APP上报
	 */
	public static final String LIVE_DATA_I = "0315";

	/**
	 * START_SPEECH ("0350") is declared after STOP_SPEECH ("0351"), which is one of several places
	 * where declaration order differs from numeric order.
	 */
	public static final String STOP_SPEECH = "0351";// 停止接收语音
	public static final String START_SPEECH = "0350";// 开始接收语音

	/**
	 * The three firmware-update steps use the consecutive codes "0353", "0354" and "0355", in the
	 * same order as their I, II and III suffixes.
	 */
	public static final String UPDATE_FIRMWARE_I = "0353";// 开始升级设备
	public static final String UPDATE_FIRMWARE_II = "0354";// 数据帧批传送
	public static final String UPDATE_FIRMWARE_III = "0355";// 结束升级设备

	/**
	 * Several pairs share their last two digits and differ only in the "01" or "03" prefix:
	 * CORRECTSPEED_CODE "0156" and this "0356", CLEAR_MESSAGE_CODE "0126" and
	 * CLEAR_MESSAGE_RESPONSE "0326", SET_HUD_DISPLAY_MODE "0127" and its _RESPONSE "0327", and
	 * COMMON_MESSAGE_CODE "0199" and its _RESPONSE "0399".
	 */
	public static final String HUD2APP_CORRECTSPEED = "0356";// HUD速度校正传送
	public static final String HUD2APP_T_AND_H = "0357";// 温度、湿度传送
	public static final String HUD2APP_CAVEAT = "0358";// HUD警告

	/**
	 * The two image parts take the adjacent codes "0343" and "0344".
	 */
	public static final String SEND_IMAGE_I = "0343";// 发送课外地图图片1
	public static final String SEND_IMAGE_II = "0344";// 发送课外地图图片2

	public static final String HEARTBEAT = "0370";// 心跳



	/**
	 * Unlike the prefix pairs above, this response code does not repeat the last digits of
	 * SET_HUD_LANGUAGE ("0114"), so the pairing cannot be worked out from the numbers.
	 */
	public static final String SET_HUD_LANGUAGE_RESPONSE = "0372";// 发送HUD语言

	/**
	 * 连接/断开HUD
	 */
	public static final String BLUETOOTH_STATE_CODE="0175";
	
	
	/**
	 * GPS状态
	 */
	public static final String GPS_STATUS_CODE="0176";
	/**
	 * 网络状态
	 */
	public static final String NET_STATUS_CODE="0177";
	public static final String HUD2APP_HUD_NOT = "0391";
	/**
	 * The constant with the 1 suffix holds the lower code, "0390", so here the suffix does not
	 * follow numeric order.
	 */
	public static final String HUD2APP_HUD_NOT1 = "0390";
	/**
	 * HUD版本号
	 */
	public static final String HUD2APP_HUD_VERSION = "0352";

	/**
	 * HUD编号及VIN号
	 */
	public static final String HUD2APP_hudNumberAndVin = "0300";
	
	/**中断重连**/
	public static final String INTERRUPT_RECONNECT="0301";
	
	/**
	 * Looks the text up in a string switch that has eight cases, all of them navigation codes in
	 * the "01" range ("0101" to "0105", "0108", "0109" and "0113"), and returns a fixed English
	 * label on a match. A string switch calls hashCode on its argument, so passing null throws
	 * NullPointerException instead of returning null. The case labels work only because every
	 * constant is a compile-time String literal.
	 */
	public static final String codeToName(String text){
		switch (text) {
		// Codes are matched exactly, so "0102" matches but "102" or " 0102" does not.
		case DIRECTION:
			return "direction";

		case CURRENT_ROAD_NAME:
			return "current road name";

		case NEXT_ROAD_NAME:
			return "next road name";

		case TOTAL_REMAIN_DISTANCE:
			return "total remain distance";

		// The EXCESS_TIME label here is "total remain time".
		case EXCESS_TIME:
			return "total remain time";
		case CURRENT_STEP_REMAIN_DISTANCE:
			return "current step remain distance";
		case TOTAL_DISTANCE:
			return "total distance";
		case TOTAL_EST_DURATION:
			return "total est duration";
		}
		// Any code without a case comes back as it was, so "0110" returns "0110"; a caller cannot
		// tell an unmapped code from a label by the return type alone.
		return text;
	}

	/**
	 * Language numbers run from 1 to 17 with no gaps, and none of them is 0.
	 */
	public static class Language {
		/**
		 * 中文
		 */
		public static final int CHINESE = 1;
		/**
		 * 英语
		 */
		public static final int ENGLISH = 2;
		/**
		 * 法语
		 */
		public static final int FRENCH = 3;
		/**
		 * 德语
		 */
		public static final int GERMAN = 4;
		/**
		 * 西班牙语
		 */
		public static final int SPANISH = 5;
		/**
		 * 意大利语
		 */
		public static final int ITALIAN = 6;
		/**
		 * 挪威语
		 */
		public static final int NORWEGIAN = 7;
		/**
		 * 葡萄牙语
		 */
		public static final int PORTUGUESE = 8;
		/**
		 * 俄语
		 */
		public static final int RUSSIAN = 9;
		/**
		 * 瑞典语
		 */
		public static final int SWEDISH = 10;
		/**
		 * 芬兰语
		 */
		public static final int FINNISH = 11;
		/**
		 * 丹麦语
		 */
		public static final int DANISH = 12;
		/**
		 * 韩语
		 */
		public static final int KOREAN = 13;
		/**
		 * 土耳其
		 */
		public static final int TURKISH = 14;
		/**
		 * 捷克语
		 */
		public static final int CZECH = 15;
		/**
		 * 波兰语
		 */
		public static final int POLISH = 16;
		/**
		 * 日语
		 */
		public static final int JAPANESE = 17;
	}

	/**
	 * Values go from "A1" to "A25" and are compared as strings, so their text order differs from
	 * their numeric order: "A10" sorts before "A2". LEFT_UTURN ("A8") and RIGHT_UTURN ("A25") are
	 * not next to each other.
	 */
	public static class InstructionType {
		public static final String SELF = "A1";
		public static final String LEFT_TURN = "A2";
		public static final String RIGHT_TURN = "A3";
		public static final String SLIGHT_LEFT = "A4";
		public static final String SLIGHT_RIGHT = "A5";
		public static final String SHARP_LEFT = "A6";
		public static final String SHARP_RIGHT = "A7";
		public static final String LEFT_UTURN = "A8";
		public static final String STRAIGHT = "A9";
		public static final String ARRIVE_WAYPOINT = "A10";
		public static final String AROUND_IN = "A11";
		public static final String AROUND_OUT = "A12";
		public static final String ARRIVE_SERVICE_AREA = "A13";
		public static final String ARRIVE_TOLL_STATION = "A14";
		public static final String ARRIVE_DESTINATION = "A15";
		public static final String IN_TUNNEL = "A16";
		public static final String KEEP_LEFT = "A17";
		public static final String KEEP_RIGHT = "A18";
		public static final String CROSS_WALK = "A19"; // 人行横道
		public static final String OVER_PASS = "A20";
		public static final String UNDERGROUND_PASSAGE = "A21";
		public static final String PASS_SQUARE = "A22";
		public static final String ROAD_OPPOSITE = "A23"; // 开往对面
		public static final String ARRIVE_STATION = "A24";
		public static final String RIGHT_UTURN = "A25";
	}

	/**
	 * There are thirteen one-character values, "0" to "9" and then "A" to "C". They are the same
	 * values as the first thirteen in HudLaneTypes, although "2" is named LEFT_STAIGHT here and
	 * STRAIGHT_LEFT there.
	 */
	public static class LaneType {
		public static final String STRAIGHT = "0";
		public static final String LEFT = "1";
		public static final String LEFT_STAIGHT = "2";
		public static final String RIGHT = "3";
		public static final String RIGHT_STRAIGHT = "4";
		public static final String LEFT_UTURN = "5";
		public static final String LEFT_RIGHT = "6";
		public static final String LEFT_STRAIGHT_RIGHT = "7";
		public static final String RIGHT_UTURN = "8";
		public static final String STRAIGHT_LEFT_UTURN = "9";
		public static final String STRAIGHT_RIGHT_UTURN = "A";
		public static final String LEFT_LEFT_UTURN = "B";
		public static final String RIGHT_RIGHT_UTURN = "C";

	}

	/**
	 * These one-digit values ("1" to "5") overlap the strings in HudUIElement and HudDisplayMode,
	 * so a value means something only together with the message code it arrives with.
	 */
	public static class NaviMsgResponseType {
		public static final String DIRECTION = "1"; // 下一步路况信息
		public static final String CURRENT_ROAD = "2"; // 当前所在道路信息
		public static final String NEXT_ROAD = "3"; // 下一条道路信息
		public static final String CAMERA_TYPE = "4";// 摄像头类型（卫星点0106）
		public static final String SPEED_LIMIT = "5"; // 限速
	}
	
	

	
}
