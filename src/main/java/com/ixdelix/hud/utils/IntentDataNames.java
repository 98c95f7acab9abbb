/*
 * Holds the string keys under which navigation, call, SMS, POI and Bluetooth address data are put
 * into and read from Intents.
 */
package com.ixdelix.hud.utils;

public class IntentDataNames {

    /**
     * 导航信息的Intent参数名
     */
    public static final String NAVI_INFO = "NaviInfo";

    /**
     * 电话信息的Intent参数名
     */
    public static final String IN_CALL_INFO = "InCallInfo";

    /**
     * 短信信息的Intent参数名
     */
    public static final String IN_SMS_INFO = "InSMSInfo";

    /**
     * Poi point intent param name
     */
    public static final String POI_POINT = "poiPoint";

    /**
     * 蓝牙模块MAC地址的参数名
     */
    public static final String BLUETOOTH_ADDRESS = "BluetoothAddress";
}
