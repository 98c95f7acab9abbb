/*
 * Lets the user pick a Bluetooth device and connect the phone to it through the shared
 * BluetoothManager. On success it starts the background BluetoothService, sends language and
 * navigation state out, and finishes with a result. The list shows BluetoothManager.deviceList,
 * whose entries are a name, a newline and an address, filled from saved preferences, bonded
 * devices or discovery. A tap asks for confirmation, then runs the blocking connect on a worker
 * thread that reports back to mHandler with code 0 or 1. A second path starts when the
 * enable-Bluetooth screen returns OK: it reconnects to the saved address through FINDBLUETOOTH,
 * CONNECT and CONNECT_SUCCESS, and the discovery receiver is registered once, guarded by
 * MwmApplication.hasregister.
 */
package com.ixdelix.hud.activities.settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.Framework;
import com.lorbezo.maps.MwmApplication;
import com.lorbezo.maps.routing.RoutingInfo;
import com.ixdelix.hud.R;
import com.ixdelix.hud.enums.HUDMsgCodes;
import com.ixdelix.hud.enums.HudDisplayMode;
import com.ixdelix.hud.proxy.OmimHudProxy;
import com.ixdelix.hud.services.BluetoothManager;
import com.ixdelix.hud.services.BluetoothService;
import com.ixdelix.hud.typeobject.ClsUtils;
import com.ixdelix.hud.utils.Sputils;
import com.ixdelix.hud.utils.ToastUtil;
import com.ixdelix.hud.view.pulltorefresh.PullToRefreshBase;
import com.ixdelix.hud.view.pulltorefresh.PullToRefreshListView;
import com.ixdelix.hud.voice.GetStringByLocale;
import com.ixdelix.hud.voice.TTSController;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * Implements OnItemClickListener itself, so taps on the device list open the connect confirmation.
 * Results of a connect attempt come back to the main thread through mHandler because the attempt
 * itself runs on a worker thread.
 */
