/*
 * Calls BluetoothDevice pairing methods by reflection, looking each up on the given class and
 * returning its boolean result; a missing method or failed call surfaces as the thrown exception.
 */
package com.ixdelix.hud.typeobject;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 通过反射调用 BluetoothDevice 的隐藏配对方法
 */
public class ClsUtils {

    public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        Method createBondMethod = btClass.getMethod("createBond");
        return (Boolean) createBondMethod.invoke(btDevice);
    }

    public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String pin) throws Exception {
        Method setPinMethod = btClass.getMethod("setPin", byte[].class);
        // The PIN is passed as its UTF-8 bytes.
        return (Boolean) setPinMethod.invoke(btDevice, new Object[]{pin.getBytes("UTF-8")});
    }
}
