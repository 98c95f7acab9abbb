/*
 * Runs the About settings screen: it wires the link rows, asks a web service whether a newer app
 * build or HUD firmware exists, downloads either one, and then installs the app package or streams
 * the firmware to the HUD over Bluetooth. Background download and upload threads report progress
 * and results by posting numbered messages to the handler field, which updates dialogs and
 * progress text on the fragment's thread. The firmware path is a chain: the HUD-update click sets
 * showupdateHUD and broadcasts a hardware query, hud2app then asks the server, showHUDUpdataDialog
 * and downLoadHUD fetch the file and record its size and name in MwmApplication, and installHUD
 * passes it to sendHUDfile. sendHUDfile shares the volatile confirm field with StateReceiver: the
 * sender resets it to -2, waitResponse polls until the receiver writes a reply code, and a global
 * flag in MwmApplication stops a second upload from starting while one runs.
 */
package com.lorbezo.maps.settings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.liang.scancode.CommonScanActivity;
import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.MwmApplication;
import com.lorbezo.maps.dialog.MaterialDialog;
import com.lorbezo.maps.widget.BaseShadowController;
import com.lorbezo.maps.widget.ObservableScrollView;
import com.lorbezo.maps.widget.ScrollViewShadowController;
import com.lorbezo.util.Graphics;
import com.lorbezo.util.Utils;
import com.lorbezo.util.sharing.ShareOption;
import com.lorbezo.util.statistics.AlohaHelper;
import com.lorbezo.util.statistics.Statistics;
import com.ixdelix.hud.PopupWindowDismisslistener;
import com.ixdelix.hud.R;
import com.ixdelix.hud.activities.settings.HUDDeviceInfoActivity;
import com.ixdelix.hud.common.HttpURL;
import com.ixdelix.hud.common.UpdataInfo;
import com.ixdelix.hud.common.UpdataInfoParser;
import com.ixdelix.hud.entries.HUDMessage;
import com.ixdelix.hud.enums.HUDMsgCodes;
import com.ixdelix.hud.services.BluetoothManager;
import com.ixdelix.hud.utils.GetAPKversionUtil;
import com.ixdelix.hud.utils.GetHUDversionUtil;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on the shared settings fragment base, which provides mFrame and getSettingsActivity, and
 * acts as the click listener for the plain rows that setupItem wires.
 */
public class AboutFragment extends BaseSettingsFragment implements View.OnClickListener
{
  /**
   * Message codes read by the handler's switch, alongside the private codes below; every code sent
   * to handler must stay distinct, or two cases would collide.
   */
  public final int UPDATA_CLIENT = 0x01;
  public final int GET_UNDATAINFO_ERROR = 0x02;
  public final int DOWN_ERROR = 0x03;
  /**
   * Latest app release data, filled by getAPK or CheckVersionTaskGet; showUpdataDialog reads its
   * description and downLoadApk its URL, so both must run only after one of those has set it.
   */
  private UpdataInfo mInfo;
  private TextView mProgressText;
  /**
   * Server version string kept for the title of the app upgrade dialog.
   */
  private String version;
  /**
   * Progress dialog opened by showUpdateDialog; dismissDialog closes it and does nothing if it was
   * never created.
   */
  private ProgressDialog dialog;
  /**
   * Shared dialog slot reused by the APK download progress, the serial-number input, the HUD
   * upgrade prompt and the "already latest" prompt; the handler's DOWN_ERROR, DOWN_SUCCESS and
   * DOWN_HUD_SUCCESS cases dismiss whatever it holds at that moment.
   */
  private MaterialDialog materialDialog;
  private static final int PROGRESS_UPDATA = 4;
  private static final int DOWN_SUCCESS = 5;
  private static final int DONT_NEED_UPDATA = 100;

  private static final int DOWN_HUD_SUCCESS = 6;
  private static final int PROGRESS_HUD_UPDATA = 7;
  private static final int PROGRESS_HUD_UPLOAD = 8;

  private static final int DOWN_HUD_FILE_SUCCESS = 9;
  /**
   * Request code passed to startActivityForResult when the package installer is launched, not a
   * handler message.
   */
  private static final int INSTALL_APK = 10;
  /**
   * Posted when the server accepts a serial number; the handler shows the success text and saves
   * the flag that onResume reads.
   */
  private static final int HUD_SERIAL_SUCCESS = 29;
  /**
   * Progress text inside whichever dialog downLoadHUD or sendHUDfile inflated last; the
   * PROGRESS_HUD_UPDATA and PROGRESS_HUD_UPLOAD cases write to it, so those messages must only
   * arrive after one of these has set it.
   */
  private TextView mHUDProgressText;

  /**
   * Application-wide Volley queue, fetched in onCreateView; getAPK and hud2app add their requests
   * to it.
   */
  private RequestQueue requestQueue;
  /**
   * Reply code from the HUD, written by StateReceiver on the main thread and polled by the upload
   * thread through waitResponse; -2 means no reply yet, so the sender resets it to -2 before each
   * wait to avoid reading a stale answer.
   */
  private volatile int confirm = -2;
  /**
   * Device id sent with a serial-number registration; loaded once in onCreateView and kept across
   * later view creations.
   */
  private String deviceid = null;
  private TextView hudmsg;
  private TextView hudversion;
  private CheckVersionTaskGet checkVersionTask;
  private LinearLayout hudlayout;

  /**
   * Looks up a row in the inflated frame, routes its clicks to onClick below, and tints its icon
   * only when asked.
   */
  private void setupItem(@IdRes int id, boolean tint)
  {
    TextView view = (TextView) mFrame.findViewById(id);
    view.setOnClickListener(this);
    if (tint)
      Graphics.tint(view);
  }

  @Override
  protected int getLayoutRes()
  {
    return R.layout.about;
  }

