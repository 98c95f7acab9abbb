/*
 * Robolectric tests for the settings pages hosted in SettingsActivity and for the Bluetooth and
 * route-strategy screens, each run through an AndroidHost created in setUp and stopped in
 * tearDown. A page is opened by naming its fragment class in the activity's extra. Dialogs, popups
 * and toasts are read through Robolectric shadows and outgoing intents through host.outside. HUD
 * frames come from HudDevice.frames and server requests from server.received. Several tests depend
 * on BluetoothManager.deviceList and MwmApplication statics, which outlive a page, and poll with
 * host.until because Bluetooth, download and server work finish on later looper passes.
 */
package com.ixdelix.hud.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.ixdelix.hud.R;
import com.ixdelix.hud.activities.naviStrategyChooseActivity;
import com.ixdelix.hud.host.AndroidHost;
import com.ixdelix.hud.host.HudDevice;
import com.ixdelix.hud.host.StandInServer;
import com.ixdelix.hud.services.BluetoothManager;
import com.ixdelix.hud.services.BluetoothService;
import com.ixdelix.hud.utils.Sputils;
import com.liang.scancode.CommonScanActivity;
import com.lorbezo.maps.MwmApplication;
import com.lorbezo.maps.settings.AboutFragment;
import com.lorbezo.maps.settings.CopyrightFragment;
import com.lorbezo.maps.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
    private AndroidHost host;
    /**
     * Obtained once per test instance from AndroidHost.server(); tests configure it (bind, the app
     * version) before opening pages and read its recorded requests afterwards.
     */
    private final StandInServer server = AndroidHost.server();

    @Before
    public void setUp() {
        host = new AndroidHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * SettingsActivity shows the fragment whose class name arrives in EXTRA_FRAGMENT; host.launch
     * returns the started activity.
     */
    private Activity page(Class<?> fragment) {
        return host.launch(SettingsActivity.class,
                new Intent(host.app, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_FRAGMENT, fragment.getName()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the latest dialog's decor view only while it is showing. It gives null when no
     * dialog was created and when the latest was dismissed, so callers can poll it.
     */
    private static View shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /**
     * Polls up to 5 s until the newest toast reads exactly this text; an earlier toast with the
     * same text, still the newest, also counts.
     */
    private boolean toast(String text) {
        return host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /**
     * With no HUD connected, device info is refused with a toast, while the number row shows the
     * saved HUD_DEVICE_NUMBER in a dialog. After connectHud, the same device-info click opens
     * HUDDeviceInfoActivity.
     */
    @Test
    public void aboutShowsVersionsAndOpensDeviceInfoOnlyWithTheHud() {
        Sputils.put(host.app, "HUD_DEVICE_NUMBER", "HUD0009");
        Activity about = page(AboutFragment.class);
        assertEquals("Version 152-Google", text(about, R.id.version));
        assertEquals("v1", text(about, R.id.hudversion));
        about.findViewById(R.id.hud_device_info).performClick();
        assertTrue(toast("The HUD is not connected by Bluetooth"));
        about.findViewById(R.id.LL_HUD_NUMBER).performClick();
        host.pump(100);
        assertTrue(AndroidHost.texts(shownDialog()).contains("HUD0009"));

        host.connectHud();
        about.findViewById(R.id.hud_device_info).performClick();
        assertTrue(host.until(() -> host.top() instanceof HUDDeviceInfoActivity, 3000));
    }

    /**
     * Follows the serial row's popup, its bt1 entry, then the dialog's hudserial field and Save;
     * it returns without waiting for the server's answer.
     */
    private void verifySerial(Activity about, String serial) {
        about.findViewById(R.id.HUD_serial_number).performClick();
        shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.bt1).performClick();
        host.pump(100);
        View dialog = shownDialog();
        ((EditText) dialog.findViewById(R.id.hudserial)).setText(serial);
        AndroidHost.find(dialog, "Save").performClick();
    }

    @Test
    public void aboutVerifiesTheTypedSerialWithTheServer() {
        String device = MwmApplication.getInstance().getDevice_id(host.app);
        // XM2024A0003 is bound to a different device id, so it must be refused as already bound.
        server.bind("XM2024A0003", "another-phone");
        Activity about = page(AboutFragment.class);
        // Three attempts in order: an unknown serial, the one bound elsewhere, then a free one.
        // Only the third sets hud_serial_statue.
        verifySerial(about, "XM2024A9999");
        assertTrue(toast("Serial number verification failed"));
        verifySerial(about, "XM2024A0003");
        assertTrue(toast("This serial number is already bound to another phone"));
        assertFalse(Sputils.getSpBoolean(host.app, "hud_serial_statue", false));
        verifySerial(about, "XM2024A0002");
        assertTrue(toast("Serial number verified"));
        assertTrue(host.until(() -> Sputils.getSpBoolean(host.app, "hud_serial_statue", false), 3000));
        assertEquals("XM2024A0002", Sputils.getSpString(host.app, "HUD_SERIAL_number", ""));
        assertEquals("Serial number verified", text(about, R.id.hudmsg));
        // get(2) is the third verify request, the accepted one, and it must carry this phone's
        // ANDROID_ID as device_no.
        assertTrue(server.received("verifyproductserialno.action").get(2).body.contains("\"device_no\":\"" + device + "\""));
    }

    @Test
    public void aboutScanVerifiesTheScannedSerial() {
        Activity about = page(AboutFragment.class);
        about.findViewById(R.id.HUD_serial_number).performClick();
        shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.bt2).performClick();
        assertTrue(host.until(() -> host.top() instanceof CommonScanActivity, 3000));
        // The scanner is opened with ScanMode 256.
        assertEquals(256, host.top().getIntent().getIntExtra("ScanMode", 0));
        host.scan("XM2024A0001");
        assertTrue(toast("Serial number verified"));
        // After a verified scan the scanner closes and the About page is on top again.
        assertTrue(host.until(() -> host.top() == about, 3000));
        assertTrue(Sputils.getSpBoolean(host.app, "hud_serial_statue", false));
        assertEquals("XM2024A0001", Sputils.getSpString(host.app, "HUD_SERIAL_number", ""));
        List<StandInServer.Received> asked = server.received("verifyproductserialno.action");
        assertTrue(asked.get(asked.size() - 1).body.contains("\"product_serial_no\":\"XM2024A0001\""));
    }

    @Test
    public void aboutLinksOpenTheirPagesAndCopyright() {
        Activity about = page(AboutFragment.class);
        // Clicking the five links in this order fills host.outside at indexes 0 to 4: web page,
        // blog, a mailto subscribe link, the app's market page, and a chooser for sharing.
        for (int id : new int[]{R.id.web, R.id.blog, R.id.subscribe, R.id.rate, R.id.share})
            about.findViewById(id).performClick();
        host.pump(100);
        assertEquals("http://www.dealer-site.example/hud-product-en.html", host.outside.get(0).getDataString());
        assertEquals("http://blog.navi-vendor.example", host.outside.get(1).getDataString());
        assertTrue(host.outside.get(2).getDataString().startsWith("mailto:support@hud-vendor.example?subject=Subscribe"));
        assertEquals("market://details?id=com.ixdelix.pro", host.outside.get(3).getDataString());
        assertEquals(Intent.ACTION_CHOOSER, host.outside.get(4).getAction());
        about.findViewById(R.id.copyright).performClick();
        host.pump(100);
        assertTrue(((SettingsActivity) about).getSupportFragmentManager().getFragments().get(0) instanceof CopyrightFragment);
    }

    @Test
    public void aboutAppUpdateRefusesAnApkNotSignedLikeThisApp() {
        // 153 is above the 152 this build reports, so the update check offers a new version.
        server.hud.getAsJsonObject("app").addProperty("version", "153");
        Activity about = page(AboutFragment.class);
        about.findViewById(R.id.check_app_update).performClick();
        assertTrue(host.until(() -> shownDialog() != null && AndroidHost.texts(shownDialog()).contains("New app version(153"), 10000));
        AndroidHost.find(shownDialog(), "Confirm").performClick();
        // The APK offered is not signed like this app, so it is refused with load error and no
        // install intent leaves the app.
        assertTrue(toast("load error"));
        assertTrue(host.outside.isEmpty());
    }

    /** About's firmware check, up to the "Install now?" question after the download. */
    private AboutFragment hudUpdateDownloaded() {
        Activity about = page(AboutFragment.class);
        about.findViewById(R.id.check_hud_update).performClick();
        // Waits up to 15 s for the offer naming 2.1, then up to 15 s more for the Yes button shown
        // once the file is downloaded.
        assertTrue(host.until(() -> shownDialog() != null && AndroidHost.texts(shownDialog()).contains("2.1"), 15000));
        AndroidHost.find(shownDialog(), "Confirm").performClick();
        assertTrue(host.until(() -> shownDialog() != null && AndroidHost.find(shownDialog(), "Yes") != null, 15000));
        // Fragment 0 of SettingsActivity is the About page; returning it lets a caller invoke
        // sendHUDfile directly.
        return (AboutFragment) ((SettingsActivity) about).getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void aboutHudUpdateSendsTheFirmwareAndUploadsTheNewVersion() {
        HudDevice hud = host.connectHud();
        // Counted before the update, so the last check sees only an upload this test caused.
        int uploads = server.received("uploadhudfirmwareinfo.action").size();
        AboutFragment about = hudUpdateDownloaded();
        AndroidHost.find(shownDialog(), "Yes").performClick();
        // installing again while the firmware goes over starts no second transfer
        about.sendHUDfile(new java.io.File(MwmApplication.HUDfilePath));
        // After the HUD confirms, 2.1 is saved as Hardwareversion. The HUD must have seen exactly
        // one 0128 frame and three 0129 frames, so the second sendHUDfile call added none.
        assertTrue(host.until(() -> "2.1".equals(Sputils.getSpString(host.app, "Hardwareversion", "")), 30000));
        assertEquals(1, hud.frames("0128").size());
        assertEquals(3, hud.frames("0129").size());
        // A successful install reports the new firmware to the server through
        // uploadhudfirmwareinfo.action.
        assertTrue(host.until(() -> server.received("uploadhudfirmwareinfo.action").size() > uploads, 10000));
    }

    @Test
    public void aboutHudUpdateTheHudReportsFailedKeepsTheOldVersion() {
        host.connectHud();
        hudUpdateDownloaded();
        // the header announces a size the HUD does not receive, so it answers the tail with an error
        MwmApplication.HUDfileSize = 1;
        AndroidHost.find(shownDialog(), "Yes").performClick();
        assertTrue(host.until(() -> "send file error  update fail".equals(ShadowToast.getTextOfLatestToast()), 30000));
        // Default "1" comes back when nothing was stored, so the version stayed unchanged.
        // isSendHUDFirmware must be false after the error.
        assertEquals("1", Sputils.getSpString(host.app, "Hardwareversion", "1"));
        assertFalse(MwmApplication.isSendHUDFirmware);
    }

    @Test
    public void bluetoothPageListsBondedDevicesAndConnectsTheChosenOne() {
        host.hud();
        // With auto-launch set and a known position, the START_NAVI broadcast with a PoiItem puts
        // the app into navigation at once.
        MwmApplication.isAutoLaunchNavigation = true;
        MwmApplication.myPosition = new LatLonPoint(35.6812, 139.7671);
        host.app.sendBroadcast(new Intent("com.ixdelix.ACTION.START_NAVI")
                .putExtra("poiItem", new PoiItem("Tokyo Tower", new LatLonPoint(35.6586, 139.7454), "", "")));
        host.pump(100);
        assertTrue(MwmApplication.isInNavigation);
        // the service runs since the app's start
        host.app.startService(new Intent(host.app, BluetoothService.class));
        host.pump(100);
        Activity page = page(SettingsBluetoothFragment.class);
        host.pump(200);
        // Position 1 of this list view maps to deviceList entry 0, the bonded HUD as name,
        // newline, address.
        ListView list = ((com.ixdelix.hud.view.pulltorefresh.PullToRefreshListView) page.findViewById(R.id.devicelist)).getRefreshableView();
        assertEquals("HUD-X\n" + AndroidHost.HUD_ADDRESS, BluetoothManager.deviceList.get(0));
        list.performItemClick(null, 1, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming connects. On success the page finishes with RESULT_OK and saves the address
        // and name, and the HUD receives 0114 and 0127 frames over the new link.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.until(page::isFinishing, 12000));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(AndroidHost.HUD_ADDRESS, Sputils.getSpString(host.app, "bluetoothAddress", ""));
        assertEquals("HUD-X", Sputils.getSpString(host.app, "bluetooth_device", ""));
        assertTrue(host.until(() -> !host.hud.frames("0114").isEmpty() && !host.hud.frames("0127").isEmpty(), 12000));
        // The first service the host recorded must be BluetoothService.
        assertTrue(host.services.get(0) instanceof BluetoothService);
    }

    private ListView deviceRows(Activity page) {
        return ((com.ixdelix.hud.view.pulltorefresh.PullToRefreshListView) page.findViewById(R.id.devicelist)).getRefreshableView();
    }

    /**
     * Finds the Robolectric controller that created the page so lifecycle steps can be driven;
     * get() throws NoSuchElementException if host did not launch the page.
     */
    private org.robolectric.android.controller.ActivityController<?> controllerOf(Activity page) {
        return host.activities.stream().filter(c -> c.get() == page).findFirst().get();
    }

    @Test
    public void bluetoothPageListsTheDevicesAgainWhenItComesBack() {
        host.hud();
        Activity page = page(SettingsBluetoothFragment.class);
        host.pump(200);
        // Stopping and resuming must list the devices again, so position 1 shows the HUD once
        // more.
        controllerOf(page).pause().stop();
        controllerOf(page).start().resume();
        host.pump(200);
        assertEquals("HUD-X\n" + AndroidHost.HUD_ADDRESS, deviceRows(page).getItemAtPosition(1));
    }

    @Test
    public void reopeningTheBluetoothPageWhileItConnectsIsQuiet() {
        host.hud();
        Activity page = page(SettingsBluetoothFragment.class);
        host.pump(200);
        // Confirming starts a connect. 50 ms later the page is destroyed and a new one opened, and
        // the socket must still end up connected.
        deviceRows(page).performItemClick(null, 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.pump(50);
        // the user leaves and opens the page again before the connect ends
        controllerOf(page).pause().stop().destroy();
        page(SettingsBluetoothFragment.class);
        assertTrue(host.until(BluetoothManager::isClientSocketConnected, 5000));
        // Extra pumping lets late callbacks reach the destroyed page; the test passes only if none
        // of them throws.
        host.pump(500);
    }

    @Test
    public void reusedDeviceRowsShowTheirOwnDevice() {
        // Opening both Bluetooth screens leaves MwmApplication.adapter and badapter set, and the
        // loop below calls them directly.
        host.launch(BluetoothSettingActivity.class, null);
        page(SettingsBluetoothFragment.class);
        BluetoothManager.deviceList.clear();
        BluetoothManager.deviceList.add("HUD-X\n" + AndroidHost.HUD_ADDRESS);
        // A name of "null" marks a device without one, and it must show as an empty name.
        BluetoothManager.deviceList.add("null\n66:55:44:33:22:11");
        for (android.widget.BaseAdapter rows : new android.widget.BaseAdapter[]{MwmApplication.badapter, MwmApplication.adapter}) {
            android.view.ViewGroup parent = new android.widget.FrameLayout(host.app);
            View first = rows.getView(0, null, parent);
            rows.getView(1, null, parent);
            // the first row, scrolled off, comes back for the device that has no name
            rows.getView(1, first, parent);
            // The reused row must show only the second device's values, with nothing left from the
            // first.
            assertEquals("", ((TextView) first.findViewById(R.id.bluetooth_name)).getText().toString());
            assertEquals("66:55:44:33:22:11", ((TextView) first.findViewById(R.id.bluetooth_address)).getText().toString());
        }
    }

    @Test
    public void aPhoneWithoutBluetoothShowsTheBluetoothPages() {
        // With no adapter, the search buttons on both pages must not crash, and after 1.5 s an
        // alert dialog is showing.
        org.robolectric.shadows.ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Activity page = page(SettingsBluetoothFragment.class);
        page.findViewById(R.id.start_seach).performClick();
        Activity screen = host.launch(BluetoothSettingActivity.class, null);
        screen.findViewById(R.id.start_seach).performClick();
        host.pump(1500);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void bluetoothPageSearchesOnRequestAndListsWhatItFinds() {
        Activity page = page(SettingsBluetoothFragment.class);
        host.pump(100);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The search button toggles: the first click starts discovery and relabels the button Stop
        // searching.
        page.findViewById(R.id.start_seach).performClick();
        assertTrue(adapter.isDiscovering());
        assertEquals("Stop searching", ((TextView) page.findViewById(R.id.start_seach)).getText().toString());
        android.bluetooth.BluetoothDevice found = adapter.getRemoteDevice("66:55:44:33:22:11");
        // The same device is reported twice. The list must hold it once, and having no name it is
        // listed as unknowName.
        host.app.sendBroadcast(new Intent(android.bluetooth.BluetoothDevice.ACTION_FOUND)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, found));
        host.app.sendBroadcast(new Intent(android.bluetooth.BluetoothDevice.ACTION_FOUND)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, found));
        host.pump(200);
        assertEquals(1, BluetoothManager.deviceList.stream().filter(d -> d.endsWith("66:55:44:33:22:11")).count());
        assertTrue(BluetoothManager.deviceList.contains("unknowName\n66:55:44:33:22:11"));
        // The second click stops discovery.
        page.findViewById(R.id.start_seach).performClick();
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void pullingTheListDownFromTheTopSearches() {
        Activity page = page(SettingsBluetoothFragment.class);
        View list = page.findViewById(R.id.devicelist);
        // Waits for layout, because the touch points are taken from the list's position in the
        // window.
        assertTrue(host.until(() -> list.getHeight() > 0, 3000));
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // Thirty moves of 4 dp each drag 120 dp down from a point 10 px below the list's top over
        // 300 ms, then lift at 310 ms; at density 1 that is 120 px.
        float x = at[0] + 20, y = at[1] + 10, step = 4 * page.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        View window = page.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30; i++)
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, x, y + 30 * step, 0));
        // Releasing that pull at the top of the list must start discovery.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    @Test
    public void tapOnTheNoDeviceRowTriesNoConnection() {
        // With nothing bonded, position 1 is a placeholder row: the no-device text and the address
        // -1.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(java.util.Collections.emptySet());
        Activity page = page(SettingsBluetoothFragment.class);
        host.pump(100);
        ListView list = ((com.ixdelix.hud.view.pulltorefresh.PullToRefreshListView) page.findViewById(R.id.devicelist)).getRefreshableView();
        assertEquals(page.getString(R.string.tv_NoDeviceConnected) + "\n-1", list.getItemAtPosition(1));
        list.performItemClick(null, 1, 0);
        // Confirming the placeholder must close the dialog without connecting or finishing the
        // page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.pump(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(BluetoothManager.isClientSocketConnected());
        assertFalse(page.isFinishing());
    }

    @Test
    public void bluetoothScreenTurnsBluetoothOnAndReconnectsTheSavedHud() {
        HudDevice hud = host.hud();
        host.saveHudAddress();
        host.app.startService(new Intent(host.app, BluetoothService.class));
        host.pump(100);
        // Bluetooth is off when the screen opens, so its first outgoing intent must be
        // ACTION_REQUEST_ENABLE.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Activity screen = host.launch(BluetoothSettingActivity.class, null);
        host.pump(100);
        Intent ask = host.outside.get(0);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Turning Bluetooth on and answering RESULT_OK makes the service reconnect the saved HUD,
        // seen as a 0114 frame, after which the screen closes.
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(host.until(() -> !hud.frames("0114").isEmpty(), 15000));
        assertTrue(host.until(screen::isFinishing, 3000));
    }

    @Test
    public void routeStrategyChoiceIsShownAndSaved() {
        // Saved choice 1 shows the highways mark and hides the default one; tapping ferries stores
        // 2 and shows its mark.
        Sputils.put(host.app, "naviStrategyChoose", 1);
        Activity page = page(naviStrategyChoose.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_highways).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.img_def).getVisibility());
        page.findViewById(R.id.tv_ferries).performClick();
        assertEquals(2, Sputils.getSpInt(host.app, "naviStrategyChoose", 0));
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_ferries).getVisibility());

        Activity screen = host.launch(naviStrategyChooseActivity.class, null);
        ((CheckBox) screen.findViewById(R.id.img_highways)).setChecked(true);
        // The activity's check boxes exclude each other. Checking highways stores
        // naviStrategyimg_highway and leaves default unchecked, and checking default clears
        // highways and stores naviStrategyOFF.
        assertTrue(Sputils.getSpBoolean(host.app, "naviStrategyimg_highway", false));
        assertFalse(((CheckBox) screen.findViewById(R.id.img_def)).isChecked());
        ((CheckBox) screen.findViewById(R.id.img_def)).setChecked(true);
        assertFalse(((CheckBox) screen.findViewById(R.id.img_highways)).isChecked());
        assertTrue(Sputils.getSpBoolean(host.app, "naviStrategyOFF", false));
    }
}
