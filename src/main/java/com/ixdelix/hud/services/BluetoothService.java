/*
 * Runs as a started Android service that carries traffic both ways between the app and a HUD on a
 * Bluetooth link held by BluetoothManager. A listener thread reads raw frames and posts them to
 * mRecvDataHandler, which splits each frame into a code, a length and a body. It then sets
 * response flags in CommandResponseManager, rebroadcasts state, stores data through the DAOs or
 * uploads it. Outbound, HudBluetootheReceiver and several worker threads wrap app intents as
 * HUDMessage objects and post them to BluetoothServiceHandler on its own HandlerThread. Navigation
 * updates are diffed against MwmApplication.lastHudNaviInfoEntry, and image transfer uses the
 * shared confirm field together with await() for acknowledgements. onStartCommand must create that
 * handler before most send paths do anything.
 */
package com.ixdelix.hud.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothServerSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.MwmApplication;
import com.ixdelix.hud.R;
import com.ixdelix.hud.common.HttpURL;
import com.ixdelix.hud.activities.VocieSynthesisActivity;
import com.ixdelix.hud.db.HUD2APPOnceDrivingDataDao;
import com.ixdelix.hud.db.HUD2APPtmAndbrDao;
import com.ixdelix.hud.db.HUD_NumberDao;
import com.ixdelix.hud.db.HUD_VINDao;
import com.ixdelix.hud.entries.HUD2APPOnceDrivingDataEntiyu;
import com.ixdelix.hud.entries.HUD2APPtmAndbrEntry;
import com.ixdelix.hud.entries.HUDMessage;
import com.ixdelix.hud.entries.HUDNaviInfoEntry;
import com.ixdelix.hud.entries.HUD_NUMBEREntry;
import com.ixdelix.hud.entries.HUD_VINEntry;
import com.ixdelix.hud.enums.HUDMsgCodes;
import com.ixdelix.hud.enums.HudUIElement;
import com.ixdelix.hud.proxy.OmimHudProxy;
import com.ixdelix.hud.typeobject.DrivingDataEntity1;
import com.ixdelix.hud.utils.CommandResponseManager;
import com.ixdelix.hud.utils.HUDMessageUtil;
import com.ixdelix.hud.utils.LogFileUtil;
import com.ixdelix.hud.utils.LogUtil;
import com.ixdelix.hud.utils.Sputils;
import com.ixdelix.hud.utils.ToastUtil;
import com.ixdelix.hud.voice.DialogueManager;
import com.ixdelix.hud.voice.GetStringByLocale;
import com.ixdelix.hud.voice.TTSController;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothService extends Service {
	private static final String LOGTAG = "BluetoothService";
	public static final String PROTOCOL_SCHEME_RFCOMM = "btspp";

	/**
	 * Static loggers shared by every instance: eventLog holds protocol traces and caught exception
	 * messages, hudMsgLogger records each received frame, and obdFileLogger records LIVE_DATA
	 * bodies.
	 */
	private static LogFileUtil eventLog = LogFileUtil.getLogger("DebugError");
	private static LogFileUtil hudMsgLogger = LogFileUtil.getLogger("HudMessage");
	private static LogFileUtil obdFileLogger = LogFileUtil.getLogger("OBD_Data");

	// 存储模块
	private HUD2APPtmAndbrDao hud2APPtmAndbrDao;
	/**
	 * Created in onCreate, so these are non-null before any frame arrives; the temperature DAO
	 * above is instead created lazily in the temperature case.
	 */
	private HUD2APPOnceDrivingDataDao hud2APPOnceDrivingDataDao;
	private HUD_NumberDao hud_numberDao;
	private HUD_VINDao hud_vinDao;

	private GetStringByLocale getStringByLocale;

	// 蓝牙连接管理模块
	private BluetoothManager bluetoothManager;
	// 蓝牙命令收发管理模块
	private CommandResponseManager commandResponseManager;

	/**
	 * context is the service itself, while appContext is the application context; both receivers
	 * are registered on appContext, so onDestroy must unregister them there too.
	 */
	private Context context;
	private Context appContext;

	/**
	 * Loop condition for listenForMessages; it is set at the start of each listen and cleared in
	 * onDestroy.
	 */
	boolean listening = false;

	// 消息队列
	private List<String> msgList = new ArrayList<String>();

	private BluetoothServerSocket mserverSocket = null;
	private HudBluetootheReceiver mHudBluetoothReceiver = null;
	private HandlerThread mBtServiceHandlerThread = null;

	private StateReceiver stateReceiver = null;

	/**
	 * Outbound queue to the HUD, null until start_bluetoothHandler runs. Navigation-type messages
	 * are posted with what 1 so that HUD_CLEAR_NAVI_MESSAGE can drop them, while the others keep
	 * what 0.
	 */
	private BluetoothServiceHandler mBtServiceHandler = null;

	private int mBtDistanceRefresh = 1000;

	private LogUtil mLogger;
	public static final String TAG = "VoiceRecognize";

	private DialogueManager dialogueManager;
	private float mCurrentSpeed = 0.0F;
	/**
	 * When true, the next navigation update resends the turn direction even if it is unchanged; it
	 * is set when lastStepRemainDistance moves to a new checkpoint and cleared as soon as the
	 * direction is queued.
	 */
	public Boolean IsKm = true;
	/**
	 * The single image-transfer worker; the receiver starts a new transfer only when this is null
	 * or has finished.
	 */
	private Thread ImgSendingThread = null;

	/**
	 * Static distance checkpoint for the current step, reset to 0 on each onStartCommand and moved
	 * by SendNaviInfobyThreadHandler in 1000 m steps.
	 */
	public static int lastStepRemainDistance = 0; // 上一步剩余的距离，用于判断是否需要重新发送行驶方向给HUD

	private String DisKM = "km";
	private String DisMeter = "m";
	private String mTmpTts;
	public Thread BTHeartbeatThread = null;

	/**
	 * The heartbeat thread polls every 5 s. A gap of more than 15 s since the last HEARTBEAT reply
	 * is logged as a lost link; for example, replies stopping at t=0 are first reported at the
	 * t=20 s poll.
	 */
	private static final int heartbeatCheckInterval = 5000; // ms
	private static final int maxBTInterruptTime = 15000; // ms，如果超过最大断开时间无消息，则视为断开
	private static Date btLastResponseTime = null; // 上一条蓝牙状态响应的接收时间
	private static boolean enableBTHeartbeatThread = true; // 状态监测线程开关

	/**
	 * Set whenever a CAMERA_TYPE message goes out. The camera checker tests it every 1 s and
	 * clears the camera image once more than 5 s pass without a new one.
	 */
	private static Date lastCameraMessageTime = null; // 最后收到摄像头消息的时间
	private static final int maxCameraIdleTime = 5000; // ms 最大摄像头空闲时间，超过此时间没有收到消息，视为摄像头移除
	private static final int cameraCheckInterval = 1000; // ms，摄像头检测间隔
	private Thread checkCameraMessageThread = null;
	private static boolean enableCameraCheckThread = true; // 状态检测线程开关

	// 将收到的文本加入消息队列
	private Handler LinkDetectedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both branches append the same string, so the message's what value does not change
			// how it is queued.
			if (msg.what == 1) {
				msgList.add((String) msg.obj);
			} else {
				msgList.add((String) msg.obj);
			}
		}
	};
	// ----------------------------第一次上传HUD 固件版本的数据
	private boolean isfirstgetHUDvier = true;

	/**
	 * Created without an explicit looper while the service is being constructed, so incoming
	 * frames are parsed on the service's main thread, away from the reading thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mRecvDataHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// Any exception in parsing or dispatch, such as a malformed length, a missing comma or
			// an index out of range, is caught here; only its message is logged and the frame is
			// dropped.
			try {
				LogUtils.d(msg.obj.toString());
				switch (msg.what) {

				// listenForMessages posts every frame with what 0, so this is the only case
				// handled.
				case 0: {
					byte[] buffer = (byte[]) msg.obj;
					// Frame layout: bytes 0-1 are skipped, bytes 2-5 hold the message code, and
					// bytes 6-9 give the body length as decimal text. For example, length "0005"
					// makes the body bytes 10 to 14.
					String msgCode = new String(buffer, 2, 4);
					String msgLength = new String(buffer, 6, 4);
					// A non-numeric length throws NumberFormatException, and a length running past
					// the 1024-byte buffer throws from the String constructor; the outer catch
					// handles both.
					int len = Integer.parseInt(msgLength);
					String msgBody = new String(buffer, 10, len);

					System.out.println("Receive msg from HUD==消息码：" + msgCode);
					System.out.println("等待==123==body==" + msgBody + "     长度==" + len);

					System.out.println("ssdfsdfasdfasdfafsdsdfasfad=====buffer==" + msgBody);

					hudMsgLogger.log("Received HUD msg:" + msgCode + " " + msgBody);

					switch (msgCode) {
					// 重新发送方向、路名和当前时间
					case HUDMsgCodes.INTERRUPT_RECONNECT: {
						// After a reconnect, the cached arrow and road names are resent as
						// HUD_COMMON broadcasts, which HudBluetootheReceiver forwards to the HUD.
						// The whole group is skipped when the road-name setting is off.
						Intent intent0301 = new Intent("com.hudnavigator.action.HUD_COMMON");
						intent0301.putExtra("messagecode", HUDMsgCodes.DIRECTION);
						intent0301.putExtra("messagebody", MwmApplication.arrows);
						boolean state = Sputils.getSpBoolean(appContext, "b_road_name", true);
						LogUtils.i("get sputils state  bluetooth" + state);
						if (state) {
							sendBroadcast(intent0301);
							Intent intent0301CurrentRoad = new Intent("com.hudnavigator.action.HUD_COMMON");
							intent0301CurrentRoad.putExtra("messagecode", HUDMsgCodes.CURRENT_ROAD_NAME);
							intent0301CurrentRoad.putExtra("messagebody", MwmApplication.currentRoadName);
							sendBroadcast(intent0301CurrentRoad);
							Intent intent0301NextRoad = new Intent("com.hudnavigator.action.HUD_COMMON");
							intent0301NextRoad.putExtra("messagecode", HUDMsgCodes.NEXT_ROAD_NAME);
							intent0301NextRoad.putExtra("messagebody", MwmApplication.nextRoadName);
							sendBroadcast(intent0301NextRoad);
						}
						HUDMessage message = new HUDMessage();
						message.setMsgType((byte) 1);
						message.setMsgVersion((byte) 1);
						message.setMsgCode(HUDMsgCodes.CURRENT_TIME);
						message.setMsgBody(HUDMessageUtil.getFormattedCurrentTime());
						// The current time goes straight onto the outbound handler with what 0, so
						// it survives a navigation-only clear.
						Message message1 = mBtServiceHandler.obtainMessage();
						message1.obj = message;
						mBtServiceHandler.sendMessage(message1);
						break;
					}
					// 命令应答
					case HUDMsgCodes.NAVIGATION_MESSAGE_RESPONSE:
						LogUtils.d("response, get response, set response flag, code:0302,type:" + msgBody);
						// A body of "1" to "5" is stored as the value of the response flag; any
						// other body leaves the flag untouched, so a waiting sender keeps waiting.
						switch (msgBody) {
						case "1":
							commandResponseManager.setResponseFlag(HUDMsgCodes.NAVIGATION_MESSAGE_RESPONSE, "1");
							break;
						case "2":
							commandResponseManager.setResponseFlag(HUDMsgCodes.NAVIGATION_MESSAGE_RESPONSE, "2");
							break;
						case "3":
							commandResponseManager.setResponseFlag(HUDMsgCodes.NAVIGATION_MESSAGE_RESPONSE, "3");
							break;
						case "4":
							commandResponseManager.setResponseFlag(HUDMsgCodes.NAVIGATION_MESSAGE_RESPONSE, "4");
							break;
						case "5":
							commandResponseManager.setResponseFlag(HUDMsgCodes.NAVIGATION_MESSAGE_RESPONSE, "5");
							break;
						}
						break;
					// These acknowledgements only mark their code as answered, which ends the
					// polling loop in sendReliableMessage for that code.
					case HUDMsgCodes.CLEAR_MESSAGE_RESPONSE: {
						LogUtils.d("response, get response, set response flag");
						commandResponseManager.setResponseFlag(HUDMsgCodes.CLEAR_MESSAGE_RESPONSE);
						break;
					}
					case HUDMsgCodes.SET_HUD_DISPLAY_MODE_RESPONSE: {
						LogUtils.d("response, get response, set response flag");
						commandResponseManager.setResponseFlag(HUDMsgCodes.SET_HUD_DISPLAY_MODE_RESPONSE);
						break;
					}

					case HUDMsgCodes.UPDATE_FIRMWARE_I: {
						Intent intent = new Intent("HUDUpdate");
						intent.putExtra("state", msgBody);
						sendBroadcast(intent);
						break;
					}

					case HUDMsgCodes.UPDATE_FIRMWARE_II: {
						Intent intent1 = new Intent("HUDUpdate");
						intent1.putExtra("state", msgBody.trim());
						sendBroadcast(intent1);
						break;
					}
					// 图片头消息应答
					case HUDMsgCodes.SEND_IMAGE_I: {
						// Image acknowledgements are broadcast as "HUDUpdateImage", which
						// StateReceiver turns into the confirm value that await() polls during
						// image transfer.
						Intent intentImage1 = new Intent("HUDUpdateImage");
						intentImage1.putExtra("state", msgBody);
						appContext.sendBroadcast(intentImage1);
						break;
					}
					case HUDMsgCodes.SEND_IMAGE_II: {
						Intent intentImage2 = new Intent("HUDUpdateImage");
						intentImage2.putExtra("state", msgBody.trim());
						appContext.sendBroadcast(intentImage2);
						break;
					}

					case HUDMsgCodes.UPDATE_FIRMWARE_III: {
						Intent intent2 = new Intent("HUDUpdate");
						intent2.putExtra("state", msgBody.trim());
						sendBroadcast(intent2);

						break;
					}

					case HUDMsgCodes.HEARTBEAT:
						// 记录最后一次收到蓝牙状态响应的时间
						btLastResponseTime = new Date();
						break;

					// hud 温度和亮度数据
					case HUDMsgCodes.HUD2APP_T_AND_H: {

						String time = String.valueOf(System.currentTimeMillis());
						LogUtils.i("收到hud温度和亮度：" + msgBody + " " + time);

						long now = System.currentTimeMillis();
						// The body is "temperature,brightness"; without a comma, index 1 throws
						// and nothing is saved.
						String tm = msgBody.split(",")[0];
						String br = msgBody.split(",")[1];

						String prodouct_on = Sputils.getSpString(context, "HUD_SERIAL_number", "0");
						///////// 判断温度是否过小，或者跟上一次的温度是否一样。////////
						if (TextUtils.isEmpty(tm)) {
							eventLog.log("获取hud温度亮度 tm 为空");
							break;
						}

						float temperature = Float.parseFloat(tm);
						// Readings below 45 are not stored.
						if (temperature < 45) {
							break;
						}

						// 如果温度和上一次的一样，那么就放弃本次的写入
						if ((temperature - lastTm) < 0.5 && (lastTm - temperature) < 0.5) {
							break;
						}

						// lastTm moves only when a row is written, so slow drift is measured from
						// the last saved value.
						lastTm = temperature;

						if (hud2APPtmAndbrDao == null) {
							hud2APPtmAndbrDao = new HUD2APPtmAndbrDao(context);
						}
						hud2APPtmAndbrDao.saveHUD2APPtmAndbrEntry(new HUD2APPtmAndbrEntry(tm, br, time, prodouct_on));
						break;
					}
					case HUDMsgCodes.SET_HUD_LANGUAGE_RESPONSE:
						commandResponseManager.setResponseFlag(HUDMsgCodes.SET_HUD_LANGUAGE_RESPONSE);
						break;
					// 警告消息
					case HUDMsgCodes.HUD2APP_CAVEAT:
						LogUtils.i("获取到警告消息 " + msgBody);
						// The body is only logged; the spoken text is a fixed localized string
						// played through TTSController.
						TTSController.getInstance(context).playText(getStringByLocale.getString(R.string.HUD2APP_CAVEAT));
						break;

					case HUDMsgCodes.COMMON_MESSAGE_CODE_RESPONSE:
						commandResponseManager.setResponseFlag(HUDMsgCodes.COMMON_MESSAGE_CODE_RESPONSE);
						eventLog.log("收到指令 " + msgCode + ": " + msgBody);
						break;

					case HUDMsgCodes.HUD2APP_HUD_NOT1:
					// Both codes fall through to the same handling, which only logs them.
					case HUDMsgCodes.HUD2APP_HUD_NOT: {
						eventLog.log("收到指令 " + msgCode + ": " + msgBody);
					}
						break;
					// 设备编号，车架号
					case HUDMsgCodes.HUD2APP_hudNumberAndVin: {
						eventLog.log("0300 接收数据 " + msgBody);
						// The body is "hudNumber,vin". The response flag is set before parsing, so
						// a waiting sender is released even if the split then throws.
						if (!TextUtils.isEmpty(msgBody)) {
							commandResponseManager.setResponseFlag(HUDMsgCodes.HUD2APP_hudNumberAndVin);
							String[] str = msgBody.split(",");
							String vin = str[1];
							String hud_bumber = str[0];
							LogUtils.i("获取到当前的vin " + vin + " number " + hud_bumber);
							// 将接收的编号和车架号存入到数据库

							checkAndSaveHUD_VIN(vin);
							checkAndSaveHUD_Number(hud_bumber);
							MwmApplication.vechicle_vin = vin;
							// 获取到当前连接的HUD的编号
							Sputils.put(context, "HUD_DEVICE_NUMBER", hud_bumber);
							// 上传app与HUD连接的日志信息。
							uploadapphudconnectlog(vin, hud_bumber);
						}
					}
						break;
					// 行车数据
					case HUDMsgCodes.HUD_ONCE_DRIVINGDATA: {
						LogUtils.i("hud版本蓝牙接收到消息" + msgBody);
						eventLog.log("0318信息 " + msgBody);
						if (!TextUtils.isEmpty(msgBody)) {
							eventLog.log("0318信息 不为空");
							String[] HUD_ONCEDATA = msgBody.split(",");
							eventLog.log("0318 截取,数据长度 " + HUD_ONCEDATA.length);
							// Fewer than 12 comma-separated fields reports HUD_DATA_LENGTH "2" and
							// stores nothing; 12 or more reports "1" and stores the first 12,
							// ignoring any extra fields.
							if (HUD_ONCEDATA.length < 12) {
								eventLog.log("0318 截取,数据长度不足12位 ");
								// 接收数据有误
								Intent intent6 = new Intent("com.hudnavigator.action.HUD_COMMON");
								intent6.putExtra("messagecode", HUDMsgCodes.HUD_DATA_LENGTH);
								intent6.putExtra("messagebody", "2");
								context.sendBroadcast(intent6);
							} else {
								// 数据正确
								Intent intent6 = new Intent("com.hudnavigator.action.HUD_COMMON");
								intent6.putExtra("messagecode", HUDMsgCodes.HUD_DATA_LENGTH);
								intent6.putExtra("messagebody", "1");
								context.sendBroadcast(intent6);
								for (String s : HUD_ONCEDATA) {
									LogUtils.i("0318 数据 " + s);
								}
								HUD2APPOnceDrivingDataEntiyu hud2APPOnceDrivingDataEntiyu = new HUD2APPOnceDrivingDataEntiyu();
								String vin = HUD_ONCEDATA[0];
								// A VIN with a leading "000" has those three characters moved to
								// the end, so "000ABC" becomes "ABC000".
								if (vin.startsWith("000")) {
									String temp = vin.substring(0, 3);
									String temp2 = vin.substring(3);
									LogUtils.i("获取截取之后到字符串 " + temp + " " + temp2);
									vin = temp2 + temp;
								}

								String hud_number = HUD_ONCEDATA[1];
								String reche_t = HUD_ONCEDATA[2];
								String daisu_t = HUD_ONCEDATA[3];
								String drive_t = HUD_ONCEDATA[4];
								String drive_s = HUD_ONCEDATA[5];
								String daisu_haoyou = HUD_ONCEDATA[6];
								String drive_haoyou = HUD_ONCEDATA[7];
								String max_rmp = HUD_ONCEDATA[8];
								String max_spd = HUD_ONCEDATA[9];
								String jiasu_num = HUD_ONCEDATA[10];
								String jiansu_num = HUD_ONCEDATA[11];
								// Each trip row starts as not uploaded ("0") and gets a random
								// UUID plus the receive time in epoch milliseconds as text.
								String isupload = "0";
								Long current_time = System.currentTimeMillis();
								String uuid = UUID.randomUUID().toString();
								LogUtils.i("0318 获取到uuid " + uuid + " time " + current_time);
								hud2APPOnceDrivingDataEntiyu.setVin(vin);
								hud2APPOnceDrivingDataEntiyu.setHud_number(hud_number);
								hud2APPOnceDrivingDataEntiyu.setReche_t(reche_t);
								hud2APPOnceDrivingDataEntiyu.setDaisu_t(daisu_t);
								hud2APPOnceDrivingDataEntiyu.setDriving_t(drive_t);
								hud2APPOnceDrivingDataEntiyu.setDriving_s(drive_s);
								hud2APPOnceDrivingDataEntiyu.setDaisu_haoyou(daisu_haoyou);
								hud2APPOnceDrivingDataEntiyu.setDrive_haoyou(drive_haoyou);
								hud2APPOnceDrivingDataEntiyu.setMax_spd(max_spd);
								hud2APPOnceDrivingDataEntiyu.setMax_rmp(max_rmp);
								hud2APPOnceDrivingDataEntiyu.setJiansu_num(jiansu_num);
								hud2APPOnceDrivingDataEntiyu.setJiasu_num(jiasu_num);
								hud2APPOnceDrivingDataEntiyu.setIsUpload(isupload);
								hud2APPOnceDrivingDataEntiyu.setUuid(uuid);
								hud2APPOnceDrivingDataEntiyu.setTime(current_time + "");
								hud2APPOnceDrivingDataDao.saveHUD2APPOnceDrivingDataEntiyu(hud2APPOnceDrivingDataEntiyu);
								eventLog.log("0318 保存数据 ");
							}
						}
					}
						break;
					// 校准成功提示
					case HUDMsgCodes.HUD2APP_CORRECTSPEED: {
						// Shows a success toast and releases any reliable sender waiting on the
						// calibration response.
						ToastUtil.show(context, context.getResources().getString(R.string.correctspeedsuccess));
						commandResponseManager.setResponseFlag(HUDMsgCodes.HUD2APP_CORRECTSPEED);
					}
						break;
					/********************* 获取故障码 ***********************/
					case HUDMsgCodes.DTC_CODE: {
						// An empty fault-code body is ignored, so no empty DTC_CODE broadcast is
						// sent.
						if (msgBody == null || msgBody.equals("")) {
							break;
						}
						Intent intent5 = new Intent("DTC_CODE");
						intent5.putExtra("error_code", msgBody);
						sendBroadcast(intent5);
					}
						break;

					/********************* 获取VIN码 ***********************/
					case HUDMsgCodes.VIN_CODE:
						if (msgBody == null || msgBody.equals("")) {
							break;
						}
						// 是否是远程诊断服务正在开启
						if (MwmApplication.vinInterfaceOpen) {
							Intent intent4 = new Intent("VIN_QUERY_CAR_MESSAGE");
							intent4.putExtra("VIN", msgBody);
							sendBroadcast(intent4);
						} else {
							sendVINData(msgBody);
						}

						break;

					/********************* 获取HUD硬件和固件版本 ***********************/
					case HUDMsgCodes.HUD2APP_HUD_VERSION: {
						// The body is "hardware,firmware". A single value updates only the
						// hardware version and leaves the firmware version as it was.
						String[] hudversion_temp = msgBody.split(",");
						if (hudversion_temp.length > 1) {
							MwmApplication.hud2app_hud_hardware_versionn = hudversion_temp[0];
							MwmApplication.hud2app_hud_firmware_version = hudversion_temp[1];
						} else {
							MwmApplication.hud2app_hud_hardware_versionn = msgBody;
						}
						sendBroadcast(new Intent("com.hudnavigator.action.ACTION_HUD2APP_HUD_VERSION"));
						// Upload is attempted on every version message until one succeeds, because
						// only the success callback clears isfirstgetHUDvier.
						if (isfirstgetHUDvier == true) {
							// 上传hud 固件版本的数据
							uploadHUDversion();
						}
						break;
					}

					case HUDMsgCodes.LIVE_DATA: {
						// Fields 1 to 8 of the comma list are used, so at least 9 are needed. The
						// fast array takes fields 2, 3, 5, 7 and 8; the update array takes fields
						// 1, 4 and 6, a constant "0", then field 8.
						commandResponseManager.setResponseFlag(HUDMsgCodes.LIVE_DATA);
						obdFileLogger.log("收到蓝牙发送的数据:" + msgCode + " " + msgBody + " " + msgBody.length());
						LogUtils.d(msgBody);
						DrivingDataEntity1 drivingDataEntity = new DrivingDataEntity1();

						if (!TextUtils.isEmpty(msgBody)) {
							String[] split = msgBody.split(",");

							String[] fastRing = new String[5];

							String[] update = new String[5];
							update[0] = split[1];
							update[1] = split[4];
							update[2] = split[6];
							update[3] = "0";
							update[4] = split[8];

							fastRing[0] = split[2];
							fastRing[1] = split[3];
							fastRing[2] = split[5];
							fastRing[3] = split[7];
							fastRing[4] = split[8];

							// 每收到5次数据，发送一次驾驶数据
							int dataRound = MwmApplication.RealTimeDataCount % 5;
							MwmApplication.RealTimeDataCount++;
							// 广播 发送数据
							Intent intent = new Intent("com.cooldrive.action.APP_SEND_TO_DRIVING_DATA_FAST");
							intent.putExtra("driving_data_fast", fastRing);
							System.out.println("HUDMsgCodes.LIVE_DATA fastRing 发送 = " + fastRing.length);
							sendBroadcast(intent);
							if (dataRound == 0) {
								Intent intentupdate = new Intent("com.cooldrive.action.APP_SEND_TO_DRIVING_DATA");
								intentupdate.putExtra("driving_data", update);
								sendBroadcast(intentupdate);
								System.out.println("HUDMsgCodes.LIVE_DATA update 发送 = " + update.length);
							}

						}
					}
						break;

					case HUDMsgCodes.DRIVING_HABITS:
						break;

					/************** HUD按键唤醒语音对话 ****************/
					case HUDMsgCodes.START_SPEECH: {

						// The voice dialogue starts only when no call is active or ringing, and
						// only for a Japanese or English app language.
						TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);

						if (TelephonyManager.CALL_STATE_OFFHOOK != telephonyManager.getCallState() && TelephonyManager.CALL_STATE_RINGING != telephonyManager.getCallState()) {
							if (MwmApplication.Language.startsWith("ja")
									|| MwmApplication.Language.startsWith("en")) {
								LogUtils.d("msgcode" + msgCode);

								if (MwmApplication.isInNavigation) {
									sendCommonHUDMessage(HUDMsgCodes.COMMON_MESSAGE_CODE,
											getStringByLocale.getString(R.string.hud_dialogue_prompt));
								}

								// Only the topmost task is checked; the dialogue activity is
								// launched in a new task unless it is already on top.
								ActivityManager mActivityManager = (ActivityManager) getApplicationContext()
										.getSystemService(android.content.Context.ACTIVITY_SERVICE);
								List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager
										.getRunningTasks(1);
								if (runningTaskInfos != null) {

									String s = runningTaskInfos.get(0).topActivity.getClassName();
									if (!s.equals(VocieSynthesisActivity.class.getName())) {
										Intent intent = new Intent(getApplicationContext(),
												VocieSynthesisActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}
								}

							}
						} else {
							LogUtils.i("当前正在振铃或者打电话，");
						}

					}
						break;

					/********** 关闭语音对话界面 ********/
					case HUDMsgCodes.STOP_SPEECH: {
						// Closes the dialogue UI through the DialogueManager singleton tied to the
						// application context.
						DialogueManager.getInstance(appContext).closeDialogueUI();

					}
						break;
					default:
						break;
					}// switch 系列结尾

					break;
				}

				}

			} catch (Exception e) {
				eventLog.log(e.getMessage());
			}

		}
	};

	/**
	 * Posts the "AT BDAT" driving-data query to the outbound handler, so it must run only after
	 * start_bluetoothHandler has created that handler.
	 */
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			HUDMessage hudMsg = new HUDMessage();
			hudMsg.setMsgVersion((byte) 1);
			hudMsg.setMsgType((byte) 1);
			hudMsg.setMsgCode(HUDMsgCodes.MANUAL_QUERY_VEHICLE_DRIVING_DATA);
			hudMsg.setMsgBody("AT BDAT");
			Message msg = mBtServiceHandler.obtainMessage();
			msg.obj = hudMsg;
			mBtServiceHandler.sendMessage(msg);
		}
	};

	/**
	 * start_bluetoothHandler and the BLUETOOTH_LISTEN_THREAD action replace this thread with a new
	 * one whenever it is not alive.
	 */
	Thread listenThread = new Thread() {
		@Override
		public void run() {
			LogUtils.d("aaaaaaa");
			listenForMessages();
		}
	};

	/**
	 * Sends HUD number, hardware version and firmware version as one JSON string in the form
	 * parameter "json" through the shared Volley queue.
	 */
	private void uploadHUDversion() {

		RequestQueue requestQueue = MwmApplication.getInstance().getRequestQueue();

		StringRequest sr = new StringRequest(StringRequest.Method.POST,
				HttpURL.UPLOAD_firmwareinfo, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						LogUtils.i("上传hud设备的硬件和固件 " + response);

						// Clearing the flag here stops further uploads; a failed request leaves it
						// true, so the next version message retries.
						isfirstgetHUDvier = false;

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();
				JSONObject jsonObject = new JSONObject();
				try {
					// If no HUD number has been received yet, the preference default "0" is sent.
					jsonObject.put("hud_no", Sputils.getSpString(BluetoothService.this, "HUD_DEVICE_NUMBER", "0"));
					jsonObject.put("hardware_version", MwmApplication.hud2app_hud_hardware_versionn);
					jsonObject.put("firmware_version", MwmApplication.hud2app_hud_firmware_version);

				} catch (Exception e) {
					e.printStackTrace();
				}
				map.put("json", jsonObject.toString());

				LogUtils.i("上传hud设备的硬件和固件 " + jsonObject.toString());

				return map;
			}

		};
		requestQueue.add(sr);

	}

	/**
	 * Logs a connection event to the server. The timestamp is formatted when this is called, not
	 * when Volley builds the request body.
	 */
	private void uploadapphudconnectlog(final String vin, final String hud_bumber) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final String time = sdf.format(new Date(System.currentTimeMillis()));

		RequestQueue requestQueue = MwmApplication.getInstance().getRequestQueue();

		// Passing null here returns whatever device id MwmApplication produces for that argument;
		// it is sent as "device_no".
		final String device_on = MwmApplication.getInstance().getDevice_id(null);
		StringRequest sr = new StringRequest(StringRequest.Method.POST,
				HttpURL.UPLOAD_APPHUDCONNECTLOG, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						LogUtils.i("上传app与hud连接 onResponse " + response);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("device_no", device_on);
					jsonObject.put("hud_no", hud_bumber);
					jsonObject.put("vehicle_vin", vin);
					jsonObject.put("time", time);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				map.put("json", jsonObject.toString());

				LogUtils.i("上传app与hud连接  " + jsonObject.toString());

				return map;
			}

		};
		requestQueue.add(sr);

	}

	/**
	 * 将收到到VIN码进行本地保存。
	 */
	private void checkAndSaveHUD_VIN(String vin) {

		// Stays true unless some stored VIN equals the new one. An empty table skips the scan and
		// saves directly, so each VIN is stored at most once by this method.
		boolean hudNumberAndVin = true;

		eventLog.log("0300 接收数据vin  " + vin);
		List<HUD_VINEntry> vinEnities = hud_vinDao.getVinEnity();
		if (vinEnities.size() > 0) {
			for (int i = 0; i < vinEnities.size(); i++) {
				LogUtils.i("0300获取到vin码2 " + vinEnities.get(i).getVin());
				if (vin.equals(vinEnities.get(i).getVin())) {
					hudNumberAndVin = false;
					eventLog.log("0300 接收数据vin 已存在 " + vin);
				}
			}

			if (hudNumberAndVin) {
				HUD_VINEntry vinEnity = new HUD_VINEntry();
				vinEnity.setVin(vin);
				hud_vinDao.saveTripVin(vinEnity);
				LogUtils.i("0300获取到vin码2添加 " + vin);
				eventLog.log("0300 接收数据vin 添加 " + vin);
			}
		} else {
			HUD_VINEntry vinEnity = new HUD_VINEntry();
			vinEnity.setVin(vin);
			hud_vinDao.saveTripVin(vinEnity);
			LogUtils.i("0300获取到vin码2添加 " + vin);
			eventLog.log("0300 接收数据vin 添加 " + vin);
		}

	}

	/**
	 * 将收到到HUD编号。进行本地保存。
	 */
	private void checkAndSaveHUD_Number(String hudnumber) {

		// Same de-duplication as checkAndSaveHUD_VIN, applied to HUD numbers.
		boolean hudNumberAndVin = true;
		eventLog.log("0300 接收数据hudnumber  " + hudnumber);

		List<HUD_NUMBEREntry> hudnumberEnities = hud_numberDao.getHUD_NUMBER();
		if (hudnumberEnities.size() > 0) {
			for (int i = 0; i < hudnumberEnities.size(); i++) {
				LogUtils.i("0300获取到HUD_Number " + hudnumberEnities.get(i).getHud_number());
				if (hudnumber.equals(hudnumberEnities.get(i).getHud_number())) {
					hudNumberAndVin = false;
					eventLog.log("0300 接收数据HUD_Number 已存在 " + hudnumber);
				}
			}

			if (hudNumberAndVin) {
				HUD_NUMBEREntry hud_numberEntry = new HUD_NUMBEREntry();
				hud_numberEntry.setHud_number(hudnumber);
				hud_numberDao.saveHUD_Number(hud_numberEntry);
				eventLog.log("0300 获取到HUD_Number添加 " + hudnumber);
			}
		} else {
			HUD_NUMBEREntry hud_numberEntry = new HUD_NUMBEREntry();
			hud_numberEntry.setHud_number(hudnumber);
			hud_numberDao.saveHUD_Number(hud_numberEntry);
			eventLog.log("0300 获取到HUD_Number添加 " + hudnumber);
		}

	}

	/**
	 * VIN数据不再上传。
	 */
	public void sendVINData(String VIN) {

	}

	/**
	 * Sends a code and body through HUD_COMMON, so it reaches the HUD through
	 * HudBluetootheReceiver only while the client socket is connected.
	 */
	private void sendCommonMessage(String messagecode, String messagebody) {
		Intent intent = new Intent("com.hudnavigator.action.HUD_COMMON");
		intent.putExtra("messagecode", messagecode);
		intent.putExtra("messagebody", messagebody);
		sendBroadcast(intent);
	}

	/**
	 * Splits each "key:value" entry at the first colons and shows a toast of the map built so far
	 * after every entry, so n entries produce n toasts.
	 */
	private void parseData(String[] arr) {
		Map<String, String> map = new HashMap<String, String>();

		for (String s : arr) {
			String[] s2 = s.split(":");
			map.put(s2[0], s2[1]);
			LogUtils.d(map.toString());
			ToastUtil.show(appContext, map.toString());
		}

	}

	/**
	 * Returning null means clients cannot bind; the service is used only through startService and
	 * broadcasts.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		LogUtils.d("bluetoothManager, onCreate BluetoothService");
		super.onCreate();
		// The contexts must be set before the DAOs and GetStringByLocale, which are built from
		// them.
		context = this;
		appContext = getApplicationContext();
		getStringByLocale = new GetStringByLocale(context);

		// A static handle for other components, cleared again in onDestroy.
		MwmApplication.bluetoothService = this;
		hud2APPOnceDrivingDataDao = new HUD2APPOnceDrivingDataDao(context);
		hud_numberDao = new HUD_NumberDao(context);
		hud_vinDao = new HUD_VINDao(context);
		bluetoothManager = BluetoothManager.getInstance(appContext);
		commandResponseManager = CommandResponseManager.getInstance();

		// The static flag keeps a second instance from registering a duplicate receiver while an
		// earlier registration is still live; onDestroy resets it.
		if (!MwmApplication.ismHudBluetoothReceiver) {
			mHudBluetoothReceiver = new HudBluetootheReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.hudnavigator.action.HUD_IN_CALL");
			filter.addAction("com.hudnavigator.action.HUD_NAVI_INFO_UPDATE");
			filter.addAction("com.hudnavigator.action.HUD_EXIT");
			filter.addAction("com.hudnavigator.action.HUD_IN_SMS");
			filter.addAction("com.hudnavigator.action.HUD_COMMON");
			filter.addAction("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
			filter.addAction("com.hudnavigator.action.HUD_INTERSECTION_IMAGE"); // 发送路口图片
			filter.addAction("com.hudnavigator.action.HUD_INTERSECTION_ROAD_SIGNS_IMAGE"); // 发送路口路牌图片
			filter.addAction("com.hudnavigator.action.BLUETOOTH_LISTEN_THREAD"); // 蓝牙监听消息队列
			filter.addAction("com.hudnavigator.action.HUD_CLEAR_NAVI_MESSAGE");
			filter.addAction("com.hudnavigator.action.HUD_CLEAR_ALL_MESSAGE");
			filter.addAction("com.hudnavigator.action.HUD_BLUETOOTH_DISCONNECTED"); // 蓝牙连接断开消息
			appContext.registerReceiver(mHudBluetoothReceiver, filter);
			MwmApplication.ismHudBluetoothReceiver = true;
		}

		isRunning = true;

		// StateReceiver listens only for the image acknowledgements that mRecvDataHandler
		// rebroadcasts.
		if (!MwmApplication.isstateReceiver) {
			stateReceiver = new StateReceiver();
			IntentFilter filterImage = new IntentFilter();
			filterImage.addAction("HUDUpdateImage");
			appContext.registerReceiver(stateReceiver, filterImage);
			MwmApplication.isstateReceiver = true;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing these flags ends the listener, camera checker and heartbeat loops at their next
		// check; isRunning below stops TimeThread within about a second.
		listening = false;
		enableCameraCheckThread = false;
		enableBTHeartbeatThread = false;
		// 释放本服务注册的接收器、位置监听、消息线程和定时线程, 下次创建时重新注册
		if (mHudBluetoothReceiver != null) {
			appContext.unregisterReceiver(mHudBluetoothReceiver);
			MwmApplication.ismHudBluetoothReceiver = false;
		}
		if (stateReceiver != null) {
			appContext.unregisterReceiver(stateReceiver);
			MwmApplication.isstateReceiver = false;
		}
		// Drops the GPS speed listener registered in init_gps_speed.
		if (mLocationListener != null) {
			mLocationManager.removeUpdates(mLocationListener);
		}
		// After quit, the thread is no longer alive, so a later start_bluetoothHandler builds a
		// fresh thread and handler.
		if (mBtServiceHandlerThread != null) {
			mBtServiceHandlerThread.quit();
		}
		isRunning = false;
		MwmApplication.bluetoothService = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {

		int retVal = super.onStartCommand(intent, flag, startId);

		// Order matters: start_bluetoothHandler creates mBtServiceHandler before the time thread
		// and heartbeat need it, and the receiver ignores every action until it exists.
		init_gps_speed();
		start_bluetoothHandler(); // 启动蓝牙监听线程
		lastStepRemainDistance = 0;
		LogUtils.d("bluetooth, 开始监听数据");
		startBluetoothHeartbeatThread();

		return retVal;

	}

	public void start_bluetoothHandler() {
		// The first call creates the thread; later calls create a new one only if the old thread
		// has died.
		if (mBtServiceHandlerThread == null) {
			mBtServiceHandlerThread = new HandlerThread("bluetoothServiceHandler_Thread");
			mBtServiceHandlerThread.start();
			mBtServiceHandler = new BluetoothServiceHandler(appContext, mBtServiceHandlerThread.getLooper());
		} else {// 处理线程已停止时重新创建
			if (!mBtServiceHandlerThread.isAlive()) {
				mBtServiceHandlerThread = new HandlerThread("bluetoothServiceHandler_Thread");
				mBtServiceHandlerThread.start();
				mBtServiceHandler = new BluetoothServiceHandler(appContext, mBtServiceHandlerThread.getLooper());
			}
		}

		// Starts a listener only when none is running, so repeated start commands do not add
		// readers on the same stream.
		if (!listenThread.isAlive()) {
			listenThread = new Thread(new Runnable() {
				@Override
				public void run() {
					listenForMessages();
				}
			});
			listenThread.start();
		}

		// 启动定时线程，定时向HUD发送当前时间
		getSendTime();

	}

	/**
	 * 监听HUD发来的数据，交给mRecvDataHandler处理
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void listenForMessages() {
		// The connection is checked once on entry; if the socket is not connected, the method
		// returns at once and needs a BLUETOOTH_LISTEN_THREAD broadcast to try again.
		listening = true;
		try {
			if (BluetoothManager.isClientSocketConnected()) {
				while (listening) {
					// A new array for each read is needed because the array itself is handed to
					// the main-thread handler; reusing one would let the next read overwrite a
					// frame not yet parsed.
					byte[] buffer = new byte[1024];
					if (BluetoothManager.getInputStream() != null) {
						int bytesRead = bluetoothManager.readData(buffer, 0, 1024);
						// Reads returning -1 are not posted. Any read exception ends the loop and
						// this thread, and it is only printed.
						if (bytesRead != -1) { // 未读到流结尾时
							LogUtils.i("get bytesRead " + buffer + " byteread " + bytesRead);
							Message message = mRecvDataHandler.obtainMessage(0, buffer);
							message.sendToTarget();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts one navigation snapshot into HUD messages, sending each field only when it changed
	 * from MwmApplication.lastHudNaviInfoEntry, when there is no previous snapshot, or when
	 * lastRoadCount is 1 after a road change. Any exception abandons the remaining fields and
	 * leaves the previous snapshot in place.
	 */
	private void SendNaviInfobyThreadHandler(final HUDNaviInfoEntry hudNaviInfoEntry) {

		if (mBtServiceHandler != null) {

			try {
				// 判断是否需要重新发送行驶方向
				if (hudNaviInfoEntry.getCurStepRemainDistance() > lastStepRemainDistance) {
					if (hudNaviInfoEntry.getCurStepRemainDistance() > 1000) {
						lastStepRemainDistance = hudNaviInfoEntry.getCurStepRemainDistance();
						IsKm = true;
					}
				} else {
					if (lastStepRemainDistance > 1000) {
						if (lastStepRemainDistance - 1000 >= hudNaviInfoEntry.getCurStepRemainDistance()) {
							lastStepRemainDistance = hudNaviInfoEntry.getCurStepRemainDistance();
							IsKm = true;
						}
					}
				}

				// roadCount tracks how many updates followed a road change. Changing the current
				// road name sets lastRoadCount to 0, the stored snapshot gets 1, and the next
				// update then sees lastRoadCount 1 and resends every field once.
				if (MwmApplication.lastHudNaviInfoEntry != null) {
					MwmApplication.lastRoadCount = MwmApplication.lastHudNaviInfoEntry.getRoadCount();
				}

				// 行驶方向

				if (MwmApplication.lastHudNaviInfoEntry == null || MwmApplication.lastRoadCount == 1
						|| hudNaviInfoEntry.getCurStepRemainDistance() < 100 || IsKm
						|| (MwmApplication.lastHudNaviInfoEntry != null
								&& !hudNaviInfoEntry.getDirection().equals(MwmApplication.lastHudNaviInfoEntry.getDirection()))) {
					// The direction is queued when there is no previous snapshot, right after a
					// road change, within 100 m of the turn, at a kilometre checkpoint, or when
					// the direction text changes.
					IsKm = false;

					HUDMessage hudMsg = new HUDMessage();
					hudMsg.setMsgVersion((byte) 1);
					hudMsg.setMsgType((byte) 1);
					hudMsg.setMsgCode(HUDMsgCodes.DIRECTION);
					hudMsg.setMsgBody(hudNaviInfoEntry.getDirection());

					Message msg = mBtServiceHandler.obtainMessage();
					msg.obj = hudMsg;

					// ********发送数据******* //
					msg.what = 1;
					mBtServiceHandler.sendMessage(msg);
				}

				// 行驶距离

				if (MwmApplication.lastHudNaviInfoEntry == null
						|| hudNaviInfoEntry.getCurStepRemainDistance() != MwmApplication.lastHudNaviInfoEntry
								.getCurStepRemainDistance()) {

					HUDMessage hudMsg = new HUDMessage();
					hudMsg.setMsgVersion((byte) 1);
					hudMsg.setMsgType((byte) 1);
					hudMsg.setMsgCode(HUDMsgCodes.CURRENT_STEP_REMAIN_DISTANCE);

					// Formats the remaining distance using the "units" preference: 0 or unknown
					// means metric, 1 means yards and miles, 2 means feet and miles. In metric,
					// 850 gives "850m" and 1260 gives "1.3km"; in mode 1, 500 gives "546.4yd".
					int distance = hudNaviInfoEntry.getCurStepRemainDistance();
					int mUnitstype = Sputils.getSpInt(context, "units", 0);
					double KMdistance;
					String KM;
					double relMileage;
					DecimalFormat decimalFormat;
					switch (mUnitstype) {
					case 0:
						if (distance < 1000) {
							KM = String.valueOf(distance) + DisMeter;
						} else {
							KMdistance = (double) distance / 1000;
							decimalFormat = new DecimalFormat(".0");
							KM = decimalFormat.format(KMdistance) + DisKM;
						}
						break;
					case 1: {
						if (distance < 1610) {
							relMileage = distance / 0.915;
							decimalFormat = new DecimalFormat(".0");
							KM = decimalFormat.format(relMileage) + "yd";
						} else {
							relMileage = distance / 1610.0;
							decimalFormat = new DecimalFormat(".0");
							KM = decimalFormat.format(relMileage) + "mi";
						}
						break;
					}
					case 2: {
						if (distance < 1610) {
							relMileage = distance / 0.305;
							decimalFormat = new DecimalFormat(".0");
							KM = decimalFormat.format(relMileage) + "ft";
						} else {
							relMileage = distance / 1610.0;
							decimalFormat = new DecimalFormat(".0");
							KM = decimalFormat.format(relMileage) + "mi";
						}
						break;
					}

					default:
						if (distance < 1000) {
							KM = String.valueOf(distance) + DisMeter;
						} else {
							KMdistance = (double) distance / 1000;
							decimalFormat = new DecimalFormat(".0");
							KM = decimalFormat.format(KMdistance) + DisKM;
						}
						break;
					}
					// The previous distance is formatted the same way, so the message is skipped
					// when the displayed text would not change; for example, 1240 and 1210 both
					// show "1.2km".
					if (MwmApplication.lastHudNaviInfoEntry != null) {
						int lastdistance = MwmApplication.lastHudNaviInfoEntry.getCurStepRemainDistance();
						String LsatKM;
						switch (mUnitstype) {
						case 0:
							if (lastdistance < 1000) {
								LsatKM = String.valueOf(lastdistance) + DisMeter;
							} else {
								KMdistance = (double) lastdistance / 1000;
								decimalFormat = new DecimalFormat(".0");
								LsatKM = decimalFormat.format(KMdistance) + DisKM;
							}
							break;
						case 1: {
							if (lastdistance < 1610) {
								relMileage = lastdistance / 0.91;
								decimalFormat = new DecimalFormat(".0");
								LsatKM = decimalFormat.format(relMileage) + "yd";
							} else {
								relMileage = lastdistance / 1610.0;
								decimalFormat = new DecimalFormat(".0");
								LsatKM = decimalFormat.format(relMileage) + "mi";
							}
							break;
						}
						case 2: {
							if (lastdistance < 1610) {
								relMileage = lastdistance / 0.305;
								decimalFormat = new DecimalFormat(".0");
								LsatKM = decimalFormat.format(relMileage) + "ft";
							} else {
								relMileage = lastdistance / 1610.0;
								decimalFormat = new DecimalFormat(".0");
								LsatKM = decimalFormat.format(relMileage) + "mi";
							}
							break;
						}

						default:
							if (lastdistance < 1000) {
								LsatKM = String.valueOf(lastdistance) + DisMeter;
							} else {
								KMdistance = (double) lastdistance / 1000;
								decimalFormat = new DecimalFormat(".0");
								LsatKM = decimalFormat.format(KMdistance) + DisKM;
							}
							break;
						}

						// A changed display string, or any distance under 100 m, sends the update.
						// This message keeps what 0, so HUD_CLEAR_NAVI_MESSAGE does not remove it
						// but HUD_CLEAR_ALL_MESSAGE does.
						if (!KM.equals(LsatKM) || hudNaviInfoEntry.getCurStepRemainDistance() < 100) {
							hudMsg.setMsgBody(KM);
							Message msg = mBtServiceHandler.obtainMessage();
							msg.obj = hudMsg;
							// ********发送数据******* //
							mBtServiceHandler.sendMessage(msg);
						}
					} else {
						// With no previous snapshot there is nothing to compare against, so the
						// formatted distance is sent with what 1.
						hudMsg.setMsgBody(KM);
						Message msg = mBtServiceHandler.obtainMessage();
						msg.obj = hudMsg;

						// ********发送数据******* //
						msg.what = 1;
						mBtServiceHandler.sendMessage(msg);

					}

				}

				// 当前路名

				if (MwmApplication.lastHudNaviInfoEntry == null || MwmApplication.lastRoadCount == 1 || (MwmApplication.lastHudNaviInfoEntry != null
						&& !TextUtils.equals(hudNaviInfoEntry.getCurrentRoadName(), MwmApplication.lastHudNaviInfoEntry.getCurrentRoadName()))) {

					// Empty names are never sent. currentRoadName is cached even when the
					// road-name setting is off, so the reconnect handler can resend it.
					if (hudNaviInfoEntry.getCurrentRoadName() != null && !hudNaviInfoEntry.getCurrentRoadName().equals("")) {

						HUDMessage hudMsg = new HUDMessage();
						hudMsg.setMsgVersion((byte) 1);
						hudMsg.setMsgType((byte) 1);
						hudMsg.setMsgCode(HUDMsgCodes.CURRENT_ROAD_NAME);
						hudMsg.setMsgBody(hudNaviInfoEntry.getCurrentRoadName());
						MwmApplication.currentRoadName = hudNaviInfoEntry.getCurrentRoadName();

						Message msg = mBtServiceHandler.obtainMessage();
						msg.obj = hudMsg;
						msg.what = 1;
						// 是否打开前方路名
						boolean state = Sputils.getSpBoolean(appContext, "b_road_name", true);
						LogUtils.i("get sputils state  bluetooth" + state);
						if (state) {
							mBtServiceHandler.sendMessage(msg);
						}

						if (MwmApplication.lastHudNaviInfoEntry != null && !hudNaviInfoEntry.getCurrentRoadName()
								.equals(MwmApplication.lastHudNaviInfoEntry.getCurrentRoadName())) {
							// A real change of road name starts a new roadCount run, so the next
							// update resends all fields once.
							MwmApplication.lastRoadCount = 0;
						}

					}

				}

				// 下一条道路名

				if (MwmApplication.lastHudNaviInfoEntry == null || MwmApplication.lastRoadCount == 1 || (MwmApplication.lastHudNaviInfoEntry != null
						&& !TextUtils.equals(hudNaviInfoEntry.getNextRoadName(), MwmApplication.lastHudNaviInfoEntry.getNextRoadName()))) {
					// The next road name uses the same trigger as the current one but ignores the
					// road-name setting, and only non-empty names are sent.
					if (hudNaviInfoEntry.getNextRoadName() != null && !hudNaviInfoEntry.getNextRoadName().equals("")) {

						HUDMessage hudMsg = new HUDMessage();
						hudMsg.setMsgVersion((byte) 1);
						hudMsg.setMsgType((byte) 1);
						hudMsg.setMsgCode(HUDMsgCodes.NEXT_ROAD_NAME);
						hudMsg.setMsgBody(hudNaviInfoEntry.getNextRoadName());

						Message msg = mBtServiceHandler.obtainMessage();
						msg.obj = hudMsg;
						msg.what = 1;
						mBtServiceHandler.sendMessage(msg);
					}
				}

				// 摄像头类型
				if (MwmApplication.lastHudNaviInfoEntry == null || MwmApplication.lastRoadCount == 1 || (MwmApplication.lastHudNaviInfoEntry != null
						&& !TextUtils.equals(hudNaviInfoEntry.getCameraType(), MwmApplication.lastHudNaviInfoEntry.getCameraType()))) {

					// Camera type and camera distance are sent only while the camera and
					// speed-limit setting is on.
					if (hudNaviInfoEntry.getCameraType() != null && !"".equals(hudNaviInfoEntry.getCameraType())) {

						HUDMessage hudMsg = new HUDMessage();
						hudMsg.setMsgVersion((byte) 1);
						hudMsg.setMsgType((byte) 1);
						hudMsg.setMsgCode(HUDMsgCodes.CAMERA_TYPE);
						hudMsg.setMsgBody(hudNaviInfoEntry.getCameraType());

						Message msg = mBtServiceHandler.obtainMessage();
						msg.obj = hudMsg;
						msg.what = 1;
						// 是否打开摄像头，限速提示功能
						boolean state5 = Sputils.getSpBoolean(appContext, "b_sb_camera_and_rate_limiting", true);
						LogUtils.d("get sp 摄像头state was :" + state5);
						if (state5) {
							mBtServiceHandler.sendMessage(msg);
						}

					}
				}

				// 摄像头距离
				if (MwmApplication.lastHudNaviInfoEntry == null || MwmApplication.lastRoadCount == 1 || (MwmApplication.lastHudNaviInfoEntry != null
						&& !hudNaviInfoEntry.getCameraDistance().equals(MwmApplication.lastHudNaviInfoEntry.getCameraDistance()))) {
					// Unlike the camera type, the distance is sent even when empty, as long as it
					// changed.
					HUDMessage hudMsg = new HUDMessage();
					hudMsg.setMsgVersion((byte) 1);
					hudMsg.setMsgType((byte) 1);
					hudMsg.setMsgCode(HUDMsgCodes.CAMERA_DISTANCE);
					hudMsg.setMsgBody(hudNaviInfoEntry.getCameraDistance());

					Message msg = mBtServiceHandler.obtainMessage();
					msg.obj = hudMsg;
					msg.what = 1;
					boolean state5 = Sputils.getSpBoolean(appContext, "b_sb_camera_and_rate_limiting", true);
					LogUtils.d("get sp 摄像头state was :" + state5);
					if (state5) {
						mBtServiceHandler.sendMessage(msg);
					}

				}

				// 到目的地的距离

				if (MwmApplication.lastHudNaviInfoEntry == null || MwmApplication.lastRoadCount == 1 || (MwmApplication.lastHudNaviInfoEntry != null
						&& !hudNaviInfoEntry.getPathRetainDistance().equals(MwmApplication.lastHudNaviInfoEntry.getPathRetainDistance()))) {
					// Remaining total distance depends on the remaining time and distance setting;
					// the remaining time below is sent regardless of it.
					HUDMessage hudMsg = new HUDMessage();
					hudMsg.setMsgVersion((byte) 1);
					hudMsg.setMsgType((byte) 1);
					hudMsg.setMsgCode(HUDMsgCodes.TOTAL_DISTANCE);
					hudMsg.setMsgBody(hudNaviInfoEntry.getPathRetainDistance());

					boolean state4 = Sputils.getSpBoolean(appContext, "b_sb_Remaining_time_distance", true);
					LogUtils.d("发送数据:State4:" + state4);
					LogUtils.d("get sp 总距离总时间state was :" + state4);
					if (state4) {
						Message msg = mBtServiceHandler.obtainMessage();
						msg.obj = hudMsg;
						msg.what = 1;

						mBtServiceHandler.sendMessage(msg);
					}
				}

				// 总剩余时间
				if (MwmApplication.lastHudNaviInfoEntry == null || MwmApplication.lastRoadCount == 1 || (MwmApplication.lastHudNaviInfoEntry != null
						&& !hudNaviInfoEntry.getPathRetainTime().equals(MwmApplication.lastHudNaviInfoEntry.getPathRetainTime()))) {

					// Remaining time is compared as text, so any change in its formatting also
					// triggers a send.
					HUDMessage hudMsg = new HUDMessage();
					hudMsg.setMsgVersion((byte) 1);
					hudMsg.setMsgType((byte) 1);
					hudMsg.setMsgCode(HUDMsgCodes.EXCESS_TIME);
					hudMsg.setMsgBody(hudNaviInfoEntry.getPathRetainTime());

					Message msg = mBtServiceHandler.obtainMessage();
					msg.obj = hudMsg;
					msg.what = 1;
					mBtServiceHandler.sendMessage(msg);

				}

				// 限速
				if (MwmApplication.lastHudNaviInfoEntry == null || MwmApplication.lastRoadCount == 1 || (MwmApplication.lastHudNaviInfoEntry != null
						&& hudNaviInfoEntry.getLimitedSpeed() != MwmApplication.lastHudNaviInfoEntry.getLimitedSpeed())) {

					// A limit of 0 is treated as no limit and is not sent, though it still becomes
					// the value the next update compares against.
					if (hudNaviInfoEntry.getLimitedSpeed() != 0) {

						HUDMessage hudMsg = new HUDMessage();
						hudMsg.setMsgVersion((byte) 1);
						hudMsg.setMsgType((byte) 1);
						hudMsg.setMsgCode(HUDMsgCodes.SPEED_LIMIT_WARNING);
						hudMsg.setMsgBody(String.valueOf(hudNaviInfoEntry.getLimitedSpeed()));

						Message msg = mBtServiceHandler.obtainMessage();
						msg.obj = hudMsg;
						msg.what = 1;
						mBtServiceHandler.sendMessage(msg);
					}

				}
				// 服务区距离
				if (MwmApplication.lastHudNaviInfoEntry == null || MwmApplication.lastRoadCount == 1 || (MwmApplication.lastHudNaviInfoEntry != null
						&& !hudNaviInfoEntry.getServiceAreaDistance().equals(MwmApplication.lastHudNaviInfoEntry.getServiceAreaDistance()))) {

					// Service-area distance is sent whenever its text changes, with no preference
					// gate.
					HUDMessage hudMsg = new HUDMessage();
					hudMsg.setMsgVersion((byte) 1);
					hudMsg.setMsgType((byte) 1);
					hudMsg.setMsgCode(HUDMsgCodes.SERVICE_AREA_DISTANCE);
					hudMsg.setMsgBody(hudNaviInfoEntry.getServiceAreaDistance());

					Message msg = mBtServiceHandler.obtainMessage();
					msg.obj = hudMsg;
					msg.what = 1;
					mBtServiceHandler.sendMessage(msg);

				}

				// 车辆路径角度，变化至少10度时才发送
				int AbsoluteDirection = hudNaviInfoEntry.getAbsoluteDirection();
				if (MwmApplication.lastHudNaviInfoEntry == null
						|| ((MwmApplication.AbsoluteDirection > AbsoluteDirection
								&& MwmApplication.AbsoluteDirection - AbsoluteDirection >= 10
								&& MwmApplication.AbsoluteDirection - AbsoluteDirection < 350)
								|| (MwmApplication.AbsoluteDirection < AbsoluteDirection
										&& AbsoluteDirection - MwmApplication.AbsoluteDirection >= 10
										&& AbsoluteDirection - MwmApplication.AbsoluteDirection < 350))) {

					// The stored heading moves even when the compass setting blocks the send, so
					// later changes are measured from it.
					MwmApplication.AbsoluteDirection = AbsoluteDirection;
					HUDMessage hudMsg = new HUDMessage();
					hudMsg.setMsgVersion((byte) 1);
					hudMsg.setMsgType((byte) 1);
					hudMsg.setMsgCode(HUDMsgCodes.HUD_ABSOLUTE_DIRECTION);
					hudMsg.setMsgBody(AbsoluteDirection + "");

					Message msg = mBtServiceHandler.obtainMessage();
					msg.obj = hudMsg;
					msg.what = 1;
					// 指南针
					boolean state = Sputils.getSpBoolean(appContext, "b_compass", true);
					if (state) {
						mBtServiceHandler.sendMessage(msg);
					}
				}

				// This is reached only if no field above threw; the new snapshot then becomes the
				// baseline for the next diff.
				hudNaviInfoEntry.setRoadCount(MwmApplication.lastRoadCount + 1);
				MwmApplication.lastHudNaviInfoEntry = hudNaviInfoEntry;

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Posts with what 1 and does not check for a null handler, so it must run only after
	 * start_bluetoothHandler.
	 */
	private void sendCommonHUDMessage(String msgCode, String msgBody) {
		HUDMessage hudMsg = new HUDMessage();
		hudMsg.setMsgVersion((byte) 1);
		hudMsg.setMsgType((byte) 1);
		hudMsg.setMsgCode(msgCode);
		hudMsg.setMsgBody(msgBody);

		Message msg = mBtServiceHandler.obtainMessage();
		msg.obj = hudMsg;
		msg.what = 1;
		mBtServiceHandler.sendMessage(msg);
		LogUtils.d("BluetoothManager, sendCommonHUDMessage: 已发送数据" + msgCode + ":" + msgBody);
	}

	/**
	 * Call and SMS notices are posted with what 0, so a navigation-only clear keeps them queued.
	 */
	private void SendInCallHUDMessage(String inCallInfo) {

		if (mBtServiceHandler != null) {

			HUDMessage hudMsg = new HUDMessage();
			hudMsg.setMsgVersion((byte) 1);
			hudMsg.setMsgType((byte) 1);
			hudMsg.setMsgCode(HUDMsgCodes.IN_CALL_INFO);
			hudMsg.setMsgBody(inCallInfo);

			Message msg = mBtServiceHandler.obtainMessage();
			msg.obj = hudMsg;
			mBtServiceHandler.sendMessage(msg);

		}

	}

	private void SendInSMSHUDMessage(String inSMSInfo) {
		if (mBtServiceHandler != null) {

			HUDMessage hudMsg = new HUDMessage();
			hudMsg.setMsgVersion((byte) 1);
			hudMsg.setMsgType((byte) 1);
			hudMsg.setMsgCode(HUDMsgCodes.IN_SMS_INFO);
			hudMsg.setMsgBody(inSMSInfo);

			Message msg = mBtServiceHandler.obtainMessage();
			msg.obj = hudMsg;
			mBtServiceHandler.sendMessage(msg);
		}
	}

	/**
	 * Routes app broadcasts to HUD sends. Most actions require a connected client socket; the
	 * reliable-message, listen-thread, clear and disconnect actions do not.
	 */
	private class HudBluetootheReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Before start_bluetoothHandler there is no queue, so every action, including
			// HUD_EXIT, is ignored.
			if (mBtServiceHandler == null) {
				return;
			} else {

				// *****************地图导航数据*****************//
				if ("com.hudnavigator.action.HUD_NAVI_INFO_UPDATE".equals(action)) {
					if (BluetoothManager.isClientSocketConnected()) {
						// The snapshot arrives as the Serializable extra "NaviInfo".
						HUDNaviInfoEntry hudNaviInfoEntry = (HUDNaviInfoEntry) intent.getExtras().getSerializable("NaviInfo");
						SendNaviInfobyThreadHandler(hudNaviInfoEntry);
					}
				} else if ("com.hudnavigator.action.HUD_EXIT".equals(action)) {
					// Runs the service's cleanup in place: it stops the loops, unregisters both
					// receivers and quits the handler thread.
					onDestroy();
				} else if ("com.hudnavigator.action.HUD_IN_CALL".equals(action)) {
					if (BluetoothManager.isClientSocketConnected()) {
						String inCallInfo = intent.getStringExtra("InCallInfo");
						SendInCallHUDMessage(inCallInfo);
					}
				} else if ("com.hudnavigator.action.HUD_IN_SMS".equals(action)) {
					if (BluetoothManager.isClientSocketConnected()) {

						String inSMSInfo = intent.getStringExtra("InSMSInfo");
						SendInSMSHUDMessage(inSMSInfo);

						// Ten seconds after an SMS is shown, a one-off thread sends the command
						// that clears the call/SMS element on the HUD.
						new Thread(new Runnable() {
							@Override
							public void run() {

								try {
									Thread.sleep(10000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// 发送UI消失的命令
								OmimHudProxy.sendCleanUIElement2HUD(appContext, HudUIElement.CALL_SMS_INFO);

							}
						}).start();
					}
				} else if ("com.hudnavigator.action.HUD_COMMON".equals(action)) {
					if (BluetoothManager.isClientSocketConnected()) {
						String messagecode = intent.getStringExtra("messagecode");
						String messagebody = intent.getStringExtra("messagebody");
						// 记录摄像头信息
						if (messagecode.equals(HUDMsgCodes.CAMERA_TYPE)) {
							eventLog.log("camera, receive msg:" + messagecode + "," + messagebody);
							lastCameraMessageTime = new Date();
						}
						LogUtils.d("BluetoothManager, BluetoothService, get ACTION_HUD_COMMON action, msg:, " + messagecode + "-" + messagebody);
						sendCommonHUDMessage(messagecode, messagebody);
					}
				} else if ("com.hudnavigator.action.HUD_RELIABLE_MESSAGE".equals(action)) {
					String messagecode = intent.getStringExtra("messagecode");
					String messagebody = intent.getStringExtra("messagebody");
					LogUtils.d("BluetoothManager, BluetoothService, get ACTION_HUD_RELIABLE_MESSAGE action, msg:, " + messagecode + "-" + messagebody);

					// Reliable messages are not gated on the connection; sendReliableMessage
					// retries on its own thread.
					sendReliableMessage(messagecode, messagebody);
				} else if ("com.hudnavigator.action.HUD_INTERSECTION_IMAGE".equals(action)) {
					if (BluetoothManager.isClientSocketConnected()) {
						String path = intent.getStringExtra("path");
						// Only one image transfer runs at a time, and a request arriving
						// mid-transfer is dropped. Type "1" is an intersection image, type "6" a
						// road-sign image.
						if (ImgSendingThread == null || !ImgSendingThread.isAlive()) {
							sendIntersectionImage(path, "1");
						}
					}
				} else if ("com.hudnavigator.action.HUD_INTERSECTION_ROAD_SIGNS_IMAGE".equals(action)) {
					if (BluetoothManager.isClientSocketConnected()) {
						String path = intent.getStringExtra("path");
						if (ImgSendingThread == null || !ImgSendingThread.isAlive()) {
							sendIntersectionImage(path, "6");
						}
					}
				} else if ("com.hudnavigator.action.BLUETOOTH_LISTEN_THREAD".equals(action)) {
					// Lets other components restart reading, for example after a new connection,
					// since listenForMessages returns when the socket is down.
					if (!listenThread.isAlive()) {
						listenThread = new Thread() {
							@Override
							public void run() {
								listenForMessages();
							}
						};
						listenThread.start();
					}
				} else if ("com.hudnavigator.action.HUD_CLEAR_NAVI_MESSAGE".equals(action)) {
					// Removes queued but unsent messages with what 1; with what 0 as well in the
					// next branch, the whole queue is emptied.
					mBtServiceHandler.removeMessages(1);
				} else if ("com.hudnavigator.action.HUD_CLEAR_ALL_MESSAGE".equals(action)) {
					mBtServiceHandler.removeMessages(0);
					mBtServiceHandler.removeMessages(1);
				} else if ("com.hudnavigator.action.HUD_BLUETOOTH_DISCONNECTED".equals(action)) {
					// 显示蓝牙连接断开提示
					ToastUtil.show(appContext, getString(R.string.MSG_BT_disconnected));
				}

			}
		}
	}

	private class StateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Maps the acknowledgement text to confirm. "ACK" or a text containing "0" gives 0,
			// meaning accepted; "NAK" or a text containing "1" gives 1, meaning resend. The order
			// matters because a body may contain both a keyword and a digit, and any other text
			// leaves confirm unchanged.
			String state = intent.getStringExtra("state").replace(" ", "");
			if (state.contains("ACK")) {
				confirm = 0;
			} else if (state.contains("NAK")) {
				confirm = 1;
			} else if (state.contains("0")) {
				confirm = 0;
			} else if (state.contains("1")) {
				confirm = 1;
			}
		}

	}

	/**
	 * Starts the heartbeat only when none exists or the previous one has ended, so repeated start
	 * commands keep a single heartbeat.
	 */
	public void startBluetoothHeartbeatThread() {
		System.out.println("计时代码====开始发送");

		if (BTHeartbeatThread == null) {
			heartbeartThread();
		} else {
			if (!BTHeartbeatThread.isAlive()) {
				heartbeartThread();
			}
		}
	}

	/**
	 * Once per second, checks whether camera messages have gone quiet for over 5 s. If so, it
	 * sends a reliable clear of the camera image and nulls the timestamp so the clear fires once
	 * per idle period.
	 */
	private void startCheckCameraMessage() {
		checkCameraMessageThread = new Thread(new Runnable() {
			@Override
			public void run() {
				eventLog.log("camera, start checking camera message");

				while (enableCameraCheckThread) {
					try {
						Thread.sleep(cameraCheckInterval);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (lastCameraMessageTime != null) {
						Date currentTime = new Date();
						if ((currentTime.getTime() - lastCameraMessageTime.getTime()) > maxCameraIdleTime) {
							eventLog.log("camera, no message for long time, clear camera image");

							Intent intent1 = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
							intent1.putExtra("messagecode", HUDMsgCodes.CLEAR_MESSAGE_CODE);
							intent1.putExtra("messagebody", HudUIElement.CAMERA_IMG);
							sendBroadcast(intent1);

							lastCameraMessageTime = null;
						}
					}
				}
			}
		});
		checkCameraMessageThread.start();
	}

	/**
	 * Every 5 s, while BluetoothManager is not shut down, asks the HUD for its Bluetooth state
	 * through a HUD_COMMON broadcast and logs when the last HEARTBEAT reply is over 15 s old.
	 */
	public void heartbeartThread() {
		BTHeartbeatThread = new Thread(new Runnable() {
			public void run() {

				// The timestamp is reset at thread start, so time spent before the heartbeat began
				// does not count as silence.
				btLastResponseTime = new Date();
				while (enableBTHeartbeatThread) {

					// 检测蓝牙状态
					if (!BluetoothManager.isShutdown) {
						System.out.println("BluetoothManager: 检测蓝牙状态，开始发送=====0175");

						Intent intent1 = new Intent("com.hudnavigator.action.HUD_COMMON");
						intent1.putExtra("messagecode", HUDMsgCodes.BLUETOOTH_STATE_CODE);
						intent1.putExtra("messagebody", "1");
						sendBroadcast(intent1);
						Date currentTime = new Date();
						long interval = currentTime.getTime() - btLastResponseTime.getTime();
						if (interval > maxBTInterruptTime) {
							Log.d("BluetoothManager",
									"btLastResponseTime:" + String.valueOf(btLastResponseTime) + "," + "长时间(" + interval / 1000 + "s)未收到蓝牙状态响应消息,重新连接蓝牙...");
						}
					}
					try {
						Thread.sleep(heartbeatCheckInterval);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		});
		// If the heartbeat thread dies from an uncaught throwable, this broadcasts
		// Navigation_Message with type "NO" and appends the throwable's text to a log file in an
		// IxdeLix folder on external storage. Write errors there are ignored.
		BTHeartbeatThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				System.out.println(e.getLocalizedMessage());

				Intent intent = new Intent("Navigation_Message");
				intent.putExtra("type", "NO");
				sendBroadcast(intent);

				String fileName = "crash-ImgSendingThread.log";
				String dirPath = Environment.getExternalStorageDirectory() + File.separator + "IxdeLix" + File.separator;
				File dir = new File(dirPath);
				dir.mkdirs();
				File file = new File(dirPath, fileName);
				try {
					FileOutputStream fos = new FileOutputStream(file, true);
					fos.write((e.toString() + "\r\n").getBytes());
					fos.flush();
					fos.close();
				} catch (Exception e1) {
				}
			}

		});
		BTHeartbeatThread.start();
	}

	/**
	 * Sends a message that expects a response flag, on a throwaway thread. It polls every 5 ms and
	 * resends after each 3 s without an answer. It stops when the flag is set or after 3 resends,
	 * so at most 4 copies go out and the last one is not waited for.
	 */
	public void sendReliableMessage(final String msgCode, final String msgBody) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int checkInteval = 5; // ms
				final int resendTime = 3000; // ms
				final int retryCount = 3;
				int interval = 0;
				int count = 0;

				String requestCode = msgCode;

				LogUtils.d("response, sending reliable command [" + requestCode + "]");

				commandResponseManager.resetResponseFlag(requestCode);
				sendCommonHUDMessage(msgCode, msgBody);

				// The flag is reset before the first send, so an answer to an earlier request with
				// the same code is not mistaken for this one.
				while (!commandResponseManager.isResponsed(requestCode) && count < retryCount) {
					try {
						Thread.sleep(checkInteval);
						interval += checkInteval;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (commandResponseManager.isResponsed(requestCode)) {
						LogUtils.d("response, command [" + requestCode + "] get response");
						break;
					} else if (interval > resendTime) {
						LogUtils.d("response, command [" + requestCode + "] no response, resending...");
						sendCommonHUDMessage(msgCode, msgBody);
						count++;
						interval = 0;
					}

				}
			}
		}).start();

	}

	// 发送缩略图的开始，首先发送缩略图的头部。
	public void sendIntersectionImage(final String path, final String type) {

		// Runs the handshake on ImgSendingThread: header, wait for acknowledgement, body packets
		// each acknowledged, then the end marker. MwmApplication.isSendImage is cleared whatever
		// the outcome.
		final File file = new File(path);
		ImgSendingThread = new Thread(new Runnable() {
			@Override
			public void run() {

				// 發送圖片頭
				sendImageHead(file, type);

				try {
					// 檢查是否收到頭文件應答
					confirm = -2;
					// await returns 0 for accepted, 1 for resend, or -2 after about 3 s with no
					// answer.
					int reply = await();
					if (reply == -2) { // 没有回复
						// Only a silent HUD triggers header resends, up to 3 more attempts;
						// setting retry to 4 leaves the loop as soon as one is accepted.
						for (int retry = 0; retry < 3; retry++) {
							sendImageHead(file, type);
							confirm = -2;
							reply = await();
							if (reply == 0) {
								retry = 4;
							}

						}
					}

					// The body is sent only after an accepted header, and the end marker only if
					// the body did not fail with -2.
					if (reply == 0) {
						// 發送圖片本身
						int bodyResult = sendImageBody(file);
						// 发送结束符
						if (bodyResult != -2) {
							sendImageEnd();
						}
					}
				} catch (Exception e) {

					e.printStackTrace();

				}

				// Cleared on success, failure or exception alike, so other code never sees a
				// transfer stuck as in progress.
				MwmApplication.isSendImage = false;
			}
		});
		ImgSendingThread.start();
	}

	// 发送图片的头部
	public void sendImageHead(File file, String type) {
		String msgCode = HUDMsgCodes.SEND_FILE_HEADER;
		// The header body is "type;fileName;byteLength", for example "1;cross.png;20480"; the HUD
		// uses the length to know how much data follows.
		String msgBody = type + ";" + file.getName() + ";" + file.length();
		HUDMessage hudMsg = new HUDMessage();
		hudMsg.setMsgVersion((byte) 1);
		hudMsg.setMsgType((byte) 1);
		hudMsg.setMsgCode(msgCode);
		hudMsg.setMsgBody(msgBody);
		Message msg = mBtServiceHandler.obtainMessage();
		msg.obj = hudMsg;
		mBtServiceHandler.sendMessage(msg);

	}

	// 发送图片的主体部分：将图片截取成为多段然后进行发送；
	public int sendImageBody(File file) throws IOException {

		// Streams the file in 512-byte packets and waits for an acknowledgement after each one. It
		// returns the last await result, or -2 once a packet has failed, which also stops the
		// loop.
		int exit = 0;
		FileInputStream fileInputStream = new FileInputStream(file);
		final BufferedInputStream is = new BufferedInputStream(fileInputStream);
		try {

			// 發送圖片本體
			int packetNumber = 0;
			byte[] buffer = new byte[512];// buffer要小,讓收到訊息才會回傳
			int size = 0;
			while ((size = is.read(buffer)) != -1 && exit != -2) {
				// Packet numbers wrap at 256 and travel in the message type byte; packet 300 is
				// sent as 44.
				int packetNumber1 = packetNumber % 256;
				byte packetNumber2 = (byte) (packetNumber1 & 0xFF);

				HUDMessage hudMsg = new HUDMessage();
				hudMsg.setMsgVersion((byte) 1);
				hudMsg.setMsgType(packetNumber2);
				hudMsg.setMsgCode(HUDMsgCodes.SEND_FILE_DATA);
				// The size is passed with the buffer because the last read may fill only part of
				// it.
				hudMsg.setFilebody(buffer);
				hudMsg.setFilebodySize(size);
				Message msg = mBtServiceHandler.obtainMessage();
				msg.obj = hudMsg;
				mBtServiceHandler.sendMessage(msg);// 需要等待回覆

				// 接收到正确回复的confirm为0
				confirm = -2;
				boolean resend = true;
				// Waiting here paces the transfer: the next packet is read only after the HUD
				// acknowledges or the wait times out.
				exit = await();

				if (exit == 1) {

					int iiiCount = 0;
					// On a resend request, the same packet is posted again up to 4 more times,
					// stopping as soon as one is accepted.
					while (resend) {
						// the message sent before is recycled once handled, so each resend is a new one
						mBtServiceHandler.sendMessage(mBtServiceHandler.obtainMessage(0, hudMsg));
						iiiCount++;
						if (iiiCount > 3) {
							resend = false;
						}
						confirm = -2;
						exit = await();
						if (exit == 0) {
							resend = false;
						}
					}

					// A packet still unaccepted after its resends becomes -2, which ends the while
					// loop before another read.
					if (exit != 0) {
						exit = -2;
					}
				}

				packetNumber++;
			}

		} catch (Exception e) {

		} finally {
			is.close();
		}
		// A timeout on the first wait for a packet also returns -2. Exceptions inside the loop are
		// swallowed, and the stream is closed in every case.
		return exit;
	}

	public void sendImageEnd() {

		// Sends "EOT" under SEND_FILE_END to tell the HUD the body is complete.
		HUDMessage hudMsg = new HUDMessage();
		hudMsg.setMsgVersion((byte) 1);
		hudMsg.setMsgType((byte) 1);
		hudMsg.setMsgCode(HUDMsgCodes.SEND_FILE_END);
		hudMsg.setMsgBody("EOT");
		Message msg = mBtServiceHandler.obtainMessage();
		msg.obj = hudMsg;
		mBtServiceHandler.sendMessage(msg);// 需要等待回覆
	}

	/**
	 * Acknowledgement slot shared between StateReceiver, which writes it on the main thread, and
	 * the image thread, which sets it to -2 before each wait and reads it in await.
	 */
	private int confirm = -2;

	// 回覆旗標 0:返回 1:重傳 -2:尚無回覆
	// 发送图像的过程中回复的标志成为0.然后继续发送，如果失败的话就一个最大尽力的次数。
	public int await() {
		// Polls confirm every 2 ms for up to 1500 rounds, about 3 s. If StateReceiver sets confirm
		// after 100 rounds, that value is returned; if it stays -2, the result is -2.
		int waitCount = 0;

		while (true) {
			waitCount++;
			if (confirm == -2) {
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (waitCount < 1500) {
					continue;
				} else {
					break;

				}
			} else {
				break;
			}

		}

		// When the count reaches 1500, the timeout value -2 is returned.
		if (waitCount < 1500) {
			return confirm;
		} else {
			return -2;
		}
	}

	private long mIntervaltime;
	private float mDistance;

	/**
	 * 获取速度信息
	 */
	private LocationManager mLocationManager;
	private LocationListener mLocationListener;
	private Criteria mCriteria;
	private int mCurPathDistance;

	/**
	 * 注册位置监听，用来获取当前速度
	 */
	private void init_gps_speed() {

		// Asks for a low-power, coarse provider that reports speed; altitude and bearing are not
		// needed.
		mCriteria = new Criteria();
		// 设置定位精准度
		mCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
		// 设置是否要求海拔
		mCriteria.setAltitudeRequired(false);
		// 设置是否要求方位
		mCriteria.setBearingRequired(false);
		// 设置电量要求
		mCriteria.setPowerRequirement(Criteria.POWER_LOW);
		mCriteria.setSpeedRequired(true);

		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// With enabledOnly true, null means no matching provider is on; registration is then
		// skipped, as it is without a location permission.
		String bestProvider = mLocationManager.getBestProvider(mCriteria, true);
		// With location switched off there is no provider to listen to.
		if (bestProvider != null && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			// Removing the old listener first keeps repeated onStartCommand calls from stacking
			// listeners.
			if (mLocationListener != null) {
				mLocationManager.removeUpdates(mLocationListener);
			}
			// mIntervaltime and mDistance are the minimum time and distance between updates; the
			// anonymous listener is stored so onDestroy can remove it.
			mLocationManager.requestLocationUpdates(bestProvider, mIntervaltime, mDistance, mLocationListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					// Speeds above 0 but under 1 m/s are rounded up to 1, while a speed of exactly
					// 0 is kept; for example, 0.4 becomes 1.0.
					if (location.getSpeed() > 0.0F && location.getSpeed() < 1.0F) {
						mCurrentSpeed = 1.0F;
					} else {
						mCurrentSpeed = location.getSpeed();
					}

				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {

				}
			});
		}
	}

	/**
	 * 定时线程，每隔30秒向HUD发送一次当前时间；
	 */
	public TimeThread timeThread = null;
	/**
	 * Static run flag for TimeThread, set in onCreate and cleared in onDestroy; because it is
	 * static, it is shared by every instance.
	 */
	public static Boolean isRunning = true;
	private static final int GET_DATA = 0;

	/**
	 * Starts a time sender only when none is alive, so repeated start commands keep one thread.
	 */
	public void getSendTime() {
		if (timeThread == null || !timeThread.isAlive()) {
			timeThread = new TimeThread();
			timeThread.start();
		}
	}

	private class TimeThread extends Thread {
		@Override
		public void run() {
			// Sends the formatted current time right away and then every 30 s while the
			// current-time setting is on; the setting is read again each round.
			while (true) {
				HUDMessage message = new HUDMessage();
				message.setMsgType((byte) 1);
				message.setMsgVersion((byte) 1);
				message.setMsgCode(HUDMsgCodes.CURRENT_TIME);

				message.setMsgBody(HUDMessageUtil.getFormattedCurrentTime());
				Message msg = mBtServiceHandler.obtainMessage();
				msg.obj = message;
				boolean state = Sputils.getSpBoolean(appContext, "b_current_time", true);
				LogUtils.i("get sputils state  bluetooth" + state);
				if (state) {
					mBtServiceHandler.sendMessage(msg);
				}

				// 每隔30秒发送一次数据
				for (int i = 0; i < 30; i++) {
					// Sleeping in 1 s steps and checking isRunning each time lets the thread exit
					// within about a second of onDestroy, instead of waiting out the full 30 s.
					if (!isRunning)
						return;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Last stored HUD temperature, used to skip near-duplicate readings; it starts at 0 and lives
	 * only as long as this instance.
	 */
	private float lastTm;

	/**
	 * 将日期字符串转换成为毫秒。
	 * 
	 * @param time
	 * @return
	 * @throws ParseException
	 */
	private String DatetoStringTimeL(String time) throws ParseException {
		// Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns epoch milliseconds as
		// a decimal string; text that does not match throws ParseException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = sdf.parse(time);
		long millis = date.getTime();
		return Long.toString(millis);
	}

	private String longToStringTime(Long time) {

		// The reverse of DatetoStringTimeL: formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in
		// the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(time);
		String timeS = sdf.format(date);
		return timeS;

	}

}
