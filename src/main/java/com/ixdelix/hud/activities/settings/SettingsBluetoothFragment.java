/*
 * Shows a settings page that lists Bluetooth devices, connects to the chosen one and closes its
 * activity with a result once an attempt ends. Device rows live in the static
 * BluetoothManager.deviceList as "name\naddress" strings, shown through the adapter published as
 * MwmApplication.adapter. BluetoothManager.blueadapter holds the default adapter, and
 * MwmApplication.hasregister tracks the discovery receiver. A tap goes onItemClick, then a confirm
 * dialog, then showdialog, which connects on a worker thread and posts code 0 or 1 to mHandler.
 * Enabling Bluetooth goes onActivityResult, then FINDBLUETOOTH, then a delayed CONNECT and then
 * CONNECT_SUCCESS.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import com.lorbezo.maps.settings.BaseSettingsFragment;
import com.lorbezo.maps.widget.BaseShadowController;
import com.lorbezo.maps.widget.ObservableScrollView;
import com.lorbezo.maps.widget.ScrollViewShadowController;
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
 * Implements OnItemClickListener so taps on rows of the device list reach onItemClick, which
 * starts the connect flow.
 */
public class SettingsBluetoothFragment extends BaseSettingsFragment implements AdapterView.OnItemClickListener
{

    /**
     * Handler message codes for mHandler; the literal codes 0 and 1 are also used, for the success
     * and failure of a connect started from a list row.
     */
    private static final int CONNECT = 2;

    private static final int FINDBLUETOOTH = 3;

    private static final int CONNECT_SUCCESS = 100;

    private static final int CONNECT_ALREADY = 101;

	/**
	 * Static, so the label is shared across instances; ClinckMonitor and onItemClick switch it
	 * between the search and stop texts.
	 */
	private static Button btsearch;

	private Context context,appContext;

	private ProgressDialog progressDialog;

	/**
	 * Row text of the device being connected, in "name\naddress" form; the connect thread writes
	 * it and handler cases 0 and 1 split it to get the name they store.
	 */
	private String item = " ";

	private static boolean isBle = true;

	private static final String LOGTAG = "BluetoothService";

	private GetStringByLocale getStringByLocale;

	private RoutingInfo info;

	/**
	 * Singleton that holds the target address; setBluetoothAddress must be called before
	 * getDeviceAndConnect, as showdialog and the FINDBLUETOOTH case do.
	 */
	private BluetoothManager bluetoothManager;

    @Override
    protected int getLayoutRes()
    {
        return R.layout.activity_findbluetoothdevice;
    }

    @Override
    protected BaseShadowController createShadowController()
    {
      // Paddings are cleared and no shadow controller is returned, so this page gets no scroll
      // shadow.
      clearPaddings();
      return null;
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	// The view returned by super is ignored; the page uses mFrame, which initView reads and
    	// returns.
    	super.onCreateView(inflater, container, savedInstanceState);
        context = MwmApplication.get().getApplicationContext();
        appContext=MwmApplication.get().getApplicationContext();
        bluetoothManager=BluetoothManager.getInstance(appContext);
        getStringByLocale = new GetStringByLocale(context);
		// Publishes this instance's adapter through MwmApplication.adapter, the object that
		// initView, findAvalibleDevice and the connect thread refresh and read.
		MwmApplication.adapter = adapter;

		//判断蓝牙是否连接，
		//若已连接则直接设置结果 setResult(RESULT_OK, intent);
		//若未连接则 setBluetooth();开启蓝牙
		if(BluetoothManager.isClientSocketConnected()){
			Intent intent = new Intent();
			getActivity().setResult(Activity.RESULT_OK, intent);
		}
		else{
			setBluetooth();
		}

		String blueToothDevice=Sputils.getSpString(context, "bluetooth_device", getResources().getString(R.string.tv_NoDeviceConnected));
		String blueaddress=Sputils.getSpString(context, "bluetoothAddress", "-1");
        // The list is reset to one row built from saved preferences; with nothing saved that row
        // is the no-device text joined to "-1".
        BluetoothManager.deviceList.clear();
        BluetoothManager.deviceList.add(blueToothDevice+"\n"+blueaddress);
        //蓝牙设备列表下 显示已保存的设备名称和地址，若没有保存的设备则开始寻找设备

        if(getResources().getString(R.string.tv_NoDeviceConnected).equals(blueToothDevice) ||"-1".equals(blueaddress))
        {
          findAvalibleDevice();
        }

        View rootView = initView(inflater,container);
        return rootView;
    }

