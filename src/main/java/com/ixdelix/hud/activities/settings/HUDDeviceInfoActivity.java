/*
 * Shows the connected HUD's device number, firmware and hardware versions and serial-number
 * status, and drives three update flows. The first checks the server for a newer app build, and
 * the second downloads and installs that build after a signature check. The third downloads a HUD
 * firmware image and pushes it to the device over Bluetooth. Network and file work runs on Volley
 * callbacks or plain worker threads, which report back through the shared handler by message code,
 * so dialogs and progress labels are only touched on the main thread. The Bluetooth upload is
 * stop-and-wait: a worker sends a header, 512-byte chunks and a tail, and after each one polls the
 * volatile confirm field, which the HUDUpdate receiver fills from the device's reply. Static
 * fields on MwmApplication carry the update description and the downloaded file's path, size and
 * name from download to upload, and MwmApplication.isSendHUDFirmware keeps a second upload from
 * starting while one runs.
 */
package com.ixdelix.hud.activities.settings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.liang.scancode.CommonScanActivity;
import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.MwmApplication;
import com.lorbezo.maps.dialog.MaterialDialog;
import com.ixdelix.hud.PopupWindowDismisslistener;
import com.ixdelix.hud.R;
import com.ixdelix.hud.common.HttpURL;
import com.ixdelix.hud.common.UpdataInfo;
import com.ixdelix.hud.entries.HUDMessage;
import com.ixdelix.hud.enums.HUDMsgCodes;
import com.ixdelix.hud.services.BluetoothManager;
import com.ixdelix.hud.utils.GetAPKversionUtil;
import com.ixdelix.hud.utils.Sputils;
import com.ixdelix.hud.utils.ToastUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own click listener for the terms-of-service row; every other row gets an
 * anonymous listener in init.
 */
public class HUDDeviceInfoActivity extends Activity implements View.OnClickListener {

	private TextView hud_version;
	private TextView hud_yingjian;
	private TextView hud_device_number;
	private LinearLayout ll_hud_version;