  /**
   * Paddings are cleared before the shadow controller is attached to the scroll view with id
   * content_frame.
   */
  @Override
  protected BaseShadowController createShadowController()
  {
    clearPaddings();
    return new ScrollViewShadowController((ObservableScrollView) mFrame.findViewById(R.id.content_frame));
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {

    // Calling the base first inflates mFrame, which every findViewById below depends on.
    super.onCreateView(inflater, container, savedInstanceState);
    // Asks the HUD for its hardware details; while showupdateHUD is still false, hud2app ignores
    // replies on its action, so this opening query never starts an update check by itself.
    Intent i = new Intent("com.hudnavigator.action.HUD_COMMON");
    i.putExtra("messagecode", HUDMsgCodes.GET_HUD_HARDWARE);
    i.putExtra("messagebody","1");
    getSettingsActivity().sendBroadcast(i);
    // A device id is only fetched when none is held, so a recreated view reuses the first one.
    requestQueue = MwmApplication.getInstance().getRequestQueue();
    if(deviceid == null){
      deviceid = MwmApplication.getInstance().getDevice_id(getActivity());
    }
    // hud2app is registered here and unregistered in onDestroy, so it stays live after the view
    // goes away until the fragment is destroyed.
    IntentFilter filter2 = new IntentFilter();
    filter2.addAction("com.hudnavigator.action.ACTION_HUD2APP_HUD_VERSION");
    getSettingsActivity().registerReceiver(hud2app,filter2);
    ((TextView)mFrame.findViewById(R.id.version)).setText(getString(R.string.version, "152-Google"));
    hudmsg =  (TextView)mFrame.findViewById(R.id.hudmsg);
    mFrame.findViewById(R.id.hud_device_info)
            .setOnClickListener(new View.OnClickListener()
                                {
                                  @Override
                                  public void onClick(View v)
                                  {
                                    // Device details need a live Bluetooth socket; without one
                                    // only a toast is shown.
                                    if (BluetoothManager.isClientSocketConnected())
                                      startActivity(new Intent(getActivity(), HUDDeviceInfoActivity.class));
                                    else
                                      ToastUtil.show(getSettingsActivity(), getString(R.string.bluetooth_disconnect));
                                  }
                                }
            );
    mFrame.findViewById(R.id.LL_HUD_NUMBER)
            .setOnClickListener(new View.OnClickListener()
            {
              @Override
              public void onClick(View v)
              {
                // Shows the stored HUD device number in a one-button dialog; an empty string is
                // shown when none has been saved.
                String msg = Sputils.getSpString(getActivity(),"HUD_DEVICE_NUMBER","");
                final MaterialDialog materialDialog = new MaterialDialog(getActivity());
                materialDialog.setTitle(getString(R.string.hud_device_number))
                        .setMessage(msg)
                        .setPositiveButton(getString(R.string.close), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                            }
                        }).show();
              }
            });
    setupItem(R.id.check_app_update, true);
    setupItem(R.id.check_hud_update, true);
    setupItem(R.id.web, true);
    setupItem(R.id.blog, true);
    setupItem(R.id.facebook, false);
    setupItem(R.id.twitter, false);
    setupItem(R.id.subscribe, true);
    setupItem(R.id.rate, true);
    setupItem(R.id.share, true);
    setupItem(R.id.copyright, false);
    // The serial-number row opens a popup with two choices: type the number by hand, or scan it
    // with the camera.
    hudlayout =(LinearLayout) mFrame.findViewById(R.id.HUD_serial_number);
    hudversion = (TextView)mFrame.findViewById(R.id.hudversion);
    // The three result messages are resolved now and captured by the click handlers, which pass
    // them to inputTitleDialog to pick the toast for each server answer.
    final String xuliehao_yanzheng_chenggong = getString(R.string.xuliehaoyanzhengchenggong);
    final String xuliehao_yanzheng_shibai = getString(R.string.xuliehaoyanzhengshibai);
    final String xuliehao_yibangding = getString(R.string.xuliehaoyibangding);

    hudlayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        final View popview = LayoutInflater.from(getActivity()).inflate(R.layout.selectpopupwindow,null);
        WindowManager wm = getActivity().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // Popup width is nine tenths of the display width, for example 972 pixels on a
        // 1080-pixel-wide screen; height follows its content.
        final PopupWindow popupWindow = new PopupWindow(popview,width*9/10,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a transparent background so that touches outside or the back key dismiss
        // the popup.
        popupWindow.setFocusable(true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, -popview.getHeight());
        // Dims the activity window to 30 percent alpha while the popup is shown; the listener is
        // attached as the popup's dismiss callback.
        PopupWindowDismisslistener popupWindowDismisslistener = new PopupWindowDismisslistener(getActivity());
        popupWindowDismisslistener.backgroundAlpha(0.3f);
        popupWindow.setOnDismissListener(popupWindowDismisslistener);
        Button  bt1 =(Button) popview.findViewById(R.id.bt1);
        Button  bt2 =(Button) popview.findViewById(R.id.bt2);
        final Button  popcancel =(Button) popview.findViewById(R.id.popcancel);

        bt1.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Manual entry path: the popup is closed after the input dialog has been opened over
            // it.
            AboutFragment.this.inputTitleDialog(xuliehao_yanzheng_chenggong,xuliehao_yanzheng_shibai,xuliehao_yibangding);
            popupWindow.dismiss();
          }
        });

        bt2.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Before Android M camera access is granted at install time, so the scanner starts at
            // once; from M on, a missing runtime grant only triggers the permission request with
            // request code 1, and the scanner is not started on that click.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
              Intent intent = new Intent(getSettingsActivity(), CommonScanActivity.class);
              intent.putExtra("ScanMode", 256);
              getSettingsActivity().startActivity(intent);
            } else {
              //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
              if (ContextCompat.checkSelfPermission(getSettingsActivity(), Manifest.permission.CAMERA)
                      != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(getSettingsActivity(), new String[]{Manifest.permission.CAMERA}, 1);
                LogUtils.i("没有权限 需要申请");
              } else {
                LogUtils.i("有权限 不需要申请");
                Intent intent = new Intent(getSettingsActivity(), CommonScanActivity.class);
                intent.putExtra("ScanMode", 256);
                getSettingsActivity().startActivity(intent);
              }
            }
            // The popup closes on both scan paths, whether the scanner started or a permission
            // request was made.
            popupWindow.dismiss();
          }
        });

        popcancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            popupWindow.dismiss();
          }
        });

      }
    });

    return mFrame;
  }

  @Override
  public void onResume() {
        super.onResume();
      // Refreshes state saved elsewhere: the serial flag written by the HUD_SERIAL_SUCCESS case
      // and the hardware version written after a successful firmware upload, which defaults to "1"
      // when nothing has been stored.
      if(Sputils.getSpBoolean(getActivity(),"hud_serial_statue",false))
      {
          hudmsg.setText(getActivity().getString(R.string.hudserialsuccess));
      }
    //获取版本号
      hudversion.setText("v"  + Sputils.getSpString(getActivity(), "Hardwareversion", "1"));
  }

  /**
   * 显示一个进度对话框
   * **/
  private void showUpdateDialog(String title) {
    // A new dialog replaces the field each time, so dismissDialog only closes the most recent one.
    dialog = new ProgressDialog(getActivity());
    dialog.setMessage(title);
    dialog.show();
  }
  /**
   * 关闭对话框
   * **/
  public void dismissDialog() {
    // The null check lets error and response paths call this even when no progress dialog was
    // opened.
    if (dialog != null) {
      dialog.dismiss();
    }
  }


  /**
   * 下载apk文件
   *
   * @param path 下载路径
   * @param CB 未使用
   */

  public File getFileFromServer(String path, File CB) throws Exception {
    // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      // Both storage branches download the same way into updatexmax2.apk in the external storage
      // directory; the branch for unmounted storage additionally runs chmod 777 on that path
      // first. Read or connection errors propagate to the caller, which turns them into
      // DOWN_ERROR.
      URL url = new URL(path);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      // Content length from the response header is the divisor for the progress percentage.
      long max = conn.getContentLength();
      InputStream is = conn.getInputStream();

      File file = new File(Environment.getExternalStorageDirectory(), "updatexmax2.apk");
      FileOutputStream fos = new FileOutputStream(file);
      BufferedInputStream bis = new BufferedInputStream(is);
      byte[] buffer = new byte[1024];
      int len;
      int total = 0;
      while ((len = bis.read(buffer)) != -1) {
        fos.write(buffer, 0, len);
        total += len;
        // Percent done so far, computed in long arithmetic: with a 2048-byte body, after the first
        // 1024-byte read total is 1024 and 1024 * 100 / 2048 gives 50.
        long totalpro = total * 100L / max;
        Log.i("gettotalprogress1",totalpro +"");
        // 获取当前下载量
        handler.obtainMessage(PROGRESS_UPDATA, totalpro).sendToTarget();
      }
      // Streams are closed only after the full body has been written; the returned file is the one
      // the caller checks and installs.
      fos.close();
      bis.close();
      is.close();
      return file;
    }else{
      URL url = new URL(path);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      long max = conn.getContentLength();
      InputStream is = conn.getInputStream();

      File file = new File(Environment.getExternalStorageDirectory(), "updatexmax2.apk");
      // chmod is started as a separate process and not waited on; a failure to start it is only
      // logged and the download goes on.
      String[] command = { "chmod", "777", file.getPath() };
      ProcessBuilder builder = new ProcessBuilder(command);
      try {
        builder.start();
      } catch (IOException e) {
        e.printStackTrace();
      }
      FileOutputStream fos = new FileOutputStream(file);
      BufferedInputStream bis = new BufferedInputStream(is);
      byte[] buffer = new byte[1024];
      int len;
      int total = 0;
      while ((len = bis.read(buffer)) != -1) {
        fos.write(buffer, 0, len);
        total += len;
        long totalpro = total * 100L / max;
        Log.i("gettotalprogress",totalpro +"");
        // 获取当前下载量
        handler.obtainMessage(PROGRESS_UPDATA, totalpro).sendToTarget();
      }
      fos.close();
      bis.close();
      is.close();
      return file;
    }
  }

  /**
   * Opens the download progress dialog in materialDialog, whose text view mProgressText receives
   * PROGRESS_UPDATA updates, then fetches the APK on a new thread.
   */
  protected void downLoadApk() {
    Log.i("sdssssss","do down loadapk");
    materialDialog = new MaterialDialog(getActivity());
    materialDialog.setTitle(getResources().getString(R.string.MSG_is_downloading));
    View progressBarItem = LayoutInflater.from(getActivity()).inflate(R.layout.progressbar_item,null);
    mProgressText = (TextView) progressBarItem.findViewById(R.id.tv_progress);
    materialDialog.setView(progressBarItem).show();
    // Network and file work run off the UI thread; every outcome is sent back to handler as
    // DOWN_SUCCESS with the file or DOWN_ERROR.
    new Thread() {
      @Override
      public void run() {
        try {
          Log.i("test",mInfo.getUrl());
          File file = getFileFromServer(mInfo.getUrl(), null);
          // A downloaded package whose signing certificates differ from this app's is deleted and
          // reported as a download error instead of being offered for install.
          if (!isSignedLikeThisApp(file)) {
            file.delete();
            Message msg = new Message();
            msg.what = DOWN_ERROR;
            handler.sendMessage(msg);
            return;
          }
          // The handler's DOWN_SUCCESS case closes the progress dialog and calls installApk with
          // this file.
          Message message = handler.obtainMessage(DOWN_SUCCESS, file);
          message.sendToTarget();
        } catch (Exception e) {
          Message msg = new Message();
          msg.what = DOWN_ERROR;
          handler.sendMessage(msg);
          e.printStackTrace();
        }
      }
    }.start();
  }

  /**
   * Returns true only when the archive can be parsed, carries at least one signature, and its
   * signature array equals this installed app's array.
   */
  private boolean isSignedLikeThisApp(File apk) {
    PackageManager pm = getActivity().getPackageManager();
    PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
    if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
      return false;
    }
    try {
      PackageInfo own = pm.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
      // Arrays.equals compares element by element in order, so both arrays need the same
      // signatures in the same order.
      return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * Shows the upgrade notes with the server version in the title; confirming starts downLoadApk
   * and cancelling only closes the dialog.
   */
  protected void showUpdataDialog() {
    final MaterialDialog materialDialog = new MaterialDialog(getActivity());
    materialDialog.setTitle(getActivity().getString(R.string.versionupgrade) + "("+ version + ")");
    StringBuilder builder = new StringBuilder();
        // Release notes use '#' as a line separator: a description "a#b#c" is shown as three lines
        // a, b and c, and a text without '#' is shown unchanged.
        String[] str = mInfo.getDescription().split("#");
        for(int n = 0;n < str.length ;n++){
            if(n >= 1){
                builder.append("\n" + str[n]);
            }else {
                builder.append(str[n]);
            }
        }
        materialDialog.setMessage(builder.toString());
    // The dialog can only be left through its buttons, not by touching outside it.
    materialDialog.setCanceledOnTouchOutside(false);
    materialDialog.setPositiveButton(getResources().getString(R.string.confirm), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        materialDialog.dismiss();
        downLoadApk();
      }
    });
    materialDialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        materialDialog.dismiss();
      }
    });
    materialDialog.show();
  }

  /**
   * Asks whether to install the downloaded package now; only the YES button launches the system
   * installer.
   */
  protected void installApk(final File file) {
    final MaterialDialog dialog = new MaterialDialog(getActivity());
    dialog.setTitle(getResources().getString(R.string.MSG_download_completed));
    dialog.setMessage(getResources().getString(R.string.MSG_Install_Now));
    dialog.setPositiveButton(getResources().getString(R.string.YES), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        // 执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android N on, the file is shared through the FileProvider authority declared for
        // this app, since file URIs may not be passed to other apps there; older versions use a
        // plain file URI.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
          Uri contentUri = FileProvider.getUriForFile(getSettingsActivity(), "com.ixdelix.hud.fileProvider",file);
          intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }else {
          intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The result returns under INSTALL_APK; the confirm dialog is dismissed right after the
        // installer is launched.
        startActivityForResult(intent, INSTALL_APK);
        dialog.dismiss();
      }
    });
    dialog.setNegativeButton(getResources().getString(R.string.NO), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Turns each "HUDUpdate" broadcast's state text into a reply code in confirm; the checks run in
   * order and the first match wins, so "ACK" gives 1 and "NAK" gives 0 before any digit is looked
   * at, and a text holding both 0 and 3 yields 0.
   */
  private BroadcastReceiver StateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The state extra must be present, because a missing one would make the next call fail with
      // a null reference.
      String intentstringextra = intent.getStringExtra("state");
      intentstringextra = intentstringextra.replace("","");
        LogUtils.i("get intentstringextra " + intentstringextra);
      if(intentstringextra.contains("ACK")){
          confirm  = 1;
      }
      else if(intentstringextra.contains("NAK")){
          confirm  = 0;
      }
      else if(intentstringextra.contains("0")){
          confirm  = 0;
      }
      else if(intentstringextra.contains("1")){
          confirm  = 1;
      }
      else if(intentstringextra.contains("2")){
          confirm  = 2;
      }else if(intentstringextra.contains("3")){
        confirm  = 3;
        // Reply 3 also saves the hardware version from the pending update info as the HUD's
        // current version, so onResume and the 999 check see it.
        Sputils.put(getSettingsActivity(),"Hardwareversion",MwmApplication.hudUpdataInfo.getHardwareversion());
      }
        LogUtils.i("get broadcastreceiver confirm " +confirm);
    }
  };

  /**
   * Uploads a firmware file to the HUD as a header, 512-byte numbered data packets and a tail,
   * waiting for a reply after each. The header uses HUDfileSize and HUDfilename from
   * MwmApplication, so downLoadHUD must have run first.
   */
  public void sendHUDfile(final File hudfile) {
    // Global guard: while an upload runs, further calls do nothing; each exit path of the worker
    // thread sets it back to false.
    if (!MwmApplication.isSendHUDFirmware) {
      MwmApplication.isSendHUDFirmware = true;
      final MaterialDialog dialog = new MaterialDialog(getActivity());
      dialog.setTitle(getString(R.string.MSG_is_updating));
      View progressBarItem = LayoutInflater.from(getActivity()).inflate(R.layout.progressbar_item,null);
      mHUDProgressText = (TextView) progressBarItem.findViewById(R.id.tv_progress);
      dialog.setView(progressBarItem).show();
      // Progress starts at 0 percent; later values arrive through PROGRESS_HUD_UPLOAD messages.
      mHUDProgressText.setText(getString(R.string.MSG_is_updating) + " 0%");
      new Thread(new Runnable() {
        // Per-upload state: resend drives the packet retry loops, isPrompt records whether a
        // header retry got a reply of 1, and sendSize counts bytes sent so far for the percentage.
        boolean resend,isPrompt;
        Long sendSize = 0L;
        @Override
        public void run() {
          try {
            int packetNo = 0;
            LogUtils.d("about, showUpdateDialog, register StateReceiver");
            IntentFilter filter = new IntentFilter();
            filter.addAction("HUDUpdate");
            // StateReceiver must be registered before the header goes out so the HUD's first reply
            // can reach confirm; the finally block below unregisters it.
            getActivity().registerReceiver(StateReceiver, filter);
            confirm = -2;
            // Header body is hardware version, file size, file name and a trailing "1", separated
            // by semicolons.
            String msgbody2 = MwmApplication.hudUpdataInfo.getHardwareversion() + ";" + MwmApplication.HUDfileSize + ";" + MwmApplication.HUDfilename + ";"  + "1";
            System.out.println("等待==123==s==文件头已经发送头==" + msgbody2);
            BluetoothManager.getInstance(MwmApplication.get().applicationContext);
            BluetoothManager.sendfilehead(HUDMsgCodes.SEND_FIRMWARE_FILE_HEADER, msgbody2);
            System.out.println("等待==123==s==文件头已经发送");
            //等待返回
            int response = waitResponse(2500);
            LogUtils.i( "response  " + response);
            confirm = -2;
            // Header reply handling: -1 (no reply) retries the header up to five more times and
            // gives up unless one retry returns 1; 0 aborts with a not-ready toast; any other code
            // goes on to the data packets.
            if (response == -1) {
              LogUtils.i( "response1  " + response);
              isPrompt = false;
              // Each retry waits a fresh full timeout, and confirm is cleared after each wait so
              // the next one starts with no reply.
              for (int retry = 0; retry < 5; retry++) {
                BluetoothManager.getInstance(MwmApplication.get().applicationContext);
                BluetoothManager.sendfilehead(HUDMsgCodes.SEND_FIRMWARE_FILE_HEADER, msgbody2);
                int aaa = waitResponse(2500);
                confirm = -2;
                if (aaa == 1) {
                  isPrompt = true;
                  break;
                }
              }
              // No retry returned 1: toast a timeout on the UI thread, release the guard and stop.
              if (!isPrompt) {
                LogUtils.i("response2  " + response);
                getActivity().runOnUiThread(new Runnable()
                {
                  @Override
                  public void run()
                  {
                    Toast.makeText(getActivity(),getSettingsActivity().getString(R.string.time_out),Toast.LENGTH_SHORT).show();
                  }
                });
                MwmApplication.isSendHUDFirmware = false;
                dialog.dismiss();
                return;
              }
            } else if (response == 0) {
              // Reply 0 to the header means the HUD is not ready, so the upload stops before any
              // data is read from the file.
              LogUtils.i( "response3  " + response);
              getActivity().runOnUiThread(new Runnable()
              {
                @Override
                public void run()
                {
                  Toast.makeText(getActivity(),getSettingsActivity().getString(R.string.not_ready),Toast.LENGTH_SHORT).show();
                }
              });
              MwmApplication.isSendHUDFirmware = false;
              dialog.dismiss();
              return;
            }
            LogUtils.i( "response4  " + response);
            FileInputStream hud = new FileInputStream(hudfile);
            BufferedInputStream hud2 = new BufferedInputStream(hud);
            byte[] hudbyte = new byte[512];
            int size;
            System.out.println("等待==123==s==");
            LogUtils.i( "response5  " + response);
            // Each read yields up to 512 bytes; the final read may be shorter, and size tells the
            // sender how many bytes of the buffer to use.
            while ((size = hud2.read(hudbyte)) != -1) {
              LogUtils.i( "response6 size  " + size);
              // Packet numbers wrap at 256 so they fit the one-byte message type: the first packet
              // is 0, the 256th is 255 and the 257th is 0 again.
              int packetIndex = packetNo % 256;
              byte b = (byte) (packetIndex & 0Xff);
              packetNo++;
              sendSize = sendSize + size;
              System.out.println("等待==123==s==" + sendSize + "    "+packetIndex);
              // Percent of the file sent after this packet: for a 2048-byte file the first
              // 512-byte packet gives 512 * 100 / 2048 = 25.
              int percent = (int) ((sendSize * 100) / hudfile.length());

              Message message = handler.obtainMessage(PROGRESS_HUD_UPLOAD, percent);
              message.sendToTarget();
              HUDMessage hudMessage = new HUDMessage();
              hudMessage.setMsgVersion((byte) 1);
              hudMessage.setMsgType(b);
              hudMessage.setMsgCode(HUDMsgCodes.SEND_FIRMWARE_FILE_DATA);
              // Cleared just before sending so that waitResponse sees only the reply to this
              // packet.
              confirm = -2;
              LogUtils.i("response7 size  " + sendSize);
              BluetoothManager.getInstance(MwmApplication.get().applicationContext);
              BluetoothManager.sendMessagesubject(hudMessage,hudbyte,size);
              LogUtils.i("response8 hudMessage  " + hudMessage);
              //等待返回
              int c = waitResponse(2500); //超时等待
              System.out.println("等待==123==s==while==" + c);
              // Per-packet reply: 0 means accepted and moves to the next chunk, -1 (timeout) and 1
              // both resend the same bytes until a 0 arrives, and any other code also moves on.
              switch (c) {
                // Timeout path: resends with a "fail,reconnect.." toast each time; the count check
                // follows the reply check, so the transfer ends when the counter passes 10, on the
                // twelfth resend, whatever that resend returned.
                case -1:
                  confirm = -2;
                  resend = true;
                  int iiiCount = 0;
                  while(resend) {
                    BluetoothManager.getInstance(MwmApplication.get().applicationContext);
                    BluetoothManager.sendMessagesubject(hudMessage,hudbyte,size);
                    System.out.println("等待==123==s==文件超时==" + iiiCount);
                    confirm = -2;
                    // 超时等待
                    int aaa = waitResponse(2500);
                    confirm = -2;
                    if (aaa == 0) {
                      resend = false;
                    }
                    if (iiiCount > 10) {
                      getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          Toast.makeText(getActivity(), "fail,reconnect..", Toast.LENGTH_SHORT).show();
                        }
                      });
                      hud2.close();
                      MwmApplication.isSendHUDFirmware = false;
                      dialog.dismiss();
                      return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        Toast.makeText(getActivity(), "fail,reconnect..", Toast.LENGTH_SHORT).show();
                      }
                    });
                    iiiCount++;
                  }
                  break;
                // Reply 1 path: the same resend loop without toasts, ending on a 0 reply or after
                // the twelfth resend.
                case 1:
                  resend = true;
                  int iiCount = 0;
                  while(resend) {
                    BluetoothManager.getInstance(MwmApplication.get().applicationContext);
                    BluetoothManager.sendMessagesubject(hudMessage,hudbyte,size);
                    System.out.println("等待==123==s==文件错误==" + iiCount);
                    confirm = -2;
                    int aaaa = waitResponse(2500);
                    confirm = -2;
                    if (aaaa == 0) {
                      resend = false;
                    }
                    if (iiCount > 10) {
                      hud2.close();
                      MwmApplication.isSendHUDFirmware = false;
                      dialog.dismiss();
                      return;
                    }
                    iiCount++;
                  }
                  break;
              }
              // A fresh buffer for each chunk, so bytes from the previous chunk never remain in
              // the next packet.
              hudbyte = new byte[512];
            }
            // After the last packet the tail is sent and one shorter wait of 1500 polls decides
            // the result.
            hud2.close();
            BluetoothManager.getInstance(MwmApplication.get().applicationContext);
            BluetoothManager.sendfiletail( );
            confirm = -2;
            int b = waitResponse(1500); // 超时等待
            confirm = -2;
            // Tail reply: -1 (no reply) and 2 end with a failure toast, 3 is success, and any
            // other code just closes the dialog without a toast.
            switch (b) {
              case -1:
                System.out.println("等待==123==完成==超时");
                getActivity().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    Toast.makeText(getActivity(), "fail.", Toast.LENGTH_SHORT).show();
                  }
                });
                MwmApplication.isSendHUDFirmware = false;
                dialog.dismiss();
                return;
              case 2:
                System.out.println("等待==123==完成==失败");
                getActivity().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    Toast.makeText(getActivity(), "send file error  update fail", Toast.LENGTH_SHORT).show();
                  }
                });
                MwmApplication.isSendHUDFirmware = false;
                dialog.dismiss();
                return;
              case 3:
                System.out.println("等待==123==完成==成功");
                getActivity().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    Toast.makeText(getActivity(), "success", Toast.LENGTH_SHORT).show();
                  }
                });
                // On success the new hardware version is stored for onResume and the 999 check,
                // and the versions are reported to the server.
                Sputils.put(getActivity(), "Hardwareversion", MwmApplication.hudUpdataInfo.getHardwareversion());
                LogUtils.i("set Hardwareversion " + MwmApplication.hudUpdataInfo.getHardwareversion());
                MwmApplication.isSendHUDFirmware = false;
                dialog.dismiss();
                uploadHUDversion();
                return;
              default:
                MwmApplication.isSendHUDFirmware = false;
                dialog.dismiss();
            }
          } catch (IOException e) {
            // Read or stream errors and any other exception release the guard and close the
            // dialog, so a later call can retry the upload.
            System.out.println("等待==123==完成==异常");
            MwmApplication.isSendHUDFirmware = false;
            dialog.dismiss();
            e.printStackTrace();
          } catch (Exception e) {
            MwmApplication.isSendHUDFirmware = false;
            dialog.dismiss();
            e.printStackTrace();
          } finally {
            LogUtils.d("about, showUpdateDialog, unregister StateReceiver");
            // Runs on every exit, including the early returns above, so StateReceiver never stays
            // registered after the upload thread ends.
            getSettingsActivity().unregisterReceiver(StateReceiver);
          }
        }
      }).start();
    }

  }
  /**
   * 上传hud设备的硬件和固件版本
   */
  private void uploadHUDversion() {
    // Reports the HUD's number and its hardware and firmware versions to the server; failures are
    // ignored without a message to the user.
    RequestQueue mQueue = MwmApplication.getInstance().getRequestQueue();
    StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpURL.UPLOAD_firmwareinfo,
            new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {
                LogUtils.i("上传hud设备的硬件和固件 " + response);
                // Set to false after the server accepts the report.
                isfirstgetHUDvier = false;
              }
            }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
      }
    }) {
      @Override
      protected Map<String, String> getParams() throws AuthFailureError {
        // Volley sends these as form fields: a single field "json" holding the JSON text, with "0"
        // as the HUD number when none is stored.
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {
          jsonObject.put("hud_no", Sputils.getSpString(getSettingsActivity(), "HUD_DEVICE_NUMBER", "0"));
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
    mQueue.add(stringRequest);
  }


  /**
   * Asks before flashing the downloaded firmware; only YES hands the file to sendHUDfile, which
   * returns at once if an upload is already running.
   */
  protected void installHUD(final File file) {
    final MaterialDialog dialog = new MaterialDialog(getActivity());
    dialog.setTitle(getString(R.string.MSG_download_completed));
    dialog.setMessage(getString(R.string.MSG_Install_Now));
    dialog.setPositiveButton(getString(R.string.YES), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
           sendHUDfile(file);
        dialog.dismiss();
      }
    });
    dialog.setNegativeButton(getString(R.string.NO), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.show();

  }
  /**
   * Created with the no-argument constructor, so it runs on the looper of the thread that builds
   * the fragment; background threads post here so that dialogs and text views are changed on that
   * thread.
   */
  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // The server reported a newer app build: close the checking dialog and show the upgrade
        // notes.
        case UPDATA_CLIENT:
          // 对话框通知用户升级程序
          dismissDialog();
          showUpdataDialog();
          break;
        case GET_UNDATAINFO_ERROR:// 获取更新信息失败
          dismissDialog();
          ToastUtil.show(getActivity(), "error");
          break;
        // Shared failure case for both APK and HUD downloads: it closes the checking dialog and
        // whatever materialDialog currently holds, then shows a toast.
        case DOWN_ERROR:
          // 下载apk失败
          dismissDialog();
          materialDialog.dismiss();
          ToastUtil.show(getActivity(), "load error");
          break;
        // Download progress from getFileFromServer; the boxed Long is unboxed and shown as
        // "loading...N%".
        case PROGRESS_UPDATA:
          long progress = (long) msg.obj;
          long totalpro = (long) msg.obj;
          if (progress > totalpro) {
            progress = progress;// 取较大的值
          } else {
            progress = totalpro;
          }
          System.out.println("ssssssssss" + progress + "       " + totalpro);
          System.out.println("ssssssssss" + progress);
          mProgressText.setText("loading..." + progress + "%");
          break;
        //升级硬件进度显示
        case PROGRESS_HUD_UPLOAD:
          // Firmware upload progress from sendHUDfile, shown as an integer percent.
          mHUDProgressText.setText("update..." + msg.obj + "%");
          break;
        // Firmware download finished: close the prompt and ask whether to install it on the HUD.
        case DOWN_HUD_SUCCESS:
          // 文件下载成功，准备安装文件
          File HUDfile = (File) msg.obj;
          materialDialog.dismiss();
          installHUD(HUDfile);
          break;

        case PROGRESS_HUD_UPDATA:
          mHUDProgressText.setText("loading..." + msg.obj + "%");
          break;
        case DOWN_SUCCESS:
          // 文件下载成功，准备安装文件
          File file = (File) msg.obj;
          materialDialog.dismiss();
          installApk(file);
          break;
        //显示硬件序列号验证成功
        case HUD_SERIAL_SUCCESS:
            // Shows the success text at once and saves the flag so onResume shows it again on
            // later visits.
            hudmsg.setText(getString(R.string.hudserialsuccess));
            hudmsg.invalidate();//refresh
            Sputils.put(getActivity(),"hud_serial_statue",true);
            break;

        // The server version is not newer than the installed one.
        case DONT_NEED_UPDATA:
          dismissDialog();
          ToastUtil.show(getActivity(),
                  getResources().getString(R.string.already_latest_version));
          break;

        // Compares the hardware version of the pending update with the stored one (default "0"): a
        // difference opens the HUD upgrade dialog, while equal values offer a prompt whose confirm
        // button still opens it.
        case 999:
          System.out.println("sfadsdffsasfadsdfsdfsdfaasdfsfdsdfa===="+ MwmApplication.hudUpdataInfo.getHardwareversion() + "    " +Sputils.getSpString(getActivity(),"Hardwareversion","0"));
          if (!MwmApplication.hudUpdataInfo.getHardwareversion().equals(Sputils.getSpString(getActivity(),"Hardwareversion","0")))
          {
            LogUtils.i("Hardwareversion " + Sputils.getSpString(getActivity(),"Hardwareversion","0"));
            showHUDUpdataDialog();
          } else {
            // 否则是最新的程序版本，不用更新
            materialDialog = new MaterialDialog(getActivity())
                    .setTitle(getActivity()
                            .getString(R.string.already_latest_version))
                    .setMessage(getActivity().getString(R.string.jixu_xiazai));
            materialDialog.setNegativeButton(getActivity()
                    .getString(R.string.cancel), new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                materialDialog.dismiss();
              }
            }).setPositiveButton(getActivity().getString(R.string.que_ding),
                    new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        showHUDUpdataDialog();
                      }
                    }).show();


          }
          break;
      }
    }
  };


  /**
   * Polls confirm up to iAckWaitSecs times with a 2 ms sleep between polls, so 2500 polls sleep at
   * least 5 seconds in total. Returns the reply code, or -1 when the count limit is reached; a
   * reply first seen on the final poll also returns -1 because the count check comes after the
   * loop.
   */
  public int waitResponse(int iAckWaitSecs)
  {
    // Sleep between polls in milliseconds; with it the argument acts as a poll count rather than a
    // number of seconds.
    int iSpacing = 2;
    int iAckWaitCount = 0;
    do
    {
      iAckWaitCount++;
      if(confirm != -2){
          LogUtils.i("get broadcastreceiver confirm2 " + confirm);
          break;
      }
      try
      {
        Thread.sleep(iSpacing);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    while ((iAckWaitCount < iAckWaitSecs));
    //  超时

    if (iAckWaitCount >= iAckWaitSecs)
    {
      System.out.println("等待===超时");
      return -1;
    }
    return confirm;
  }

  /**
   * Returns the installed version name up to its first '-', so a name with a dash suffix keeps
   * only its leading part, and one without a dash is returned whole.
   */
  public String getVersionName() {
    // 获取packagemanager的实例
    PackageManager packageManager = getActivity().getPackageManager();
    // getPackageName()是你当前类的包名，0代表是获取版本信息
    PackageInfo packInfo = null;
    try {
      packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // If the package lookup failed, packInfo is still null here and this line throws.
    String[] s = packInfo.versionName.split("-");
    return s[0];
  }

  /**
   * Asks the server for the latest app release with a POST whose "json" field names file type 5
   * and hardware version "1", then posts DONT_NEED_UPDATA or UPDATA_CLIENT to handler.
   */
  private void getAPK() {
    String path = HttpURL.GETHUDINFO;
    //POST方法 上传参数
    StringRequest stringRequest = new StringRequest(Request.Method.POST, path,
            new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {
                // 响应处理
                dismissDialog();
                LogUtils.i("上传APP的版本获取返回 " + response);
                // An empty body or an unparseable one each give a load-error toast and no version
                // compare.
                if(TextUtils.isEmpty(response)){
                  ToastUtil.show(getSettingsActivity(), "load error");

                }else {
                  mInfo = GetAPKversionUtil.parser(response);
                  if (mInfo == null) {
                    ToastUtil.show(getSettingsActivity(), "load error");
                  } else {
                    // Both versions are compared as floats, and an update is offered only when the
                    // server's number is strictly greater; a version string that is not a number
                    // throws here.
                    float serverVersion = Float.parseFloat(mInfo.getVersion());
                    version = mInfo.getVersion();
                    float appVersion = Float.parseFloat(getVersionName());
                    if (serverVersion <= appVersion) {
                      // 不需要更新
                      Message msg = new Message();
                      msg.what = DONT_NEED_UPDATA;
                      handler.sendMessage(msg);
                    } else {
                      // 需要更新
                      Message msg = new Message();
                      msg.what = UPDATA_CLIENT;
                      handler.sendMessage(msg);
                    }
                  }
                }
              }
            }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        ToastUtil.show(getSettingsActivity(), "load error");
      }
    }) {
      @Override
      protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {

          jsonObject.put("hardware_version", "1");//
          jsonObject.put("file_type", 5);//4表示 硬件  5表示 app
        } catch (JSONException e) {
          e.printStackTrace();
        }
        map.put("json", jsonObject.toString());

        LogUtils.i("上传APP的版本获取返回 " + jsonObject.toString());
        return map;
      }
    };
    requestQueue.add(stringRequest);
  }

  /**
   * Any open materialDialog is closed first so only one prompt shows; the title carries the
   * pending hardware version, and confirming starts downLoadHUD.
   */
  protected void showHUDUpdataDialog() {
    if (materialDialog != null) {
      materialDialog.dismiss();
    }
    materialDialog = new MaterialDialog((getActivity()));
    materialDialog.setTitle(getActivity().getString(R.string.HUDversionupgrade) + "（" + MwmApplication.hudUpdataInfo.getHardwareversion() + ")");
    StringBuilder builder = new StringBuilder();
    // Same '#' line splitting as the app notes; text without '#' is shown as one block.
    if(MwmApplication.hudUpdataInfo.getHardwaredescription().contains("#"))
    {
    String[] str = MwmApplication.hudUpdataInfo.getHardwaredescription().split("#");
    for (int n = 0; n < str.length; n++) {
      if (n >= 1) {
        builder.append("\n" + str[n]);
      } else {
        builder.append(str[n]);
      }
    }
    }else {
      builder.append(MwmApplication.hudUpdataInfo.getHardwaredescription());
    }
    materialDialog.setMessage(builder.toString());
    materialDialog.setCanceledOnTouchOutside(false);
    materialDialog.setPositiveButton(getResources().getString(R.string.confirm), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        materialDialog.dismiss();
        downLoadHUD();
      }
    });
    materialDialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        materialDialog.dismiss();
      }
    });
    materialDialog.show();
  }

  /**
   * Downloads firmware into the IxdeLix folder of external storage as OBD.bin, creating the folder
   * and file when missing and overwriting earlier contents; the unmounted branch also runs chmod
   * 777 on the file. Progress goes out as PROGRESS_HUD_UPDATA.
   */
  public File getHUDFileFromServer(String path, File CB) throws Exception {
    // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      URL url = new URL(path);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      long max = conn.getContentLength();
      InputStream is = conn.getInputStream();

        String FILE_NAME = "OBD.bin";
        String path2 = Environment.getExternalStorageDirectory() + File.separator + "IxdeLix" + File.separator;
        File file7 = new File(path2);
        if (!file7.exists()) {
            file7.mkdirs();
        }
        File hudfile = new File(path2, FILE_NAME);
        if (!hudfile.exists()) {
            hudfile.createNewFile();
        }
      FileOutputStream fos = new FileOutputStream(hudfile);
      BufferedInputStream bis = new BufferedInputStream(is);
      byte[] buffer = new byte[1024];
      int len;
      int total = 0;
      while ((len = bis.read(buffer)) != -1) {
        fos.write(buffer, 0, len);
        total += len;
        // Percent done: with a 4096-byte body, after 1024 bytes this is 1024 * 100 / 4096 = 25.
        long totalpro = total * 100 / max;
        // 获取当前下载量
        handler.obtainMessage(PROGRESS_HUD_UPDATA, totalpro).sendToTarget();
      }
      fos.close();
      bis.close();
      is.close();
      return hudfile;
    }else{
      URL url = new URL(path);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      long max = conn.getContentLength();
      InputStream is = conn.getInputStream();

        String FILE_NAME = "OBD.bin";
        String path2 = Environment.getExternalStorageDirectory() + File.separator + "IxdeLix" + File.separator;
        File file7 = new File(path2);
        if (!file7.exists()) {
            file7.mkdirs();
        }
        File file = new File(path2, FILE_NAME);
        if (!file.exists()) {
            file.createNewFile();
        }
      // chmod is started without waiting; failure to start it is only logged.
      String[] command = { "chmod", "777", file.getPath() };
      ProcessBuilder builder = new ProcessBuilder(command);
      try {
        builder.start();
      } catch (IOException e) {
        e.printStackTrace();
      }
      FileOutputStream fos = new FileOutputStream(file);
      BufferedInputStream bis = new BufferedInputStream(is);
      byte[] buffer = new byte[1024];
      int len;
      int total = 0;
      while ((len = bis.read(buffer)) != -1) {
        fos.write(buffer, 0, len);
        total += len;
        long totalpro = total * 100L / max;
        // 获取当前下载量
        handler.obtainMessage(PROGRESS_HUD_UPDATA, totalpro).sendToTarget();
      }
      fos.close();
      bis.close();
      is.close();
      return file;
    }
  }

  /**
   * Fetches the firmware on a background thread, records its path, size and name in MwmApplication
   * for the later upload header, and posts DOWN_HUD_SUCCESS or DOWN_ERROR.
   */
  public void downLoadHUD() {
      System.out.println("获得的文件路径==downLoadHUD");
    final MaterialDialog dialog = new MaterialDialog(getActivity());
    dialog.setTitle(getResources().getString(R.string.MSG_is_downloading));
    View progressBarItem = LayoutInflater.from(getActivity()).inflate(R.layout.progressbar_item,null);
    mHUDProgressText = (TextView) progressBarItem.findViewById(R.id.tv_progress);
    dialog.setView(progressBarItem).show();
    new Thread() {
      @Override
      public void run() {
        try {

          Log.i("test", MwmApplication.hudUpdataInfo.getHardwareurl());
          File file = getHUDFileFromServer(MwmApplication.hudUpdataInfo.getHardwareurl(), null);
          System.out.println("获得的文件路径==" + file.getPath());
          // These globals must be set before DOWN_HUD_SUCCESS is posted, because installHUD can
          // start sendHUDfile, which reads the size and name for its header.
          MwmApplication.HUDfilePath = file.getPath();
          MwmApplication.HUDfileSize = file.length();
          MwmApplication.HUDfilename = file.getName();
          Message message = handler.obtainMessage(DOWN_HUD_SUCCESS, file);
          message.sendToTarget();
          dialog.dismiss();
        } catch (Exception e) {
          System.out.println("获得的文件路径==" + e);
          dialog.dismiss();
          Message msg = new Message();
          msg.what = DOWN_ERROR;
          handler.sendMessage(msg);
          e.printStackTrace();
        }
      }
    }.start();
  }
  /**
   * Shows a text field for the HUD serial number; saving posts it with the device id to the server
   * and picks one of the three given messages from the reply.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void inputTitleDialog(final String success, final String fail, final String binded) {
    // Copied once when the dialog is built, so the request carries the device id held at that
    // time.
    final String device_no = deviceid;
    materialDialog = new MaterialDialog(getActivity());
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.save_hud,null);
    final EditText editText = (EditText) view.findViewById(R.id.hudserial);
    materialDialog.setTitle((getString(R.string.input)))
            .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                materialDialog.dismiss();
              }
            });
    materialDialog.setPositiveButton(getString(R.string.save), new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         // Read when Save is pressed, and captured for both the request body and the stored serial
         // number.
         final String str = editText.getText().toString();
        LogUtils.i("sssssssssssssssss " + str +" " +device_no);
        RequestQueue mQueue = MwmApplication.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpURL.BAR_CODE,
                new Response.Listener<String>() {
                  @Override
                  public void onResponse(String response) {
                    // An empty reply leaves the dialog open without any message.
                    if(!response.isEmpty())
                    {
                      LogUtils.i("get response " + response);
                      try{
                        JSONObject info = new JSONObject(response);
                        String resultcode = info.getString("resultcode");
                        LogUtils.i("get response " +resultcode);
                        // The reply's resultcode picks the toast: one code means success, a second
                        // means the serial is already bound, and anything else means failure; only
                        // the success branch posts HUD_SERIAL_SUCCESS and saves the entered
                        // serial.
                        if("02080".equals(resultcode))
                        {
                          ToastUtil.show(getSettingsActivity(), success);
                          LogUtils.i("get response 成功");
                          materialDialog.dismiss();
                          handler.sendEmptyMessage(HUD_SERIAL_SUCCESS);
                          Sputils.put(getSettingsActivity(),"HUD_SERIAL_number",str);
                        }else if ("02082".equals(resultcode)){
                          ToastUtil.show(getSettingsActivity(), binded);
                        }else {
                          ToastUtil.show(getSettingsActivity(), fail);
                        }
                        // Logged and dismissed on every parsed reply, including success, where the
                        // dialog was already dismissed above.
                        LogUtils.i("get response 失败");
                        materialDialog.dismiss();
                      }
                      catch (JSONException e)
                      {
                        e.printStackTrace();
                        materialDialog.dismiss();
                        LogUtils.i("get response JSONException");
                      }
                    }
                  }
                }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            LogUtils.i("get onErrorResponse error" + error);
          }
        }) {
          @Override
          protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> map = new HashMap<String, String>();
            JSONObject jsonObject = new JSONObject();
            try {
              // The request body is one "json" field holding the serial and the device id.
              jsonObject.put("product_serial_no", str);
              jsonObject.put("device_no",device_no);
            } catch (JSONException e) {
              e.printStackTrace();
            }
            LogUtils.i("sssssssssssss json to string " + jsonObject.toString());
            map.put("json", jsonObject.toString());
            return map;
          }
        };
        mQueue.add(stringRequest);
        // Starts the shared queue before returning; the reply is handled in the listener above.
        mQueue.start();
      }
    });
    materialDialog.setView(view)
            .show();
  }
  @Override
  public void onClick(View v)
  {
    // If no app on the device can handle a launched link or mail intent, the exception is only
    // logged and the click does nothing.
    try
    {
      switch (v.getId())
      {
        case R.id.check_app_update:
          // 请求更新apk
          showUpdateDialog(getResources().getString(R.string.MSG_is_checking_version_update));
          getAPK();
          break;
        case R.id.check_hud_update:
          // 请求更新hud
          if(!BluetoothManager.isClientSocketConnected()) {
            ToastUtil.show(getActivity(),
                    getResources().getString(R.string.MSG_Device_is_disconnected));
            return;
          }
          // Arms hud2app so the HUD's next version reply starts a server check; without the flag
          // that reply is ignored.
          showupdateHUD = true;
          Intent i = new Intent("com.hudnavigator.action.HUD_COMMON");
          i.putExtra("messagecode", HUDMsgCodes.GET_HUD_HARDWARE);
          i.putExtra("messagebody","1");
          getSettingsActivity().sendBroadcast(i);
          break;
        case R.id.web:
          Statistics.INSTANCE.trackEvent("Setings. Go to website");
          AlohaHelper.logClick("webSite");
          String url = "http://www.dealer-site.example/hud-product.html";
          // Devices whose default language starts with "en" get the English product page, all
          // others the default page.
          if (Locale.getDefault().getLanguage().startsWith("en")) {
            url = "http://www.dealer-site.example/hud-product-en.html";
          }
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
          break;
        case R.id.blog:
          Statistics.INSTANCE.trackEvent("Setings. Go to blog");
          AlohaHelper.logClick("webBlog");
          startActivity(new Intent(Intent.ACTION_VIEW,
                  Uri.parse("http://blog.navi-vendor.example")));
          break;
        case R.id.facebook:
          Statistics.INSTANCE.trackEvent("Settings. Go to FB.");
          AlohaHelper.logClick("likeOnFb");
          Utils.showFacebookPage(getActivity());
          break;
        case R.id.twitter:
          Statistics.INSTANCE.trackEvent("Settings. Go to twitter.");
          AlohaHelper.logClick("followOnTwitter");
          Utils.showTwitterPage(getActivity());
          break;
        case R.id.subscribe:
          Statistics.INSTANCE.trackEvent("Settings. Subscribed");
          AlohaHelper.logClick("subscribeToNews");
          startActivity(new Intent(Intent.ACTION_SENDTO)
                  .setData(Utils.buildMailUri("support@hud-vendor.example ",
                          getString(R.string.subscribe_me_subject),
                          getString(R.string.subscribe_me_body))));
          break;
        case R.id.rate:
          Statistics.INSTANCE.trackEvent("Settings. Rate app called");
          AlohaHelper.logClick("rate");
          Utils.openAppInMarket(getActivity(), "market://details?id=com.ixdelix.pro");
          break;
        case R.id.share:
          Statistics.INSTANCE.trackEvent("Settings. Tell to friend");
          AlohaHelper.logClick("tellFriend");
          ShareOption.ANY.share(getActivity(), getString(R.string.tell_friends_text),
                  R.string.tell_friends);
          break;
        case R.id.copyright:
          Statistics.INSTANCE.trackEvent("Settings. Copyright.");
          AlohaHelper.logClick("copyright");
          getSettingsActivity().switchToFragment(CopyrightFragment.class, R.string.copyright);
          break;
      }
    } catch (ActivityNotFoundException e)
    {
      AlohaHelper.logException(e);
    }
  }

  /**
   * Pairs with the registration in onCreateView; hud2app is removed before the base class tears
   * down.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public void onDestroy() {
    getActivity().unregisterReceiver(hud2app);
    super.onDestroy();
  }

  /**
   * Set by the HUD-update click and cleared by hud2app when it reacts, so one click leads to at
   * most one server query.
   */
  private boolean showupdateHUD;
  private boolean isfirstgetHUDvier= true;
  private  final  String UPDATA_APK = "updatexmax2.apk";
  /**
   * Alternative update check that reads release data straight from PERCENTSDKUPDATEURL over
   * HttpURLConnection with a 3-second connect timeout and posts the same handler codes as getAPK;
   * any error becomes GET_UNDATAINFO_ERROR.
   */
  private class CheckVersionTaskGet implements Runnable {
    public void run() {
      try {
        String path = HttpURL.PERCENTSDKUPDATEURL;
        URL url = new URL(path);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(3000);
        InputStream is = conn.getInputStream();

        // 解析获取的输入流
        mInfo = UpdataInfoParser.getUpdataInfo(is);
        // 判断文件版本号
        float serverVersion = Float.parseFloat(mInfo.getVersion());
        version = mInfo.getVersion();
        float appVersion = Float.parseFloat(getVersionName());
        if (serverVersion <= appVersion) {
          // 不需要更新
          Message msg = new Message();
          msg.what = DONT_NEED_UPDATA;
          handler.sendMessage(msg);
        } else {
          // 需要更新
          Message msg = new Message();
          msg.what = UPDATA_CLIENT;
          handler.sendMessage(msg);
        }
      } catch (Exception e) {
        Message msg = new Message();
        msg.what = GET_UNDATAINFO_ERROR;
        handler.sendMessage(msg);
        e.printStackTrace();
      }

    }

  }
  /**
   * Reacts to the HUD's version broadcast only while showupdateHUD is set: it clears the flag and
   * asks the server for firmware matching the HUD's reported hardware version.
   */
  BroadcastReceiver hud2app = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if(showupdateHUD){
          showupdateHUD = false;
          String path = HttpURL.GETHUDINFO;
          StringRequest stringRequest = new StringRequest(Request.Method.POST, path,
                  new Response.Listener<String>() {
                      @Override
                      public void onResponse(String response) {
                          // 响应处理
                          LogUtils.i("上传hud的版本获取返回 " + response);
                          if (TextUtils.isEmpty(response)) {
                              ToastUtil.show(getSettingsActivity(), "load error");
                          } else {
                              // The parser decides whether usable firmware data came back; true
                              // opens the HUD upgrade dialog, false shows a load-error toast.
                              if (GetHUDversionUtil.parser(response)) {
                                  showHUDUpdataDialog();
                              } else {
                                  ToastUtil.show(getSettingsActivity(), "load error");
                              }
                          }
                      }
                  }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                  // Network failure is reported through the handler's update-info error case.
                  Message msg = new Message();
                  msg.what = GET_UNDATAINFO_ERROR;
                  handler.sendMessage(msg);
              }
          }) {
              @Override
              protected Map<String, String> getParams() throws AuthFailureError {
                  Map<String, String> map = new HashMap<String, String>();
                  JSONObject jsonObject = new JSONObject();
                  try {

                      // Hardware version as reported by the HUD and kept in MwmApplication, sent
                      // with file type 4 in the "json" field.
                      jsonObject.put("hardware_version", MwmApplication.hud2app_hud_hardware_versionn);//硬件版本
                      jsonObject.put("file_type", 4);//4表示 硬件  5表示 app
                  } catch (JSONException e) {
                      e.printStackTrace();
                  }
                  map.put("json", jsonObject.toString());
                  LogUtils.i("上传hud的版本获取 " + jsonObject.toString());
                  return map;
              }
          };
          requestQueue.add(stringRequest);
          requestQueue.start();

      }

    }
  };
}
