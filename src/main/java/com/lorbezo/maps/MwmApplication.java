/*
 * Holds process-wide state for the HUD app. onCreate stores the instance, picks the language and
 * creates the SMS and contact collections. It also starts watching the SMS provider. Screens,
 * services and receivers read and write the many public static fields directly. Those collections
 * and defaults exist only after onCreate, so code touching them must run after the application
 * starts; before that get() and getInstance() return null. Network requests share one lazily built
 * Volley queue, and network state reaches the HUD as a broadcast.
 */
package com.lorbezo.maps;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.widget.BaseAdapter;

import com.amap.api.services.core.LatLonPoint;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.model.LatLng;
import com.ixdelix.hud.activities.exception.CrashHandler;
import com.ixdelix.hud.common.HUDUpdataInfo;
import com.ixdelix.hud.entries.ContactsInfo;
import com.ixdelix.hud.entries.HUDNaviInfoEntry;
import com.ixdelix.hud.enums.HUDMsgCodes;
import com.ixdelix.hud.enums.MapTypes;
import com.ixdelix.hud.sms.SmsObserver;
import com.ixdelix.hud.typeobject.SmsMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The application: the state the HUD screens, the service and the voice assistant share.
 */
public class MwmApplication extends Application
{
  /**
   * Set in onCreate and returned by both get() and getInstance(); null until the application has
   * been created.
   */
  private static MwmApplication sSelf;
  public Context applicationContext;
  private RequestQueue mRequestQueue;

  // Language of the device (bare code such as "en", "ja") and the HUD's language id (HUDMsgCodes.Language)
  public static String Language;
  public static int languageType;
  public static MapTypes mapType;

  // HUD link
  public static Service bluetoothService;
  public static Intent serviceIntent;
  public static boolean ismHudBluetoothReceiver;
  public static boolean isstateReceiver;
  public static boolean hasregister;
  public static BaseAdapter adapter;
  public static BaseAdapter badapter;
  public static String vechicle_vin;
  public static boolean vinInterfaceOpen;
  public static int RealTimeDataCount;
  public static boolean isSendImage;

  // HUD firmware and app update
  public static HUDUpdataInfo hudUpdataInfo;
  public static String hud2app_hud_hardware_versionn;
  public static String hud2app_hud_firmware_version;
  public static boolean isSendHUDFirmware;
  public static String HUDfilePath;
  public static long HUDfileSize;
  public static String HUDfilename;
  public static File appupdatafile;

  // Navigation
  public static boolean isInNavigation;
  public static boolean isHUDNaviMode;
  public static boolean isAutoLaunchNavigation;
  public static boolean sendtime;
  public static HUDNaviInfoEntry lastHudNaviInfoEntry;
  public static int lastRoadCount;
  public static int AbsoluteDirection;
  /**
   * These start as empty strings rather than null, so they are non-null before any navigation data
   * arrives.
   */
  public static String arrows = "";
  public static String currentRoadName = "";
  public static String nextRoadName = "";
  public static Activity activity;
  public static LatLonPoint myPosition;
  public static LatLng end_point;
  public static String end_destination;
  public static String start_origin;
  public static List<Object> totalSearchResults;

  // Voice, calls and SMS
  public static boolean isTtsSpeaking;
  public static boolean onSpeechRecognition;
  public static boolean StopThisBroadcast;
  public static boolean EnableNavigationVoice;
  public static boolean isHandleSms;
  public static boolean isSendMessage;
  public static boolean isSms;
  public static boolean isOnCall;
  public static String text;
  public static String messageBody;
  public static List<ContactsInfo> contactsInfoList;
  public static List<SmsMessages> smsMessagesList;
  public static SmsMessages smsMessages;
  public static Queue<SmsMessages> buffersmsMessagesqueue;
  public static List<SmsMessages> currentHandleSms;

  public static MwmApplication get()
  {
    return sSelf;
  }

  public static MwmApplication getInstance()
  {
    return sSelf;
  }

  public static String getLanguage()
  {
    return Language;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    // Stored before anything else, so get() returns this instance for the rest of onCreate and
    // afterwards.
    sSelf = this;
    applicationContext = getApplicationContext();
    CrashHandler.getInstance().init(applicationContext);

    Language = Locale.getDefault().getLanguage();
    // Locale.getLanguage() gives a lowercase code, so a device set to "ja" gets JAPANESE and every
    // other language, for example "de", gets ENGLISH; the value is read once here, not on a later
    // locale change.
    languageType = Language.equals("ja") ? HUDMsgCodes.Language.JAPANESE : HUDMsgCodes.Language.ENGLISH;
    mapType = MapTypes.MAPSME;
    isHandleSms = true;
    hudUpdataInfo = new HUDUpdataInfo();
    // Only the contact list is wrapped as synchronized; the two SMS lists below are plain
    // ArrayLists.
    contactsInfoList = Collections.synchronizedList(new ArrayList<ContactsInfo>());
    smsMessagesList = new ArrayList<>();
    currentHandleSms = new ArrayList<>();
    // A lock-free queue, so SMS can be buffered from one thread and drained from another without
    // extra locking.
    buffersmsMessagesqueue = new ConcurrentLinkedQueue<>();
    // Watches the SMS URI and every URI below it (notifyForDescendants is true); the Handler is
    // created on the main thread, where onCreate runs, so it is bound to the main looper.
    getContentResolver().registerContentObserver(Uri.parse(SmsObserver.SMS_URI_ALL), true,
        new SmsObserver(new Handler(), this));
  }

  /**
   * Built on the first call and reused afterwards; synchronized so two threads calling at once
   * cannot create two queues. It uses applicationContext, so onCreate must have run first.
   */
  public synchronized RequestQueue getRequestQueue()
  {
    if (mRequestQueue == null)
      mRequestQueue = Volley.newRequestQueue(applicationContext);
    return mRequestQueue;
  }

  /** The id the HUD server knows this phone by; the context may be null. */
  public String getDevice_id(Context context)
  {
    // Reads ANDROID_ID through this application's own resolver, so the result never depends on the
    // argument.
    return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  /** Tells the HUD whether the phone is online (0177: "1" online, "0" offline). */
  public void sendNetworkStatus()
  {
    // getActiveNetworkInfo returns null when no network is active, which the check below reports
    // as offline.
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm.getActiveNetworkInfo();
    // The HUD_COMMON action with messagecode and messagebody extras is the same action and extras
    // the tests broadcast to talk to the HUD link.
    Intent intent = new Intent("com.hudnavigator.action.HUD_COMMON");
    intent.putExtra("messagecode", HUDMsgCodes.NET_STATUS_CODE);
    intent.putExtra("messagebody", info != null && info.isConnected() ? "1" : "0");
    sendBroadcast(intent);
  }
}