	/**
	 * Same object as this, kept so nested listeners and showHUDUpdataDialog can build dialogs
	 * without qualifying the outer instance.
	 */
	private Context context;
	/**
	 * Singleton fetched in init; both upload workers send the file header, data chunks and tail
	 * through it.
	 */
	private BluetoothManager bluetoothManager;
	private LinearLayout HUD_serial_number;
	private TextView hudmsg;
	/**
	 * Serial-number popup from getSerialNumber; it is also dismissed from
	 * onRequestPermissionsResult once camera access is granted, so it has to live in a field
	 * rather than a local.
	 */
	PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hud_device_info_activity);
		context = this;
		// init must run before the receivers are registered, because HUD2APP_hudveison writes to
		// hud_version and hud_yingjian, which init looks up.
		init();
		IntentFilter filter = new IntentFilter();
		// HUDUpdate broadcasts carry the device's replies during an upload; StateReceiver turns
		// them into confirm values that the worker thread polls.
		filter.addAction("HUDUpdate");
		registerReceiver(StateReceiver, filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.hudnavigator.action.ACTION_HUD2APP_HUD_VERSION");
		// Both receivers stay registered for the activity's whole life and are removed in
		// onDestroy.
		registerReceiver(HUD2APP_hudveison, filter2);

		// getAPK adds its request to this shared queue, so it cannot run before onCreate reaches
		// this point.
		requestQueue = MwmApplication.getInstance().getRequestQueue();
	}

	private LinearLayout mTermOfService1;

	private void init() {
		hud_version = (TextView) findViewById(R.id.hud_version);
		hud_yingjian = (TextView) findViewById(R.id.hud_yingjian);
		hud_device_number = (TextView) findViewById(R.id.hud_device_number);
		// An empty string when no device number has been stored, so the label is simply blank.
		String number = Sputils.getSpString(this, "HUD_DEVICE_NUMBER", "");

		hud_device_number.setText(number);
		// Version labels start from whatever MwmApplication last recorded; HUD2APP_hudveison
		// refreshes them when a new version broadcast arrives.
		hud_version
				.setText(MwmApplication.hud2app_hud_firmware_version);
		hud_yingjian
				.setText(MwmApplication.hud2app_hud_hardware_versionn);

		ll_hud_version = (LinearLayout) findViewById(R.id.ll_hud_version);
		ll_hud_version.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read again on every click instead of reusing the value from init, so a number
				// stored after the screen opened is still shown.
				String number = Sputils.getSpString(HUDDeviceInfoActivity.this, "HUD_DEVICE_NUMBER", "");
				final MaterialDialog materialDialog = new MaterialDialog(HUDDeviceInfoActivity.this);
				materialDialog.setTitle("您的HUD设备编号:")
						.setMessage(number)

						.setPositiveButton("关闭", new OnClickListener() {
							@Override
							public void onClick(View v) {
								materialDialog.dismiss();
							}
						})
						.show();
			}
		});
		HUD_serial_number = (LinearLayout) findViewById(R.id.hud_serialnumber);
		hudmsg = (TextView) findViewById(R.id.hudmsg);
		// The status text changes only when an earlier successful verification in getUserInput
		// stored this flag; otherwise the layout's default text stays.
		if (Sputils.getSpBoolean(HUDDeviceInfoActivity.this,
				"hud_serial_statue", false)) {
			hudmsg.setText(getString(R.string.hudserialsuccess));
		}

		bluetoothManager = BluetoothManager.getInstance(context);

		mTermOfService1 = (LinearLayout) findViewById(R.id.ll_term_of_service1);
		mTermOfService1.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HUDDeviceInfoActivity.this.finish();
			}
		});

		// Opens the popup that lets the user type the serial by hand or scan it with the camera.
		HUD_serial_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSerialNumber();

			}
		});

	}

	// **************************检查HUD固件更新******************************
	private ProgressDialog dialog;
	/**
	 * Progress label inside the app-download dialog; written by the PROGRESS_UPDATA case of the
	 * handler.
	 */
	private TextView mProgressText;
	// 更新的内容
	private UpdataInfo mInfo;
	/**
	 * Message codes for handler. handleMessage dispatches on msg.what alone, so each value must
	 * differ from the others and from UPDATA_CLIENT, GET_UNDATAINFO_ERROR and DOWN_ERROR (1 to 3).
	 */
	private static final int PROGRESS_UPDATA = 4;// 下载进度
	// 提示下载完成
	private static final int DOWN_SUCCESS = 5;

	private static final int PROGRESS_HUD_UPDATA = 7;// 下载进度
	// 提示下载完成
	private static final int DOWN_HUD_SUCCESS = 6;
	/**
	 * Leads to installHUDfile, which uploads through sendHUDnormalfile instead of the firmware
	 * path.
	 */
	private static final int DOWN_HUD_FILE_SUCCESS = 9;
	/**
	 * Posted by getUserInput after the server accepts a serial, so the status label is changed on
	 * the main thread.
	 */
	private static final int HUD_SERIAL_SUCCESS = 19;
	private static final int PROGRESS_HUD_UPLOAD = 8;// 更新进度
	private static final int DONT_NEED_UPDATA = 100;
	private static final int GET_NEW_HUDVERSION = 9999;

	/**
	 * Request code for the system installer activity started by installApk, not a handler message.
	 */
	private static final int INSTALL_APK = 10;
	/**
	 * After a successful firmware upload, the file at this path is deleted if isFileExit finds
	 * one.
	 */
	private String path;
	public final int UPDATA_CLIENT = 1;
	public final int GET_UNDATAINFO_ERROR = 2;
	public final int DOWN_ERROR = 3;
	/**
	 * Reply slot shared between StateReceiver on the main thread and the upload worker. -2 means
	 * no reply yet; the receiver stores 0, 1, 2 or 3, and waitResponse returns the first value
	 * other than -2. volatile lets the worker see the receiver's write without locking.
	 */
	private volatile int confirm = -2;

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public String getVersionName() {
		// Reads versionName of this app's own package; getAPK parses it as a float and compares it
		// with the server version.
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Mirrors the two registrations in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(StateReceiver);
		unregisterReceiver(HUD2APP_hudveison);
	}

	/**
	 * Called from the UPDATA_CLIENT case after getAPK has set mInfo and version. The description
	 * uses # as a line separator, so "Fix A#Fix B" is shown as two lines, "Fix A" and "Fix B".
	 * Confirming starts downLoadApk; cancelling only closes the dialog.
	 */
	protected void showUpdataDialog() {
		MaterialDialog builder = new MaterialDialog(this);
		builder.setTitle(getString(R.string.versionupgrade) + "(" + version
				+ ")");
		String info = mInfo.getDescription();
		String infoText[];
		infoText = info.split("#");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < infoText.length; i++) {
			if (i >= 1)
				sb.append("\n" + infoText[i]);
			else
				sb.append(infoText[i]);
		}
		builder.setMessage(sb.toString());
		// Touching outside does not close it, so the user has to pick confirm or cancel.
		builder.setCanceledOnTouchOutside(false);
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new OnClickListener() {
					public void onClick(View v) {
						builder.dismiss();
						downLoadApk();
					}
				});

		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
		builder.show();

	}

	private void showUpdateDialog(String msg) {
		// Each call replaces the reference, so dismissDialog can only reach the most recent
		// progress dialog.
		dialog = new ProgressDialog(this);
		dialog.setMessage(msg);
		dialog.show();

	}

	public void dismissDialog() {
		// dialog stays null until showUpdateDialog has run, yet the Volley callbacks and several
		// handler cases call this regardless.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * app更新下载
	 */
	protected void downLoadApk() {
		Log.i("sdssssss", "do down loadapk");
		// 新的进度条
		materialDialog = new MaterialDialog(this);
		materialDialog.setTitle(getResources().getString(
				R.string.MSG_is_downloading));
		View v = LayoutInflater.from(this).inflate(R.layout.progressbar_item,
				null);
		// The handler's PROGRESS_UPDATA case writes into this label, so it has to be assigned
		// before the worker starts posting.
		mProgressText = (TextView) v.findViewById(R.id.tv_progress);
		materialDialog.setView(v).show();
		// The download runs off the main thread and reports only through the handler: DOWN_SUCCESS
		// with the File as obj, or DOWN_ERROR for any exception, such as a failed connection or
		// write.
		new Thread() {
			@Override
			public void run() {
				try {
					Log.i("test", mInfo.getUrl());
					File file = getFileFromServer(mInfo.getUrl(), null);
					Message message = handler.obtainMessage(DOWN_SUCCESS, file);

					message.sendToTarget();
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			};
		}.start();
	}

	private MaterialDialog materialDialog;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 更新
			case UPDATA_CLIENT:
				// 对话框通知用户升级程序
				dismissDialog();
				showUpdataDialog();
				break;
			case GET_UNDATAINFO_ERROR:
				// 服务器超时
				dismissDialog();
				ToastUtil.show(HUDDeviceInfoActivity.this,
						"检查更新失败");
				break;
			case DOWN_ERROR:
				// 下载失败
				dismissDialog();
				ToastUtil.show(HUDDeviceInfoActivity.this,
						"下载失败");
				break;
			case PROGRESS_UPDATA:
				// obj is the boxed Long percentage computed in getFileFromServer; a value of 37 is
				// shown as the downloading text followed by 37%.
				long mProgress1 = (Long) msg.obj;// 下载进度
				long a = (Long) msg.obj;
				long mProgress = mProgress1 > a ? mProgress1 : a;
				System.out.println("ssssssssss" + mProgress1 + "       " + a);
				System.out.println("ssssssssss" + mProgress);
				mProgressText.setText("下载中..."
						+ mProgress + "%");
				break;
			case DOWN_SUCCESS:
				// 下载完成后
				File file = (File) msg.obj;
				materialDialog.dismiss();
				installApk(file);
				break;

			// Both HUD progress cases write to mHUDProgressText, which points at the label of
			// whichever HUD download or upload dialog was opened last.
			case PROGRESS_HUD_UPDATA:
				// 下载进度
				mHUDProgressText.setText("下载中..."
						+ msg.obj + "%");
				break;
			case PROGRESS_HUD_UPLOAD:
				// 更新进度
				mHUDProgressText.setText("更新中..."
						+ msg.obj + "%");
				break;

			// Posted by downLoadHUD once MwmApplication holds the file's path, size and name;
			// installHUD then asks before the upload starts.
			case DOWN_HUD_SUCCESS:
				// 下载完成后
				File HUDfile = (File) msg.obj;
				materialDialog.dismiss();
				installHUD(HUDfile);
				break;

			case DOWN_HUD_FILE_SUCCESS:
				// 下载完成后
				File HUDNormalFile = (File) msg.obj;
				materialDialog.dismiss();
				installHUDfile(HUDNormalFile);

				break;

			// Refreshes the serial status label after getUserInput's request succeeded; the
			// preference is already stored, so init shows the same text next time the screen
			// opens.
			case HUD_SERIAL_SUCCESS:

				hudmsg.setText(getString(R.string.hudserialsuccess));
				hudmsg.invalidate();
				break;
			// Posted by getAPK when the server version is not greater than the installed one.
			case DONT_NEED_UPDATA:
				dismissDialog();
				ToastUtil
						.show(HUDDeviceInfoActivity.this,
								getResources().getString(
										R.string.already_latest_version));
				break;
			// Compares the hardware version offered in MwmApplication.hudUpdataInfo with the one
			// saved after the last successful upload, with "0" when none was saved. If they
			// differ, the update dialog opens at once. If they match, the user is first asked
			// whether to update anyway, and only a confirm opens showHUDUpdataDialog.
			case GET_NEW_HUDVERSION:
				System.out
						.println("sfadsdffsasfadsdfsdfsdfaasdfsfdsdfa===="
								+ MwmApplication.hudUpdataInfo
										.getHardwareversion()
								+ "    "
								+ Sputils.getSpString(
										HUDDeviceInfoActivity.this,
										"Hardwareversion", "0"));
				if (!MwmApplication.hudUpdataInfo.getHardwareversion().equals(
						Sputils.getSpString(HUDDeviceInfoActivity.this,
								"Hardwareversion", "0"))) {
					LogUtils.i("Hardwareversion "
							+ Sputils.getSpString(HUDDeviceInfoActivity.this,
									"Hardwareversion", "0"));
					showHUDUpdataDialog();

				} else {

					// A local dialog that shadows the field, so dismissing it leaves the shared
					// materialDialog alone.
					final MaterialDialog materialDialog = new MaterialDialog(
							HUDDeviceInfoActivity.this);
					materialDialog.setTitle("是否确定更新？");
					materialDialog.setMessage("HUD更新");
					materialDialog.setPositiveButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							materialDialog.dismiss();
							showHUDUpdataDialog();
						}
					});
					materialDialog.setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
							materialDialog.dismiss();
						}
					});
					materialDialog.show();

				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Closes whatever the shared materialDialog currently shows before replacing it, so only one
	 * update dialog is on screen. The description is split on # into lines the same way as in
	 * showUpdataDialog, and text without # is used unchanged. Confirm starts downLoadHUD.
	 */
	protected void showHUDUpdataDialog() {
		if (materialDialog != null) {
			materialDialog.dismiss();
		}
		materialDialog = new MaterialDialog(context);
		materialDialog.setTitle(getString(R.string.HUDversionupgrade)
				+ "（"
				+ MwmApplication.hudUpdataInfo.getHardwareversion()
				+ ")");

		String[] infoText;
		StringBuilder sb = new StringBuilder();
		if (MwmApplication.hudUpdataInfo.getHardwaredescription().contains("#")) {
			infoText = MwmApplication.hudUpdataInfo.getHardwaredescription().split("#");
			for (int i = 0; i < infoText.length; i++) {
				if (i >= 1)
					sb.append("\n" + infoText[i]);
				else
					sb.append(infoText[i]);
			}
		} else {
			sb.append(MwmApplication.hudUpdataInfo
					.getHardwaredescription());

		}
		materialDialog.setMessage(sb.toString());
		materialDialog.setCanceledOnTouchOutside(false);
		materialDialog.setPositiveButton(
				getResources().getString(R.string.confirm),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						materialDialog.dismiss();
						downLoadHUD();
					}
				});
		materialDialog.setNegativeButton(
				getResources().getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						materialDialog.dismiss();

					}
				});
		materialDialog.show();

	}

	/**
	 * Returns true only for a non-null name whose file exists; a null name or any exception while
	 * checking gives false.
	 */
	private boolean isFileExit(String fileName) {
		boolean isFileExist = false;
		try {
			if (fileName != null) {
				File file = new File(fileName);
				if (file.exists())
					isFileExist = true;
			}
			return isFileExist;
		} catch (Exception e) {
			return isFileExist;
		}
	}

	/**
	 * Reassigned by downLoadHUD, sendHUDfile and sendHUDnormalfile to the label of their own
	 * dialog; the handler's HUD progress cases always write to the latest one.
	 */
	private TextView mHUDProgressText;
	/**
	 * Asks the server for the latest app build with a POST whose single form field json holds
	 * {"hardware_version":"1","file_type":5}. The reply is parsed by GetAPKversionUtil, and an
	 * empty reply, a null parse result or a network error all post GET_UNDATAINFO_ERROR. Versions
	 * are compared as floats: server 2.0 against installed 1.9 posts UPDATA_CLIENT, while an equal
	 * or lower version posts DONT_NEED_UPDATA.
	 */
	private void getAPK() {

		String url = HttpURL.GETHUDINFO;

		StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Any progress dialog from showUpdateDialog is closed before the reply is
						// handled, whatever the outcome.
						dismissDialog();
						LogUtils.i("上传APP的版本获取返回 " + response);

						if (TextUtils.isEmpty(response)) {
							sendGetError();
						} else {
							mInfo = GetAPKversionUtil.parser(response);
							if (mInfo == null) {
								sendGetError();
							} else {
								float newversion = Float
										.parseFloat(mInfo.getVersion());
								// Kept for the title of showUpdataDialog.
								version = mInfo.getVersion();
								float oldversion = Float
										.parseFloat(getVersionName());
								if (newversion <= oldversion) {
									Message msg = new Message();
									msg.what = DONT_NEED_UPDATA;
									handler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = UPDATA_CLIENT;
									handler.sendMessage(msg);
								}
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						sendGetError();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject jobj = new JSONObject();
				try {
					jobj.put("hardware_version", 1 + "");
					jobj.put("file_type", 5);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				map.put("json", jobj.toString());
				LogUtils.i("上传APP的版本获取返回 " + jobj.toString());
				return map;
			}
		};

		requestQueue.add(stringRequest);

	}

	/**
	 * Taken from the application in onCreate and shared with the rest of the app.
	 */
	RequestQueue requestQueue;

	/**
	 * Called from Volley callbacks in getAPK; going through the handler keeps the resulting toast
	 * on the main thread.
	 */
	private void sendGetError() {
		Message msg = new Message();
		msg.what = GET_UNDATAINFO_ERROR;
		handler.sendMessage(msg);
	}

	/**
	 * Downloads the firmware image named in MwmApplication.hudUpdataInfo on a worker thread and
	 * shows progress in a new dialog. On success it records the file's path, size and name in
	 * MwmApplication, where sendHUDfile later reads the size and name for the upload header, and
	 * then posts DOWN_HUD_SUCCESS. Any exception posts DOWN_ERROR instead.
	 */
	public void downLoadHUD() {
		System.out.println("获得的文件路径==downLoadHUD");

		// A local dialog, unlike the one in downLoadApk: the worker dismisses it itself after
		// posting success, while the handler's DOWN_HUD_SUCCESS case dismisses the shared field.
		final MaterialDialog materialDialog = new MaterialDialog(this);
		materialDialog.setTitle(getResources().getString(
				R.string.MSG_is_downloading));
		View v = LayoutInflater.from(this).inflate(R.layout.progressbar_item,
				null);
		mHUDProgressText = (TextView) v.findViewById(R.id.tv_progress);

		materialDialog.setView(v).show();

		new Thread() {
			@Override
			public void run() {
				try {
					Log.i("test", MwmApplication.hudUpdataInfo.getHardwareurl());
					File file = getHUDFileFromServer(
							MwmApplication.hudUpdataInfo.getHardwareurl(), null);
					System.out.println("获得的文件路径==" + file.getPath());
					// These have to be set before DOWN_HUD_SUCCESS is posted, because the upload
					// header is built from them.
					MwmApplication.HUDfilePath = file.getPath();
					MwmApplication.HUDfileSize = file.length();
					MwmApplication.HUDfilename = file.getName();
					Message message = handler.obtainMessage(DOWN_HUD_SUCCESS,
							file);

					message.sendToTarget();
					materialDialog.dismiss();
				} catch (Exception e) {
					System.out.println("获得的文件路径==" + e);
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Server app version string from the last getAPK reply, shown in the title of the upgrade
	 * dialog.
	 */
	private String version;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 下载最新的app的数据
	 * 
	 * @param path
	 *            下载路径
	 */
	public File getFileFromServer(String path, File fileCatch) throws Exception {
		// 获取服务器对象
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Streams the URL into updata.apk at the root of external storage, overwriting any
			// earlier download, and posts PROGRESS_UPDATA after every read. The percentage is
			// bytes so far times 100 over the content length: for 200000 bytes, 1024 read gives 0
			// and 2048 read gives 1. The second branch, used when external storage is not mounted,
			// writes to the same path but first runs chmod 777 on it. Exceptions reach
			// downLoadApk, which reports DOWN_ERROR.
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			long max = conn.getContentLength();
			InputStream is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(),
					"updata.apk");
			FileOutputStream fos = new FileOutputStream(file);

			// 创建缓冲区
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			// read returns -1 only at end of stream; len is how many bytes were actually filled,
			// so exactly that many are written.
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// 获取当前下载量

				long totalprogress = total * 100L / max;
				Log.i("gettotalprogress1", totalprogress + "");
				handler.obtainMessage(PROGRESS_UPDATA, totalprogress)
						.sendToTarget();
			}
			fos.close();
			bis.close();
			is.close();
			return file;
		} else {

			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			long max = conn.getContentLength();
			InputStream is = conn.getInputStream();

			File file = new File(Environment.getExternalStorageDirectory(),
					"updata.apk");
			// 手机内存的读写
			String command1[] = {"chmod", "777", file.getPath()};
			ProcessBuilder builder1 = new ProcessBuilder(command1);
			try {
				builder1.start();
			} catch (IOException e) {
				e.printStackTrace();
			}

			FileOutputStream fos = new FileOutputStream(file);
			// 创建缓冲区
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;

				// 获取当前下载量

				long totalprogress = total * 100L / max;
				Log.i("gettotalprogress", totalprogress + "");
				handler.obtainMessage(PROGRESS_UPDATA, totalprogress)
						.sendToTarget();
			}
			fos.close();
			bis.close();
			is.close();
			return file;
		}

	}

	/**
	 * 下载最新的HUD数据
	 * 
	 * @param path
	 *            下载路径
	 */
	public File getHUDFileFromServer(String path, File fileCatch)
			throws Exception {
		// 获取服务器对象
		LogUtils.i("获取文件地址服务器 " + path);
		// Uses the same streaming loop as getFileFromServer, but saves to OBD.bin in a fixed
		// folder under external storage, creating the folder and the file if they are absent, and
		// reports PROGRESS_HUD_UPDATA. FileOutputStream truncates an existing OBD.bin, so each
		// download replaces the previous image. Exceptions reach downLoadHUD, which posts
		// DOWN_ERROR.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			long max = conn.getContentLength();
			InputStream is = conn.getInputStream();

			// 文件名及路径设置
			String filename = "OBD.bin";
			// filePath ends with a separator, and File(filePath, filename) joins the two into the
			// storage root, the folder, then OBD.bin.
			String filePath = Environment.getExternalStorageDirectory() + File.separator + "IxdeLix" + File.separator;
			File destDir = new File(filePath);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			File file = new File(filePath, filename);
			if (!file.exists()) {
				file.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(file);

			// 创建缓冲区
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// 获取当前下载量
				long totalprogress = total * 100 / max;
				handler.obtainMessage(PROGRESS_HUD_UPDATA, totalprogress)
						.sendToTarget();
			}
			fos.close();
			bis.close();
			is.close();
			return file;
		} else {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			long max = conn.getContentLength();
			InputStream is = conn.getInputStream();
			// 文件名及路径设置
			String filename = "OBD.bin";
			String filePath = Environment.getExternalStorageDirectory() + File.separator + "IxdeLix" + File.separator;
			File destDir = new File(filePath);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			File file = new File(filePath, filename);
			if (!file.exists()) {
				file.createNewFile();
			}

			// 手机内存的读写
			String command1[] = {"chmod", "777", file.getPath()};
			ProcessBuilder builder1 = new ProcessBuilder(command1);
			try {
				builder1.start();
			} catch (IOException e) {
				e.printStackTrace();
			}

			FileOutputStream fos = new FileOutputStream(file);
			// 创建缓冲区
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// 获取当前下载量

				long totalprogress = total * 100L / max;
				handler.obtainMessage(PROGRESS_HUD_UPDATA, totalprogress)
						.sendToTarget();
			}
			fos.close();
			bis.close();
			is.close();
			return file;
		}

	}

	/**
	 * Downloads to a file named after the last path segment of the URL, so .../files/font.bin is
	 * saved as font.bin. With external storage mounted, the file goes to the storage root and
	 * progress is reported as PROGRESS_HUD_UPDATA; otherwise it goes into fileCatch and is
	 * reported as PROGRESS_UPDATA. Unlike the two methods above, it catches every exception and
	 * returns null, so callers must check the result.
	 */
	public File getFileFromServerHUD(String filepath, File fileCatch) {
		File returnFile = null;
		try {
			String[] enter = filepath.split("/");
			// split drops trailing empty strings, so a URL made only of slashes gives an empty
			// array and the method returns null without connecting.
			if (enter.length >= 1) {
				String filename = enter[enter.length - 1];
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					System.out.println("文件url==" + filepath);
					URL url = new URL(filepath);

					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					long max = conn.getContentLength();
					InputStream is = conn.getInputStream();
					File file = new File(
							Environment.getExternalStorageDirectory(), filename);
					FileOutputStream fos = new FileOutputStream(file);
					// 创建缓冲区
					BufferedInputStream bis = new BufferedInputStream(is);
					byte[] buffer = new byte[1024];
					int len;
					int total = 0;
					while ((len = bis.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						total += len;
						// 获取当前下载量
						handler.obtainMessage(PROGRESS_HUD_UPDATA, total * 100
								/ max).sendToTarget();
					}
					fos.close();
					bis.close();
					is.close();
					returnFile = file;
				} else {

					URL url = new URL(filepath);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					long max = conn.getContentLength();
					InputStream is = conn.getInputStream();

					// The leading slash is harmless: File(parent, child) resolves "/font.bin"
					// under parent, giving parent/font.bin.
					File file = new File(fileCatch, "/" + filename);
					// 手机内存的读写
					String command1[] = { "chmod", "777", file.getPath() };
					ProcessBuilder builder1 = new ProcessBuilder(command1);
					try {
						builder1.start();
					} catch (IOException e) {
						e.printStackTrace();
					}

					FileOutputStream fos = new FileOutputStream(file);
					// 创建缓冲区
					BufferedInputStream bis = new BufferedInputStream(is);
					byte[] buffer = new byte[1024];
					int len;
					int total = 0;
					while ((len = bis.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						total += len;

						long totalprogress = total * 100L / max;
						handler.obtainMessage(PROGRESS_UPDATA, totalprogress)
								.sendToTarget();
					}
					fos.close();
					bis.close();
					is.close();
					returnFile = file;

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			returnFile = null;
		}

		return returnFile;
	}

	/**
	 * 安装最新的app应用
	 * 
	 * @param file
	 */
	protected void installApk(File file) {
		// Asks before installing. On yes, the APK has to pass isSignedAsThisApp; if it fails, the
		// file is deleted and a download-failed toast is shown, so an APK from another package or
		// signer is never handed to the installer. A file that passes is opened by the system
		// installer through a file Uri with the APK MIME type.
		final MaterialDialog dialog = new MaterialDialog(this);
		dialog.setTitle(getResources().getString(
				R.string.MSG_download_completed));
		dialog.setMessage(getResources().getString(R.string.MSG_Install_Now));
		dialog.setPositiveButton(getResources().getString(R.string.YES),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!isSignedAsThisApp(HUDDeviceInfoActivity.this, file)) {
							file.delete();
							dialog.dismiss();
							ToastUtil.show(HUDDeviceInfoActivity.this,
									"下载失败");
							return;
						}
						// 安装应用程序
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.fromFile(file),
								"application/vnd.android.package-archive");
						startActivityForResult(intent, INSTALL_APK);
						dialog.dismiss();
					}
				});
		dialog.setNegativeButton(getResources().getString(R.string.NO),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Accepts the archive only if it parses, carries at least one signature, declares this app's
	 * package name and has a signature set equal to the installed app's. Comparing sets ignores
	 * order and repeats, so an archive signed A,B matches an app signed B,A but not an app signed
	 * A alone. An unreadable file fails the null check, and any exception also yields false.
	 */
	static boolean isSignedAsThisApp(Context context, File apk) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo own = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return own.signatures != null
					&& new HashSet<Signature>(Arrays.asList(own.signatures))
							.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 安装hud应用程序
	 * 
	 * @param file
	 */
	protected void installHUD(File file) {

		// Confirmation step between the firmware download and sendHUDfile; declining leaves
		// OBD.bin on disk and sends nothing to the HUD.
		final MaterialDialog dialog = new MaterialDialog(this);
		dialog.setTitle(getString(R.string.MSG_download_completed));
		dialog.setMessage(getString(R.string.MSG_Install_Now));
		dialog.setPositiveButton(getString(R.string.YES),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 安装应用程序
						sendHUDfile(file);

						dialog.dismiss();
					}
				});
		dialog.setNegativeButton(getString(R.string.NO),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();

	}

	/**
	 * 安装hud普通文件
	 * 
	 * @param normalFile
	 */
	protected void installHUDfile(File normalFile) {
		// Same confirmation as installHUD, but confirming uploads through sendHUDnormalfile, whose
		// header carries the font-file version and type.
		final MaterialDialog dialog = new MaterialDialog(this);
		dialog.setTitle(getString(R.string.MSG_download_completed));
		dialog.setMessage(getString(R.string.MSG_Install_Now));
		dialog.setPositiveButton(getString(R.string.YES),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 安装应用程序
						sendHUDnormalfile(normalFile);
						dialog.dismiss();
					}
				});
		dialog.setNegativeButton(getString(R.string.NO),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();

	}

	/**
	 * 提示安装hud普通文件
	 * 
	 * @param normalFile
	 */
	protected void waitHUDfile(File normalFile) {
		// Same dialog and action as installHUDfile.
		final MaterialDialog dialog = new MaterialDialog(this);
		dialog.setTitle(getString(R.string.MSG_download_completed));
		dialog.setMessage(getString(R.string.MSG_Install_Now));
		dialog.setPositiveButton(getString(R.string.YES),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 安装应用程序
						sendHUDnormalfile(normalFile);
						dialog.dismiss();
					}
				});
		dialog.setNegativeButton(getString(R.string.NO),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();

	}

	// 发送文件
	public void sendHUDfile(File file) {
		// Runs the Bluetooth firmware upload on a worker thread, unless an upload is already
		// running anywhere in the app, in which case the call does nothing. The flag is set before
		// the thread starts and cleared on each return path and in both exception handlers. The
		// order on the wire is the header, then 512-byte data chunks that each wait for a reply,
		// then the tail and a final reply.
		if (!MwmApplication.isSendHUDFirmware) {
			MwmApplication.isSendHUDFirmware = true;
            final MaterialDialog dialog = new MaterialDialog(this);
            dialog.setTitle(getString(R.string.MSG_is_updating));
            View v = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
            mHUDProgressText = (TextView) v.findViewById(R.id.tv_progress);

            dialog.setView(v).show();
            // Shows 0% before the worker posts its first PROGRESS_HUD_UPLOAD.
            mHUDProgressText.setText(getString(R.string.MSG_is_updating) + " 0%");
			// 开线程读文件操作
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Clears any reply left over from an earlier exchange, so waitResponse
						// only sees answers to this header.
						confirm = -2;
						// The header body is version;size;name;1, built from the values that
						// downLoadHUD stored, for example <version>;40960;OBD.bin;1 for a
						// 40960-byte image.
						String msgbody = MwmApplication.hudUpdataInfo
								.getHardwareversion()
								+ ";"
								+ MwmApplication.HUDfileSize
								+ ";"
								+ MwmApplication.HUDfilename + ";1";
						System.out
								.println("等待==123==s==文件头已经发送头==" + msgbody);
						bluetoothManager.sendfilehead(HUDMsgCodes.SEND_FIRMWARE_FILE_HEADER, msgbody);
						System.out.println("等待==123==s==文件头已经发送");
						// 2500 polls of at least 2 ms each, so roughly five seconds or more pass
						// before a timeout.
						int aa = waitResponse(2500);
						confirm = -2;
						// On timeout the header is resent up to five more times, and only a reply
						// of 1 ends the retries early and lets the upload continue. If none of
						// those attempts is answered with 1, the upload is abandoned with a
						// timeout toast.
						if (aa == -1) {
							boolean isPrompt = false;
							for (int i = 0; i < 5; i++) {
								bluetoothManager
										.sendfilehead(HUDMsgCodes.SEND_FIRMWARE_FILE_HEADER, msgbody);
								int aaa = waitResponse(2500);
								confirm = -2;
								if (aaa == 1) {
									i = 5;
									isPrompt = true;
								}
							}
							if (!isPrompt) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												HUDDeviceInfoActivity.this,
												"应答超时,更新失败", Toast.LENGTH_SHORT)
												.show();
									}
								});
								MwmApplication.isSendHUDFirmware = false;
								dialog.dismiss();
								return;
							}
						} else if (aa == 0) {
							// A first reply of 0 means the HUD refused the header, so the upload
							// stops here. Replies 1, 2 or 3 fall through to sending data.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(HUDDeviceInfoActivity.this,
											"HUD还没准备好请稍后更新",
											Toast.LENGTH_SHORT).show();
								}
							});
							MwmApplication.isSendHUDFirmware = false;
							dialog.dismiss();
							return;
						}

						// The data comes from the file passed in, while the size in the header
						// came from MwmApplication.HUDfileSize.
						FileInputStream fis = new FileInputStream(file);
						BufferedInputStream bis = new BufferedInputStream(fis);
						byte[] eachData = new byte[512];
						Long sendsize = 0L;
						int s = 0;
						int n = 0;
						System.out.println("等待==123==s==");
						while ((n = bis.read(eachData)) != -1) {
							// 包序号，取值0~255
							s = s % 256;
							// The sequence number wraps modulo 256: chunks 1 to 256 carry 0 to
							// 255, and the 257th chunk carries 0 again.
							byte o = (byte) (s & 0xFF);

							s++;
							sendsize = sendsize + n;
							System.out.println("等待==123==s==  " + sendsize
									+ "    " + (s - 1));
							// Upload percentage from bytes sent so far: with a 2048-byte file, the
							// first full chunk gives 512*100/2048 = 25. sendsize is a Long, so the
							// product cannot overflow int.
							int i = (int) (sendsize * 100 / file.length());
							Message message = handler.obtainMessage(
									PROGRESS_HUD_UPLOAD, i);
							message.sendToTarget();

							// Each chunk goes out as a HUDMessage with version 1, the sequence
							// number as its type and the file-data code; sendMessagesubject sends
							// the first n bytes of eachData.
							HUDMessage msg = new HUDMessage();
							msg.setMsgVersion((byte) 0x01);
							msg.setMsgType(o);
							msg.setMsgCode(HUDMsgCodes.SEND_FIRMWARE_FILE_DATA);
							// Reset before sending, so a late reply to the previous chunk cannot
							// be taken as this chunk's answer.
							confirm = -2;
							bluetoothManager.sendMessagesubject(msg,
									eachData, n);
							// 等待回应
							int bb = 1;
							// A reply of 0 accepts the chunk and the loop reads the next one, and
							// a reply of 2 or 3 also moves on. A timeout or a reply of 1 enters a
							// resend loop for the same chunk.
							bb = waitResponse(2500);
							System.out.println("等待==123==s==while=="
									+ bb);
							// 超时
							if (bb == -1) {
								confirm = -2;
								boolean isa1 = true;
								int iii = 0;
								// Resends the same chunk until a reply of 0 arrives, showing a
								// reconnecting toast after each failed try. The counter is checked
								// after the send, so on the twelfth resend (counter 11) the upload
								// is abandoned even if that attempt was answered with 0.
								while (isa1) {
									// 重新发送
									bluetoothManager.sendMessagesubject(msg,
											eachData, n);
									System.out
											.println("等待==123==s==文件超时=="
													+ iii);
									confirm = -2;
									int aaa = waitResponse(2500);
									confirm = -2;
									if (aaa == 0) {
										isa1 = false;
									}
									if (iii > 10) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(
														HUDDeviceInfoActivity.this,
														"应答超时,更新失败",
														Toast.LENGTH_SHORT)
														.show();
											}
										});
										bis.close();
										MwmApplication.isSendHUDFirmware = false;
										dialog.dismiss();
										return;
									}

									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(
													HUDDeviceInfoActivity.this,
													"应答超时,正在重连...",
													Toast.LENGTH_SHORT).show();
										}
									});

									iii++;
								}
							} else if (bb == 1) {
								boolean isa = true;
								int ii = 0;
								// Same resend rule for a reply of 1, but without toasts; once the
								// counter passes 10 the upload stops with only the dialog closed.
								while (isa) {
									// 重新发送
									bluetoothManager.sendMessagesubject(msg,
											eachData, n);
									System.out
											.println("等待==123==s==文件错误=="
													+ ii);
									confirm = -2;
									int aaaa = waitResponse(2500);
									confirm = -2;
									if (aaaa == 0) {
										isa = false;
									}
									if (ii > 10) {
										bis.close();
										MwmApplication.isSendHUDFirmware = false;
										dialog.dismiss();
										return;
									}
									ii++;
								}
							}
							eachData = new byte[512];
						}
						bis.close();
						// 发送文件尾
						bluetoothManager.sendfiletail();
						confirm = -2;
						// A shorter wait than for chunks: 1500 polls, roughly three seconds or
						// more.
						int result = waitResponse(1500);
						confirm = -2;
						if (result == -1) {
							// 超时
							System.out.println("等待==123==完成==超时");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(HUDDeviceInfoActivity.this,
											"应答超时,更新失败", Toast.LENGTH_SHORT)
											.show();
								}
							});
							MwmApplication.isSendHUDFirmware = false;
							dialog.dismiss();
							return;
						} else if (result == 2) {
							// toast 文件传输错误
							System.out.println("等待==123==完成==失败");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(HUDDeviceInfoActivity.this,
											"文件传输错误 更新失败", Toast.LENGTH_SHORT)
											.show();
								}
							});
							MwmApplication.isSendHUDFirmware = false;
							dialog.dismiss();
							return;
						} else if (result == 3) {
							// 成功
							System.out.println("等待==123==完成==成功");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {

									// Runs on the main thread after success; path goes through
									// isFileExit first, so a null or missing path skips the
									// delete.
									boolean isPic_Exist1 = isFileExit(path);
									if (isPic_Exist1) {
										File hudfile = new File(path);
										hudfile.delete();
									}
									Toast.makeText(HUDDeviceInfoActivity.this,
											"更新成功", Toast.LENGTH_SHORT).show();
								}
							});
							// Saving the new hardware version makes the GET_NEW_HUDVERSION check
							// treat this version as installed and ask before offering it again.
							// StateReceiver stores the same value when it sees the success reply.
							Sputils.put(
									HUDDeviceInfoActivity.this,
									"Hardwareversion",
									MwmApplication.hudUpdataInfo
											.getHardwareversion());
							LogUtils.i("set Hardwareversion "
									+ MwmApplication.hudUpdataInfo
											.getHardwareversion());

							MwmApplication.isSendHUDFirmware = false;
							dialog.dismiss();
							return;
						}

						MwmApplication.isSendHUDFirmware = false;
						dialog.dismiss();
					} catch (IOException e) {
						System.out.println("等待==123==完成==异常");
						MwmApplication.isSendHUDFirmware = false;
						dialog.dismiss();
						e.printStackTrace();
					} catch (Exception e) {
						MwmApplication.isSendHUDFirmware = false;
						dialog.dismiss();
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	// 发送文件
	public void sendHUDnormalfile(File file) {

		// Uses the same header, chunk and tail protocol as sendHUDfile and the same global
		// in-progress flag, so a firmware upload and a normal-file upload cannot overlap. The
		// header carries the font-file version and type from hudUpdataInfo instead of the hardware
		// version and 1. The timeout resend loop shows no reconnecting toast, and no version is
		// written to preferences in this method on success.
		if (!MwmApplication.isSendHUDFirmware) {
			MwmApplication.isSendHUDFirmware = true;

            final MaterialDialog dialog = new MaterialDialog(this);
            dialog.setTitle(getString(R.string.MSG_is_updating));
            View v = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
            mHUDProgressText = (TextView) v.findViewById(R.id.tv_progress);

            dialog.setView(v).show();
            mHUDProgressText.setText(getString(R.string.MSG_is_updating) + " 0%");

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 处理文件头
						confirm = -2;
						System.out.println("等待==123==s==普通文件头已经发送=="
								+ file.getPath());
						// version;size;name;type, for example <fontversion>;40960;OBD.bin;<type>.
						// The size and name come from the last download recorded in
						// MwmApplication, while the progress below uses file.length().
						String msgbody = MwmApplication.hudUpdataInfo
								.getFontfileversion()
								+ ";"
								+ MwmApplication.HUDfileSize
								+ ";"
								+ MwmApplication.HUDfilename
								+ ";"
								+ MwmApplication.hudUpdataInfo
										.getFontfiletype();
						System.out.println("等待==123==s==文件头已经发送头=="
								+ msgbody);
						bluetoothManager.sendfilehead(HUDMsgCodes.SEND_FIRMWARE_FILE_HEADER, msgbody);
						System.out.println("等待==123==s==普通文件头已经发送");
						int aa = waitResponse(2500);
						confirm = -2;
						if (aa == -1) {
							boolean isPrompt = false;
							for (int i = 0; i < 5; i++) {
								bluetoothManager
										.sendfilehead(HUDMsgCodes.SEND_FIRMWARE_FILE_HEADER, msgbody);
								int aaa = waitResponse(2500);
								confirm = -2;
								if (aaa == 1) {
									i = 5;
									isPrompt = true;
								}
							}
							if (!isPrompt) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												HUDDeviceInfoActivity.this,
												"应答超时,更新失败", Toast.LENGTH_SHORT)
												.show();
									}
								});
								MwmApplication.isSendHUDFirmware = false;
								dialog.dismiss();
								return;
							}
						} else if (aa == 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(HUDDeviceInfoActivity.this,
											"HUD还没准备好请稍后更新",
											Toast.LENGTH_SHORT).show();
								}
							});
							MwmApplication.isSendHUDFirmware = false;
							dialog.dismiss();
							return;
						}

						// 开始发送文件内容
						FileInputStream fis = new FileInputStream(file);
						BufferedInputStream bis = new BufferedInputStream(fis);
						byte[] eachData = new byte[512];
						int n = 0;
						int s = 0;// 发送次数
						Long sendsize = 0L;
						System.out.println("等待==123==s==");
						while ((n = bis.read(eachData)) != -1) {
							// 包序号，取值0~255
							s = s % 256;
							// Same wrapping sequence number from 0 to 255 as in sendHUDfile.
							byte o = (byte) (s & 0xFF);
							s++;
							sendsize = sendsize + n;
							System.out.println("等待==123==s==" + sendsize);
							int i = (int) (sendsize * 100 / file.length());
							Message message = handler.obtainMessage(
									PROGRESS_HUD_UPLOAD, i);
							message.sendToTarget();

							HUDMessage msg = new HUDMessage();
							msg.setMsgVersion((byte) 0x01);
							msg.setMsgType(o);
							msg.setMsgCode(HUDMsgCodes.SEND_FIRMWARE_FILE_DATA);
							confirm = -2;
							bluetoothManager.sendMessagesubject(msg,
									eachData, n);

							int bb = 1;
							bb = waitResponse(2500);
							System.out.println("等待==123==s==while=="
									+ bb);
							// 超时
							if (bb == -1) {
								confirm = -2;
								boolean isa1 = true;
								int iii = 0;
								// Resends on timeout until a reply of 0 arrives; the counter check
								// after each attempt abandons the upload once the counter passes
								// 10.
								while (isa1) {
									// 重新发送
									bluetoothManager.sendMessagesubject(msg,
											eachData, n);
									System.out
											.println("等待==123==s==文件超时=="
													+ iii);
									confirm = -2;
									int aaa = waitResponse(2500);
									confirm = -2;
									if (aaa == 0) {
										isa1 = false;
									}
									if (iii > 10) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(
														HUDDeviceInfoActivity.this,
														"应答超时,更新失败",
														Toast.LENGTH_SHORT)
														.show();
											}
										});
										MwmApplication.isSendHUDFirmware = false;
										dialog.dismiss();
										return;
									}
									iii++;
								}
							} else if (bb == 1) {
								boolean isa = true;
								int ii = 0;
								while (isa) {
									// 重新发送
									bluetoothManager.sendMessagesubject(msg,
											eachData, n);
									System.out
											.println("等待==123==s==文件错误=="
													+ ii);
									confirm = -2;
									int aaaa = waitResponse(2500);
									confirm = -2;
									if (aaaa == 0) {
										isa = false;
									}
									if (ii > 10) {
										MwmApplication.isSendHUDFirmware = false;
										dialog.dismiss();
										return;
									}
									ii++;
								}
							}
							eachData = new byte[512];
						}
						// 发送文件尾
						bluetoothManager.sendfiletail();
						confirm = -2;
						// Tail reply: a timeout or 2 fails with a toast, and 3 reports success;
						// other values end the upload without a toast.
						int result = waitResponse(1500);
						confirm = -2;
						if (result == -1) {
							// 超时
							System.out.println("等待==123==完成==超时");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(HUDDeviceInfoActivity.this,
											"应答超时,更新失败", Toast.LENGTH_SHORT)
											.show();
								}
							});
							MwmApplication.isSendHUDFirmware = false;
							dialog.dismiss();
							return;
						} else if (result == 2) {
							// toast 文件传输错误
							System.out.println("等待==123==完成==失败");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(HUDDeviceInfoActivity.this,
											"文件传输错误 更新失败", Toast.LENGTH_SHORT)
											.show();
								}
							});
							MwmApplication.isSendHUDFirmware = false;
							dialog.dismiss();
							return;
						} else if (result == 3) {
							// 成功
							System.out.println("等待==123==完成==成功");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(HUDDeviceInfoActivity.this,
											"更新成功", Toast.LENGTH_SHORT).show();
								}
							});
							MwmApplication.isSendHUDFirmware = false;
							dialog.dismiss();
							return;
						}

						MwmApplication.isSendHUDFirmware = false;
						dialog.dismiss();
					} catch (IOException e) {
						MwmApplication.isSendHUDFirmware = false;
						dialog.dismiss();
						System.out.println("等待==123==完成==异常");
						e.printStackTrace();
					} catch (Exception e) {
						MwmApplication.isSendHUDFirmware = false;
						dialog.dismiss();
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Turns the state extra of each HUDUpdate broadcast into the confirm value the upload worker
	 * is waiting for. Spaces are removed first, and the tests then run in a fixed order where the
	 * first match wins. ACK gives 1 and NAK gives 0 before any digit is examined. After that, a
	 * string containing 0 gives 0 even if it also contains 3, so "30" yields 0 while "3" yields 3.
	 */
	private BroadcastReceiver StateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String operation = intent.getStringExtra("state");
			operation = operation.replace(" ", "");
			System.out.println("等待==123==状态==" + operation);
			System.out.println("等待==123==状态123=="
					+ operation.contains("0"));

			if (operation.contains("ACK")) {
				confirm = 1;
			} else if (operation.contains("NAK")) {
				confirm = 0;
			} else if (operation.contains("0")) {
				// 文件错误
				confirm = 0;
			} else if (operation.contains("1")) {
				// 确认
				confirm = 1;
			} else if (operation.trim().contains("2")) {
				// 文件传输错误
				confirm = 2;
			} else if (operation.trim().contains("3")) {
				// 成功
				confirm = 3;
				// A success reply also saves the offered hardware version, whichever upload is
				// running.
				Sputils.put(HUDDeviceInfoActivity.this, "Hardwareversion",
						MwmApplication.hudUpdataInfo.getHardwareversion());
				LogUtils.i("set Hardwareversion "
						+ MwmApplication.hudUpdataInfo.getHardwareversion());
			}
			System.out.println("等待==123==confirm===" + confirm);
		}

	};

	/**
	 * When the version broadcast arrives, refreshes both version labels from MwmApplication; only
	 * the action is checked, and no extras are read.
	 */
	private BroadcastReceiver HUD2APP_hudveison = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.hudnavigator.action.ACTION_HUD2APP_HUD_VERSION")) {
				LogUtils.i("hud版本更新获取到 广播 当前hudversion 更新版本"
						+ MwmApplication.hud2app_hud_hardware_versionn);
				hud_version.setText(MwmApplication.hud2app_hud_firmware_version);
				hud_yingjian.setText(MwmApplication.hud2app_hud_hardware_versionn);
			}
		}

	};

	/**
	 * 第一次调应答数据时返回值，如无应答为-1，有应答为：0=错误1=正确
	 * 
	 * @param timeout
	 * @return
	 */
	public int waitResponse(int timeout) {
		// Polls confirm every 2 ms, up to timeout times, and returns the first value other than
		// -2, or -1 if none arrived. Callers pass 2500 or 1500, so the wait is at least about 5 or
		// 3 seconds. Besides 0 and 1, it can return 2 or 3, which only the tail checks tell apart.
		// It never resets confirm itself, so every caller sets it back to -2 around each call.
		int ret = 0;
		int i = 0;
		int delay = 2;

		do {
			i++;
			if (confirm == -2) {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else
				break;
		} while (i < timeout);
		if (i >= timeout) {
			ret = -1;
			System.out.println("等待===超时");
		} else {
			ret = confirm;
		}
		return ret;
	}

	private LinearLayout mTermOfService;

	/**
	 * Dims the window through backgroundAlpha(0.3f) and shows a popup with three actions: manual
	 * entry (bt1), camera scan (bt2) and cancel. The same PopupWindowDismisslistener object is set
	 * as the popup's dismiss listener.
	 */
	private void getSerialNumber() {
		PopupWindowDismisslistener popupWindowDismisslistener = new PopupWindowDismisslistener(
				this);

		popupWindowDismisslistener.backgroundAlpha(0.3f);

		View v = LayoutInflater.from(this).inflate(R.layout.selectpopupwindow,
				null);
		WindowManager wm = this.getWindowManager();
		// The popup is 90% of the display width, for example 972 px on a 1080 px display; integer
		// division truncates any fraction.
		int width = wm.getDefaultDisplay().getWidth() * 9 / 10;
		popupWindow = new PopupWindow(v, width, LayoutParams.WRAP_CONTENT);
		// 设置弹出来有焦点
		popupWindow.setFocusable(true);
		// 设置背景透明
		ColorDrawable cd1 = new ColorDrawable(0);
		// ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
		popupWindow.setBackgroundDrawable(cd1);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
				0, -popupWindow.getHeight());

		popupWindow.setOnDismissListener(popupWindowDismisslistener);

		View bt1 = v.findViewById(R.id.bt1);
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// From API 23 on, the READ_PHONE_STATE runtime permission is checked first; when
				// it is missing, a request with code 88 is made and getUserInput is not called by
				// this click. Below API 23 the dialog opens at once.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					getUserInput();
				} else {
					if (ActivityCompat.checkSelfPermission(
							HUDDeviceInfoActivity.this,
							Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(
								HUDDeviceInfoActivity.this,
								new String[] { Manifest.permission.READ_PHONE_STATE },
								88);
					} else {
						getUserInput();
					}
				}
				
			}
		});
		View bt2 = v.findViewById(R.id.bt2);
		bt2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // There are three outcomes. Without the CAMERA runtime permission, it requests it
                // with code 23 and shows a toast. If the permission is granted but check_CAMERA
                // reports a block, it requests again. Otherwise it closes the popup and opens
                // CommonScanActivity. A grant for code 23 arrives in onRequestPermissionsResult,
                // which opens the scanner itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(HUDDeviceInfoActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.i("没有相机权限");
                    ActivityCompat.requestPermissions(HUDDeviceInfoActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            23);
                    ToastUtil.show(HUDDeviceInfoActivity.this, "没有照相机权限，请授权");
                } else if (check_CAMERA()) {
                    ActivityCompat.requestPermissions(HUDDeviceInfoActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            23);
                    LogUtils.i("相机缺少权限3");
                } else {
                    LogUtils.i("相机权限4拥有");
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    Intent intent = new Intent(HUDDeviceInfoActivity.this,
                            CommonScanActivity.class);
                    intent.putExtra("ScanMode", 256);
                    startActivity(intent);
                }
            }
        });
		View popcancel = v.findViewById(R.id.popcancel);
		popcancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

	}

    /**
     * An extra camera check beyond the runtime permission, through AppOpsManager for the calling
     * uid; a mode other than MODE_ALLOWED is only logged. If checkOp throws, the method falls back
     * to the runtime permission and returns true when CAMERA is not granted. A true result makes
     * bt2 request the permission instead of opening the scanner.
     */
    private boolean check_CAMERA() {
        boolean aaaa = false;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppOpsManager ops = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                int hehe = ops.checkOp(AppOpsManager.OPSTR_CAMERA, Binder.getCallingUid(), context.getPackageName());
                if (hehe != AppOpsManager.MODE_ALLOWED) {
                    LogUtils.i("相机权限1");
                } else if (hehe == AppOpsManager.MODE_IGNORED) {
                    LogUtils.i("相机缺少权限2");
                    aaaa = true;
                }

            }

        } catch (Exception e) {
            LogUtils.i("相机缺少权限33");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.i("相机缺少权限3");
                    aaaa = true;
                } else {
                    e.printStackTrace();
                }
            }

        }
        return aaaa;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 23, the camera, is acted on: a grant opens the scanner and closes the
        // popup, and a refusal shows the no-permission toast.
        switch (requestCode) {
            case 23:
                // grantResults can be empty when the permission interaction is interrupted, hence
                // the length check before reading the first entry.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, CommonScanActivity.class);
                    intent.putExtra("ScanMode", 256);
                    startActivity(intent);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    LogUtils.i("获取到相机权限");
                } else {
                    ToastUtil.show(this, "没有照相机权限，请授权");
                }
                break;
        }
    }


	/**
	 * 弹出对话框,让用户输入HUD序列号
	 */
	private void getUserInput() {

		// Shows a dialog for the serial number and, on save, posts it with the device id to
		// HttpURL.BAR_CODE inside the form field json. Result code 02080 stores
		// hud_serial_statue=true and the serial, then posts HUD_SERIAL_SUCCESS. 02082 shows a
		// different toast. Any other code, a JSON error or a network error shows the failure
		// toast, and each of these cases closes the dialog. An empty reply leaves the dialog open.
		String deviceid= MwmApplication.getInstance().getDevice_id(this);
		LogUtils.i(" get diviceid "+deviceid);
		// Stored in the shared field, replacing any earlier dialog reference, so the Volley
		// callbacks below dismiss this dialog.
		materialDialog = new MaterialDialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.save_hud, null);
		final EditText editText = (EditText) view.findViewById(R.id.hudserial);
		materialDialog.setTitle(getResources().getString(
				R.string.HUD_serial_number));
		materialDialog.setNegativeButton(
				getResources().getString(R.string.cancel),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						materialDialog.dismiss();
					}
				});
		materialDialog.setPositiveButton(getString(R.string.save),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Read at click time; an empty field is still sent to the server.
						final String hudserial = editText.getText().toString();

						RequestQueue requestQueue=MwmApplication.getInstance().getRequestQueue();
						String verfityserial=HttpURL.BAR_CODE;
						StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, verfityserial,
								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										// Volley delivers responses on the main thread, so the
										// toasts and dismiss calls in this listener run there
										// directly.
										if (!response.isEmpty()) {
											try {
												JSONObject jobj = new JSONObject(response);
												String resultcode = jobj.getString("resultcode");
												if ("02080".equals(resultcode)) {
													ToastUtil.show(HUDDeviceInfoActivity.this, getString(R.string.xuliehaoyanzhengchenggong));
													Sputils.put(HUDDeviceInfoActivity.this,"hud_serial_statue",true);
													Sputils.put(HUDDeviceInfoActivity.this,"HUD_SERIAL_number",hudserial);
													Message message = new Message();
													message.what = HUD_SERIAL_SUCCESS;
													handler.sendMessage(message);
													materialDialog.dismiss();
												} else if ("02082".equals(resultcode)) {
													ToastUtil.show(HUDDeviceInfoActivity.this, getString(R.string.xuliehaoyibangding));
													materialDialog.dismiss();
												} else {
													ToastUtil.show(HUDDeviceInfoActivity.this, getString(R.string.xuliehaoyanzhengshibai));
													materialDialog.dismiss();
												}

											} catch (JSONException e1) {
												ToastUtil.show(HUDDeviceInfoActivity.this, getString(R.string.xuliehaoyanzhengshibai));
												materialDialog.dismiss();
												e1.printStackTrace();
											}
										}
									}
								},
								new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										ToastUtil.show(HUDDeviceInfoActivity.this, getResources().getString(R.string.xuliehaoyanzhengshibai));
										materialDialog.dismiss();
									}
								}) {
							@Override
							protected Map<String, String> getParams() throws AuthFailureError {
								Map<String, String> map = new HashMap<String, String>();
								JSONObject jobj = new JSONObject();
								try {
                                    jobj.put("product_serial_no", hudserial);
                                    jobj.put("device_no", deviceid);
                                } catch (JSONException e) {
									e.printStackTrace();
								}
								map.put("json", jobj.toString());
								return map;
							}
						};

						// The request captures hudserial and deviceid, so later edits to the text
						// field do not change what is sent.
						requestQueue.add(stringRequest);
						requestQueue.start();

					}
				});
		materialDialog.setView(view).show();

	}
}
