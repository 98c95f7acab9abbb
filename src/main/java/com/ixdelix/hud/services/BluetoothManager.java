/*
 * Keeps one RFCOMM data link to a HUD device, plus phone-audio (HEADSET) and media-audio (A2DP)
 * connections to a voice device. All of this lives in static fields that every caller shares.
 * connect() pairs if needed, opens the socket, asks for both audio profile proxies, then
 * broadcasts intents for the socket listener, the language setting and, one second later, the
 * connected notice. The send methods write HUDMessages to the socket's output stream; a failed or
 * unconnected send leads to asynReconnect, which closes and reopens the link on a background
 * thread and counts failures until it gives up. DeviceReceiver fills the discovery list,
 * reconnects when the stored HUD is found, and follows ACL link state for the stored address.
 */
package com.ixdelix.hud.services;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.MwmApplication;
import com.ixdelix.hud.R;
import com.ixdelix.hud.entries.HUDMessage;
import com.ixdelix.hud.enums.HUDMsgCodes;
import com.ixdelix.hud.enums.HudDisplayMode;
import com.ixdelix.hud.proxy.OmimHudProxy;
import com.ixdelix.hud.utils.HUDMessageUtil;
import com.ixdelix.hud.utils.LogFileUtil;
import com.ixdelix.hud.utils.Sputils;
import com.ixdelix.hud.view.pulltorefresh.PullToRefreshListView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BluetoothManager {

  private static String TAG = BluetoothManager.class.getSimpleName();

  /**
   * Singleton created by the first getInstance call.
   */
  private static BluetoothManager bluetoothManager;
  /**
   * Null until getInstance has run once; every static method that sends broadcasts or reads
   * preferences needs it set first.
   */
  private static Context context;
  private static LogFileUtil hudMsgLogger = LogFileUtil.getLogger("HudMessage");

  /**
   * Null means no link. closeConnection sets it back to null, which is what initConnection checks
   * before connecting.
   */
  private static BluetoothSocket bluetoothClientSocket = null;
  private static BluetoothDevice mBluetoothDevice;
  /**
   * Set by setBluetoothAddress or setBluetoothDevices; getDeviceAndConnect uses it, and the ACL
   * branches of DeviceReceiver compare against it.
   */
  private static String blueToothAddress = null;
  public static BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
  private static boolean isBluetoothDeviceConnected = false;
  /**
   * Gate so asynReconnect starts only one reconnect thread at a time. It is cleared when a thread
   * starts and set again after a failure under the limit, by sendHUDMessage on a send error, or by
   * getDeviceAndConnect.
   */
  private static boolean EnableReconnect = true;

  /**
   * Consecutive reconnect failures; a successful reconnect resets it to 0.
   */
  private static int btConnectionFailedNum = 0;
  private static int MAX_CONNECTION_RETRY_NUM = 20;

  /**
   * True until a reconnect succeeds, and set true again once retries run out.
   */
  public static boolean isShutdown=true;

  /**
   * Keeps the application context rather than the passed one, because the static field holds it
   * for the life of the process.
   */
  private BluetoothManager(Context context) {
    this.context = context.getApplicationContext();
  }

  /**
   * Only the first call's context is used; later arguments are ignored.
   */
  public static BluetoothManager getInstance(Context context) {
    if (bluetoothManager == null) {
      bluetoothManager = new BluetoothManager(context);
    }

    return bluetoothManager;
  }

  /**
   * Connects only when no socket exists. Exceptions are logged and swallowed, so the caller cannot
   * tell whether it failed.
   */
  public static synchronized void initConnection() {
    try {
      if (bluetoothClientSocket == null) {
          connect();
      }
    } catch (Exception e) {
      Log.e(TAG, "init bluetooth connection failed:" + e.getMessage());
    }
  }

  public void setBluetoothAddress(String address) {
    blueToothAddress = address;
  }

  public String getBluetoothAddress() {
    return blueToothAddress;
  }

  public static DeviceReceiver mydevice = new DeviceReceiver();
  /**
   * Entries have the form "name\naddress"; the receiver dedupes against them by address.
   */
  public static List<String> deviceList = new ArrayList<String>();
  public static PullToRefreshListView deviceListview;

  private static BluetoothHeadset mBluetoothHeadset;

  private static BluetoothA2dp mBluetoothA2dp;

  /**
   * Device for the audio profiles; it may differ from the data device when set through
   * setupAudioConnection.
   */
  private static BluetoothDevice mBluetoothVoiceDevice;

  /**
   * Shared by the HEADSET and A2DP proxy requests. Each callback closes the profile's earlier proxy
   * and connects the voice device to that profile unless it is already connected; reflection
   * failures are only printed.
   */
  public static BluetoothProfile.ServiceListener mBluetoothProfileListener =
      new BluetoothProfile.ServiceListener() {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onServiceConnected(int profile, BluetoothProfile proxy) {

          try {

            // Falls back to the HUD data device when no separate voice device was set.
            if (mBluetoothVoiceDevice == null) {
              mBluetoothVoiceDevice = mBluetoothDevice;
            }

            if (profile == BluetoothProfile.HEADSET) {
              // connect, setupAudioConnection and resetAudioConnection each request fresh proxies,
              // so an older proxy for the same profile is closed before it is replaced.
              if (mBluetoothHeadset != null && mBluetoothHeadset != proxy) {
                blueadapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
              }
              mBluetoothHeadset = (BluetoothHeadset) proxy;
              if (mBluetoothHeadset.getConnectionState(mBluetoothVoiceDevice) != BluetoothHeadset.STATE_CONNECTED) {
                // 通过反射调用系统隐藏方法connect连接蓝牙耳机
                Method method = mBluetoothHeadset.getClass().getMethod("connect", BluetoothDevice.class);
                method.invoke(mBluetoothHeadset, mBluetoothVoiceDevice);
              }

            } else if (profile == BluetoothProfile.A2DP) {
              if (mBluetoothA2dp != null && mBluetoothA2dp != proxy) {
                blueadapter.closeProfileProxy(BluetoothProfile.A2DP, mBluetoothA2dp);
              }
              mBluetoothA2dp = (BluetoothA2dp) proxy;
              if (mBluetoothA2dp.getConnectionState(mBluetoothVoiceDevice) != BluetoothHeadset.STATE_CONNECTED) {
                Method method = mBluetoothA2dp.getClass().getMethod("connect", BluetoothDevice.class);
                // 通过反射调用系统隐藏方法connect连接蓝牙耳机
                method.invoke(mBluetoothA2dp, mBluetoothVoiceDevice);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        public void onServiceDisconnected(int profile) {

        }
      };

  /**
   * @return 连接成功时返回true
   * @throws IOException
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static synchronized boolean connect() throws IOException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, InterruptedException {
    boolean connectionStatus = false;

      /*********************************************第一次连接 需配对************************************************************/
      if(mBluetoothDevice==null){
        // Reads the stored "bluetoothAddress" preference, with "-1" when nothing is stored.
        mBluetoothDevice = blueadapter.getRemoteDevice(Sputils.getSpString(context,"bluetoothAddress","-1"));
      }
      // createBond only starts pairing; the method does not wait for bonding apart from the 500 ms
      // pause below.
      if (mBluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
        Method creMethod = BluetoothDevice.class.getMethod("createBond");
        Log.d(TAG, "开始配对");
        creMethod.invoke(mBluetoothDevice);
      }

    /*********************************************已配对之后 不同第一次连接 直连即可************************************************************/
      int channel = 1;

      Log.d(TAG, "创建新蓝牙socket");
      //创建socket
      Method method = mBluetoothDevice.getClass().getMethod("createRfcommSocket", int.class);
      // Uses the hidden createRfcommSocket(int) on fixed channel 1, without a service UUID lookup.
      bluetoothClientSocket = (BluetoothSocket) method.invoke(mBluetoothDevice, channel);

        // Always cancel discovery because it will slow down a connection
        blueadapter.cancelDiscovery();

      Log.d(TAG, "等待500ms, 连接蓝牙...");
      Thread.sleep(500);
      // Blocks until the link is up. An IOException here goes to the caller, and
      // bluetoothClientSocket keeps the unconnected socket.
      bluetoothClientSocket.connect();
      Log.d(TAG,"数据通道连接成功");
        /**
         *设置蓝牙电话/音频
         */
      Log.d(TAG, "连接手机音频");
      // Both proxy requests are asynchronous; their results arrive in mBluetoothProfileListener.
      blueadapter.getProfileProxy(context, mBluetoothProfileListener, BluetoothProfile.HEADSET);

      Log.d(TAG, "连接媒体音频 ");
      blueadapter.getProfileProxy(context, mBluetoothProfileListener, BluetoothProfile.A2DP);

      Log.d(TAG, "启动蓝牙socket监听线程...");
      // Tells receivers of this action that the socket is ready to be read.
      Intent vinIntent1 = new Intent("com.hudnavigator.action.BLUETOOTH_LISTEN_THREAD");
      context.sendBroadcast(vinIntent1);

        // The HUD language is sent right after the link comes up, as a reliable message.
        Intent intent = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
        intent.putExtra("messagecode", HUDMsgCodes.SET_HUD_LANGUAGE);
        intent.putExtra("messagebody", String.valueOf(MwmApplication.languageType));
        context.sendBroadcast(intent);
        LogUtils.d("蓝牙连接发送语言设置 0114" + String.valueOf(MwmApplication.languageType));


        // The connected notice goes out one second later on its own thread, so connect returns
        // without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    hudMsgLogger.log("bluetoothManager,暂停一秒发送 0100 : 1");
                    Intent vinInte = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
                    vinInte.putExtra("messagecode", HUDMsgCodes.CONNECTED_BLUETOTH);
                    vinInte.putExtra("messagebody", "蓝牙连接成功");
                    context.sendBroadcast(vinInte);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();

      // Reached only if every step succeeded; any failure throws instead, so connect never returns
      // false.
      connectionStatus = true;

    return connectionStatus;
  }

  /**
   * Closes the input stream, the output stream, then the socket, ignoring close errors. An
   * IOException from getInputStream or getOutputStream still propagates.
   */
  private synchronized static void closeConnection() throws IOException {

    if (null != bluetoothClientSocket) {

      InputStream is = bluetoothClientSocket.getInputStream();

      if (null != is) {
        try {
          is.close();
        } catch (Exception ex) {

        }
      }

      OutputStream os = bluetoothClientSocket.getOutputStream();
      if (null != os) {
        try {
          os.close();
        } catch (Exception ex) {

        }
      }

      if (null != bluetoothClientSocket) {
        try {
          bluetoothClientSocket.close();
        } catch (Exception ex) {
        }
        bluetoothClientSocket = null;
      }
    }
  }

  /**
   * The gate is checked and cleared under the class lock, so concurrent callers start at most one
   * thread until the gate is reopened.
   */
  public synchronized static void asynReconnect() {

    if(EnableReconnect) {

      EnableReconnect = false;
      Log.d(TAG, "启动新线程，开始重新连接蓝牙...");
      // 异步执行
      new Thread(new Runnable() {

        @Override
        public void run() {

          boolean res = reconnect();
          if (res) {

            // After a successful reconnect, HUD messages are cleared, display mode goes back to
            // NAVI, and route data is resent if navigation is active.
            Intent vinIntent = new Intent("com.hudnavigator.action.HUD_CLEAR_ALL_MESSAGE");
            context.sendBroadcast(vinIntent);

            //连接成功
            EnableReconnect = false;
            btConnectionFailedNum = 0; //蓝牙连接失败次数置为0
            OmimHudProxy.sendSetHUDDisplayMode(context, HudDisplayMode.NAVI);

            if (MwmApplication.isInNavigation) {
               OmimHudProxy.resendNaviInfo(context);
            }

          } else {
            //连接失败,失败次数后，提示用户连接
            if ( btConnectionFailedNum > MAX_CONNECTION_RETRY_NUM) {

              EnableReconnect = false;
              isShutdown=true;
              hudMsgLogger.log("bluetoothManager,超过蓝牙自动连接尝试次数 "+MAX_CONNECTION_RETRY_NUM+"，放弃连接");

              Intent vinIntent = new Intent("com.hudnavigator.action.HUD_BLUETOOTH_DISCONNECTED");
              context.sendBroadcast(vinIntent);

            } else {
              // Reopens the gate but does not retry here; the next sendHUDMessage that finds the
              // socket down starts the next attempt.
              EnableReconnect = true;
              btConnectionFailedNum++;
              hudMsgLogger.log("bluetoothManager,蓝牙尝试连接次数1"+":"+btConnectionFailedNum);
            }
          }
        }
      }).start();
    }
  }

  /**
   * Closes any old link, then connects. Every exception maps to false, and isShutdown is cleared
   * only on success.
   */
  public synchronized static boolean reconnect() {

    boolean success = false;

    try {
      Log.d(TAG, "关闭原来的蓝牙...");
      closeConnection();

      Log.d(TAG, "重新连接蓝牙...");
      connect();

      isShutdown=false;
      success= true;

    } catch (Exception ex) {
      Log.d(TAG, "连接蓝牙出错:" + ex.getMessage());
      return false;
    }
    return success;
  }

  public synchronized static void closeClientSocket() throws IOException {
    closeConnection();
  }

  private static BluetoothSocket getClientSocket() {
    return bluetoothClientSocket;
  }

  /**
   * True only when a socket exists and reports itself connected.
   */
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public static boolean isClientSocketConnected() {
    if (bluetoothClientSocket != null && bluetoothClientSocket.isConnected()) {
      return true;
    }
    return false;
  }

  /**
   * Throws NullPointerException when no socket exists.
   */
  public static InputStream getInputStream() throws IOException {
    return bluetoothClientSocket.getInputStream();
  }

  public synchronized int readData(byte[] buffer, int byteOffset, int byteCount)
      throws IOException {
    return bluetoothClientSocket.getInputStream().read(buffer, byteOffset, byteCount);
  }

  /**
   * Unlike the other senders, writes without checking the connection.
   */
  public static void sendBytes(byte[] param) throws IOException {
    getClientSocket().getOutputStream().write(param);
  }

  /**
   * No exception leaves this method. A send error reopens the gate and reconnects; when not
   * connected, a reconnect starts only if the gate is already open.
   */
  public static void sendHUDMessage(HUDMessage hudMessage) throws Exception {
    try {
      if (isClientSocketConnected()) {
          hudMsgLogger.log("send hud message:" + hudMessage.toString());
          HUDMessageUtil.sendMessage(bluetoothClientSocket.getOutputStream(), hudMessage);
      } else {
        hudMsgLogger.log("bluetoothManager,发送数据，socket未连接，重新连接socket");
        asynReconnect();
      }
    } catch (Exception e) {
      hudMsgLogger.log("bluetoothManager,发送数据抛异常（蓝牙已断开）,重新连接socket， set EnableReconnect true");
      EnableReconnect = true;
      asynReconnect();
    }
  }

  /**
   * Silently drops the message when not connected. Errors from sendFileData reach the caller,
   * which is the handler's IOException path.
   */
  public static void sendImageMessage(HUDMessage hudMessage) throws Exception {
    if (isClientSocketConnected()) {
      hudMsgLogger.log("send image message:" + hudMessage.toString());
      HUDMessageUtil.sendFileData(bluetoothClientSocket.getOutputStream(), hudMessage, hudMessage.getFilebody(), hudMessage.getFilebodySize());
    }

  }

  @TargetApi(Build.VERSION_CODES.ECLAIR)
  public static void sendMessagesubject(HUDMessage hudMessage, byte[] databytess, int size) throws Exception {
    if (isClientSocketConnected()) {
      hudMsgLogger.log("send file data:" + hudMessage.toString());
      HUDMessageUtil.sendFileData(bluetoothClientSocket.getOutputStream(), hudMessage, databytess, size);
    }
  }

  @TargetApi(Build.VERSION_CODES.ECLAIR)
  public static void sendfilehead(String msgCode, String msgBody) throws IOException {
    if (isClientSocketConnected()) {
      hudMsgLogger.log("send file head:" + msgCode + ":" + msgBody);
      HUDMessageUtil.sendfilehead(bluetoothClientSocket.getOutputStream(), msgCode, msgBody);
    }
  }

  /**
   * Writes the closing part of a file transfer; nothing is sent while disconnected.
   */
  public static void sendfiletail() throws IOException {
    if (isClientSocketConnected()) {
      hudMsgLogger.log("send file tail:");
      HUDMessageUtil.sendfiletail(bluetoothClientSocket.getOutputStream());
    }
  }

  /**
   * Both devices must be non-null; only their names are stored.
   */
  public void saveBluetoothDevices (){
    Sputils.put(context, "bluetooth_device", mBluetoothDevice.getName());
    Sputils.put(context, "bluetooth_device_voice", mBluetoothVoiceDevice.getName());
  }

  /**
   * Points both the data device and the voice device at the same stored address.
   */
  public static void setBluetoothDevices (){
    blueToothAddress=Sputils.getSpString(context,"bluetoothAddress","-1");

    mBluetoothDevice = blueadapter.getRemoteDevice(Sputils.getSpString(context,"bluetoothAddress","-1"));
    mBluetoothVoiceDevice = blueadapter.getRemoteDevice(Sputils.getSpString(context,"bluetoothAddress","-1"));
  }
  /**
   * Uses the in-memory address, not the preference. A null address returns false without trying,
   * and a set address reopens the gate before reconnecting.
   */
  public boolean getDeviceAndConnect() {
    boolean success = false;

    if (blueToothAddress != null) {

      mBluetoothDevice = blueadapter.getRemoteDevice(blueToothAddress);
      mBluetoothVoiceDevice = blueadapter.getRemoteDevice(blueToothAddress);

      EnableReconnect = true;
      success = reconnect();
    }

    return success;
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static void setupAudioConnection(String addressType) {

    // A MAC address such as "00:11:22:33:44:55" has 17 characters, so this keeps the last 17. For
    // a 23-character input it keeps indexes 6 to 22; shorter input throws
    // StringIndexOutOfBoundsException.
    String bluetoothAddress = addressType.substring(addressType.length() - 17);

    mBluetoothVoiceDevice = blueadapter.getRemoteDevice(bluetoothAddress);

    blueadapter.getProfileProxy(context, mBluetoothProfileListener, BluetoothProfile.HEADSET);
    blueadapter.getProfileProxy(context, mBluetoothProfileListener, BluetoothProfile.A2DP);

  }

  /**
   * 重置连接
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static void resetAudioConnection() {

    // Requests both proxies again; the listener reconnects the current voice device to any profile
    // where it is not connected.
    blueadapter.getProfileProxy(context, mBluetoothProfileListener, BluetoothProfile.HEADSET);
    blueadapter.getProfileProxy(context, mBluetoothProfileListener, BluetoothProfile.A2DP);

  }

  /**
   * 扫描蓝牙设备广播接收
   */
  public static class DeviceReceiver extends BroadcastReceiver {
    /**
     * Private constructor, so mydevice is the only instance.
     */
    private DeviceReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      //找到设备了,在本地蓝牙适配器中不存在的蓝牙
      if (BluetoothDevice.ACTION_FOUND.equals(action)) {
        // Discovery results are ignored while no list view is set.
        if (deviceListview != null) {
          deviceListview.onRefreshComplete();
          BluetoothDevice btd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
          // Only unbonded devices are added to the list; bonded ones skip straight to the
          // stored-HUD check below.
          if (btd.getBondState() != BluetoothDevice.BOND_BONDED) {
            for (String entry : deviceList) {
              if (entry.contains(btd.getAddress())) {
                return;
              }
            }
            LogUtils.i("settingbluetooth "+"当前获取到的蓝牙名字 "+btd.getName() + "\n" + btd.getAddress());
            String name = btd.getName();
            if (TextUtils.isEmpty(name)||name == null) {
              name = "unknowName";
            }
            deviceList.add(name + "\n" + btd.getAddress());
            // With the "find" preference "activity" the badapter list is refreshed; any other
            // value, including none, refreshes adapter.
            String findType = Sputils.getSpString(context, "find", "");
            if ("activity".equals(findType)){
              if (MwmApplication.badapter != null) {
                MwmApplication.badapter.notifyDataSetChanged();
              }
            } else {
                if (MwmApplication.adapter != null) {
                    MwmApplication.adapter.notifyDataSetChanged();
                }
            }
          }
          // This also runs for bonded devices: finding the stored HUD, while it is not connected,
          // starts BluetoothService and reconnects on a new thread.
          if (btd.getAddress().equals(Sputils.getSpString(context,"bluetoothAddress","-1")) && !isClientSocketConnected()) {
              setBluetoothDevices();
              MwmApplication.serviceIntent = new Intent(context,BluetoothService.class);
              context.startService(MwmApplication.serviceIntent);
              LogUtils.i(" ProgressDialog progressDialo");
              new Thread(new Runnable() {
                  @Override
                  public void run() {
                      reconnect();
                  }
              }).start();
          }
        }
      } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
        if (deviceListview != null) {
          deviceListview.onRefreshComplete();
          // No child views after discovery ends adds a not-found entry. Here a missing "find"
          // preference defaults to "activity", so badapter is refreshed, unlike in the branch
          // above.
          if (deviceListview.getChildCount() == 0) {
            deviceList.add(context.getString(R.string.MSG_BT_Device_not_found));
            String findType = Sputils.getSpString(context, "find", "activity");
            if ("activity".equals(findType)) {
              MwmApplication.badapter.notifyDataSetChanged();
            } else {
              MwmApplication.adapter.notifyDataSetChanged();
            }
          }
        }
      }

      // ACL events only change isBluetoothDeviceConnected for the address in blueToothAddress;
      // other devices are ignored.
      if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device.getAddress().equals(blueToothAddress)) {
          isBluetoothDeviceConnected = true;
        }
      } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device.getAddress().equals(blueToothAddress)) {
          isBluetoothDeviceConnected = false;
        }
      }
    }
  }
}
