package com.ixdelix.hud.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 可靠消息的应答登记: 接收线程登记HUD的应答码, 发送线程按它发出的请求码查询.
 * 应答码与请求码的对应见 HUDMsgCodes; 0302 的类型 1..5 分别应答 0102, 0103, 0104, 0106, 0110.
 */
public class CommandResponseManager {
    private static final CommandResponseManager INSTANCE = new CommandResponseManager();

    // 请求码 -> 应答码 (0302 带类型)
    private static final Map<String, String> RESPONSE_OF = new HashMap<>();

    static {
        RESPONSE_OF.put("0100", "0300");
        RESPONSE_OF.put("0102", "0302:1");
        RESPONSE_OF.put("0103", "0302:2");
        RESPONSE_OF.put("0104", "0302:3");
        RESPONSE_OF.put("0106", "0302:4");
        RESPONSE_OF.put("0110", "0302:5");
        RESPONSE_OF.put("0114", "0372");
        RESPONSE_OF.put("0126", "0326");
        RESPONSE_OF.put("0127", "0327");
        RESPONSE_OF.put("0150", "0312");
        RESPONSE_OF.put("0151", "0312");
        RESPONSE_OF.put("0156", "0356");
        RESPONSE_OF.put("0199", "0399");
    }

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
        return resp != null ? resp : reqCode;
    }
}
