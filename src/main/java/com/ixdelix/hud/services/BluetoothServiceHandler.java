/*
 * Runs on the Looper it is given and sends each HUDMessage carried in msg.obj over
 * BluetoothManager's link, one message per call. Messages are dropped while firmware is being
 * sent, and each send is followed by a pause of interval_time.
 */
package com.ixdelix.hud.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.lorbezo.maps.MwmApplication;
import com.ixdelix.hud.R;
import com.ixdelix.hud.entries.HUDMessage;
import com.ixdelix.hud.enums.HUDMsgCodes;

import java.io.IOException;

public class BluetoothServiceHandler extends Handler {

  private BluetoothManager bluetoothManager;
  private Looper looper;
  private Context context;

  public BluetoothServiceHandler(Context context, Looper looper) {
    super(looper);
    this.looper = looper;
    this.context = context;
    bluetoothManager = BluetoothManager.getInstance(context);
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);

    // Messages without a HUDMessage in obj are ignored.
    HUDMessage hudMessage = (HUDMessage) msg.obj;

    if (hudMessage != null) {

      // Messages handled during a firmware transfer are discarded, not queued for later.
      if (MwmApplication.isSendHUDFirmware) {
        //正在发送HUD固件时，不发送指令
        return;
      }

      try {

        if(hudMessage.getMsgCode().equals(HUDMsgCodes.NEXT_ROAD_NAME)){
        }

        // Code "0147" takes the image path; a broken link reaches the reconnect below, other
        // errors are only printed.
        if (hudMessage.getMsgCode().equals(HUDMsgCodes.SEND_FILE_DATA)) {
          try{
            bluetoothManager.sendImageMessage(hudMessage);
          } catch (RuntimeException ex) {
            ex.printStackTrace();
          }

        } else {
          // sendHUDMessage handles its own errors and reconnects, so only the image path reaches
          // the catches below.
          bluetoothManager.sendHUDMessage(hudMessage);
        }

        // 按配置的间隔休眠后再发送下一条
        SystemClock.sleep(context.getResources().getInteger(R.integer.interval_time));

      } catch (IOException e) {
        // An IOException means the link is broken; asynReconnect starts a new attempt only if its
        // gate is open.
        e.printStackTrace();
        bluetoothManager.asynReconnect();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