    /**
     * Wires the pull-to-refresh list and the search button; discovery results come back through
     * BluetoothManager.mydevice, which onStart registers.
     */
    private View initView(LayoutInflater inflater,ViewGroup container) {
      //蓝牙设备下拉列表
    	BluetoothManager.deviceListview = (PullToRefreshListView) mFrame.findViewById(R.id.devicelist);
		BluetoothManager.deviceListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @TargetApi(Build.VERSION_CODES.ECLAIR)
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling the list only starts a discovery; new rows arrive through the registered
				// receiver, not from this callback.
				BluetoothManager.blueadapter.startDiscovery();
			}
		});
		BluetoothManager.deviceListview.setAdapter(MwmApplication.adapter);
		BluetoothManager.deviceListview.setOnItemClickListener(this);
		   // 搜索新设备Button
		btsearch = (Button) mFrame.findViewById(R.id.start_seach);
		btsearch.setOnClickListener(new ClinckMonitor());
		return mFrame;
    }

	@Override
	public void onResume() {

		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onStart() {
		// The flag prevents a second registration; both filters go to the same receiver, and one
		// unregisterReceiver in onDestroy removes both.
		if (!MwmApplication.hasregister) {
			MwmApplication.hasregister = true;
			IntentFilter filterStart = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			IntentFilter filterEnd = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			getActivity().registerReceiver(BluetoothManager.mydevice, filterStart);
			getActivity().registerReceiver(BluetoothManager.mydevice, filterEnd);
		}
		// onStop empties the list, so a page coming back to the foreground is filled again here.
		if (BluetoothManager.deviceList.isEmpty()) {
			findAvalibleDevice();
		}
		super.onStart();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onDestroy() {
		LogUtils.d("onDestroy");
		// Discovery belongs to the adapter, not to this page, so it is cancelled here or it would
		// keep running after the page is destroyed.
		if (BluetoothManager.blueadapter != null && BluetoothManager.blueadapter.isDiscovering()) {
			BluetoothManager.blueadapter.cancelDiscovery();
		}
		if (MwmApplication.hasregister) {
			MwmApplication.hasregister = false;
			getActivity().unregisterReceiver(BluetoothManager.mydevice);
		}
		super.onDestroy();
	}

	/**
	 * 设置语音播放时发送广播
	 * @param playText 播报内容
	 */
	private void sendToVoiceSynthesis(String playText) {

		// The text is sent as a one-element String array under the "reminder" extra.
		Intent intent = new Intent("com.cooldrive.ACTION.REMINDER");
		String[] temp = new String[1];
		temp[0] = playText;
		intent.putExtra("reminder", temp);
		context.sendBroadcast(intent);
	}

	int REQUEST_ENABLE_BT = 1;

	/**
	 * Reads BluetoothManager.deviceList directly, so every change to that list must be followed by
	 * notifyDataSetChanged for the rows to match.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		private TextView mBluetoothName;

		private TextView mBluetoothAddress;

		@Override
		public int getCount() {
            // A null list counts as zero rows instead of throwing.
            return BluetoothManager.deviceList != null ? BluetoothManager.deviceList.size() : 0;
		}

		@Override
		public String getItem(int i) {
            // An index past the end gives null; the connect thread tests for null before posting a
            // result.
            return i < BluetoothManager.deviceList.size() ? BluetoothManager.deviceList.get(i) : null;
		}

		@Override
		public long getItemId(int i) {
			// Every row has id 0; onItemClick works from the position, never the id.
			return 0;
		}
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public View getView(int i,View view,ViewGroup viewgroup) {

			if (view == null) {
			  view = LayoutInflater.from(getSettingsActivity()).inflate(R.layout.bluetooth_device_item, null);
			}
			// 每次都从当前行的视图中取控件，避免复用视图时写到别的行
			mBluetoothName = (TextView)view.findViewById(R.id.bluetooth_name);
			mBluetoothAddress = (TextView)view.findViewById(R.id.bluetooth_address);

			String item = getItem(i);

			// The not-found text holds no newline, so it is shown as one vertically centred line
			// with the address hidden instead of being split.
			if (getString(R.string.MSG_BT_Device_not_found).equals(item)) {
				mBluetoothName.setText(item);
				// Fake bold is turned on and then off, so the name always ends up in normal
				// weight.
				mBluetoothName.getPaint().setFakeBoldText(true);
				mBluetoothName.getPaint().setFakeBoldText(false);
				mBluetoothAddress.setVisibility(View.GONE);
				mBluetoothName.setGravity(Gravity.CENTER_VERTICAL);
			} else {
				// Every other row must contain a newline or index 1 throws;
				// "HUD\n00:11:22:33:44:55" gives name "HUD" and the address after the break.
				String name = item.split("\n")[0];
				String address = item.split("\n")[1];

				Log.i("settingbluetooth"," "+name);
				// A device with no name is stored as "null\n<address>" by string concatenation, so
				// the text "null" is checked as well as a null reference. Such rows show only the
				// address.
				if(name == null || "null".equals(name)) {
					mBluetoothName.setText("");
					mBluetoothName.setGravity(Gravity.NO_GRAVITY);
					mBluetoothAddress.setVisibility(View.VISIBLE);
					mBluetoothAddress.setText(address);
				} else {

					mBluetoothName.setText(name);
					mBluetoothName.getPaint().setFakeBoldText(true);
					mBluetoothName.getPaint().setFakeBoldText(false);
					// 设置设备信息
					mBluetoothName.setGravity(Gravity.NO_GRAVITY);
					mBluetoothAddress.setVisibility(View.VISIBLE);
					mBluetoothAddress.setText(address);
				}
			}
			return view;
		}
	};

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setBluetooth()
    {
		//设置蓝牙适配器
		BluetoothManager.blueadapter = BluetoothAdapter.getDefaultAdapter();
		if (BluetoothManager.blueadapter != null)
        {
			// Device support Bluetooth
			if (!BluetoothManager.blueadapter.isEnabled()) {
				// Bluetooth is not enabled :)
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// The answer to the enable request arrives in onActivityResult, which checks only
				// resultCode.
				startActivityForResult(intent, REQUEST_ENABLE_BT);
				return;
			}
		} else {

			// Device does not support Bluetooth
			AlertDialog.Builder dialog = new AlertDialog.Builder(getSettingsActivity());
			dialog.setTitle(getString(R.string.MSG_BT_Device_not_found));
			dialog.setMessage(getString(R.string.MSG_BT_Device_not_found));
			dialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			dialog.show();
		}
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private void findAvalibleDevice() {
		// Without an adapter nothing is listed and the list keeps whatever rows it had.
		if (BluetoothManager.blueadapter == null) {
			return;
		}
		Set<BluetoothDevice> device = BluetoothManager.blueadapter.getBondedDevices();
		// A discovery already running has its rows cleared so stale results vanish before the list
		// is rebuilt.
		if (BluetoothManager.blueadapter != null && BluetoothManager.blueadapter.isDiscovering()) {
			BluetoothManager.deviceList.clear();
			MwmApplication.adapter.notifyDataSetChanged();
		}
		if (device.size() > 0) // 存在已经配对过的蓝牙设备
		{
			// Bonded devices replace the list; getName can be null, giving a "null\naddress" row
			// that the adapter shows as address only.
			BluetoothManager.deviceList.clear();
			for (Iterator<BluetoothDevice> it = device.iterator(); it.hasNext();) {
				BluetoothDevice btd = (BluetoothDevice) it.next();
				// 将设备名称和地址加入列表
				BluetoothManager.deviceList.add(btd.getName() + "\n" + btd.getAddress());
				// The adapter is notified after each add, so rows appear one at a time.
				MwmApplication.adapter.notifyDataSetChanged();
			}
		} else {
			LogUtils.d("BluetoothDevice, 没有已配对的蓝牙，搜索新蓝牙startDiscovery");
			// With no bonded devices the list stays as it is and rows come from discovery through
			// the receiver.
			BluetoothManager.blueadapter.startDiscovery();
			MwmApplication.adapter.notifyDataSetChanged();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		// Only resultCode is checked, so any request returning RESULT_OK runs FINDBLUETOOTH;
		// handleMessage is called directly, so it runs now on this thread instead of being queued.
		switch (resultCode)
		{
            case Activity.RESULT_OK:
                Message message = new Message();
                message.what = FINDBLUETOOTH;
                mHandler.handleMessage(message);
                break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* 点击listView设备列表中的某一项 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The tapped position is shifted down by one before indexing deviceList, so position 1
		// reads entry 0.
		final String msg = BluetoothManager.deviceList.get(position - 1);
		// Discovery is stopped before connecting and the button label goes back to the search
		// text.
		if (BluetoothManager.blueadapter != null && BluetoothManager.blueadapter.isDiscovering()) {
			// 让设备停止搜索
			BluetoothManager.blueadapter.cancelDiscovery();
			btsearch.setText(getResources().getString(R.string.btn_research));
		}

		AlertDialog.Builder dialog = new AlertDialog.Builder(getSettingsActivity());
		dialog.setTitle(getString(R.string.MSG_BT_connect_confirm));
		dialog.setMessage(msg);
		dialog.setPositiveButton(getString(R.string.MSG_BT_connect), new DialogInterface.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// The progress dialog is stored in a field because the handler cases dismiss it
				// when the attempt ends.
				progressDialog = new ProgressDialog(getSettingsActivity());
				progressDialog.setTitle(getString(R.string.MSG_BT_connecting));
				// 设置ProgressDialog 提示信息
				progressDialog.setMessage(getString(R.string.MSG_BT_connecting));
				progressDialog.show();
				showdialog(msg, position);
			}
		});

		dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel clears the shared address, reports RESULT_CANCELED and closes the page
				// without connecting.
				BluetoothMsg.BlueToothAddress = null;
				Intent intent = new Intent();
				getActivity().setResult(Activity.RESULT_CANCELED, intent);
				getActivity().finish();
				return;
			}
		});
		dialog.show();
	}

	private void showdialog(String msg, final int position) {
		// 17 is the length of an address such as "00:11:22:33:44:55"; for
		// "HUD\n00:11:22:33:44:55", length 21, substring(4) yields the address. When the guard
		// fails only the progress dialog is dismissed.
		if ((position - 1) < BluetoothManager.deviceList.size() && msg.length() >= 17){//msg.length()在这里最后17位是地址
			Log.d("BluetoothManager", "获取并设置蓝牙地址");
			BluetoothMsg.BlueToothAddress = msg.substring(msg.length() - 17);
			bluetoothManager.setBluetoothAddress(BluetoothMsg.BlueToothAddress);

			Log.d("BluetoothManager", "建立蓝牙连接getDeviceAndConnect()");

			// Marks this side as the client before the connect starts.
			BluetoothMsg.serviceOrCilent = BluetoothMsg.ServerOrCilent.CILENT;

			// getDeviceAndConnect blocks, so it runs off the UI thread and reports back through
			// mHandler messages.
			new Thread(new Runnable() {
				@Override
				public void run() {
                    boolean isConnected = bluetoothManager.getDeviceAndConnect();
					if (isConnected) {
						// The row is read again by index; if the list shrank meanwhile getItem
						// returns null, no message is sent and the progress dialog stays up.
						item = (String) MwmApplication.adapter.getItem(position - 1);
						if (item != null) {
							mHandler.sendEmptyMessage(0);
						}
					} else {
						// connect failed!
						item = (String) MwmApplication.adapter.getItem(position - 1);
						if (item != null) {
							mHandler.sendEmptyMessage(1);
						}
					}
				}
			}).start();
    	}  else {
    		if (progressDialog != null && progressDialog.isShowing()) {
    			progressDialog.dismiss();
    		}
    	}
    }

    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The page may be gone by the time a connect attempt ends.
			if (getActivity() == null) {
				return;
			}
			String blueToothDevice = "";
			switch (msg.what)
			{

				case 0: // 建立连接正常返回0
					//0114 语言设置
					blueToothDevice = item.split("\n")[0];
					Sputils.put(getSettingsActivity(), "bluetooth_device", blueToothDevice);
					Sputils.put(getSettingsActivity(), "bluetooth_device_voice", blueToothDevice);
					String address = bluetoothManager.getBluetoothAddress();
					Sputils.put(getSettingsActivity(), "bluetoothAddress", address);
					LogUtils.i("aaaaaaaaaaasssssssssssssss");
					// The background BluetoothService is started only after a connect succeeds.
					init_bluetoothService();

					LogUtils.i("BluetoothDevice, get what 0  progressDialog.dismiss()");
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					LogUtils.i("get what 0  progressDialog.dismiss()  end");

					// The HUD language is sent as a broadcast with code SET_HUD_LANGUAGE and the
					// language type as a decimal string.
					Intent vinIntent = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
					vinIntent.putExtra("messagecode", HUDMsgCodes.SET_HUD_LANGUAGE);
					vinIntent.putExtra("messagebody", String.valueOf(MwmApplication.languageType));
					getSettingsActivity().sendBroadcast(vinIntent);


					//判断是否正在导航中，如果导航则发送HUD显示模式命令
					if(MwmApplication.isInNavigation){
						LogUtils.i("send MwmApplication.isInNavigation "+MwmApplication.isInNavigation);

						OmimHudProxy.sendSetHUDDisplayMode(appContext, HudDisplayMode.NAVI);

						LogUtils.i("send MwmApplication.isInNavigation 2 "+MwmApplication.isInNavigation);
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								//发送完显示模式命令后，重发导航信息。
								OmimHudProxy.resendNaviInfo(appContext);
								LogUtils.i("send MwmApplication.isInNavigation 3"+MwmApplication.isInNavigation);
								info= Framework.nativeGetRouteFollowingInfo();
								OmimHudProxy.sendCurrentRoadRemainDistance2HUD(appContext, info.distToTurn, info.turnUnits);
								LogUtils.i("send MwmApplication.isInNavigation distToTarget "+info.distToTurn+" "+info.turnUnits);

							}
						}).start();
					}

					Log.d("BluetoothDevice", "蓝牙设备连接成功");
					Toast.makeText(appContext, getStringByLocale.getString(R.string.MSG_BT_connect_success), Toast.LENGTH_SHORT).show();
					// 存储 state到本地
					String playText = getStringByLocale.getString(R.string.MSG_BT_connect_success);

					// Success flags are stored so other screens can read the connection state from
					// preferences.
					Sputils.put(getSettingsActivity(), "bluetooth_device_succeed", true);
					Sputils.put(context, "isBluetoothDeviceConnected", true);

					TTSController.getInstance(context).playText(playText);
					sendToVoiceSynthesis(playText);

					// RESULT_OK is set before finish so the calling activity receives it.
					Intent intent = new Intent();
					getActivity().setResult(Activity.RESULT_OK, intent);
					// 将设备连接上之后 立即关闭本界面
					getActivity().finish();
					break;
				case 1:  //建立连接错误返回1

					LogUtils.i("bbbbbbbbbbbaaaaasssssssssssssss");
					// A failed attempt still saves the chosen name and address, so the next
					// FINDBLUETOOTH finds a saved address and retries that device.
					blueToothDevice = item.split("\n")[0];
					Sputils.put(getSettingsActivity(), "bluetooth_device", blueToothDevice);
					Sputils.put(getSettingsActivity(), "bluetooth_device_voice", blueToothDevice);
					address = bluetoothManager.getBluetoothAddress();
					Sputils.put(getSettingsActivity(), "bluetoothAddress", address);
					Log.d("BluetoothDevice", "蓝牙设备连接失败");
					Toast.makeText(appContext, getStringByLocale.getString(R.string.MSG_BT_connect_failed), Toast.LENGTH_SHORT).show();
					String playText1 = getStringByLocale.getString(R.string.MSG_BT_connect_failed);

					// The success flag is stored false; unlike success, isBluetoothDeviceConnected
					// is left unchanged.
					Sputils.put(appContext, "bluetooth_device_succeed", false);

					TTSController.getInstance(context).playText(playText1);
					sendToVoiceSynthesis(playText1);

					Intent intent1 = new Intent();
					getActivity().setResult(Activity.RESULT_CANCELED, intent1);

					// The dialog is dismissed before finish so it does not stay attached to a
					// closing activity.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					getActivity().finish();
					break;
				case CONNECT: //连接已保存地址的蓝牙设备

                    LogUtils.d("BluetoothDevice, getDeviceAndConnect");
                    // The connect blocks, so it runs on its own thread, as in showdialog.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean isConnected = bluetoothManager.getDeviceAndConnect();
                            // Only success is posted; on failure the dialog is dismissed and the
                            // page stays open for a manual pick.
                            if (isConnected) {
                                LogUtils.d("BluetoothDevice, isConnected, send msg CONNECT_SUCCESS, dismiss progress dialog");
                                mHandler.sendEmptyMessage(CONNECT_SUCCESS);
                            }
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }).start();
					break;
				case FINDBLUETOOTH:  //蓝牙已开启
                    //有已保存的地址则连接，否则搜索当前可用设备
                    LogUtils.d("BluetoothDevice, onActivityResult, RESULT_OK, enable bluetooth");
                    // The default here is empty, unlike the "-1" used in onCreateView, so a
                    // missing address leads straight to findAvalibleDevice.
                    String maddress = Sputils.getSpString(getActivity(), "bluetoothAddress", "");
                    if (!TextUtils.isEmpty(maddress))
                    {
                        LogUtils.d("BluetoothDevice, show progress dialog");
                        progressDialog = new ProgressDialog(getSettingsActivity());
                        // 设置Title
                        progressDialog.setTitle(getString(R.string.MSG_BT_connect_confirm));
                        progressDialog.setMessage(getString(R.string.MSG_BT_connecting));
                        progressDialog.show();
                        // 连接蓝牙
                        bluetoothManager.setBluetoothAddress(maddress);
                        Message m = new Message();
                        m.what = CONNECT;
                        // CONNECT is posted 1000 ms later, after the progress dialog is already
                        // showing.
                        mHandler.sendMessageDelayed(m, 1000);
                    } else {
                        LogUtils.d("BluetoothDevice, findAvalibleDevice1");
                        findAvalibleDevice();
                    }
                    LogUtils.d("BluetoothDevice, progress dialog");
					break;
				// Same reporting as case 0, but the name and address are not saved again, since
				// the address came from preferences, and "mode" is stored false.
				case CONNECT_SUCCESS: // 连接到设备

					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					init_bluetoothService();

					Toast.makeText(appContext, getStringByLocale.getString(R.string.MSG_BT_connect_success), Toast.LENGTH_SHORT).show();

					Intent intent2=new Intent();
					getActivity().setResult(Activity.RESULT_OK, intent2);

					Sputils.put(getSettingsActivity(),"mode",false);

					Sputils.put(getSettingsActivity(), "bluetooth_device_succeed", true);
					// 播报音频成功
					String playText2 = getStringByLocale.getString(R.string.MSG_BT_connect_success);
					TTSController.getInstance(appContext).playText(playText2);
					sendToVoiceSynthesis(playText2);

					LogUtils.i("BluetoothDevice get isinnavigation a "+MwmApplication.isInNavigation);

					//判断是否正在导航中，如果导航则发送HUD显示模式命令
					if(MwmApplication.isInNavigation){
						LogUtils.i("send MwmApplication.isInNavigation b "+MwmApplication.isInNavigation);

						OmimHudProxy.sendSetHUDDisplayMode(appContext, HudDisplayMode.NAVI);

						LogUtils.i("send MwmApplication  sendSetHUDDisplayModec "+MwmApplication.isInNavigation);
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(1000);
									LogUtils.i("send MwmApplication  resendNaviInfo d "+MwmApplication.isInNavigation);
									//发送完显示模式命令后，重发导航信息。
									OmimHudProxy.resendNaviInfo(appContext);
									LogUtils.i("send MwmApplication  sendCurrentRoadRemainDistance2HUD e "+MwmApplication.isInNavigation);

									info= Framework.nativeGetRouteFollowingInfo();
									OmimHudProxy.sendCurrentRoadRemainDistance2HUD(appContext, info.distToTurn, info.turnUnits);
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
					// Here the language broadcast is sent after the navigation branch, not before
					// it as in case 0.
					Intent vinIntent2 = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
					vinIntent2.putExtra("messagecode", HUDMsgCodes.SET_HUD_LANGUAGE);
					vinIntent2.putExtra("messagebody", String.valueOf(MwmApplication.languageType));
					getSettingsActivity().sendBroadcast(vinIntent2);

					if(progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// 将设备连接上之后 立即关闭本界面
					getActivity().finish();
					break;

				// Records success and shows a toast but, unlike the other success paths, leaves
				// the page open.
				case CONNECT_ALREADY:
					Sputils.put(getSettingsActivity(), "bluetooth_device_succeed", true);
					ToastUtil.show(getSettingsActivity(), getStringByLocale.getString(R.string.MSG_BT_connect_success));
					break;
			}
		}
	};

	/**
	 * Toggles discovery from the search button and updates its label to match.
	 */
	private class ClinckMonitor implements View.OnClickListener
    {
		@TargetApi(Build.VERSION_CODES.ECLAIR)
		@Override
		public void onClick(View v) {
			if (BluetoothManager.blueadapter == null) {
				return;
			}
			if (BluetoothManager.blueadapter.isDiscovering()) {
				BluetoothManager.blueadapter.cancelDiscovery();
				btsearch.setText(getResources().getString(R.string.btn_research));
			} else {
				// findAvalibleDevice may start a discovery itself when there are no bonded
				// devices, before startDiscovery is called again here.
				findAvalibleDevice();
				BluetoothManager.blueadapter.startDiscovery();
				btsearch.setText(getResources().getString(R.string.btn_stopsearch));
			}
		}
	}

	/* 服务端 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private UUID startServerSocket(BluetoothAdapter bluetooth){
		// Listens on RFCOMM under a fixed name and UUID; accept blocks, so it runs on its own
		// thread.
		BluetoothServerSocket btserver = null;
		UUID uuid = UUID.fromString("a60f35f0-b93a-11de-8a39-08002009c666");
		String name = "bluetoothserver";

		try {
			btserver = bluetooth.listenUsingRfcommWithServiceRecord(name,uuid);
			final BluetoothServerSocket btserver3 = btserver;
			Thread acceptThread = new Thread(new Runnable(){

				public void run() {
					try {
						// 阻塞至接收到另外一端的socket连接请求
						btserver3.accept();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			});

			acceptThread.start();
		} catch (Exception e1) {

		}

		Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		// Asks the user to make this device discoverable for 300 seconds.
		discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
		startActivity(discoverableIntent);

		return uuid;
	}

	/* 与指定地址的蓝牙设备配对 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public static boolean pair(String strAddr, String strPsw) {
		boolean result = false;
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		bluetoothAdapter.cancelDiscovery();

		if (!bluetoothAdapter.isEnabled()) {
			// enable() only starts turning the radio on; the code goes on without waiting for it.
			bluetoothAdapter.enable();
		}

		if (!BluetoothAdapter.checkBluetoothAddress(strAddr)) { // 检查蓝牙地址是否有效

		}

		BluetoothDevice device = bluetoothAdapter.getRemoteDevice(strAddr);

		// 判断设备是否配对

		if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
			try {

				// 通过工具类配对蓝牙
				// 1.设置配对密码
				boolean a = ClsUtils.setPin(device.getClass(), device, strPsw);
				// 2.创建配对
				boolean d = ClsUtils.createBond(device.getClass(), device);
				// Non-short-circuit &, so both calls have already run and the result is true only
				// if both returned true.
				boolean c = a & d;
				result = c;

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {

				boolean codone1 = ClsUtils.createBond(device.getClass(), device);
				boolean value2 = ClsUtils.setPin(device.getClass(), device, strPsw);
				boolean codone2 = ClsUtils.createBond(device.getClass(), device);
				// A device already bonded goes through createBond, setPin and createBond again,
				// and all three must succeed for a true result.
				boolean codinze = codone1 & value2 & codone2;

				result = codinze;
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		// An exception from any pairing call leaves result false.
		return result;
	}

	@Override

	public void onStop() {
		super.onStop();
		// The list is emptied whenever the fragment stops; onStart lists the devices again when
		// the page comes back.
		BluetoothManager.deviceList.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 启动BluetoothService
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init_bluetoothService() {
		// Started through the application context with an explicit class and an action string, so
		// the service start does not depend on this page staying alive.
		Intent i = new Intent(getSettingsActivity(), BluetoothService.class);
		i.setAction("com.cooldrive.hud.services.BluetoothService");
		appContext.startService(i);
	}
}