public class BluetoothSettingActivity extends AppCompatActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Held in a static field; ClinckMonitor and onItemClick change its label to show whether
	 * discovery is running.
	 */
	private static Button btsearch;
	private static final String LOGTAG = "BluetoothService";
	private Context context;
	/**
	 * A new dialog is assigned each time a connect starts. The handler cases and connect threads
	 * dismiss whichever instance the field holds when they run.
	 */
	private ProgressDialog progressDialog;
	private GetStringByLocale getStringByLocale;

	private BluetoothManager bluetoothManager;
	/**
	 * Written by the connect thread in showdialog just before it posts code 0 or 1. Those handler
	 * cases keep only the text before the first newline, as the device name.
	 */
	private String item;
	/**
	 * Route-following data fetched on a worker thread after a connection made while navigating;
	 * its distToTurn and turnUnits are forwarded to the HUD.
	 */
	private RoutingInfo info;
	/**
	 * Handler message codes. A manual connect uses the literal codes 0 (success) and 1 (failure).
	 * These named codes drive the reconnect-to-saved-address path, where FINDBLUETOOTH queues
	 * CONNECT one second later and CONNECT may post CONNECT_SUCCESS.
	 */
	private final static int FINDBLUETOOTH = 3;
	private final static int CONNECT = 2;
	private final static int CONNECT_SUCCESS = 100;
	private final static int CONNECT_ALREADY = 101;

	/**
	 * Reads straight from the static BluetoothManager.deviceList, so code that changes that list
	 * must call notifyDataSetChanged for the view to follow. onCreate also publishes this adapter
	 * as MwmApplication.badapter.
	 */
	private BaseAdapter badapter = new BaseAdapter() {
		private TextView mBluetoothName;
		private TextView mBluetoothAddress;

		// Zero rows when the shared list is null.
		@Override
		public int getCount() {
			return BluetoothManager.deviceList != null ? BluetoothManager.deviceList.size() : 0;
		}

		// An out-of-range position returns a single space instead of throwing.
		@Override
		public String getItem(int position) {
			return position < BluetoothManager.deviceList.size() ? BluetoothManager.deviceList.get(position)
					: " ";
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Reuses the recycled row when one is given. The two text views are looked up again on
			// every call because the row caches no references.
			if (view == null) {
				view = LayoutInflater.from(BluetoothSettingActivity.this)
						.inflate(R.layout.bluetooth_device_item2, null);
			}
			mBluetoothName = (TextView) view
					.findViewById(R.id.bluetooth_name);
			mBluetoothAddress = (TextView) view
					.findViewById(R.id.bluetooth_address);
			String contact = getItem(i);
			if (!getString(R.string.MSG_BT_Device_not_found).equals(contact)) {
				// Every entry other than the "not found" placeholder must contain a newline, or
				// index [1] throws. A device with no name is added as the literal text "null"
				// through string concatenation, and such rows show only the address.
				String carbrand = contact.split("\n")[0];
				String carmodels = contact.split("\n")[1];
				Log.i("settingbluetooth", " "+carbrand);
				if (! "null".equals(carbrand)) {
					mBluetoothName.setText(carbrand);
					mBluetoothName.getPaint().setFakeBoldText(true);
					mBluetoothName.getPaint().setFakeBoldText(false);
					mBluetoothName.setGravity(Gravity.NO_GRAVITY);
					mBluetoothAddress.setVisibility(View.VISIBLE);
					mBluetoothAddress.setText(carmodels);
				} else {
					mBluetoothName.setText("");
					mBluetoothName.setGravity(Gravity.NO_GRAVITY);
					mBluetoothAddress.setVisibility(View.VISIBLE);
					mBluetoothAddress.setText(carmodels);
				}
			}else {
				// The not-found placeholder has no address part, so it fills the name view alone,
				// centred vertically, and the address view is removed from the layout.
				mBluetoothName.setText(contact);
				mBluetoothName.getPaint().setFakeBoldText(true);
				mBluetoothName.getPaint().setFakeBoldText(false);
				mBluetoothAddress.setVisibility(View.GONE);
				mBluetoothName.setGravity(Gravity.CENTER_VERTICAL);
			}
			return view;
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
                // A tapped device connected. Its name and the manager's current address are saved,
                // so a later visit lists that row and the enable path can reconnect to it.
                case 0:
                    String item0 = BluetoothSettingActivity.this.item.split("\n")[0];
                    Sputils.put(BluetoothSettingActivity.this,"bluetooth_device",item0);
                    Sputils.put(BluetoothSettingActivity.this,"bluetooth_device_voice",item0);
                    String mbluetoothAddress0 = bluetoothManager.getBluetoothAddress();
                    Sputils.put(BluetoothSettingActivity.this,"bluetoothAddress",mbluetoothAddress0);
                    LogUtils.i("aaaaaaaaaaasssssssssssssss");
                    init_bluetoothService();
                    LogUtils.i("BluetoothDevice, get what 0  progressDialog.dismiss()");
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                    LogUtils.i("get what 0  progressDialog.dismiss()  end");
                    // Sends the app's current language code, turned into a string, to the HUD as a
                    // HUD_RELIABLE_MESSAGE broadcast.
                    Intent vinIntent2 = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
                    vinIntent2.putExtra("messagecode",HUDMsgCodes.SET_HUD_LANGUAGE);
                    vinIntent2.putExtra("messagebody",String.valueOf(MwmApplication.languageType));
                    sendBroadcast(vinIntent2);
                    // While a route is active the HUD is switched to navigation mode at once. A
                    // worker then sleeps one second, so the resend of navigation info and distance
                    // to the next turn comes after the mode change. If the sleep is interrupted,
                    // the stack trace is printed and the resend still happens.
                    if(MwmApplication.isInNavigation){
						LogUtils.i("send MwmApplication.isInNavigation "+MwmApplication.isInNavigation);
						OmimHudProxy.sendSetHUDDisplayMode(BluetoothSettingActivity.this, HudDisplayMode.NAVI);
						LogUtils.i("send MwmApplication.isInNavigation 2 "+MwmApplication.isInNavigation);
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								OmimHudProxy.resendNaviInfo(BluetoothSettingActivity.this);
								LogUtils.i("send MwmApplication.isInNavigation 3"+MwmApplication.isInNavigation);
								info = Framework.nativeGetRouteFollowingInfo();
								OmimHudProxy.sendCurrentRoadRemainDistance2HUD(BluetoothSettingActivity.this, info.distToTurn, info.turnUnits);
								LogUtils.i("send MwmApplication.isInNavigation distToTarget "+info.distToTurn+" "+info.turnUnits);
							}
						}).start();
					}
                    Log.d("BluetoothDevice","蓝牙设备连接成功");
                    Toast.makeText(BluetoothSettingActivity.this, getStringByLocale.getString(R.string.MSG_BT_connect_success), Toast.LENGTH_SHORT).show();
                    String playText = getStringByLocale.getString(R.string.MSG_BT_connect_success);
                    // Both the success flag and isBluetoothDeviceConnected are stored; the failure
                    // case below resets only the success flag.
                    Sputils.put(BluetoothSettingActivity.this, "bluetooth_device_succeed", true);
                    Sputils.put(context, "isBluetoothDeviceConnected", true);
                    TTSController.getInstance(context).playText(playText);
                    sendToVoiceSynthesis(playText);
                    // RESULT_OK reports the link to the caller. finish closes the screen while the
                    // navigation worker, if one was started, may still be running.
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                // The connect failed. The device's name and the manager's address are still saved,
                // so the next visit lists that entry and the enable path tries that address again.
                // The success flag is set false and the caller gets RESULT_CANCELED.
                case 1: {
                    LogUtils.i("bbbbbbbbbbbaaaaasssssssssssssss");
                    String item1 = BluetoothSettingActivity.this.item.split("\n")[0];
                    Sputils.put(BluetoothSettingActivity.this,"bluetooth_device",item1);
                    Sputils.put(BluetoothSettingActivity.this,"bluetooth_device_voice",item1);
                    String mbluetoothAddress = bluetoothManager.getBluetoothAddress();
                    Sputils.put(BluetoothSettingActivity.this,"bluetoothAddress",mbluetoothAddress);
                    Log.d("BluetoothDevice","蓝牙设备连接失败");
                    Toast.makeText(BluetoothSettingActivity.this, getStringByLocale.getString(R.string.MSG_BT_connect_failed), Toast.LENGTH_SHORT).show();
                    String playText1 = getStringByLocale.getString(R.string.MSG_BT_connect_failed);
                    Sputils.put(BluetoothSettingActivity.this, "bluetooth_device_succeed", false);
                    TTSController.getInstance(BluetoothSettingActivity.this).playText(playText1);
                    sendToVoiceSynthesis(playText1);
                    Intent intent1 = new Intent();
                    setResult(Activity.RESULT_CANCELED, intent1);
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    finish();
                    break;
                }
				// Only sets the success flag and shows a toast; unlike the other success cases it
				// neither sets a result nor finishes.
				case CONNECT_ALREADY:
					Sputils.put(BluetoothSettingActivity.this, "bluetooth_device_succeed", true);
					ToastUtil.show(BluetoothSettingActivity.this, getStringByLocale.getString(R.string.MSG_BT_connect_success));
					break;
				case CONNECT:
					LogUtils.d("BluetoothDevice, getDeviceAndConnect");
					// The connect blocks, so it runs on its own thread, as in showdialog. Only a
					// successful connect posts CONNECT_SUCCESS. The dialog is dismissed either way.
					new Thread(new Runnable() {
						@Override
						public void run() {
							boolean isConnected = bluetoothManager.getDeviceAndConnect();
							if (isConnected) {
								LogUtils.d("BluetoothDevice, isConnected, send msg CONNECT_SUCCESS, dismiss progress dialog");
								mHandler.sendEmptyMessage(CONNECT_SUCCESS);
							}
							// This runs on the worker thread and dismisses the dialog from there.
							// Any exception from the dismiss is printed rather than thrown out of
							// the thread.
							if (progressDialog.isShowing()) {
								try {
									progressDialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
					break;
				// Reached from onActivityResult after the enable-Bluetooth screen returns OK. With
				// a saved address, the progress dialog is shown, the address is handed to the
				// manager and CONNECT is queued for 1000 ms later. With none saved, bonded devices
				// are listed instead.
				case FINDBLUETOOTH:
					LogUtils.d("BluetoothDevice, onActivityResult, RESULT_OK, enable bluetooth");
					String maddress = Sputils.getSpString(BluetoothSettingActivity.this, "bluetoothAddress", "");
					if (!TextUtils.isEmpty(maddress)){
						LogUtils.d("BluetoothDevice, show progress dialog");
						progressDialog = new ProgressDialog(
								BluetoothSettingActivity.this);
						progressDialog.setTitle(getString(R.string.MSG_BT_connect_confirm));
						progressDialog.setMessage(getString(R.string.MSG_BT_connecting));
						progressDialog.show();
						bluetoothManager.setBluetoothAddress(maddress);
						Message message = new Message();
						message.what = CONNECT;
						mHandler.sendMessageDelayed(message,1000);
					} else {
						LogUtils.d("BluetoothDevice, findAvalibleDevice1");
						findAvalibleDevice();
					}
					LogUtils.d("BluetoothDevice, progress dialog");
					break;
				// The reconnect to the saved address succeeded. It follows case 0, but also stores
				// mode as false and does not save the device name again.
				case CONNECT_SUCCESS:
					init_bluetoothService();
					Toast.makeText(context, getStringByLocale.getString(R.string.MSG_BT_connect_success), Toast.LENGTH_SHORT).show();
					Intent intent2 = new Intent();
					setResult(Activity.RESULT_OK, intent2);
					Sputils.put(BluetoothSettingActivity.this, "mode", false);
					Sputils.put(BluetoothSettingActivity.this, "bluetooth_device_succeed", true);
					String playText2 = getStringByLocale.getString(R.string.MSG_BT_connect_success);
					TTSController.getInstance(context).playText(playText2);
					sendToVoiceSynthesis(playText2);
					LogUtils.i("BluetoothDevice get isinnavigation a "+MwmApplication.isInNavigation);
					if(MwmApplication.isInNavigation){
						LogUtils.i("send MwmApplication.isInNavigation b "+MwmApplication.isInNavigation);
						OmimHudProxy.sendSetHUDDisplayMode(BluetoothSettingActivity.this, HudDisplayMode.NAVI);
						LogUtils.i("send MwmApplication  sendSetHUDDisplayModec "+MwmApplication.isInNavigation);
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Here the resend sits inside the try, so an interrupted sleep
								// skips the resend and the distance send altogether.
								try {
									Thread.sleep(1000);
									LogUtils.i("send MwmApplication  resendNaviInfo d "+MwmApplication.isInNavigation);
									OmimHudProxy.resendNaviInfo(BluetoothSettingActivity.this);
									LogUtils.i("send MwmApplication  sendCurrentRoadRemainDistance2HUD e "+MwmApplication.isInNavigation);
									info = Framework.nativeGetRouteFollowingInfo();
									OmimHudProxy.sendCurrentRoadRemainDistance2HUD(BluetoothSettingActivity.this, info.distToTurn, info.turnUnits);
									LogUtils.i("send curent time51 to HUD"+info.distToTurn+" "+info.turnUnits);
									LogUtils.i("send MwmApplication sendTime f "+info.distToTurn+" "+info.turnUnits);
									LogUtils.i("BluetoothDevice, get what CONNECT_SUCCESS  progressDialog.dismiss()");
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
					LogUtils.i("BluetoothDevice, get what CONNECT_SUCCESS2 progressDialog.dismiss()");
					Intent vinIntent = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
					vinIntent.putExtra("messagecode",HUDMsgCodes.SET_HUD_LANGUAGE);
					vinIntent.putExtra("messagebody",String.valueOf(MwmApplication.languageType));
					sendBroadcast(vinIntent);
					progressDialog = new ProgressDialog(BluetoothSettingActivity.this);
					if(progressDialog.isShowing())
						progressDialog.dismiss();
					finish();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bluetoothsettingactivity);
		getStringByLocale = new GetStringByLocale(this);
		context = this;
		setview();
		// Makes this activity's adapter reachable through the application class.
		MwmApplication.badapter = badapter;
		bluetoothManager = BluetoothManager.getInstance(context);
		// When the manager already reports a connected client socket, RESULT_OK is set up front
		// and the adapter is not checked; the screen still stays open.
		if (BluetoothManager.isClientSocketConnected()) {
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
		}else{
			setBluetooth();
		}

		// The list starts with one row built from saved preferences. With nothing saved, the row
		// is the no-device text, a newline and -1.
		String blueToothDevice = Sputils.getSpString(context,"bluetooth_device",getResources().getString(R.string.tv_NoDeviceConnected));
		String blueAddress = Sputils.getSpString(context,"bluetoothAddress","-1");

		BluetoothManager.deviceList.clear();
		BluetoothManager.deviceList.add(blueToothDevice + "\n" + blueAddress);
		// When either half is still its default, bonded devices are listed one second later. The
		// listing runs through runOnUiThread because findAvalibleDevice updates the adapter, and
		// the finally block makes it run even if the sleep is interrupted.
		if (getResources().getString(R.string.tv_NoDeviceConnected).equals(blueToothDevice) || "-1".equals(blueAddress)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}finally {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								findAvalibleDevice();
							}
						});
					}
				}
			}).start();
		}

		// A static flag guards the registration, so a second instance does not register the shared
		// receiver again; onDestroy clears the flag when it unregisters. The same receiver gets
		// both the device-found filter and the discovery-finished filter.
		if(!MwmApplication.hasregister) {
			MwmApplication.hasregister = true;
			IntentFilter filterStart = new IntentFilter(
					"android.bluetooth.device.action.FOUND");
			IntentFilter filterEnd = new IntentFilter(
					"android.bluetooth.adapter.action.DISCOVERY_FINISHED");
			registerReceiver(BluetoothManager.mydevice, filterStart);
			registerReceiver(BluetoothManager.mydevice, filterEnd);
		}
	

	}

	private void setview() {
		// The list view is stored in a static BluetoothManager field, and pull-to-refresh starts
		// discovery on BluetoothManager.blueadapter.
		BluetoothManager.deviceListview = (PullToRefreshListView) findViewById(R.id.devicelist);
		BluetoothManager.deviceListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@TargetApi(Build.VERSION_CODES.ECLAIR)
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				BluetoothManager.blueadapter.startDiscovery();
			}
		});
		BluetoothManager.deviceListview.setAdapter(badapter);
		BluetoothManager.deviceListview.setOnItemClickListener(this);
		btsearch = (Button) findViewById(R.id.start_seach);
		btsearch.setOnClickListener(new ClinckMonitor());
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Records the last lifecycle point under the key find; findAvalibleDevice and onDestroy
		// write other values to the same key.
		Sputils.put(context, "find", "onStop");
		super.onStop();
	}

	/**
	 * Position 1 maps to deviceList index 0. showdialog and the connect thread subtract one the
	 * same way for this tap.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int pos,
			long id) {
		final String msg = BluetoothManager.deviceList.get(pos - 1);
		// Discovery is stopped before connecting, and the button label is reset to offer a new
		// search.
		if ((BluetoothManager.blueadapter != null) && BluetoothManager.blueadapter.isDiscovering()) {
			BluetoothManager.blueadapter.cancelDiscovery();
			btsearch.setText(getResources().getString(R.string.btn_research));
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(getString(R.string.MSG_BT_connect_confirm));
		// The confirm dialog shows the raw entry text, with the name and the address on separate
		// lines.
		dialog.setMessage(msg);
		dialog.setPositiveButton(getString(R.string.MSG_BT_connect),
				new DialogInterface.OnClickListener() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// A fresh progress dialog replaces the field before showdialog runs.
						// showdialog dismisses it itself if the entry cannot be used; otherwise
						// handler case 0 or 1 does.
						progressDialog = new ProgressDialog(context);
						progressDialog.setTitle(getString(R.string.MSG_BT_connecting));
						progressDialog.setMessage(getString(R.string.MSG_BT_connecting));
						progressDialog.show();
						showdialog(msg, pos);
					}
				});
		dialog.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel clears the shared target address, returns RESULT_CANCELED and
						// closes the whole screen, not just the dialog.
						BluetoothMsg.BlueToothAddress = null;
						Intent intent = new Intent();
						setResult(Activity.RESULT_CANCELED, intent);
						finish();
					}
				});

		dialog.show();
	}

	/**
	 * Takes the address as the last 17 characters, the length of a colon-separated MAC: six
	 * two-digit hex pairs plus five colons. For an entry of a name, a newline and a MAC, that
	 * leaves the MAC alone. Shorter text or a stale position skips the connect and only closes the
	 * progress dialog.
	 */
	private void showdialog(String msg, final int pos) {
		 if (pos - 1 < BluetoothManager.deviceList.size()&&msg.length()>=17) {
		Log.d("BluetoothManager","获取并设置蓝牙地址");
		BluetoothMsg.BlueToothAddress = msg.substring(msg.length() - 17);
		bluetoothManager.setBluetoothAddress(BluetoothMsg.BlueToothAddress);
		Log.d("BluetoothManager", "建立蓝牙连接getDeviceAndConnect()");
		BluetoothMsg.serviceOrCilent = BluetoothMsg.ServerOrCilent.CILENT;
		// getDeviceAndConnect blocks, so it runs on a worker thread. The entry text is copied from
		// the adapter into item before the message is posted, because cases 0 and 1 read item when
		// they run.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean result = bluetoothManager.getDeviceAndConnect();
				if (result) {
					item = (String) badapter.getItem(pos - 1);
					mHandler.sendEmptyMessage(0);
				}else {
					item = (String) badapter.getItem(pos - 1);
					mHandler.sendEmptyMessage(1);
				}
			}
		}).start();
		 }else {
			 if (progressDialog != null) {
				 if (progressDialog.isShowing()) {
					 progressDialog.dismiss();
				}
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	public void onDestroy() {
		LogUtils.d("onDestroy");
		// Discovery runs on the adapter, not the screen, so it is cancelled here instead of being
		// left running after the screen closes.
		if ((BluetoothManager.blueadapter != null) && BluetoothManager.blueadapter.isDiscovering()) {
			BluetoothManager.blueadapter.cancelDiscovery();
		}
		// One unregister call removes both filters registered for this receiver in onCreate.
		if (MwmApplication.hasregister) {
			MwmApplication.hasregister = false;
			unregisterReceiver(BluetoothManager.mydevice);
		}

		Sputils.put(context, "find", "activitydestory");
		// Empties the shared list, so the next onCreate rebuilds it from scratch.
		BluetoothManager.deviceList.clear();
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
		// Drops pending handler messages, such as a CONNECT queued one second ahead by
		// FINDBLUETOOTH, so they do not run after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Starts BluetoothService. It uses the application's stored service object as the context when
	 * there is one; otherwise it uses this activity, with an explicit action set on the intent.
	 */
	private  void  init_bluetoothService() {//开启后台服务
		if (MwmApplication.bluetoothService!=null){
			Intent intent = new Intent(MwmApplication.bluetoothService, BluetoothService.class);
			MwmApplication.bluetoothService.startService(intent);
		}else{
			Intent intent = new Intent(this, BluetoothService.class);
			intent.setAction("com.cooldrive.hud.services.BluetoothService");
			context.startService(intent);

		}
	}
	/**
	 * Broadcasts the text as a one-element string array under the reminder extra; each caller also
	 * plays the same text through TTSController.
	 */
	private void sendToVoiceSynthesis(String playTest) {
		Intent mIntent = new Intent("com.cooldrive.ACTION.REMINDER");
		String []reminder = {playTest};
		mIntent.putExtra("reminder", reminder);
		context.sendBroadcast(mIntent);	
	}


	/**
	 * Stores the default adapter in the shared static field that the discovery calls in this class
	 * read. A null adapter means the phone has no Bluetooth, and the dialog shown then has only a
	 * cancel button whose handler is empty.
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private void setBluetooth() {
		//检查机器是否有蓝牙设备
		BluetoothManager.blueadapter = BluetoothAdapter.getDefaultAdapter();
		if(BluetoothManager.blueadapter != null){
			if (!BluetoothManager.blueadapter.isEnabled()) {
				Intent enadbleIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// The request code is not checked on return: onActivityResult acts on any
				// RESULT_OK and goes on to FINDBLUETOOTH.
				startActivityForResult(enadbleIntent, 1);
			}
		}else{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(getString(R.string.MSG_BT_Device_not_found));
			dialog.setMessage(getString(R.string.MSG_BT_Device_not_found));
			dialog.setNegativeButton("cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							
						}
					});
			dialog.show();
		}
	}

	/**
	 * Toggles discovery. Starting a search first lists bonded devices; findAvalibleDevice itself
	 * starts discovery when none are bonded, and startDiscovery is then called here as well.
	 */
	private class ClinckMonitor implements View.OnClickListener {
		@TargetApi(Build.VERSION_CODES.ECLAIR)
		public void onClick(View v) {
			if (BluetoothManager.blueadapter == null) {
				return;
			}
			if (BluetoothManager.blueadapter.isDiscovering()) {
				BluetoothManager.blueadapter.cancelDiscovery();
				btsearch.setText(getResources().getString(R.string.btn_research));
			} else {
				findAvalibleDevice();
				BluetoothManager.blueadapter.startDiscovery();
				btsearch.setText(getResources().getString(R.string.btn_stopsearch));
			}
		}
	}

	/**
	 * Rebuilds deviceList from bonded devices, each as a name, a newline and an address; a null
	 * name becomes the text null, which getView hides. The list is emptied first if discovery is
	 * running. With no bonded devices the list is otherwise left as it was, such as the saved row
	 * from onCreate, and discovery is started.
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private void findAvalibleDevice() {
		// The find key is written before the null check, so it is set even when there is no
		// adapter.
		Sputils.put(context, "find", "activity");
		if (BluetoothManager.blueadapter == null) {
			return;
		}
		Set<BluetoothDevice> device = BluetoothManager.blueadapter.getBondedDevices();
		if ((BluetoothManager.blueadapter != null) && BluetoothManager.blueadapter.isDiscovering()) {
			BluetoothManager.deviceList.clear();
			badapter.notifyDataSetChanged();
		}
		if (device.size() > 0) {
			BluetoothManager.deviceList.clear();
			for (Iterator<BluetoothDevice> it = device.iterator(); it.hasNext();) {
				BluetoothDevice btd = it.next();
				BluetoothManager.deviceList.add(btd.getName() + '\n' + btd.getAddress());
				badapter.notifyDataSetChanged();
			}
		} else {
			LogUtils.d("BluetoothDevice, 没有已配对的蓝牙，搜索新蓝牙startDiscovery");
			BluetoothManager.blueadapter.startDiscovery();//没有已配对的蓝牙，搜索新蓝牙
			badapter.notifyDataSetChanged();
		}
	}
	/**
	 * Switches on the result code only. RESULT_OK runs the FINDBLUETOOTH case synchronously
	 * through handleMessage instead of posting it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
				case Activity.RESULT_OK: {
					Message message = new Message();
					message.what = FINDBLUETOOTH;
					mHandler.handleMessage(message);
					break;
				}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens an RFCOMM server socket under the fixed UUID and name, and waits on a worker thread
	 * for one incoming connection; the accepted socket is not kept. A failure to open the socket
	 * is swallowed, and the method still asks the system to make the phone discoverable for 300
	 * seconds before returning the UUID.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private UUID startServerSocket(BluetoothAdapter bluetooth) {
		UUID uuid = UUID.fromString("a60f35f0-b93a-11de-8a39-08002009c666");
		String name = "bluetoothserver";
		try {
			final BluetoothServerSocket btserver = bluetooth
					.listenUsingRfcommWithServiceRecord(name, uuid);
			Thread acceptThread = new Thread(new Runnable() {
				public void run() {
					try {
						btserver.accept();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			acceptThread.start();
		} catch (Exception e) {
		}
		// 使本地蓝牙适配器可见
		Intent discoverableIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		discoverableIntent.putExtra(
				BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
		startActivity(discoverableIntent);
		return uuid;
	}
	/**
	 * Uses the default adapter directly rather than BluetoothManager.blueadapter. It cancels
	 * discovery and enables the adapter if needed before getting the remote device. An unbonded
	 * device gets setPin then createBond; a bonded one gets createBond, setPin and createBond
	 * again. The result is true only when every ClsUtils call made returned true, and an exception
	 * leaves it false.
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public static boolean pair(String strAddr, String strPsw) {

		boolean result = false;

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		bluetoothAdapter.cancelDiscovery();

		if (!bluetoothAdapter.isEnabled()) {

			bluetoothAdapter.enable();

		}

		if (!BluetoothAdapter.checkBluetoothAddress(strAddr)) { // 检查蓝牙地址是否有效

		}

		BluetoothDevice device = bluetoothAdapter.getRemoteDevice(strAddr);

		if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
			try {

				boolean bpin = ClsUtils.setPin(device.getClass(), device, strPsw); // 手机和蓝牙采集器配对

				result = ClsUtils.createBond(device.getClass(), device) & bpin;

			} catch (Exception e) {

				e.printStackTrace();

			}

		} else {
			try {

				boolean bb = ClsUtils.createBond(device.getClass(), device);

				boolean bpin = ClsUtils.setPin(device.getClass(), device, strPsw);

				boolean bbb=ClsUtils.createBond(device.getClass(), device);

				result = bb & bpin & bbb;

			} catch (Exception e) {

				e.printStackTrace();

			}

		}

		return result;

	}

	/**
	 * The back key finishes the activity, and the event is still passed on to the superclass.
	 */
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event){
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
