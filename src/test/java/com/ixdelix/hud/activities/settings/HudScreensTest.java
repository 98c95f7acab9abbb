/*
 * Robolectric tests that drive the HUD screens end to end through AndroidHost. AndroidHost
 * launches activities, pumps the looper, connects a HudDevice that records the frames it receives
 * by code, and exposes the StandInServer from AndroidHost.server(). Each test gets a fresh host in
 * setUp, which tearDown stops. The trial-screen tests call tearDown and setUp themselves to
 * imitate an app restart, while the same server object keeps its data. Waits use host.until with a
 * timeout in milliseconds, so Bluetooth frames, toasts and server replies are polled instead of
 * expected at once.
 */
package com.ixdelix.hud.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdelix.hud.R;
import com.ixdelix.hud.activities.WelcomeBuy;
import com.ixdelix.hud.host.AndroidHost;
import com.ixdelix.hud.host.HudDevice;
import com.ixdelix.hud.host.StandInServer;
import com.ixdelix.hud.utils.Sputils;
import com.liang.scancode.CommonScanActivity;
import com.lorbezo.maps.DownloadResourcesActivity;
import com.lorbezo.maps.MwmApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HudScreensTest {
    private AndroidHost host;

    @Before
    public void setUp() {
        host = new AndroidHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Reads the current text of the view with this id; it throws ClassCastException if that view
     * is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Launches the splash screen and waits up to 3 s for a view reading Skip before clicking it;
     * the search always looks inside that splash activity's decor view.
     */
    private void skipIntro() {
        View intro = host.launch(SplashActivity.class, null).getWindow().getDecorView();
        assertTrue(host.until(() -> AndroidHost.find(intro, "Skip") != null, 3000));
        AndroidHost.find(intro, "Skip").performClick();
    }

    /**
     * The counter starts at 0, and two adds and one delete leave 1. Confirming therefore sends
     * frame 0156 with body "1" and, after the HUD's acknowledgement toast, stores "1" under
     * CorrectSpeed.
     */
    @Test
    public void speedCorrectionSendsValuesInRangeAndToastsTheHudAck() {
        HudDevice hud = host.connectHud();
        Activity screen = host.launch(CorrectSpeedActivity.class, null);
        assertEquals("0", text(screen, R.id.et_number));
        screen.findViewById(R.id.speed_add).performClick();
        screen.findViewById(R.id.speed_add).performClick();
        screen.findViewById(R.id.speed_delete).performClick();
        screen.findViewById(R.id.speed_confirm).performClick();
        assertTrue(host.until(() -> "Speed correction succeeded".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("1", hud.frames("0156").get(0).body);
        assertEquals("1", Sputils.getSpString(host.app, "CorrectSpeed", ""));

        ((EditText) screen.findViewById(R.id.et_number)).setText("16");
        // 16 lies outside -15..15, so confirming only shows the range toast and the HUD still has
        // a single 0156 frame.
        screen.findViewById(R.id.speed_confirm).performClick();
        host.pump(300);
        assertEquals("number must in -15 ~ 15 ", ShadowToast.getTextOfLatestToast());
        assertEquals(1, hud.frames("0156").size());
    }

    @Test
    public void dashboardAsksForLiveDataShowsItAndStopsOnLeaving() {
        HudDevice hud = host.connectHud();
        Activity screen = host.launch(DriverdateActivity.class, null);
        // Opening the dashboard must request live data with frame 0150 within 3 s.
        assertTrue(host.until(() -> !hud.frames("0150").isEmpty(), 3000));
        // The 0312 body is comma-separated. The assertions show field 1 (12.6) in dianpingdianya,
        // field 2 (2100) in rpm_text and field 3 (64) in spd_text.
        for (int i = 0; i < 5; i++)
            hud.send("0312", "0,12.6,2100,64,33,95,88,7.2,6.4");
        assertTrue(host.until(() -> "64".equals(text(screen, R.id.spd_text)), 10000));
        assertEquals("2100", text(screen, R.id.rpm_text));
        assertEquals("12.6", text(screen, R.id.dianpingdianya));
        // Finishing the screen must send 0152 to stop the live data.
        screen.finish();
        assertTrue(host.until(() -> !hud.frames("0152").isEmpty(), 3000));
    }

    @Test
    public void deviceInfoShowsTheVersionsAndNumberTheHudGave() {
        // Set before connecting, so the HUD answers with HUD0007 as its number.
        host.hud().number = "HUD0007";
        host.connectHud();
        // Broadcasting messagecode 0131 with body 1 on HUD_COMMON asks for the device info. The
        // wait ends once the hardware version is in MwmApplication and the number is in
        // preferences.
        Intent ask = new Intent("com.hudnavigator.action.HUD_COMMON").putExtra("messagecode", "0131").putExtra("messagebody", "1");
        host.app.sendBroadcast(ask);
        assertTrue(host.until(() -> "HW1.0".equals(MwmApplication.hud2app_hud_hardware_versionn)
                && "HUD0007".equals(Sputils.getSpString(host.app, "HUD_DEVICE_NUMBER", "")), 10000));
        // Opened only after both values are stored; 300 ms of pumping lets it fill its labels.
        Activity screen = host.launch(HUDDeviceInfoActivity.class, null);
        host.pump(300);
        assertTrue(text(screen, R.id.hud_version).contains("FW2.0"));
        assertTrue(text(screen, R.id.hud_yingjian).contains("HW1.0"));
        assertTrue(text(screen, R.id.hud_device_number).contains("HUD0007"));
    }

    @Test
    public void deviceInfoVerifiesTheTypedSerial() {
        Activity screen = host.launch(HUDDeviceInfoActivity.class, null);
        // The serial row opens a popup whose bt1 button leads to a dialog for typing the serial;
        // Save sends it to the server.
        screen.findViewById(R.id.hud_serialnumber).performClick();
        shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.bt1).performClick();
        host.pump(100);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.hudserial)).setText("XM2024A0001");
        AndroidHost.find(dialog, "Save").performClick();
        assertTrue(host.until(() -> "Serial number verified".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("XM2024A0001", Sputils.getSpString(host.app, "HUD_SERIAL_number", ""));
        // The label is polled for 3 s because it can change on a later looper pass than the toast.
        assertTrue(host.until(() -> "Serial number verified".equals(text(screen, R.id.hudmsg)), 3000));
    }

    @Test
    public void trialScreenShowsTheDaysLeftOncePerDayWhileNoHudIsBound() {
        StandInServer server = AndroidHost.server();
        String device = MwmApplication.getInstance().getDevice_id(host.app);
        // Registers this phone as first seen ten days and one minute ago; the expected "20 days"
        // follows from the ten days already used.
        server.registered(device, System.currentTimeMillis() - 10 * 86400000L - 60000);
        // A last-shown time of zero counts as not shown today, so the next start shows the bind
        // prompt.
        Sputils.put(host.app, "IxdeLix_APP_show_bind_hud", 0L);
        skipIntro();
        assertTrue(host.until(() -> host.top() instanceof WelcomeBuy, 12000));
        Activity buy = host.top();
        assertTrue(text(buy, R.id.tip_buy_hud), text(buy, R.id.tip_buy_hud).contains("20 days"));
        // host.outside records intents leaving the app, so the last one must be the store page the
        // buy tip opens.
        buy.findViewById(R.id.tip_buy).performClick();
        host.pump(100);
        assertEquals("http://www.hud-store.example/product.html", host.outside.get(host.outside.size() - 1).getDataString());

        // Restarts with a new host. 152 is this build's own version (the About test expects it),
        // so the splash goes on to DownloadResourcesActivity. WelcomeBuy stays away because the
        // first run just saved today's prompt time.
        tearDown();
        setUp();
        server.hud.getAsJsonObject("app").addProperty("version", "152");
        host.launch(SplashActivity.class, null);
        assertTrue(host.until(() -> host.top() instanceof DownloadResourcesActivity, 12000));
        host.pump(1000);
        assertTrue(host.top() instanceof DownloadResourcesActivity);
    }

    @Test
    public void trialScreenIsNotShownOnceTheHudIsBoundByScanning() {
        StandInServer server = AndroidHost.server();
        Sputils.put(host.app, "IxdeLix_APP_show_bind_hud", 0L);
        skipIntro();
        assertTrue(host.until(() -> host.top() instanceof WelcomeBuy, 12000));
        // the camera is asked for first, then the scanner opens
        Activity buy = host.top();
        // Denied first, so clicking bind_hud must request CAMERA rather than open the scanner.
        shadowOf(host.app).denyPermissions(android.Manifest.permission.CAMERA);
        buy.findViewById(R.id.bind_hud).performClick();
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(buy).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(host.app).grantPermissions(android.Manifest.permission.CAMERA);
        // Robolectric does not deliver the answer itself, so the grant is passed by hand with
        // request code 2, after which the scanner opens.
        buy.onRequestPermissionsResult(2, new String[]{android.Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(host.until(() -> host.top() instanceof CommonScanActivity, 3000));
        // The scanned serial is verified with the server. Success sets hud_serial_statue and
        // stores the serial, and the last verify request must carry it as product_serial_no.
        host.scan("XM2024A0002");
        assertTrue(host.until(() -> Sputils.getSpBoolean(host.app, "hud_serial_statue", false), 10000));
        assertEquals("XM2024A0002", Sputils.getSpString(host.app, "HUD_SERIAL_number", ""));
        List<StandInServer.Received> asked = server.received("verifyproductserialno.action");
        assertTrue(asked.get(asked.size() - 1).body.contains("\"product_serial_no\":\"XM2024A0002\""));

        tearDown();
        setUp();
        // The prompt time is reset to zero this time, so only the bound serial can keep WelcomeBuy
        // away for the 3 s after resources open.
        Sputils.put(host.app, "IxdeLix_APP_show_bind_hud", 0L);
        server.hud.getAsJsonObject("app").addProperty("version", "152");
        host.launch(SplashActivity.class, null);
        assertTrue(host.until(() -> host.top() instanceof DownloadResourcesActivity, 12000));
        host.pump(3000);
        assertFalse(host.top() instanceof WelcomeBuy);
    }
}
