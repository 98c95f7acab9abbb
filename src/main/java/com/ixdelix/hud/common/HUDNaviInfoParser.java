/*
 * Converts routing directions into HUD codes through two static methods that keep no state. One
 * maps a whole-turn direction onto an InstructionType string; the other reduces a lane's first
 * marking to a LaneType of left, right, straight or left U-turn.
 */
package com.ixdelix.hud.common;

import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.routing.RoutingInfo;
import com.lorbezo.maps.routing.SingleLaneInfo;
import com.ixdelix.hud.enums.HUDMsgCodes;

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
		// A null direction returns an empty string, not a HUD code.
		if(turnType==null){
			return result;
		}
		switch (turnType) {
			case TURN_LEFT:
				result=HUDMsgCodes.InstructionType.LEFT_TURN;
				break;
			case TURN_SHARP_LEFT:
				result=HUDMsgCodes.InstructionType.SHARP_LEFT;
				break;
			case TURN_SLIGHT_LEFT:
				result=HUDMsgCodes.InstructionType.SLIGHT_LEFT;
				break;
			case TURN_RIGHT:
				result=HUDMsgCodes.InstructionType.RIGHT_TURN;
				break;
			case TURN_SHARP_RIGHT:
				result=HUDMsgCodes.InstructionType.SHARP_RIGHT;
				break;
			case TURN_SLIGHT_RIGHT:
				result=HUDMsgCodes.InstructionType.SLIGHT_RIGHT;
				break;
			case U_TURN_LEFT:
				result=HUDMsgCodes.InstructionType.LEFT_UTURN;
				break;
			case U_TURN_RIGHT:
				result=HUDMsgCodes.InstructionType.RIGHT_UTURN;
				break;
			// NO_TURN and GO_STRAIGHT both give STRAIGHT.
			case NO_TURN:
				result=HUDMsgCodes.InstructionType.STRAIGHT;
				break;
			case GO_STRAIGHT:
				result=HUDMsgCodes.InstructionType.STRAIGHT;
				break;
			case REACHED_YOUR_DESTINATION:
				result=HUDMsgCodes.InstructionType.ARRIVE_DESTINATION;
				break;
			case ENTER_ROUND_ABOUT:
				result=HUDMsgCodes.InstructionType.AROUND_IN;
				break;
			case LEAVE_ROUND_ABOUT:
				result=HUDMsgCodes.InstructionType.AROUND_OUT;
				break;
			// Every other direction falls back to SELF.
			default:
				result=HUDMsgCodes.InstructionType.SELF;
				break;
		}
		return result;
	}

	/**
	 * 转换车道线类型
	 */
	public static String convertOsmandTurnType2HUDLane(SingleLaneInfo laneInfo) {
		LogUtils.d("bluetooth, send lanes to HUD,laneInfo:" + laneInfo);
		String compiledTurnType = HUDMsgCodes.LaneType.STRAIGHT;
		// Only mLane[0] decides the result, so later markings on the same lane are ignored. A null
		// laneInfo or an empty mLane throws here. Example: a lane whose first entry is SHARP_LEFT
		// gives LEFT.
		switch (laneInfo.mLane[0]) {
			case LEFT:
			case SLIGHT_LEFT:
			case SHARP_LEFT:
			case MERGE_TO_LEFT:
				compiledTurnType = HUDMsgCodes.LaneType.LEFT;
				break;
			case RIGHT:
			case SLIGHT_RIGHT:
			case SHARP_RIGHT:
			case MERGE_TO_RIGHT:
				compiledTurnType = HUDMsgCodes.LaneType.RIGHT;
				break;
			case THROUGH:
				compiledTurnType = HUDMsgCodes.LaneType.STRAIGHT;
				break;
			// REVERSE gives the left U-turn lane type; no right U-turn lane type is ever produced.
			case REVERSE:
				compiledTurnType = HUDMsgCodes.LaneType.LEFT_UTURN;
				break;
			// Remaining values give STRAIGHT, the same as the starting value.
			default:
				compiledTurnType = HUDMsgCodes.LaneType.STRAIGHT;
				break;
		}
		return compiledTurnType;
	}
}
