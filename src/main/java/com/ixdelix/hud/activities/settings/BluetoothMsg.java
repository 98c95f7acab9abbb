/*
 * Process-wide static Bluetooth state: the server-or-client role, starting at NONE, plus the
 * current and last-connected device addresses.
 */
package com.ixdelix.hud.activities.settings;

public class BluetoothMsg {

    public static  enum ServerOrCilent{
        NONE,
        SERVICE,
        CILENT
    }
    public static  ServerOrCilent serviceOrCilent=ServerOrCilent.NONE;
    public static String BlueToothAddress=null;
    /**
     * 最后一次连接的蓝牙
     */
    public static  String lastblueToothAddress=null;
}
