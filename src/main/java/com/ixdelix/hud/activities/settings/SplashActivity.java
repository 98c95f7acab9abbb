/*
 * Runs the app's start screen: on first launch it shows a three-page intro and waits for a button,
 * and on later launches it checks the server for a newer app build, then for newer HUD firmware,
 * and finally opens DownloadResourcesActivity through started(). Network replies and worker
 * threads post message codes to one main-thread Handler, which picks the next dialog or step: app
 * check, then CHEACK_HUD, then the HUD version reply in hud2app (code 999), then the firmware
 * dialog, then started(). Firmware is pushed over Bluetooth packet by packet, and each packet
 * waits on the volatile confirm field, which StateReceiver sets from HUDUpdate broadcasts and
 * waitreponse polls. Every resume also uploads stored HUD temperature and brightness rows and the
 * newest crash log, and deletes them only when the server returns its success code. Storage and
 * contacts permission requests carry request codes, so that a later grant reruns the step that
 * asked.
 */
package com.ixdelix.hud.activities.settings;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.DownloadResourcesActivity;
import com.lorbezo.maps.MwmApplication;
import com.lorbezo.maps.dialog.MaterialDialog;
import com.ixdelix.hud.R;
import com.ixdelix.hud.activities.WelcomeBuy;
import com.ixdelix.hud.activities.custom.MultiPartStack;
import com.ixdelix.hud.activities.custom.MultiPartStringRequest;
import com.ixdelix.hud.adapter.SplashAdapter;
import com.ixdelix.hud.common.HttpURL;
import com.ixdelix.hud.common.UpdataInfo;
import com.ixdelix.hud.common.UpdataInfoParser;
import com.ixdelix.hud.db.HUD2APPtmAndbrDao;
import com.ixdelix.hud.entries.HUD2APPtmAndbrEntry;
import com.ixdelix.hud.entries.HUDMessage;
import com.ixdelix.hud.enums.HUDMsgCodes;
import com.ixdelix.hud.services.BluetoothManager;
import com.ixdelix.hud.services.BluetoothService;
import com.ixdelix.hud.sms.GetContactsInfo;
import com.ixdelix.hud.utils.GetAPKversionUtil;
import com.ixdelix.hud.utils.GetApppdetaUtils;
import com.ixdelix.hud.utils.GetHUDversionUtil;
import com.ixdelix.hud.utils.ShowBindHUDUtil;
import com.ixdelix.hud.utils.Sputils;
import com.ixdelix.hud.utils.ToastUtil;
import com.ixdelix.hud.voice.GetStringByLocale;
import com.ixdelix.hud.voice.TTSController;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry screen of the app. The update paths funnel into started(), which can also be reached from
 * several dialogs, the back key and the HUDUpdate receiver, so it may run more than once in one
 * session.
 */
public class SplashActivity extends AppCompatActivity {

    private ViewPager myviewpager;
    /**
     * Intro page views in page order, handed to SplashAdapter.
     */
    private List<View> list;
    /**
     * Indicator dots, index-matched to list, so dot i marks page i.
     */
    private List<ImageView> imageViews;
    private ImageView sp_button_img1;
    private ImageView sp_button_img2;
    private ImageView sp_button_img3;
    private LinearLayout sp_button_ll;
    /**
     * Permission request codes matched in onRequestPermissionsResult; a grant reruns the step that
     * asked for the permission.
     */
    private final int CHEACKREQUSTCODE = 3;
    private final int STARTDOWNLOADRESOURCES = 2;
    private final int GETCONTACT = 1;
    private final int STARTDOWNDownloadhud = 11;
    private final int STARTDOWNDownloadapk = 12;
    private String TAG = "SplashActivity ";
    /**
     * Static, so it survives across instances in the same process. It is set true after any denial
     * and cleared after any grant, so a second denial in a row, under any of the five request
     * codes, opens the app's settings page.
     */
    protected static boolean getappdate;
    /**
     * Preference key; true, which is also the default when it was never written, means the intro
     * pager is shown. STARTDOWNLOADRESOURCES writes false, so later launches go straight to the
     * version check.
     */
    private String flag = "splash";
    /**
     * Request code handled in onActivityResult: OK reruns the version check, cancel finishes this
     * screen.
     */
    private static final int WARNING_CONFIRM = 101;
    /**
     * Holds the dialog last stored by downLoadApk or showHUDUpdataDialog; the DOWN_SUCCESS and
     * DOWN_HUD_SUCCESS handler cases dismiss it.
     */
    private MaterialDialog materialDialog;
    /**
     * Server app version parsed in CHEACK, compared with the installed version and shown in the
     * update dialog title.
     */
    private float version;
    /**
     * Progress label inside the app download dialog; downLoadApk sets it before the download
     * thread posts PROGRESS_UPDATA.
     */
    private TextView mProgressText;

    //藍牙
    private BluetoothAdapter bluetoothAdapter;


    /**
     * Bluetooth manager singleton, set only when the adapter is on and used for the reconnect in
     * getbluetooth.
     */
    private BluetoothManager bm;
    /**
     * Handler message codes. The values used as cases in handleMessage must stay distinct, since
     * Java rejects duplicate case labels. DISCONNECTION and CONNECTTION share 11 and 12 with the
     * permission codes, but those two sets are matched in different switches.
     */
    private static final int DOWN_SUCCESS = 5;
    private static final int CHEACK_HUD = 626;
    private static final int DISCONNECTION = 11;
    private static final int CONNECTTION = 12;
    private static final int ISNEWEST = 13;
    private static final int UNABAILABLEUN = 14;
    private static final int DOWN_HUD_SUCCESS = 6;
    private static final int PROGRESS_HUD_UPDATA = 7;
    private static final int PROGRESS_HUD_UPLOAD = 8;
    private static final int DOWN_HUD_ERROR = 9;

    private static final int INSTALL = 195;
    Gson gson;
    /**
     * Progress label shared by the firmware download and the Bluetooth transfer; downloadHUD sets
     * it and sendHUDfile replaces it with its own dialog's label.
     */
    private TextView mHUDProgresstext;
    /**
     * Request code for the installer started in installApk; its result is handled in
     * onActivityResult.
     */
    private static final int INSTALL_APK = 10;
    private static final int PROGRESS_UPDATA = 4;
    /**
     * App update info parsed in CHEACK; showUpdataDialog and downLoadApk read its description and
     * URL, so it must be set before either runs.
     */
    private UpdataInfo minfo;
    private View view1;
    private View view2;
    private View view3;
    /**
     * Last reply from the HUD during a firmware transfer: -2 means no reply yet, 0 to 3 come from
     * StateReceiver. It is volatile because the main thread writes it while the transfer thread
     * polls it in waitreponse.
     */
    private volatile int confirm = -2;

