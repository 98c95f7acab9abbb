/*
 * Holds the log tag strings for the Bluetooth service and for voice recognition.
 */
package com.ixdelix.hud.common;

public class DebugTags {
	public final static String BLUETOOTHSERVICE = "BluetoothService";
	public final static String VOICE_RECOGNIZE = "VoiceRecognize";
}
