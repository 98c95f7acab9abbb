package com.ixdelix.hud.common;

import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.routing.RoutingInfo;
import com.lorbezo.maps.routing.SingleLaneInfo;

/**
 * HUD导航信息解析器 由于HUD显示的导航信息和OMIM SDK有差异，所以需要将导航信息解析和转换
 *
 */
public class HUDNaviInfoParser {
	/**
	 * 转换转向类型
	 */
	public static String convertOmimTurnType2HUDDirection(RoutingInfo.VehicleTurnDirection turnType) {
		String result="";
		if(turnType==null){
			return result;
		}
		switch (turnType) {
			case TURN_LEFT:
				result="A2";
				break;
			case TURN_SHARP_LEFT:
				result="A6";
				break;
			case TURN_SLIGHT_LEFT:
				result="A4";
				break;
			case TURN_RIGHT:
				result="A3";
				break;
			case TURN_SHARP_RIGHT:
				result="A7";
				break;
			case TURN_SLIGHT_RIGHT:
				result="A5";
				break;
			case U_TURN_LEFT:
				result="A8";
				break;
			case U_TURN_RIGHT:
				result="A25";
				break;
			case NO_TURN:
				result="A9";
				break;
			case GO_STRAIGHT:
				result="A9";
				break;
			case REACHED_YOUR_DESTINATION:
				result="A15";
				break;
			case ENTER_ROUND_ABOUT:
				result="A11";
				break;
			case LEAVE_ROUND_ABOUT:
				result="A12";
				break;
			default:
				result="A1";
				break;
		}
		return result;
	}

	/**
	 * 转换车道线类型
	 */
	public static String convertOsmandTurnType2HUDLane(SingleLaneInfo laneInfo) {
		LogUtils.d("bluetooth, send lanes to HUD,laneInfo:" + laneInfo);
		String compiledTurnType = "0";
		switch (laneInfo.mLane[0]) {
			case LEFT:
			case SLIGHT_LEFT:
			case SHARP_LEFT:
			case MERGE_TO_LEFT:
				compiledTurnType = "1";
				break;
			case RIGHT:
			case SLIGHT_RIGHT:
			case SHARP_RIGHT:
			case MERGE_TO_RIGHT:
				compiledTurnType = "3";
				break;
			case THROUGH:
				compiledTurnType = "0";
				break;
			case REVERSE:
				compiledTurnType = "5";
				break;
			default:
				compiledTurnType = "0";
				break;
		}
		return compiledTurnType;
	}
}
