/*
 * Turns Bluetooth socket results, sent as Message codes 2000 and 2001, into a success or failure
 * toast. On success it also broadcasts the app's current language to the HUD.
 */
package com.ixdelix.hud.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lorbezo.maps.MwmApplication;
import com.ixdelix.hud.R;
import com.ixdelix.hud.enums.HUDMsgCodes;
import com.ixdelix.hud.utils.ToastUtil;

public class BluetoothHandler extends Handler {
	private Context mContext;
	private static Handler mHandler;
	private BluetoothHandler(Context context) {
		this.mContext = context;
	}
	/**
	 * Lazy singleton guarded by the class lock. The first caller's Context is kept for every later
	 * toast and broadcast, and any Context passed afterwards is ignored.
	 */
	public static synchronized Handler getInstance(Context mContext) {
		if (null == mHandler) {
			mHandler = new BluetoothHandler(mContext);
		}
		return mHandler;
	}

	private static final int SOCKET_OK = 2000;
	private static final int SOCKET_FAIL = 2001;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case SOCKET_OK:
				ToastUtil.show(mContext, mContext.getString(R.string.MSG_BT_connect_success));
				// 将当前语言类型发送给HUD
				Intent voiceIntent = new Intent(IntentFilterConstant.ACTION_HUD_RELIABLE_MESSAGE);
				// The HUD code goes under the "messagecode" extra, and the string form of
				// languageType goes under "messagebody".
				voiceIntent.putExtra("messagecode",HUDMsgCodes.SET_HUD_LANGUAGE);
				voiceIntent.putExtra("messagebody",String.valueOf(MwmApplication.languageType));
				this.mContext.sendBroadcast(voiceIntent);
				break;
			case SOCKET_FAIL:
				ToastUtil.show(mContext, mContext.getString(R.string.MSG_BT_connect_failed));
				break;
		}
	}
}