    /**
     * Handler codes 1 to 3. They share values with GETCONTACT, STARTDOWNLOADRESOURCES and
     * CHEACKREQUSTCODE, but are never matched in the same switch.
     */
    private final int UPDATA_CLIENT = 1;
    private final int GET_UNDATAINFO_ERROR = 2;
    private final int DOWN_ERROR = 3;
    /**
     * File name that getFileFromServer writes the downloaded app build to, in the external storage
     * root.
     */
    private final String UPDATA_APK = "updatexmax2.apk";
    /**
     * Set in CHEACK to whether a cached updata.apk was found.
     */
    private boolean isFileExit;
    private ProgressDialog dialog;
    /**
     * Version-check task, created only in onCreate's non-first-launch branch and started again
     * from onActivityResult.
     */
    private CheckVersionTaskGet ctg;
    /**
     * Shared Volley queue from the application object. It is used by every request here except the
     * crash upload, which builds its own multipart queue.
     */
    RequestQueue requestQueue;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case GETCONTACT:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getContact();
                    getappdate = false;
                } else {
                    if (getappdate) {
                        GetApppdetaUtils.getAppDetailSettingIntent(this);
                    }
                    getappdate = true;
                }
                break;
            case STARTDOWNLOADRESOURCES:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    STARTDOWNLOADRESOURCES();
                    getappdate = false;
                } else {
                    if (getappdate) {
                        GetApppdetaUtils.getAppDetailSettingIntent(this);
                    }
                    getappdate = true;
                }
                break;
            case CHEACKREQUSTCODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CHEACK();
                    getappdate = false;
                } else {
                    if (getappdate) {
                        GetApppdetaUtils.getAppDetailSettingIntent(this);
                    }
                    getappdate = true;
                }
                break;
            case STARTDOWNDownloadhud:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadHUD();
                    getappdate = false;
                } else {
                    if (getappdate) {
                        GetApppdetaUtils.getAppDetailSettingIntent(this);
                    }
                    getappdate = true;
                }
                break;


            case STARTDOWNDownloadapk:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downLoadApk();
                    getappdate = false;
                } else {
                    if (getappdate) {
                        GetApppdetaUtils.getAppDetailSettingIntent(this);
                    }
                    getappdate = true;
                }
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcomeactivity);

        // Receivers are registered before any check starts, because StateReceiver feeds confirm
        // during a firmware transfer and hud2app continues the HUD version check. onDestroy
        // unregisters both.
        IntentFilter filter = new IntentFilter();
        filter.addAction("HUDUpdate");
        registerReceiver(StateReceiver, filter);


        // The queue must be set before any request below, or the uploads started in onResume, is
        // queued.
        requestQueue = MwmApplication.getInstance().getRequestQueue();


        //这里是上传hud版本的广播
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.hudnavigator.action.ACTION_HUD2APP_HUD_VERSION");
        registerReceiver(hud2app, filter2);


        // Obtains the TTS singleton with the application context, so the reconnect thread in
        // getbluetooth can speak through it.
        TTSController.getInstance(SplashActivity.this.getApplicationContext());
        // Starts the Bluetooth reconnect in the background; onCreate goes on without waiting for
        // it.
        getbluetooth();


        // From Android 6.0 contacts need a runtime grant. When one is requested, getContact runs
        // later from onRequestPermissionsResult under GETCONTACT; earlier versions grant the
        // permission at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        GETCONTACT);

            } else {
                getContact();
            }
        } else {
            getContact();
        }

        myviewpager = (ViewPager) findViewById(R.id.myviewpager);
        sp_button_ll = (LinearLayout) findViewById(R.id.sp_button_ll);
        sp_button_img1 = (ImageView) findViewById(R.id.sp_button_img1);
        sp_button_img2 = (ImageView) findViewById(R.id.sp_button_img2);
        sp_button_img3 = (ImageView) findViewById(R.id.sp_button_img3);
        // First launch, with the preference missing or true, shows the intro pager and waits for a
        // button. Later launches run the version check on a worker thread.
        if (Sputils.getSpBoolean(this, flag, true)) {
            LogUtils.i("ssaa1" + Sputils.getSpBoolean(this, flag, true));
            inite();
        } else {
            ctg = new CheckVersionTaskGet();
            LogUtils.i("CheckVersionTaskGet000");
            new Thread(ctg).start();
        }
    }

    /**
     * Newest crash log found by orderByDate4, or null. The crash upload reads it later, when the
     * multipart request builds its body.
     */
    File Crash_error;
    File[] fs;
    HttpURLConnection httpURLConnection;
    InputStream is;
    String[] split;
    private String demo = "https://maps.googleapis.com/maps/api/place/queryautocomplete/json?&key=YOUR_API_KEY&input=\u4e0a\u6d77";
    String str = "";
    String description = "";
    String place_id = "";

    // 按修改时间排序文件列表，取最新的文件
    public void orderByDate4(String fliePath) {
        // Leaves the newest file of the directory in Crash_error, or null when listing finds
        // nothing. Example: files modified at 100, 300 and 200 sort to 100, 200, 300, and the one
        // at 300 is picked.
        File file = new File(fliePath);
        if (file.exists()) {
            fs = file.listFiles();
            if (file.listFiles() == null) {
                Crash_error = null;
                return;
            }
            Arrays.sort(fs, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // Returns only the sign of the long difference; casting the difference itself
                    // to int could overflow and flip the order for times far apart.
                    long diff = f1.lastModified() - f2.lastModified();
                    if (diff > 0)
                        return 1;
                    else if (diff == 0)
                        return 0;
                    else
                        return -1;
                }

                public boolean equals(Object obj) {
                    return true;
                }

            });
        } else {
            LogUtils.i("not file fileOBD_Data");
        }


        // The ascending sort puts the newest file last.
        if (fs != null && fs.length > 0) {
            if (fs[fs.length - 1].getPath() != null) {
                String uploadfilepath = fs[fs.length - 1].getPath();
                Crash_error = new File(uploadfilepath);
                System.out.println(Crash_error.getName() + "-----------" + Crash_error.getPath());
            }
        } else {
            Crash_error = null;
        }
    }


    private void uploadCrash_error() {
        LogUtils.i("上传crash文件");
        // Crash logs are read from the app's logs/Crash_ERROR folder under external storage, one
        // file per call, newest first. So with three logs and every upload accepted, three resumes
        // clear them.
        String crash_error = Environment.getExternalStorageDirectory() + File.separator + "IxdeLix" + File.separator + "logs" + File.separator + "Crash_ERROR" + File.separator;
        orderByDate4(crash_error);
        if(Crash_error==null){
            LogUtils.i("上传crash文件为空");
        }else {
            String url = HttpURL.UPLOADAPPLOGFILE_URL;

            // A separate queue built on MultiPartStack is created on each call, because the log
            // goes out as a multipart body.
            RequestQueue requestQueue = Volley.newRequestQueue(this,
                    new MultiPartStack());
            MultiPartStringRequest multiPartStringRequesthud = new MultiPartStringRequest(
                    Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String resultcode = jsonObject.getString("resultcode");
                        Log.i(" Crash_error", resultcode.toString());
                        // Only resultcode 01030 deletes the uploaded log. Any other code, a body
                        // that is not JSON, or a network error leaves the file in place for the
                        // next resume.
                        switch (resultcode) {
                            case "01030":
                                LogUtils.i("doing upload Crash_error 成功");
                                LogUtils.i("doing upload Crash_error..删除" + Crash_error.getAbsolutePath());
                                Crash_error.delete();
                                break;
                            default:
                                LogUtils.i("doing upload Crash_error..失败");
                                break;



                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {


                }
            }

            ) {
                @Override
                public Map<String, File> getFileUploads() {
                    // The log goes under the form field "file"; Crash_error is read here, when the
                    // body is built, not when the request was queued.
                    Map<String, File> files = new HashMap<>();
                    files.put("file", Crash_error);
                    return files;

                }


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Empty map, so no extra headers are sent.
                    Map<String, String> map = new HashMap<>();
                    return map;
                }
            };
            requestQueue.add(multiPartStringRequesthud);
        }

    }
    //获取hud的硬件版本


    BroadcastReceiver hud2app = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Posts the hardware version held in MwmApplication, with file_type 4, to the HUD info
            // URL. A response that GetHUDversionUtil accepts posts 999, whose handler case
            // compares versions. An empty or rejected response or a network error posts
            // GET_UNDATAINFO_ERROR, which goes on to started().
            String url = HttpURL.GETHUDINFO;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogUtils.i("上传hud的版本获取返回 " + s);
                    if (TextUtils.isEmpty(s)) {
                        ToastUtil.show(SplashActivity.this, "获取下载地址失败");
                    } else {
                        boolean isparser = GetHUDversionUtil.parser(s);
                        if (isparser) {
                            Message message = new Message();
                            message.what = 999;
                            handler.sendMessage(message);
                        } else {
                            ToastUtil.show(SplashActivity.this, "获取下载地址失败");
                            Message msg = new Message();
                            msg.what = GET_UNDATAINFO_ERROR;
                            handler.sendMessage(msg);
                        }

                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    Message msg = new Message();
                    msg.what = GET_UNDATAINFO_ERROR;
                    handler.sendMessage(msg);

                }
            }) {


                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> map = new HashMap<String, String>();
                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("hardware_version", MwmApplication.hud2app_hud_hardware_versionn);
                        jsonObject.put("file_type", 4);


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
    };

    @Override
    protected void onResume() {
        super.onResume();
        //上传hud的温度和亮度
        uploadHUD2APP_T_AND_H();
        //上传crash错误信息
        uploadCrash_error();

    }
