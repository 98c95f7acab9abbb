/*
 * Stand-in for the Android system around the app under Robolectric (not a test): it grants the
 * permissions a user would allow, turns Bluetooth on with the HUD paired, and, while it pumps the
 * main looper, does what Android does with the app's requests: it starts the services and
 * activities the app asks for, finishes the activities that finish, and reports the top activity
 * to ActivityManager. It also resets the static state a process restart would clear.
 */
package com.ixdelix.hud.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognitionService;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelix.hud.activities.exception.CrashHandler;
import com.ixdelix.hud.db.DbOpenHelper;
import com.ixdelix.hud.proxy.OmimHudProxy;
import com.ixdelix.hud.services.BluetoothManager;
import com.ixdelix.hud.services.BluetoothService;
import com.ixdelix.hud.voice.DialogueManager;
import com.ixdelix.hud.voice.TTSController;
import com.lorbezo.maps.MwmApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public class AndroidHost {
    public static final String HUD_ADDRESS = "00:11:22:33:44:55";
    private static StandInServer sServer;
    /** The guidance texts as a new process has them. */
    private static final String[] ROADS = {MwmApplication.arrows, MwmApplication.currentRoadName, MwmApplication.nextRoadName};

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();
    /** Intents for other apps (browser, installer, dialer, Bluetooth settings...), in order. */
    public final List<Intent> outside = new ArrayList<>();
    public HudDevice hud;
    /** Told of each activity the host opens. */
    public Consumer<Activity> onOpen = a -> { };
    private long lastPump = System.currentTimeMillis();
    private TextToSpeech lastTts;

    public AndroidHost() {
        server();
        if (Boolean.getBoolean("hud.log"))
            ShadowLog.stream = System.out;
        resetStatics();
        // the screen draws a frame as the clock passes 16 ms, as a display does
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // the phone's speech engine speaks English
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // and has a speech recognizer
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "com.example.recognizer";
        recognizer.serviceInfo.name = "com.example.recognizer.RecognitionService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE",
                "android.permission.READ_CONTACTS", "android.permission.READ_SMS", "android.permission.SEND_SMS",
                "android.permission.RECORD_AUDIO", "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(HUD_ADDRESS);
        shadowOf(device).setName("HUD-X");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        BluetoothManager.blueadapter = adapter;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d4e31");
        Robolectric.setupContentProvider(DeviceProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(DeviceProvider.class, "sms");
    }

    /** A contact with one number, as the user saved it on the phone. */
    public void addContact(String name, String number) {
        ContentValues row = new ContentValues();
        row.put("display_name", name);
        row.put("data1", number);
        row.put("sort_key", name);
        app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data/phones"), row);
    }

    /** Where the phone is, as its GPS reports it. */
    public void locate(double lat, double lon) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** An SMS that arrives now, unread, in the inbox. */
    public void receiveSms(String address, String body) {
        ContentValues row = new ContentValues();
        row.put("address", address);
        row.put("body", body);
        row.put("date", String.valueOf(System.currentTimeMillis()));
        row.put("read", 0);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), row);
    }

    /** The HTTP stand-in, started once for the whole run on the port of the "hud.server" setting. */
    public static synchronized StandInServer server() {
        if (sServer == null) {
            try {
                String base = System.getProperty("hud.server", "http://127.0.0.1:18080/HUDServer/");
                sServer = new StandInServer(java.net.URI.create(base).getPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sServer;
    }

    /** Puts the HUD on the other end of whatever socket the app opens. */
    public HudDevice hud() {
        if (hud == null)
            hud = new HudDevice().start();
        return hud;
    }

    /** Connects to the HUD as the Bluetooth page does, and starts the service. */
    public HudDevice connectHud() {
        hud();
        BluetoothManager bm = BluetoothManager.getInstance(app);
        bm.setBluetoothAddress(HUD_ADDRESS);
        if (!bm.getDeviceAndConnect())
            throw new IllegalStateException("no connection to the HUD");
        app.startService(new Intent(app, BluetoothService.class));
        pump(50);
        return hud;
    }

    /** Saves the HUD's address as the app saves it after pairing. */
    public void saveHudAddress() {
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("bluetoothAddress", HUD_ADDRESS).putString("bluetooth_device", "HUD-X").commit();
    }

    /** The camera reads a code in the scanner that is open. */
    public void scan(String code) {
        ViewGroup form = (ViewGroup) ((ViewGroup) top().findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        onOpen.accept(controller.get());
        return controller.get();
    }

    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--)
            if (!activities.get(i).get().isFinishing())
                return activities.get(i).get();
        return null;
    }

    /** Runs the main looper for about ms, doing Android's part meanwhile. */
    public void pump(long ms) {
        until(() -> false, ms);
    }

    /** Pumps until the condition holds or timeoutMs passes; tells which. */
    @SuppressWarnings("unchecked")
    public boolean until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            initSpeechEngine();
            reportTopActivity();
            startServices();
            // the main looper's clock keeps up with the real one, so delayed messages come due
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastPump)));
            lastPump = now;
            startServices();
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; )
                started.add(0, next);
            for (Intent next : started) {
                try {
                    Class<?> cls = Class.forName(next.getComponent().getClassName());
                    if (Activity.class.isAssignableFrom(cls))
                        launch((Class<Activity>) cls, next);
                } catch (ClassNotFoundException | NullPointerException e) {
                    outside.add(next);
                }
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                    activities.remove(c);
                }
            }
            if (condition.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** What the phone's speech engine has said so far. */
    public static List<String> spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? Collections.<String>emptyList() : ((ShadowTextToSpeech) Shadow.extract(tts)).getSpokenTextList();
    }

    /** The speech engine reports it is ready to each TextToSpeech the app creates. */
    private void initSpeechEngine() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null && tts != lastTts) {
            lastTts = tts;
            ShadowTextToSpeech shadow = Shadow.extract(tts);
            shadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
    }

    private void reportTopActivity() {
        Activity top = top();
        if (top != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(app, top.getClass());
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        }
    }

    private void startServices() {
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null)
            services.add(Robolectric.buildService(serviceClass(service), service).create().startCommand(0, 1).get());
    }

    @SuppressWarnings("unchecked")
    private static Class<Service> serviceClass(Intent intent) {
        try {
            return (Class<Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends what the run started: the HUD, the services' threads and the open screens. */
    public void stop() {
        if (hud != null)
            hud.stop();
        BluetoothService.isRunning = false;
        // the threads a new process would not have: the service's frame queue
        for (Service service : services)
            if (service instanceof BluetoothService) {
                HandlerThread queue = ReflectionHelpers.getField(service, "mBtServiceHandlerThread");
                if (queue != null)
                    queue.quit();
            }
        ReflectionHelpers.setStaticField(BluetoothService.class, "enableBTHeartbeatThread", false);
        for (ActivityController<? extends Activity> c : activities)
            if (!c.get().isDestroyed())
                c.pause().stop().destroy();
        try {
            BluetoothManager.closeClientSocket();
        } catch (Exception e) {
            // already closed
        }
    }

    /** Static state that a new process starts without. */
    private static void resetStatics() {
        // each test's application installs CrashHandler again; below it stands the JVM's own handling
        ReflectionHelpers.setField(CrashHandler.getInstance(), "mDefaultHandler",
                (Thread.UncaughtExceptionHandler) (t, e) -> e.printStackTrace());
        ReflectionHelpers.setStaticField(BluetoothManager.class, "bluetoothManager", null);
        ReflectionHelpers.setStaticField(BluetoothManager.class, "bluetoothClientSocket", null);
        ReflectionHelpers.setStaticField(BluetoothManager.class, "mBluetoothDevice", null);
        ReflectionHelpers.setStaticField(BluetoothManager.class, "mBluetoothVoiceDevice", null);
        ReflectionHelpers.setStaticField(BluetoothManager.class, "blueToothAddress", null);
        ReflectionHelpers.setStaticField(BluetoothManager.class, "EnableReconnect", true);
        ReflectionHelpers.setStaticField(BluetoothManager.class, "btConnectionFailedNum", 0);
        BluetoothManager.isShutdown = true;
        BluetoothManager.deviceList.clear();
        BluetoothService.isRunning = true;
        ReflectionHelpers.setStaticField(BluetoothService.class, "enableBTHeartbeatThread", true);
        ReflectionHelpers.setStaticField(BluetoothService.class, "btLastResponseTime", null);
        OmimHudProxy.clearAll();
        ReflectionHelpers.setStaticField(DbOpenHelper.class, "instance", null);
        TTSController.ttsManager = null;
        ReflectionHelpers.setStaticField(DialogueManager.class, "dialogueManager", null);
        MwmApplication.ismHudBluetoothReceiver = false;
        MwmApplication.isstateReceiver = false;
        MwmApplication.hasregister = false;
        MwmApplication.isInNavigation = false;
        MwmApplication.isSendHUDFirmware = false;
        MwmApplication.lastHudNaviInfoEntry = null;
        MwmApplication.myPosition = null;
        MwmApplication.isSms = false;
        MwmApplication.isSendMessage = false;
        MwmApplication.isTtsSpeaking = false;
        MwmApplication.isAutoLaunchNavigation = false;
        MwmApplication.activity = null;
        MwmApplication.arrows = ROADS[0];
        MwmApplication.currentRoadName = ROADS[1];
        MwmApplication.nextRoadName = ROADS[2];
    }

    /** The visible texts under a view, a line each. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE)
            return "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append("  ").append(((TextView) v).getText().toString().replace("\n", " | ")).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The shown view whose text is the given one, as a user sees it, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown())
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
