/*
 * Turns navigation updates into broadcast Intents for a HUD, each carrying a message code and a
 * string body. Direction, road name, display mode and clear messages go out on the
 * HUD_RELIABLE_MESSAGE action; time, lanes, durations and distances go out on HUD_COMMON. Static
 * fields cache the last value sent, so the turn, time, distance and road-name senders broadcast
 * only when the value changes, and resendNaviInfo replays the cached arrow and road name.
 * sendCurrentRoadRemainDistance2HUD stores the distance and unit that sendTurnType2HUD later
 * reads, so the order of those calls affects the arrow sent.
 */
package com.ixdelix.hud.proxy;

import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.MwmApplication;
import com.lorbezo.maps.routing.RoutingInfo;
import com.lorbezo.maps.routing.SingleLaneInfo;
import com.ixdelix.hud.common.HUDNaviInfoParser;
import com.ixdelix.hud.enums.HUDMsgCodes;
import com.ixdelix.hud.enums.HudUIElement;
import com.ixdelix.hud.utils.HUDMessageUtil;
import com.ixdelix.hud.utils.LogFileUtil;
import com.ixdelix.hud.utils.Sputils;

public class OmimHudProxy {
	

	/**
	 * Each last* field holds the string last broadcast for its message kind; an empty string means
	 * nothing is cached.
	 */
	private static String lastDirection = "";
	private static String lastDistanceStr = "";
	private static String lastLeftTimeStr = "";
	private static String lastArrivalTimeStr = "";
	/**
	 * Kept as text and parsed with Double.parseDouble in sendTurnType2HUD, so a non-empty value
	 * must be numeric or that call throws NumberFormatException.
	 */
	private static String currentRoadDistance = "";
	private static String distanceUnit = "";
	private static String nextRoadName = "";
	private static String lastRemainDistance = "";
	private static String lastLanesInfo = "";
	private static LogFileUtil debugLog = LogFileUtil.getLogger("DebugError");

	/**
	 * Emptying the caches makes the next update of each kind differ from the stored value, so it
	 * is broadcast again; lastArrivalTimeStr and distanceUnit are not reset.
	 */
	public static void clearAll() {
		lastDirection = "";
		lastDistanceStr = "";
		lastLeftTimeStr = "";
		currentRoadDistance = "";
		nextRoadName = "";
		lastRemainDistance = "";
		lastLanesInfo = "";
	}

	public static void sendTime(Context context) {
		Intent vinIntent3 = new Intent(
				"com.hudnavigator.action.HUD_COMMON");
		vinIntent3.putExtra("messagecode", HUDMsgCodes.CURRENT_TIME);
		vinIntent3.putExtra("messagebody", HUDMessageUtil.getFormattedCurrentTime());
		// The "b_current_time" preference, default true, gates only the broadcast; the intent is
		// built either way.
		boolean state = Sputils.getSpBoolean(context, "b_current_time", true);
		LogUtils.i("get sputils state  bluetooth" + state);
		if(state){
			context.sendBroadcast(vinIntent3);
			LogUtils.i("send curent time5 to HUD");
		}
	}

	/**
	 * Sends without any change check, so the HUD receives the cached arrow and road name again;
	 * empty strings go out if nothing is cached.
	 */
	public static void resendNaviInfo(Context context) {
		// 发送转向信息 箭头
		Intent vinIntent = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
		vinIntent.putExtra("messagecode", HUDMsgCodes.DIRECTION);
		vinIntent.putExtra("messagebody", lastDirection);
		context.sendBroadcast(vinIntent);
		LogUtils.i("OmimHudProxy lastDirection " + lastDirection);
		

		// 发送下一条路名
		Intent vinIntent2 = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
		vinIntent2.putExtra("messagecode", HUDMsgCodes.NEXT_ROAD_NAME);
		vinIntent2.putExtra("messagebody", nextRoadName);
		context.sendBroadcast(vinIntent2);
		LogUtils.i("OmimHudProxy nextRoadName " + nextRoadName);
	}

