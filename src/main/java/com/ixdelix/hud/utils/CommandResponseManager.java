/*
 * Tracks which acknowledgements have come from the HUD in one shared set. The receiving side
 * records each response code, or code:type for typed replies. The sending side asks by its request
 * code, which RESPONSE_OF turns into the expected key. A flag stays set until resetResponseFlag
 * removes it, so a sender must reset before resending, or an old reply counts for the new request.
 */
package com.ixdelix.hud.utils;

import com.ixdelix.hud.enums.HUDMsgCodes;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 可靠消息的应答登记: 接收线程登记HUD的应答码, 发送线程按它发出的请求码查询.
 * 应答码与请求码的对应见 HUDMsgCodes; 0302 的类型 1..5 分别应答 0102, 0103, 0104, 0106, 0110.
 */
public class CommandResponseManager {
    /**
     * One shared instance, so the receiving and sending threads see the same set.
     */
    private static final CommandResponseManager INSTANCE = new CommandResponseManager();

    // 请求码 -> 应答码 (0302 带类型)
    private static final Map<String, String> RESPONSE_OF = new HashMap<>();

    static {
        RESPONSE_OF.put(HUDMsgCodes.CONNECTED_BLUETOTH, HUDMsgCodes.HUD2APP_hudNumberAndVin);
        RESPONSE_OF.put(HUDMsgCodes.DIRECTION, HUDMsgCodes.NAVIGATION_MESSAGE_RESPONSE + ":" + HUDMsgCodes.NaviMsgResponseType.DIRECTION);
        RESPONSE_OF.put(HUDMsgCodes.CURRENT_ROAD_NAME, HUDMsgCodes.NAVIGATION_MESSAGE_RESPONSE + ":" + HUDMsgCodes.NaviMsgResponseType.CURRENT_ROAD);
        RESPONSE_OF.put(HUDMsgCodes.NEXT_ROAD_NAME, HUDMsgCodes.NAVIGATION_MESSAGE_RESPONSE + ":" + HUDMsgCodes.NaviMsgResponseType.NEXT_ROAD);
        RESPONSE_OF.put(HUDMsgCodes.CAMERA_TYPE, HUDMsgCodes.NAVIGATION_MESSAGE_RESPONSE + ":" + HUDMsgCodes.NaviMsgResponseType.CAMERA_TYPE);
        RESPONSE_OF.put(HUDMsgCodes.SPEED_LIMIT_WARNING, HUDMsgCodes.NAVIGATION_MESSAGE_RESPONSE + ":" + HUDMsgCodes.NaviMsgResponseType.SPEED_LIMIT);
        RESPONSE_OF.put(HUDMsgCodes.SET_HUD_LANGUAGE, HUDMsgCodes.SET_HUD_LANGUAGE_RESPONSE);
        RESPONSE_OF.put(HUDMsgCodes.CLEAR_MESSAGE_CODE, HUDMsgCodes.CLEAR_MESSAGE_RESPONSE);
        RESPONSE_OF.put(HUDMsgCodes.SET_HUD_DISPLAY_MODE, HUDMsgCodes.SET_HUD_DISPLAY_MODE_RESPONSE);
        RESPONSE_OF.put(HUDMsgCodes.MANUAL_QUERY_VEHICLE_DRIVING_DATA, HUDMsgCodes.LIVE_DATA);
        // Two request codes map to the same response, so one live-data reply marks both as
        // answered, and resetting either clears both.
        RESPONSE_OF.put(HUDMsgCodes.REALTIME_DATA_DRIVING_CODE, HUDMsgCodes.LIVE_DATA);
        RESPONSE_OF.put(HUDMsgCodes.CORRECTSPEED_CODE, HUDMsgCodes.HUD2APP_CORRECTSPEED);
        RESPONSE_OF.put(HUDMsgCodes.COMMON_MESSAGE_CODE, HUDMsgCodes.COMMON_MESSAGE_CODE_RESPONSE);
    }

    /**
     * A concurrent set, because it is written and read from different threads without locking.
     */
    private final Set<String> received = ConcurrentHashMap.newKeySet();

    public static CommandResponseManager getInstance() {
        return INSTANCE;
    }

    public void setResponseFlag(String respCode) {
        received.add(respCode);
    }

    public void setResponseFlag(String respCode, String type) {
        received.add(respCode + ":" + type);
    }

    public void resetResponseFlag(String reqCode) {
        received.remove(responseOf(reqCode));
    }

    public boolean isResponsed(String reqCode) {
        return received.contains(responseOf(reqCode));
    }

    private static String responseOf(String reqCode) {
        String resp = RESPONSE_OF.get(reqCode);
        // Request codes with no entry are looked up as themselves, so the reply must carry the
        // same code.
        return resp != null ? resp : reqCode;
    }
}