//上传hud的温度和亮度记录
    String device_no;
    private void uploadHUD2APP_T_AND_H() {
        LogUtils.i("hud温度和亮度上传开始");
        // The HUD number defaults to "0" when never stored. The pending rows are read once here,
        // and the request below keeps using that same list.
        String hud_no = Sputils.getSpString(this, "HUD_DEVICE_NUMBER", "0");
        final HUD2APPtmAndbrDao hud2APPtmAndbrDao = new HUD2APPtmAndbrDao(this);
        final List<HUD2APPtmAndbrEntry> hud2APPtmAndbrEntries = hud2APPtmAndbrDao.getUploadHUD2APPtmAndbrEntryList();
        // An empty table sends no request.
        if (hud2APPtmAndbrEntries.size() < 1) {
            LogUtils.i("没有获取到hud温度");
        } else {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpURL.uploadHUD2APP_T_AND_H, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {

                    LogUtils.i("获取到上传hud温度和亮度返回 " + s);

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String resultcode = jsonObject.getString("resultcode");
                        switch (resultcode) {
                            // Only resultcode 02084 clears the table. Any other code, or a network
                            // error, keeps the rows for the next resume.
                            case "02084":

                               hud2APPtmAndbrDao.deleteHUD2APPtmAndbrEntryList();

                                //上传成功  删除数据表

                                LogUtils.i("上传hud温度与亮度成功");
                                break;
                            default:
                                LogUtils.i("上传hud温度与亮度失败");
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogUtils.i("上传hud温度与亮度出错" + volleyError.toString());
                }
            }) {
                @Override

                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    JSONObject jsonObject = new JSONObject();

                    // Read when Volley asks for the body on its network thread, not when the
                    // request is queued.
                    device_no = MwmApplication.getInstance().getDevice_id(SplashActivity.this);

                    try {

                        JSONArray jsonArray = new JSONArray();
                        // Each stored row becomes one {tm, br, t} object in table order. Example:
                        // two rows give data:[{tm,br,t},{tm,br,t}].
                        for (int i = 0; i < hud2APPtmAndbrEntries.size(); i++) {
                            JSONObject jsonObject1 = new JSONObject();
                            HUD2APPtmAndbrEntry hud2APPtmAndbrEntry = hud2APPtmAndbrEntries.get(i);
                            jsonObject1.put("tm", hud2APPtmAndbrEntry.getTm());
                            jsonObject1.put("br", hud2APPtmAndbrEntry.getBr());
                            jsonObject1.put("t", hud2APPtmAndbrEntry.getTime());
                            System.out.println("获取保存hud温度上传2 tm "+hud2APPtmAndbrEntry.getTm()+" br "+hud2APPtmAndbrEntry.getBr()+" time "+hud2APPtmAndbrEntry.getTime()+" product_on "+hud2APPtmAndbrEntry.getProduct_on()+" ");

                            jsonArray.put(jsonObject1);

                        }


                        jsonObject.put("device_no", device_no);
                        // product_no is taken from the first row only. The list is non-empty here
                        // because an empty list never builds this request.
                        jsonObject.put("product_no", hud2APPtmAndbrEntries.get(0).getProduct_on());

                        jsonObject.put("hud_no", hud_no);
                        jsonObject.put("data", jsonArray);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    map.put("json", jsonObject.toString());
                    LogUtils.i("当前上传的hud温度和亮度 " + jsonObject.toString());

                    return map;
                }
            };

            requestQueue.add(stringRequest);

        }

    }


    /**
     * Builds the three-page intro. Page views and indicator dots are added in the same order, so
     * index i of imageViews marks page i.
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    private void inite() {
        // The dot row is made visible only on the intro path.
        sp_button_ll.setVisibility(View.VISIBLE);
        list = new ArrayList<>();
        imageViews = new ArrayList<>();
        imageViews.add(sp_button_img1);
        imageViews.add(sp_button_img2);
        imageViews.add(sp_button_img3);
        LayoutInflater layoutInflater = getLayoutInflater();
        view1 = layoutInflater.inflate(R.layout.myviewpager_item1, null);
        view2 = layoutInflater.inflate(R.layout.myviewpager_item2, null);
        view3 = layoutInflater.inflate(R.layout.myviewpager_item3, null);
        list.add(view1);
        list.add(view2);
        list.add(view3);

        ImageView sp1 = (ImageView) view1.findViewById(R.id.img_sp1);
        ImageView sp2 = (ImageView) view2.findViewById(R.id.img_sp2);
        ImageView sp3 = (ImageView) view3.findViewById(R.id.img_sp3);
        // Glide loads and center-crops each page image into its view asynchronously.
        Glide.with(this).load(R.drawable.sp1).centerCrop().into(sp1);
        Glide.with(this).load(R.drawable.sp2).centerCrop().into(sp2);
        Glide.with(this).load(R.drawable.sp3).centerCrop().into(sp3);
        myviewpager.setAdapter(new SplashAdapter(list));
        myviewpager.setCurrentItem(0);
        myviewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.i("当前的position " + position);
                // Paints the selected page's dot green and the others white. Example: position 2
                // turns the third dot green.
                for (int i = 0; i < imageViews.size(); i++) {
                    if (i == position) {
                        imageViews.get(i).setImageResource(R.drawable.sp_green_point);
                    } else {
                        imageViews.get(i).setImageResource(R.drawable.sp_white_point);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Public with a single View parameter, the form an XML onClick attribute calls. All four
     * button handlers here lead to started().
     */
    public void splash2skip(View splash2skip) {
        started();
    }

    public void plash3skip(View plash3skip) {
        started();
    }

    /**
     * Shared exit used by buttons, dialogs, the back key and the receiver. It may be called more
     * than once, and each call that already has the storage permission starts another delayed
     * launch thread.
     */
    private void started() {

        dostart();
    }

    private void dostart() {
        // From Android 6.0 storage write must be granted first. A request hands off to
        // onRequestPermissionsResult under STARTDOWNLOADRESOURCES, which runs the launch once
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        STARTDOWNLOADRESOURCES);

            } else {
                STARTDOWNLOADRESOURCES();

            }
        } else {
            STARTDOWNLOADRESOURCES();
        }

    }

    private void STARTDOWNLOADRESOURCES() {
        LogUtils.i("started 启动APP");
        // Starts DownloadResourcesActivity after a 1.5 second pause on a worker thread, finishes
        // this screen, then runs the trial check.
        final Intent i = new Intent(this, DownloadResourcesActivity.class);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startActivity(i);
                finish();
                // checkTrial runs after finish(), which is why it uses the application context and
                // a new-task flag.
                checkTrial();

            }
        }).start();
        // Written at once, before the delayed thread runs, so the next launch skips the intro even
        // if the app closes during the pause.
        Sputils.put(this, flag, false);

    }

    // 未绑定HUD时, 每天最多一次: 向服务器查询本机首次注册时间, 显示试用期剩余天数
    private static final int TRIAL_DAYS = 30;

    private void checkTrial() {
        // Returns early when the hud_serial_statue preference is true, or when
        // ShowBindHUDUtil.showbindHUDforday returns false for the current time.
        if (Sputils.getSpBoolean(this, "hud_serial_statue", false)
                || !ShowBindHUDUtil.showbindHUDforday(this, System.currentTimeMillis(), 1)) {
            return;
        }
        final Context appContext = getApplicationContext();
        // The error listener is null, so a network failure opens nothing and logs nothing.
        requestQueue.add(new StringRequest(Request.Method.POST, HttpURL.QUERYDEVICEFIRSTREGISTERTIME, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Elapsed time is cut to whole days, with 86400000 ms to a day. Example:
                    // registered 12.5 days ago gives 12, so end_day is 30 - 12 = 18; after 40 days
                    // the result would be -10 and is clamped to 0.
                    long passed = System.currentTimeMillis() - new JSONObject(s).getLong("register_time");
                    // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the
                    // application context, not an activity.
                    Intent intent = new Intent(appContext, WelcomeBuy.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent.putExtra("end_day", Math.max(0, TRIAL_DAYS - (int) (passed / 86400000L))));
                } catch (JSONException e) {
                    // A body without a numeric register_time is only logged, and no purchase
                    // screen opens.
                    LogUtils.i("querydevicefirstregistertime " + s);
                }
            }
        }, null) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // JSONObject.quote escapes the device id and adds the quotes, so the hand-built
                // body stays valid JSON whatever the id contains.
                map.put("json", "{\"device_no\":" + JSONObject.quote(MwmApplication.getInstance().getDevice_id(appContext)) + "}");
                return map;
            }
        });
    }


    public void splash1skip(View splash1skip) {
        started();
    }

    public void started_now(View started_now) {
        started();
    }

    /**
     * Reconnects to the last saved Bluetooth device if the adapter is on and an address was
     * stored; the stored value "-1" means none was saved.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private void getbluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter.isEnabled()) {

            bm = BluetoothManager.getInstance(getApplicationContext());


            String blueaddress = Sputils.getSpString(this, "bluetoothAddress", "-1");

            if (!"-1".equals(blueaddress)) {
                LogUtils.i("lan ya she bei lian jie guo ,jin xing chong lian " + blueaddress);
                bm.setBluetoothAddress(blueaddress);
                // The reconnect blocks, so it runs on a worker thread while onCreate continues.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        boolean ret = bm.reconnect();
                        try {
                            if (ret) {
                                // On success the service intent is stored in
                                // MwmApplication.serviceIntent, the service is started, the
                                // connected message is spoken and the network status is sent.
                                MwmApplication.serviceIntent = new Intent(getApplicationContext(), BluetoothService.class);
                                startService(MwmApplication.serviceIntent);

                                String text = new GetStringByLocale(SplashActivity.this).getString(R.string.MSG_BT_connect_success);
                                TTSController.getInstance(SplashActivity.this.getApplicationContext()).playText(text);
                                MwmApplication.getInstance().sendNetworkStatus();

                                LogUtils.i("DownloadResources   蓝牙连接成功");
                            } else {
                                LogUtils.i("DownloadResources   蓝牙连接失败");
                            }
                            // Runs after both outcomes, inside the try, so its exceptions are
                            // caught as well.
                            bm.saveBluetoothDevices();
                        } catch (Exception e) {
                            LogUtils.i("DownloadResources   蓝牙连接失败  Exception " + e);
                        }

                    }
                }).start();
            } else {
                LogUtils.i("lan ya she bei wei lian jie");
            }

        } else {
            LogUtils.i("lan ya she bei wei kai qi");
        }

    }


    /**
     * Turns the state text of each HUDUpdate broadcast into confirm. The checks run in order, so
     * ACK or NAK win over digits and 0 wins over 1, 2 and 3: "ACK" gives 1, "10" gives 0, "3"
     * gives 3. Text matching none of them leaves confirm unchanged.
     */
    private BroadcastReceiver StateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String result = "";
            String state = intent.getStringExtra("state");
            result = state.replace("", "");
            LogUtils.i("get intentstringextra " + result);
            if (result.contains("ACK")) {
                confirm = 1;
            } else if (result.contains("NAK")) {
                confirm = 0;
            } else if (result.contains("0")) {
                confirm = 0;
            } else if (result.contains("1")) {
                confirm = 1;
            } else if (result.contains("2")) {

                confirm = 2;
                // State 2 also moves on to started().
                started();

            } else if (result.contains("3")) {
                confirm = 3;
                // Stores the version from MwmApplication.hudUpdataInfo before starting, so a later
                // 999 comparison sees the HUD as current.
                Sputils.put(SplashActivity.this, "Hardwareversion", MwmApplication.hudUpdataInfo.getHardwareversion());
                started();
            }
            LogUtils.i("get broadcastreceiver confirm " + confirm);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // INSTALL_APK comes from installApk: OK continues to started(), anything else closes this
        // screen.
        if (requestCode == INSTALL_APK) {
            if (resultCode == RESULT_OK) {

                LogUtils.i(TAG + resultCode);
                started();
            } else {
                LogUtils.i("uptada finishactivity");
                finish();
            }
        } else if (requestCode == WARNING_CONFIRM) {
            // OK reruns the version check and shows the wait layout; cancel finishes this screen.
            if (resultCode == RESULT_OK) {
                new Thread(ctg).start();
                setContentView(R.layout.downliadresourcewait);
                LogUtils.i("resultCode==RESULT_OK");
            } else if (resultCode == RESULT_CANCELED) {
                LogUtils.i("resultCode==RESULT_CANCELED");
                finish();
            }
        }
    }

    /**
     * Asks the server for the latest app build, then chooses the next step by posting to the
     * handler.
     */
    private void CHEACK() {
        String url = HttpURL.GETHUDINFO;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.i("上传APP的版本获取返回 " + s);
                if (TextUtils.isEmpty(s)) {
                    Message msg = new Message();
                    msg.what = GET_UNDATAINFO_ERROR;
                    handler.sendMessage(msg);
                } else {
                    // An empty body or one that GetAPKversionUtil cannot parse posts
                    // GET_UNDATAINFO_ERROR, which skips straight to started().
                    minfo = GetAPKversionUtil.parser(s);

                    if (minfo == null) {
                        Message msg = new Message();
                        msg.what = GET_UNDATAINFO_ERROR;
                        handler.sendMessage(msg);
                    } else {
                        // Both versions are compared as floats. Example: server "1.5" against
                        // versionName "1.4-beta", which getVersionName cuts to "1.4", takes the
                        // update branch.
                        version = Float.parseFloat(minfo.getVersion());
                        float appVersion = Float.parseFloat(getVersionName());

                        System.out.println("sdfsdfsfd===   version==" + version + "   appVersion==" + appVersion);
                        // Not newer: go on to the HUD firmware check and remove a leftover
                        // updata.apk from external storage.
                        if (version <= appVersion) {


                            Log.i(TAG, "Version does not need to upgrade");
                            Message message = new Message();
                            message.what = CHEACK_HUD;
                            handler.sendMessage(message);
                            LogUtils.i("NaviStartActivity111111111888");
                            isFileExit = isFileExit(Environment.getExternalStorageDirectory() + File.separator + "updata.apk");
                            if (isFileExit) {
                                MwmApplication.appupdatafile = new File(Environment.getExternalStorageDirectory() + File.separator + "updata.apk");
                                MwmApplication.appupdatafile.delete();
                            }
                        } else {
                            // Newer: a cached updata.apk is offered for install when
                            // isAppinstalled returns false for its path. Otherwise the cached file
                            // is deleted and the download dialog is shown through UPDATA_CLIENT.
                            isFileExit = isFileExit(Environment.getExternalStorageDirectory() + File.separator + "updata.apk");

                            if (isFileExit) {
                                LogUtils.i("updata.apk 是否存在?" + isFileExit);

                                File apkfile = new File(Environment.getExternalStorageDirectory() + File.separator + "updata.apk");
                                MwmApplication.appupdatafile = apkfile;
                                boolean isappinstalled = isAppinstalled(apkfile.getAbsolutePath());

                                if (!isappinstalled) {
                                    LogUtils.i("updata.apk 存在? 未安装");
                                    Message message = new Message();
                                    message.what = INSTALL;
                                    handler.sendMessage(message);
                                } else {
                                    apkfile.delete();
                                    Message msg = new Message();
                                    msg.what = UPDATA_CLIENT;
                                    handler.sendMessage(msg);
                                }

                            } else {
                                LogUtils.i("6 get msg  CHEACK_HUD");
                                LogUtils.i("updata.apk 是否存在?" + isFileExit);
                                Message msg = new Message();
                                msg.what = UPDATA_CLIENT;
                                handler.sendMessage(msg);
                            }


                        }
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Message msg = new Message();
                msg.what = GET_UNDATAINFO_ERROR;
                handler.sendMessage(msg);

            }
        }) {


            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonObject = new JSONObject();

                try {
                    // hardware_version is sent as "1" here; file_type 5 selects the app build.
                    jsonObject.put("hardware_version", "1");
                    jsonObject.put("file_type", 5);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("json", jsonObject.toString());
                LogUtils.i("上传APP的版本获取返回 " + jsonObject.toString());

                return map;
            }
        };

        requestQueue.add(stringRequest);
        LogUtils.i("CheckVersionTaskGet stop");
    }

    /**
     * Returns false for a null path or a missing file.
     */
    private boolean isFileExit(String path) {

        File f;
        if (path != null) {
            f = new File(path);
            if (f.exists()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }


    }

    /**
     * Returns true only when PackageManager knows a package with exactly the given name;
     * NameNotFoundException gives false.
     */
    private boolean isAppinstalled(String uri) {
        PackageManager packageManager = getPackageManager();
        boolean installed = false;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns versionName up to the first hyphen: "2.3-beta" gives "2.3", and a name without a
     * hyphen comes back whole.
     */
    private String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {

            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);


        } catch (PackageManager.NameNotFoundException e) {
            started();
            LogUtils.i(" PackageManager.NameNotFoundException e  started");
        }

        String[] version = packageInfo.versionName.split("-");
        return version[0];
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Created during construction on the main thread, so every case runs there and may touch views
     * and dialogs. Worker threads and network callbacks post codes here to move the flow on.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Newer app build and no usable cached file: ask the user.
                case UPDATA_CLIENT:
                    //对话;
                    LogUtils.i("UPDATA_CLIENT");
                    showUpdataDialog();
                    break;
                // Server failure or unusable reply: skip both updates and start the app.
                case GET_UNDATAINFO_ERROR:
                    //服务器超时;
                    Toast.makeText(SplashActivity.this, getString(R.string.getupgradeinfofailed), Toast.LENGTH_SHORT).show();
                    started();
                    break;
                // App download or signature check failed: toast, then go on to the HUD firmware
                // check instead of stopping.
                case DOWN_ERROR:

                    ToastUtil.show(SplashActivity.this, getString(R.string.getnewversionfailed));
                    Message m = new Message();
                    m.what = CHEACK_HUD;
                    handler.sendMessage(m);
                    break;

                // Progress from getFileFromServer, written into the label of the dialog that
                // downLoadApk opened.
                case PROGRESS_UPDATA:

                    mProgressText.setText("下载中..." + msg.obj + "%");
                    break;

                // installApk checks the signature before offering the install.
                case DOWN_SUCCESS:
                    File file = (File) msg.obj;
                    installApk(file);
                    LogUtils.i("checkversion  handler " + file.getAbsolutePath());
                    materialDialog.dismiss();
                    break;
                // Installs the cached updata.apk found by CHEACK, and marks the update preference
                // once the install is offered.
                case INSTALL:
                    //安装apk
                    installApk(MwmApplication.appupdatafile);
                    Sputils.put(SplashActivity.this, "update", true);
                    break;
                // The common next step once the app update is done, declined or not needed.
                case CHEACK_HUD:

                    LogUtils.i("bluetooth  need cheack_hud");

                    cheack_hud();
                    break;
                // HUD not connected: skip the firmware check.
                case DISCONNECTION:
                    started();
                    break;

                // The HUD reports a version different from the stored one: offer the firmware
                // update.
                case CONNECTTION:
                    showHUDUpdataDialog();
                    break;

                // Reached when the HUD is already current or answers 2 to a firmware header:
                // toast, then start.
                case ISNEWEST:

                    ToastUtil.show(SplashActivity.this, getResources().getString(R.string.already_latest_version));
                    LogUtils.i("bluetooth  need updata2");
                    started();
                    break;
                // The server gave no firmware version: toast, then start.
                case UNABAILABLEUN:

                    ToastUtil.show(SplashActivity.this, getResources().getString(R.string.MSG_Version_info_is_unavailable));
                    LogUtils.i("bluetooth  need updata3");
                    started();
                    break;
                // Dismisses the field dialog, then asks whether to send the firmware.
                case DOWN_HUD_SUCCESS:

                    LogUtils.i(" bluetooth need DOWN_HUD_SUCCESS hud");
                    File hudfile = (File) msg.obj;
                    materialDialog.dismiss();
                    installHUD(hudfile);
                    break;
                // Download progress and transfer progress both write to mHUDProgresstext, set
                // first by downloadHUD and then by sendHUDfile.
                case PROGRESS_HUD_UPDATA:
                    LogUtils.i("update hud");
                    mHUDProgresstext.setText("loading.." + msg.obj + "%");
                    break;
                case PROGRESS_HUD_UPLOAD:
                    LogUtils.i("UPLOAD hud");
                    mHUDProgresstext.setText("update" + msg.obj + "%");
                    break;
                // Handled the same way as DOWN_HUD_SUCCESS.
                case DOWN_HUD_ERROR:

                    File hudfile1 = (File) msg.obj;
                    materialDialog.dismiss();
                    installHUD(hudfile1);
                    break;


                // Compares the server's hardware version with the Hardwareversion preference,
                // which defaults to "0". Any difference, not only a higher version, offers the
                // update. Example: stored "0" and server "2" give CONNECTTION.
                case 999:

                    String hudnowversion = Sputils.getSpString(SplashActivity.this, "Hardwareversion", "0");
                    if ((!MwmApplication.hudUpdataInfo.getHardwareversion().equals(hudnowversion))) {
                        Message message = new Message();
                        message.what = CONNECTTION;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = ISNEWEST;
                        handler.sendMessage(message);
                    }
                    break;
            }
        }
    };


    /**   硬件版本检查，  要发送硬件版本固定的
     * */
    private void cheack_hud() {
        // Runs off the main thread because it checks the socket and reads update info over the
        // network. An exception here is only logged and posts no message.
        LogUtils.i("bluetooth  need updata");
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    boolean isBluetoothDeviceConnected = BluetoothManager.isClientSocketConnected();
                    if (!isBluetoothDeviceConnected) {
                        LogUtils.i("bluetooth isBluetoothDeviceConnected");
                        Message message = new Message();
                        message.what = DISCONNECTION;
                        handler.sendMessage(message);
                    } else {
                        // Parses the firmware update info; the result is then read from
                        // MwmApplication.hudUpdataInfo.
                        UpdataInfoParser.getUpdataInfo(new URL(HttpURL.PERCENTSDKUPDATEURL).openStream());
                        if (MwmApplication.hudUpdataInfo.getHardwareversion() != null) {
                            Intent i;
                            // Broadcasts GET_HUD_HARDWARE with body "1" on the HUD_COMMON action.
                            // hud2app is the receiver registered for the HUD version action, which
                            // carries the check on to code 999.
                            i = new Intent("com.hudnavigator.action.HUD_COMMON");
                            i.putExtra("messagecode", HUDMsgCodes.GET_HUD_HARDWARE);
                            i.putExtra("messagebody", "1");
                            sendBroadcast(i);

                        } else {
                            Message message = new Message();
                            message.what = UNABAILABLEUN;
                            handler.sendMessage(message);
                        }

                    }
                } catch (Exception e) {
                    LogUtils.i("bluetooth  need updata3 " + e);
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Shows the version and notes from minfo, so CHEACK must have set minfo and version first. The
     * notes are split on "#": "Fix A#Fix B" shows as two lines.
     */
    protected void showUpdataDialog() {
        Log.i("sdssssss", "showUpdataDialog");
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.setTitle(getString(R.string.versionupgrade) + "(" + version + ")");
        String[] split = minfo.getDescription().split("#");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            if (i >= 1) {
                builder.append("\n" + split[i]);
            } else {
                builder.append(split[i]);
            }
        }
        materialDialog.setMessage(builder.toString());
        materialDialog.setCanceledOnTouchOutside(false);
        materialDialog.setPositiveButton(getResources().getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
                // Download needs storage write from Android 6.0; a request resumes in
                // onRequestPermissionsResult under STARTDOWNDownloadapk.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //进行权限请求
                    if (ContextCompat.checkSelfPermission(SplashActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SplashActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                STARTDOWNDownloadapk);

                    } else {
                        downLoadApk();
                    }
                } else {
                    downLoadApk();
                }
            }
        });
        materialDialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining the app update still goes on to the HUD firmware check.
                materialDialog.dismiss();
                Message msg = new Message();
                msg.what = CHEACK_HUD;
                handler.sendMessage(msg);

            }
        });
        materialDialog.show();
    }

    private void getContact() {
        System.out.println("第一个界面getContact()");
        // Loads contacts only while MwmApplication.contactsInfoList is empty, so calls after it is
        // filled load nothing. Phone contacts load before SIM contacts, on a worker thread.
        if (MwmApplication.contactsInfoList.size() == 0)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getContactsInfo.getLocalContactsInfos1();
                    getContactsInfo.getSIMContactsInfos1();

                    LogUtils.d("get contacts info, size:" + MwmApplication.contactsInfoList.size());
                }
            }).start();
        System.out.println("第一个界面getContact()完成");
    }

    /**
     * Created with this during construction, so it is ready before onCreate calls getContact.
     */
    GetContactsInfo getContactsInfo = new GetContactsInfo(this);


    /**
     * Blocking download of an app build to updatexmax2.apk in the external storage root, posting a
     * percent after each read of up to 1024 bytes. Both branches write the same file; the second
     * also runs chmod on it first. Percent is total*100/length in long math: 512000 of 1024000
     * bytes gives 50.
     */
    public File getFileFromServer(String path, File fileCatch)
            throws Exception {

        File file;
        FileOutputStream fos;
        BufferedInputStream bis;
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            // 建立连接
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 需要取得文件的大小
            long max = conn.getContentLength();
            InputStream is = conn.getInputStream();

            // sdcard卡的目录，不是内存卡
            file = new File(Environment.getExternalStorageDirectory(), UPDATA_APK);
            fos = new FileOutputStream(file);
            bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;

            while ((len = bis.read(buffer)) != -1) {

                fos.write(buffer, 0, len);
                total += len;
                // 计算下载进度
                long progress = total * 100L / max;
                Log.i("gettotalprogress1", progress + "");
                // 更新进度
                handler.obtainMessage(PROGRESS_UPDATA, progress).sendToTarget();
            }

            fos.close();
            bis.close();
            is.close();
        } else {
            URL url = new URL(path);
            // 建立连接
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 需要取得文件的大小
            long max = conn.getContentLength();
            InputStream is = conn.getInputStream();
            // sdcard卡的目录，不是内存卡
            file = new File(Environment.getExternalStorageDirectory(), UPDATA_APK);
            // 设置权限 用最大权限777
            String[] order = {"chmod", "777", file.getPath()};
            ProcessBuilder builder = new ProcessBuilder(order);
            try {
                builder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }

            fos = new FileOutputStream(file);
            bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;

            while ((len = bis.read(buffer)) != -1) {

                fos.write(buffer, 0, len);
                total += len;
                // 计算下载进度
                long progress = total * 100L / max;
                Log.i("gettotalprogress", progress + "");
                // 更新进度
                handler.obtainMessage(PROGRESS_UPDATA, progress).sendToTarget();
            }

            fos.close();
            bis.close();
            is.close();

        }

        return file;
    }

    /**
     * 下载服务器的新版本
     */
    protected void downLoadApk() {
        // The dialog is kept in the materialDialog field because the DOWN_SUCCESS case dismisses
        // it, and mProgressText is set before the thread starts so progress messages have a label
        // to write to.
        Log.i("sdssssss", "do down loadapk");
        materialDialog = new MaterialDialog(this);
        materialDialog.setTitle(getString(R.string.MSG_is_downloading));
        View inflate = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
        mProgressText = (TextView) inflate.findViewById(R.id.tv_progress);
        materialDialog.setView(inflate).show();

        new Thread() {
            public void run() {
                File file;
                try {
                    Log.i("test", minfo.getUrl());
                    // minfo comes from CHEACK; its URL names the APK to fetch.
                    file = getFileFromServer(minfo.getUrl(), null);
                    Message message = handler.obtainMessage(DOWN_SUCCESS, file);

                    message.sendToTarget();

                } catch (Exception e) {
                    materialDialog.dismiss();
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Same streaming loop as getFileFromServer, but it writes OBD.bin in the app folder under
     * external storage, creating the folder and file when missing, and posts PROGRESS_HUD_UPDATA.
     * An existing OBD.bin is overwritten from the start.
     */
    public File getHUDFileFromServer(String path, File fileCatch)
            throws Exception {
        LogUtils.i(" bluetooth need getHUDFileFromServer");
        File file;
        FileOutputStream fos;
        BufferedInputStream bis;
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            // 建立连接
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 需要取得文件的大小
            long max = conn.getContentLength();
            InputStream is = conn.getInputStream();
            String fileName = "OBD.bin";
            String fileDir = Environment.getExternalStorageDirectory() + File.separator + "IxdeLix" + File.separator;
            File fileDirFile = new File(fileDir);
            if (!fileDirFile.exists()) {
                fileDirFile.mkdirs();
            }
            // sdcard卡的目录，不是内存卡
            File f = new File(fileDir, fileName);
            if (!f.exists()) {
                f.createNewFile();
            }

            fos = new FileOutputStream(f);
            bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;

            while ((len = bis.read(buffer)) != -1) {

                fos.write(buffer, 0, len);
                total += len;
                // 计算下载进度
                long progress = total * 100 / max;

                // 更新进度
                handler.obtainMessage(PROGRESS_HUD_UPDATA, progress).sendToTarget();

            }

            fos.close();
            bis.close();
            is.close();
            file = f;
        } else {
            URL url = new URL(path);
            // 建立连接
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 需要取得文件的大小
            long max = conn.getContentLength();
            InputStream is = conn.getInputStream();


            String fileName = "OBD.bin";
            String fileDir = Environment.getExternalStorageDirectory() + File.separator + "IxdeLix" + File.separator;
            File fileDirFile = new File(fileDir);
            if (!fileDirFile.exists()) {
                fileDirFile.mkdirs();
            }
            // sdcard卡的目录，不是内存卡
            File f = new File(fileDir, fileName);
            if (!f.exists()) {
                f.createNewFile();
            }


            // 设置权限 用最大权限777
            String[] order = {"chmod", "777", f.getPath()};
            ProcessBuilder builder = new ProcessBuilder(order);
            try {
                builder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }

            fos = new FileOutputStream(f);
            bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;

            while ((len = bis.read(buffer)) != -1) {

                fos.write(buffer, 0, len);
                total += len;
                // 计算下载进度
                long progress = total * 100 / max;

                // 更新进度
                handler.obtainMessage(PROGRESS_HUD_UPDATA, progress).sendToTarget();
            }

            fos.close();
            bis.close();
            is.close();
            file = f;

        }

        return file;
    }

    /**
     * Title and notes come from MwmApplication.hudUpdataInfo; notes containing "#" show one part
     * per line.
     */
    private void showHUDUpdataDialog() {
        materialDialog = new MaterialDialog(this);
        materialDialog.setTitle(getString(R.string.HUDfileversionupgrade) + "(" + MwmApplication.hudUpdataInfo.getHardwareversion() + ")");
        StringBuilder builder = new StringBuilder();
        LogUtils.i("bluetooth need updata showHUDUpdataDialog ");
        if (MwmApplication.hudUpdataInfo.getHardwaredescription().contains("#")) {
            // 以#分隔的描述逐行显示
            String[] split = MwmApplication.hudUpdataInfo.getHardwaredescription().split("#");
            for (int i = 0; i < split.length; i++) {
                if (i >= 1) {
                    builder.append("\n" + split[i]);
                } else {
                    builder.append(split[i]);
                }
            }
        } else {
            builder.append(MwmApplication.hudUpdataInfo.getHardwaredescription());
        }
        materialDialog.setMessage(builder.toString());
        materialDialog.setCanceledOnTouchOutside(false);
        materialDialog.setPositiveButton(getResources().getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
                // Download needs storage write from Android 6.0; a request resumes in
                // onRequestPermissionsResult under STARTDOWNDownloadhud.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //进行权限请求
                    if (ContextCompat.checkSelfPermission(SplashActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SplashActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                STARTDOWNDownloadhud);

                    } else {
                        downloadHUD();
                    }
                } else {
                    downloadHUD();
                }
            }
        });
        materialDialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining the firmware update goes straight to started().
                materialDialog.dismiss();
                started();
            }
        });
        materialDialog.show();
    }

    /**
     * Downloads the firmware on a worker thread. On success it stores path, size and name in
     * MwmApplication and posts DOWN_HUD_SUCCESS; on failure it posts DOWN_ERROR, which runs the
     * HUD check again.
     */
    private void downloadHUD() {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle(getResources().getString(R.string.MSG_is_downloading));
        View inflate = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
        mHUDProgresstext = (TextView) inflate.findViewById(R.id.tv_progress);
        dialog.setView(inflate).show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(" bluetooth need newRunnable hud");
                File file = null;
                try {
                    file = getHUDFileFromServer(MwmApplication.hudUpdataInfo.getHardwareurl(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    handler.sendEmptyMessage(DOWN_ERROR);
                    return;
                }
                LogUtils.i(" bluetooth need message.sendToTarget()");
                // Must be set before DOWN_HUD_SUCCESS is posted, because the header that
                // sendHUDfile builds uses the size and name.
                MwmApplication.HUDfilePath = file.getPath();
                MwmApplication.HUDfileSize = file.length();
                MwmApplication.HUDfilename = file.getName();
                Message message = handler.obtainMessage(DOWN_HUD_SUCCESS, file);
                message.sendToTarget();
                dialog.dismiss();
            }
        }).start();
    }

    private void installApk(final File file) {
        // A file not signed like this app is deleted and handled as a failed download, which moves
        // on to the HUD check.
        if (!HUDDeviceInfoActivity.isSignedAsThisApp(this, file)) {
            file.delete();
            handler.sendEmptyMessage(DOWN_ERROR);
            return;
        }
        final MaterialDialog materialDialog = new MaterialDialog(SplashActivity.this);
        materialDialog.setTitle(getString(R.string.MSG_download_completed));
        materialDialog.setMessage(getString(R.string.MSG_Install_Now));
        materialDialog.setPositiveButton(getString(R.string.YES), new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                // From Android 7.0 a file URI cannot be passed to another app, so a FileProvider
                // content URI is used; the authority string must match the provider declared in
                // the manifest.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(SplashActivity.this, "com.ixdelix.hud.fileProvider", file);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }

                // Lets the installer read the content URI; setFlags replaces any flags set
                // earlier.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The result comes back to onActivityResult under INSTALL_APK.
                startActivityForResult(intent, INSTALL_APK);
                materialDialog.dismiss();
            }
        });
        materialDialog.setNegativeButton(getString(R.string.NO), new View.OnClickListener() {
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = CHEACK_HUD;
                handler.sendMessage(msg);
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }

    /**
     * Yes starts the Bluetooth transfer; No skips to started().
     */
    private void installHUD(final File file) {

        final MaterialDialog materialDialog = new MaterialDialog(SplashActivity.this);
        materialDialog.setTitle(getString(R.string.MSG_download_completed));
        materialDialog.setMessage(getString(R.string.MSG_Install_Now));
        materialDialog.setPositiveButton(getString(R.string.YES), new View.OnClickListener() {
            public void onClick(View v) {

                sendHUDfile(file);
                materialDialog.dismiss();
            }
        });
        materialDialog.setNegativeButton(getString(R.string.NO), new View.OnClickListener() {
            public void onClick(View v) {
                materialDialog.dismiss();
                started();
            }
        });
        materialDialog.show();
    }

    /**
     * Sends the firmware over Bluetooth on a worker thread, stop-and-wait style: a header, then
     * 512-byte packets, then a tail, each answered through confirm.
     * MwmApplication.isSendHUDFirmware is true during the transfer, and each return and catch
     * below sets it back to false.
     */
    private void sendHUDfile(final File file) {

        MwmApplication.isSendHUDFirmware = false;
        if (!MwmApplication.isSendHUDFirmware) {
            MwmApplication.isSendHUDFirmware = true;
            final MaterialDialog dialog = new MaterialDialog(SplashActivity.this);
            dialog.setTitle(getString(R.string.MSG_is_updating));
            View inflate = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
            mHUDProgresstext = (TextView) inflate.findViewById(R.id.tv_progress);
            dialog.setView(inflate).show();
            mHUDProgresstext.setText(getString(R.string.MSG_is_updating) + " " + 0 + "%");

            new Thread(new Runnable() {

                @Override
                public void run() {

                    // Clears any stale reply before the header, so waitreponse sees only the HUD's
                    // answer to it.
                    confirm = -2;

                    // Header body is version;size;name;1. Example: 3;40960;OBD.bin;1 for a
                    // 40960-byte file of version 3.
                    String msgbody = MwmApplication.hudUpdataInfo.getHardwareversion() + ";" + MwmApplication.HUDfileSize + ";" + MwmApplication.HUDfilename + ";" + 1;
                    LogUtils.i("send hud msgbody " + msgbody);
                    try {


                        BluetoothManager.sendfilehead(HUDMsgCodes.SEND_FIRMWARE_FILE_HEADER, msgbody);

                        LogUtils.i("send hud msgbody send complated " + msgbody);
                        // Header reply: a timeout retries, 0 aborts, 2 means no update is needed,
                        // and 1 or 3 go on to send data.
                        int response = waitreponse(2500);
                        confirm = -2;
                        if (response == -1) {
                            boolean isPrompt = false;
                            // Up to five resends, each waited on for about five seconds. Only a
                            // reply of 1 continues; any other reply or a timeout counts as a miss.
                            for (int sendfileheadcount = 0; sendfileheadcount < 5; sendfileheadcount++) {


                                BluetoothManager.sendfilehead(HUDMsgCodes.SEND_FIRMWARE_FILE_HEADER, msgbody);

                                int otherresponse = waitreponse(2500);
                                confirm = -2;
                                if (otherresponse == 1) {
                                    isPrompt = true;
                                    break;
                                }
                            }

                            if (!isPrompt) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(SplashActivity.this, "time out");
                                    }
                                });

                                MwmApplication.isSendHUDFirmware = false;
                                started();
                                dialog.dismiss();
                                return;
                            }
                        } else if (response == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(SplashActivity.this, "HUD unpoise");


                                }
                            });

                            MwmApplication.isSendHUDFirmware = false;
                            started();
                            dialog.dismiss();
                            return;
                        }
                        // Reached after reply 1 or 3, or after a successful retry, since response
                        // then stays -1.
                        if (response != 2) {
                            FileInputStream fileInputStream = new FileInputStream(file);
                            BufferedInputStream is = new BufferedInputStream(fileInputStream);
                            byte[] buffer = new byte[512];
                            int size;
                            Long sendsize = 0L;
                            int packetNumber = 0;
                            // Each read fills at most 512 bytes; the last packet may be shorter,
                            // and size says how much of the buffer to send.
                            while ((size = is.read(buffer)) != -1) {
                                // Packet numbers wrap at 256 to fit the one-byte type field:
                                // packet 300 goes out as 44.
                                int packetNumber1 = packetNumber % 256;
                                byte packetNumber2 = (byte) (packetNumber1 & 0xff);
                                packetNumber++;
                                sendsize = sendsize + size;
                                LogUtils.i("send file size " + sendsize + "  " + packetNumber1);

                                // Percent of the file sent after this packet: 1024 of 2048 bytes
                                // gives 50.
                                int progress = (int) (sendsize * 100 / file.length());
                                handler.obtainMessage(PROGRESS_HUD_UPLOAD, progress).sendToTarget();
                                HUDMessage hudMessage = new HUDMessage();
                                hudMessage.setMsgVersion((byte) 0x01);
                                hudMessage.setMsgType(packetNumber2);
                                hudMessage.setMsgCode(HUDMsgCodes.SEND_FIRMWARE_FILE_DATA);
                                // Reset before sending, so the wait below sees only this packet's
                                // reply.
                                confirm = -2;
                                BluetoothManager.sendMessagesubject(hudMessage, buffer, size);
                                int SubjectState = waitreponse(2500);
                                // On a timeout the same packet is resent until a reply of 0. The
                                // count is checked after each resend, so at most twelve resends
                                // happen before the transfer stops with a time-out toast.
                                if (SubjectState == -1) {
                                    confirm = -2;
                                    boolean resend = true;
                                    int icount = 0;
                                    while (resend) {
                                        BluetoothManager.sendMessagesubject(hudMessage, buffer, size);
                                        confirm = -2;
                                        int otherresponse = waitreponse(2500);
                                        confirm = -2;
                                        if (otherresponse == 0) {
                                            resend = false;
                                        }

                                        if (icount > 10) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.show(SplashActivity.this, "time out");
                                                }
                                            });
                                            is.close();

                                            MwmApplication.isSendHUDFirmware = false;
                                            started();
                                            dialog.dismiss();
                                            return;
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.show(SplashActivity.this, "reconnect");
                                            }
                                        });

                                        icount++;

                                    }

                                } else if (SubjectState == 1) {
                                    boolean resend = true;
                                    int iicount = 0;
                                    while (resend) {
                                        BluetoothManager.sendMessagesubject(hudMessage, buffer, size);
                                        confirm = -2;
                                        int otherresponse = waitreponse(2500);
                                        if (otherresponse == 0) {
                                            resend = false;
                                        }

                                        if (iicount > 10) {
                                            is.close();
                                            MwmApplication.isSendHUDFirmware = false;
                                            dialog.dismiss();
                                            return;
                                        }
                                        iicount++;
                                    }
                                }
                                // Each packet gets a new array instead of the one just passed to
                                // sendMessagesubject.
                                buffer = new byte[512];
                            }
                            is.close();
                            // Tail reply, waited on for about three seconds: a timeout or 2 fails,
                            // 3 marks success, and 0 or 1 only close the dialog.
                            BluetoothManager.sendfiletail();
                            confirm = -2;
                            int tailstate = waitreponse(1500);
                            if (tailstate == -1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(SplashActivity.this, "TIME OUT");
                                    }
                                });

                                MwmApplication.isSendHUDFirmware = false;
                                started();
                                dialog.dismiss();
                                return;

                            } else if (tailstate == 2) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(SplashActivity.this, "failed");
                                    }
                                });

                                MwmApplication.isSendHUDFirmware = false;
                                started();
                                dialog.dismiss();
                                return;
                            } else if (tailstate == 3) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(SplashActivity.this, "update complated");
                                        // Storing the version makes the next 999 comparison report
                                        // the HUD as current.
                                        Sputils.put(SplashActivity.this, "Hardwareversion", MwmApplication.hudUpdataInfo.getHardwareversion());
                                    }
                                });

                                MwmApplication.isSendHUDFirmware = false;
                                started();
                                dialog.dismiss();
                                return;
                            }
                            MwmApplication.isSendHUDFirmware = false;
                            dialog.dismiss();
                            return;
                        } else {

                            // Reply 2 to the header means the HUD already has this firmware.
                            MwmApplication.isSendHUDFirmware = false;
                            dialog.dismiss();
                            Message isnewest = new Message();
                            isnewest.what = ISNEWEST;
                            handler.sendMessage(isnewest);

                        }

                    } catch (IOException e) {
                        // File or Bluetooth send errors end the transfer with the flag cleared and
                        // the dialog closed, without calling started().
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

    /**
     * Polls confirm every 2 ms for up to timeout+1 checks, so 2500 means at least about five
     * seconds. It returns the first value other than -2, or -1 on timeout; callers reset confirm
     * to -2 afterwards.
     */
    private int waitreponse(int timeout) {
        int i = 0;
        int checkInterval = 2;
        do {
            i++;
            if (confirm != -2) {
                break;
            }
            try {
                Thread.sleep(checkInterval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (i <= timeout);
        if (i > timeout) {
            LogUtils.i("timeout");
            return -1;
        } else {
            return confirm;
        }
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registrations in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(StateReceiver);
        unregisterReceiver(hud2app);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back runs started() and then passes the key on to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //判断是否为返回键
                started();
                break;

        }


        return super.onKeyDown(keyCode, event);
    }


    /**
     * Started on a new thread from onCreate and from onActivityResult. Without the storage grant
     * it requests one under CHEACKREQUSTCODE, and the check resumes in onRequestPermissionsResult;
     * otherwise it calls CHEACK directly.
     */
    private class CheckVersionTaskGet implements Runnable {


        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //进行权限请求
                if (ContextCompat.checkSelfPermission(SplashActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SplashActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            CHEACKREQUSTCODE);

                } else {
                    CHEACK();

                }
            } else {
                CHEACK();
            }
        }
    }
}
