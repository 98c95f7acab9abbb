package com.ixdelix.hud.utils;

/**
 * 日志 (BluetoothService 只把它当作字段类型)
 */
public class LogUtil {
}