	public static void sendLanes2HUD(Context context,SingleLaneInfo[] lanes) {

		StringBuffer lanesInfo = new StringBuffer();
		// A lane that converts to null is skipped, but the separator depends on the index in the
		// full array: lanes A, null, C give "A;C".
		for (int i = 0; i < lanes.length; i++) {
			String laneS = HUDNaviInfoParser.convertOsmandTurnType2HUDLane(lanes[i]);
			LogUtils.d("bluetooth, send lanes to HUD, lane type:" + laneS);
			if (laneS != null) {
				lanesInfo.append(laneS);
				if (i < lanes.length - 1) {
					lanesInfo.append(";");
				}
			}
		}
		// Cached so sendCleanUIElement2HUD can tell whether lanes were shown; an empty result
		// counts as none.
		lastLanesInfo = lanesInfo.toString();
		LogUtils.d("bluetooth, send lanes to HUD, LANE_INFO:" + lanesInfo.toString());

		Intent vinIntent = new Intent("com.hudnavigator.action.HUD_COMMON");
		vinIntent.putExtra("messagecode", HUDMsgCodes.LANE_INFO);
		vinIntent.putExtra("messagebody", lanesInfo.toString());
		context.sendBroadcast(vinIntent);

	}

	public static void sendSetHUDDisplayMode(final Context context,String displayMode) {

		// Clearing first makes every following update broadcast after the mode switch, even if its
		// value is unchanged.
		clearAll();
		Intent vinIntent1 = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
		vinIntent1.putExtra("messagecode", HUDMsgCodes.SET_HUD_DISPLAY_MODE);
		vinIntent1.putExtra("messagebody", displayMode);
		context.sendBroadcast(vinIntent1);
		//延迟1500ms后发送当前时间

		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sendTime(context);
			}
		}).start();
	}

	// 清除HUD界面元素，"7"为车道信息
	public static void sendCleanUIElement2HUD(Context context,String elementType) {

		// A lane clear is dropped when no lanes are cached, and the cache is emptied so a repeated
		// clear is not sent again; other element types are always sent.
		if (elementType.equals(HudUIElement.LANE_IMG)) {
			if (lastLanesInfo.equals("")) {
				return;
			}
			lastLanesInfo = "";
		}
		Intent vinIntent = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
		vinIntent.putExtra("messagecode", HUDMsgCodes.CLEAR_MESSAGE_CODE);
		vinIntent.putExtra("messagebody", elementType);
		context.sendBroadcast(vinIntent);
	}

	public static void sendTurnType2HUD(Context context, RoutingInfo.VehicleTurnDirection turnType) {

		
		String directionIcon = HUDNaviInfoParser.convertOmimTurnType2HUDDirection(turnType);
		
		// An empty distance (none received yet, or after clearAll) counts as 0, so the metre
		// branch cannot force a straight arrow.
		double currentDistance = 0.0;
		if (currentRoadDistance.length() > 0) {
			currentDistance = Double.parseDouble(currentRoadDistance);
		}
		// Example: "1500" with unit "m" forces STRAIGHT, any distance in "km" or "千米" does too,
		// and "800" with "m" keeps the converted icon.
		if (currentDistance > 1000 && (distanceUnit.equals("m") || distanceUnit.equals("米"))) {
			directionIcon = HUDMsgCodes.InstructionType.STRAIGHT;
		} else if (distanceUnit.equals("km") || distanceUnit.equals("千米")) {
			directionIcon = HUDMsgCodes.InstructionType.STRAIGHT;
		}

		// Only a changed icon is sent, and MwmApplication.arrows mirrors the icon last sent.
		if (!directionIcon.equals(lastDirection)) {
			lastDirection = directionIcon;
			MwmApplication.arrows = directionIcon;
			debugLog.log("bluetooth, send TurnType to HUD:" + directionIcon);

			Intent vinIntent = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
			vinIntent.putExtra("messagecode", HUDMsgCodes.DIRECTION);
			vinIntent.putExtra("messagebody", directionIcon);
			context.sendBroadcast(vinIntent);
		}
	}

	public static void sendEstimateArrivalTime2HUD(Context context, String arrivalTime) {

		// MwmApplication.sendtime forces one send of an unchanged value and is set back to false
		// after the broadcast.
		if (!lastArrivalTimeStr.equals(arrivalTime) || MwmApplication.sendtime) {
			debugLog.log("bluetooth, send est arrival time to HUD:" + arrivalTime
					+ ",lastArrivalTimeStr:" + lastArrivalTimeStr);

			lastArrivalTimeStr = arrivalTime;

			Intent vinIntent = new Intent("com.hudnavigator.action.HUD_COMMON");
			vinIntent.putExtra("messagecode", HUDMsgCodes.TOTAL_EST_DURATION);
			vinIntent.putExtra("messagebody", arrivalTime);
			context.sendBroadcast(vinIntent);
			MwmApplication.sendtime = false;
		}
	}

	public static void sendRemainTime2HUD(Context context, int leftTime) {

		StringBuffer leftTimeSB = new StringBuffer();

		// leftTime is in seconds and becomes "HH:MM" with seconds dropped: 3725 gives hours 1 →
		// "01:", minutes 125/60 = 2 → "02", so "01:02"; under 3600 gives "00:MM", and 36000 gives
		// "10:00".
		if (leftTime >= 60 * 60) {
			int leftHr = leftTime / 3600;
			if (leftHr >= 10) {
				leftTimeSB.append(String.valueOf(leftHr) + ":");
			}
			else {
				leftTimeSB.append("0" + String.valueOf(leftHr) + ":");
			}
		}
		else {
			leftTimeSB.append("00:");
		}
		int leftMin = leftTime % 3600 / 60;
		if (leftMin >= 10) {
			leftTimeSB.append(String.valueOf(leftMin));
		}
		else {
			leftTimeSB.append("0" + String.valueOf(leftMin));
		}

		String leftTimeStr = leftTimeSB.toString();
		// This shares the sendtime flag with sendEstimateArrivalTime2HUD, so whichever of the two
		// runs first uses up the forced send.
		if (!lastLeftTimeStr.equals(leftTimeStr)|| MwmApplication.sendtime) {
		
			debugLog.log("bluetooth, send remain time to HUD:" + leftTimeStr + ",lastLeftTimeStr:"
					+ lastLeftTimeStr);

			lastLeftTimeStr = leftTimeSB.toString();

			Intent vinIntent = new Intent("com.hudnavigator.action.HUD_COMMON");
			// Sends under the same TOTAL_EST_DURATION code as the arrival time, but compares
			// against its own lastLeftTimeStr cache.
			vinIntent.putExtra("messagecode", HUDMsgCodes.TOTAL_EST_DURATION);
			vinIntent.putExtra("messagebody", leftTimeStr);
			context.sendBroadcast(vinIntent);
			MwmApplication.sendtime = false;
		}
	}

	public static void sendRemainDistance2HUD(Context context, double distance, String targetUnits) {

		// String.valueOf on a double always has a decimal part, so 12 with "km" becomes "12.0km",
		// and the change check compares this text.
		String leftDistanceStr = String.valueOf(distance) + targetUnits;
		if (!lastRemainDistance.equals(leftDistanceStr)) {
			debugLog.log("bluetooth, send remain distance to HUD:" + leftDistanceStr
					+ ",lastRemainDistance:" + lastRemainDistance);

			lastRemainDistance = leftDistanceStr;

			Intent vinIntent = new Intent("com.hudnavigator.action.HUD_COMMON");
			vinIntent.putExtra("messagecode", HUDMsgCodes.TOTAL_DISTANCE);
			vinIntent.putExtra("messagebody", leftDistanceStr);
			context.sendBroadcast(vinIntent);
		}
	}

	public static void sendNextStreetName2HUD(Context context, String streetName, boolean isKMchange) {

		// isKMchange forces a resend even when the name is unchanged.
		if (!streetName.equals(nextRoadName) || isKMchange) {
			debugLog.log("bluetooth, send Next Street Name to HUD:" + streetName + ",last street:"
					+ nextRoadName);

			nextRoadName = streetName;
			MwmApplication.nextRoadName = streetName;

			Intent vinIntent = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
			vinIntent.putExtra("messagecode", HUDMsgCodes.NEXT_ROAD_NAME);
			vinIntent.putExtra("messagebody", streetName);
			context.sendBroadcast(vinIntent);
			

		}
	}

	public static void sendCurrentRoadRemainDistance2HUD(Context context, String distance,
			String targetUnits) {

		// Stored before the change check, so sendTurnType2HUD sees the latest distance and unit
		// even when nothing is broadcast here.
		currentRoadDistance = distance;
		distanceUnit = targetUnits;

		String distanceStr = distance + targetUnits;

		if (!distanceStr.equals(lastDistanceStr)) {
			debugLog.log("bluetooth, send Current Road Remain Distance to HUD:" + distanceStr
					+ ",last dis:" + lastDistanceStr);

			lastDistanceStr = distanceStr;

			Intent vinIntent = new Intent("com.hudnavigator.action.HUD_COMMON");
			vinIntent.putExtra("messagecode", HUDMsgCodes.CURRENT_STEP_REMAIN_DISTANCE);
			vinIntent.putExtra("messagebody", distanceStr);
			// The "b_road_name" preference, default true, gates only the broadcast;
			// lastDistanceStr is already updated, so a value suppressed here is not sent later
			// while it stays the same.
			boolean state = Sputils.getSpBoolean(context, "b_road_name", true);
			LogUtils.i("get sputils state  bluetooth" + state);
			if(state){
				context.sendBroadcast(vinIntent);
			}
		

		}
	}
}
