package com.ixdelix.hud.typeobject;

/**
 * CRC-16/MODBUS (多项式 0x8005 反射为 0xA001, 初值 0xFFFF, 无最终异或) 用于发给HUD的数据帧.
 * 例如 "123456789" 的校验值是 0x4B37.
 */
public class CRC16 {
    public static int calcCrc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
