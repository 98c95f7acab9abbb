/*
 * Drives the launch screen under Robolectric with a HUD device object and a server object from
 * AndroidHost, and checks each startup path it can take: the first-run intro, reconnecting a saved
 * HUD, offering a newer app or HUD firmware and then installing or sending it, loading phone
 * contacts, and uploading stored temperatures and a crash log. setUp builds a fresh host and sets
 * the app version the server offers to 153, which a test may lower to 152, and tearDown stops the
 * host. Each test launches SplashActivity, then polls with host.until for dialogs, toasts, spoken
 * text, HUD frames or the maps screen, and clicks buttons found by their text.
 */
package com.ixdelix.hud.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;

import com.ixdelix.hud.db.HUD2APPtmAndbrDao;
import com.ixdelix.hud.entries.HUD2APPtmAndbrEntry;
import com.ixdelix.hud.host.AndroidHost;
import com.ixdelix.hud.host.HudDevice;
import com.ixdelix.hud.host.StandInServer;
import com.ixdelix.hud.services.BluetoothService;
import com.ixdelix.hud.utils.Sputils;
import com.lorbezo.maps.DownloadResourcesActivity;
import com.lorbezo.maps.MwmApplication;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Rebuilt before every test, so no activity, service or preference carries over between tests.
     */
    private AndroidHost host;
    private StandInServer server;

    @Before
    public void setUp() {
        server = AndroidHost.server();
        host = new AndroidHost();
        // 153 makes an app update appear on a later run, while 152 is the value under which no app
        // update dialog is expected, as laterRunOffersANewerAppAndNotTheSameOne checks.
        server.hud.getAsJsonObject("app").addProperty("version", "153");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Starts the splash with the same MAIN and LAUNCHER intent that the app icon sends.
     */
    private Activity launch() {
        return host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * The maps screen being among the launched activities is the sign that the splash has finished
     * its checks and handed off.
     */
    private boolean mapsOpen() {
        return host.activities.stream().anyMatch(c -> c.get() instanceof DownloadResourcesActivity);
    }

    /**
     * Gives back the latest dialog only while it is showing and its view texts contain the title,
     * otherwise null, so a dialog that was closed or replaced never satisfies a check.
     */
    private Dialog dialogTitled(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && AndroidHost.texts(d.getWindow().getDecorView()).contains(title) ? d : null;
    }

    @Test
    public void firstRunShowsIntroAndSkipLeadsToMaps() {
        Activity splash = launch();
        assertTrue(host.until(() -> AndroidHost.find(splash.getWindow().getDecorView(), "Skip") != null, 3000));
        // The sp_button_ll layout holding Skip must be visible on the first run.
        assertEquals(View.VISIBLE, splash.findViewById(com.ixdelix.hud.R.id.sp_button_ll).getVisibility());
        AndroidHost.find(splash.getWindow().getDecorView(), "Skip").performClick();
        assertTrue(host.until(this::mapsOpen, 10000));
        // Skipping must store "splash" as false; the default of true makes a missing key fail this
        // check, and every later-run test relies on that stored flag to bypass the intro.
        assertFalse(Sputils.getSpBoolean(host.app, "splash", true));
    }

    @Test
    public void startupReconnectsSavedHudStartsServiceAndSaysConnected() {
        HudDevice hud = host.hud();
        host.saveHudAddress();
        launch();
        // The HUD receiving a 0100 frame shows that the saved address was used to reconnect.
        assertTrue(host.until(() -> !hud.frames("0100").isEmpty(), 12000));
        assertTrue(host.services.get(0) instanceof BluetoothService);
        assertTrue(host.until(() -> AndroidHost.spoken().contains("HUD connected"), 3000));
    }

    @Test
    public void laterRunOffersANewerAppAndNotTheSameOne() {
        // Marks the intro as already seen, so the launch goes straight to the update check.
        Sputils.put(host.app, "splash", false);
        launch();
        assertTrue(host.until(() -> dialogTitled("New app version(153.0)") != null, 12000));

        // Restarts the host inside the test; setUp puts the version back to 153, which is why it
        // is lowered to 152 only afterwards.
        tearDown();
        setUp();
        server.hud.getAsJsonObject("app").addProperty("version", "152");
        Sputils.put(host.app, "splash", false);
        // Clears the dialog from the first launch so it cannot answer the check below.
        ShadowDialog.reset();
        launch();
        assertTrue(host.until(this::mapsOpen, 15000));
        assertNull(dialogTitled("New app version"));
    }

    /** Gives this app and the update it downloads the same signature, as a real update has. */
    private void updateSignedLikeTheApp() {
        // The same Signature array is set on the installed package and on the archive info
        // registered for updatexmax2.apk in external storage, so a signature comparison between
        // the two matches. Without this, the update is refused, as in
        // anUpdateNotSignedLikeThisAppIsNotInstalled.
        Signature[] key = {new Signature("cafe")};
        shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName()).signatures = key;
        PackageInfo update = new PackageInfo();
        update.packageName = host.app.getPackageName();
        update.signatures = key;
        shadowOf(host.app.getPackageManager()).setPackageArchiveInfo(
                new File(Environment.getExternalStorageDirectory(), "updatexmax2.apk").getPath(), update);
    }

    @Test
    public void anUpdateNotSignedLikeThisAppIsNotInstalled() {
        Sputils.put(host.app, "splash", false);
        launch();
        assertTrue(host.until(() -> dialogTitled("New app version(153.0)") != null, 12000));
        AndroidHost.find(dialogTitled("New app version").getWindow().getDecorView(), "Confirm").performClick();
        // With no matching signature the download is reported as failed by a toast, and the splash
        // still moves on to the maps screen.
        assertTrue(host.until(() -> "Could not get the new version".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(host.until(this::mapsOpen, 15000));
        // No intent left the app, so the installer was never started.
        assertTrue(host.outside.isEmpty());
    }

    @Test
    public void backingOutOfTheInstallerClosesSplash() {
        updateSignedLikeTheApp();
        Sputils.put(host.app, "splash", false);
        Activity splash = launch();
        assertTrue(host.until(() -> dialogTitled("New app version(153.0)") != null, 12000));
        AndroidHost.find(dialogTitled("New app version").getWindow().getDecorView(), "Confirm").performClick();
        assertTrue(host.until(() -> dialogTitled("Install now?") != null, 10000));
        AndroidHost.find(dialogTitled("Install now?").getWindow().getDecorView(), "Yes").performClick();
        assertTrue(host.until(() -> !host.outside.isEmpty(), 3000));
        Intent installer = host.outside.get(0);
        // The intent handed outside the app is the system installer.
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, installer.getAction());
        // Returning RESULT_CANCELED, as when the user backs out of the installer, must finish the
        // splash rather than leave it waiting.
        shadowOf(splash).receiveResult(installer, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
    }

    /**
     * Runs firmwareConfirmed, then answers Yes to the "Install now?" dialog that follows it, which
     * starts the transfer to the HUD.
     */
    private HudDevice laterRunWithHud() {
        HudDevice hud = firmwareConfirmed();
        assertTrue(host.until(() -> dialogTitled("Install now?") != null, 10000));
        AndroidHost.find(dialogTitled("Install now?").getWindow().getDecorView(), "Yes").performClick();
        return hud;
    }

    /**
     * Uses app version 152 so that no app update is offered and the firmware offer is reached
     * instead.
     */
    private HudDevice firmwareConfirmed() {
        server.hud.getAsJsonObject("app").addProperty("version", "152");
        Sputils.put(host.app, "splash", false);
        HudDevice hud = host.hud();
        host.saveHudAddress();
        // the user allows storage only once the HUD is back, so the check finds it connected
        shadowOf(host.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = launch();
        assertTrue(host.until(() -> !hud.frames("0100").isEmpty(), 12000));
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting through the shadow does not call the activity back, so the permission result is
        // delivered by hand.
        splash.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // 2.1 is the firmware version that the server data offers for this HUD.
        assertTrue(host.until(() -> dialogTitled("New HUD firmware(2.1)") != null, 10000));
        AndroidHost.find(dialogTitled("New HUD firmware").getWindow().getDecorView(), "Confirm").performClick();
        return hud;
    }

    @Test
    public void aFirmwareDownloadThatFailsIsToldAndOfferedAgain() {
        // Pointing the firmware entry at a file the server lacks makes the download fail.
        server.hud.getAsJsonObject("firmware").getAsJsonObject("HW1.0").addProperty("file", "missing.bin");
        firmwareConfirmed();
        assertTrue(host.until(() -> "Could not get the new version".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After the failure the same offer comes back, and Cancel must still lead to the maps
        // screen.
        assertTrue(host.until(() -> dialogTitled("New HUD firmware(2.1)") != null, 10000));
        AndroidHost.find(dialogTitled("New HUD firmware").getWindow().getDecorView(), "Cancel").performClick();
        assertTrue(host.until(this::mapsOpen, 10000));
    }

    @Test
    public void firmwareIsSentToTheHudWithItsAcks() {
        HudDevice hud = laterRunWithHud();
        // Both the 0138 frame reaching the HUD and "Hardwareversion" being stored as 2.1 mark a
        // finished transfer.
        assertTrue(host.until(() -> !hud.frames("0138").isEmpty() && "2.1".equals(Sputils.getSpString(host.app, "Hardwareversion", "")), 20000));
        // The 0128 body carries the new version 2.1 and the size of 1300 bytes that the chunks
        // below must add up to.
        assertEquals("2.1;1300;OBD.bin;1", hud.frames("0128").get(0).body);
        // Exactly three 0129 frames are expected during the transfer.
        assertEquals(3, hud.frames("0129").size());
        int bytes = 0;
        for (byte[] chunk : hud.firmwareChunks)
            bytes += chunk.length;
        assertEquals(1300, bytes);
    }

    @Test
    public void firmwareTransferStopsWhenTheHudRefuses() {
        // The HUD refuses the transfer when it is offered.
        host.hud().acceptFirmware = false;
        HudDevice hud = laterRunWithHud();
        assertTrue(host.until(() -> !hud.frames("0128").isEmpty(), 20000));
        // Lets 3 s more pass so that any chunks sent late would be caught by the check below.
        host.pump(3000);
        assertTrue(hud.frames("0129").isEmpty());
        // An activity is still on top, so the refusal does not close the app.
        assertNotNull(host.top());
        // The stored version is not moved to 2.1; the default of "1" is what comes back when
        // nothing was written.
        assertEquals("1", Sputils.getSpString(host.app, "Hardwareversion", "1"));
    }

    @Test
    public void firmwareTheHudAlreadyRunsIsNotSent() {
        // The HUD already reports 2.1, the version on offer.
        host.hud().firmware = "2.1";
        HudDevice hud = laterRunWithHud();
        assertTrue(host.until(() -> "Already the latest version".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertTrue(hud.frames("0129").isEmpty());
        // The firmware-sending flag must be cleared again, otherwise later code would still see a
        // transfer in progress.
        assertFalse(MwmApplication.isSendHUDFirmware);
        assertTrue(host.until(this::mapsOpen, 5000));
    }

    @Test
    public void startupLoadsTheContactsOfThePhone() {
        // Three phone numbers under two names: the first name has two numbers.
        host.addContact("Anna Berg", "+81 90 1111 2222");
        host.addContact("Anna Berg", "03 5555 0000");
        host.addContact("Bo Chen", "090 3333 4444");
        launch();
        // Contacts are grouped by name, so three entries give 2 items, and the first name keeps
        // both of its numbers.
        assertTrue(host.until(() -> MwmApplication.contactsInfoList.size() == 2, 10000));
        assertEquals("Anna Berg", MwmApplication.contactsInfoList.get(0).getContactsName());
        assertEquals(2, MwmApplication.contactsInfoList.get(0).getContactsPhone().size());
    }

    @Test
    public void startupUploadsTemperaturesAndTheNewestCrashLogThenDropsThem() throws Exception {
        HUD2APPtmAndbrDao dao = new HUD2APPtmAndbrDao(host.app);
        // One stored temperature row that the startup must upload and then delete.
        dao.saveHUD2APPtmAndbrEntry(new HUD2APPtmAndbrEntry("52.5", "80", "1700000000000", "XM2024A0001"));
        File logs = new File(Environment.getExternalStorageDirectory(), "IxdeLix/logs/Crash_ERROR");
        logs.mkdirs();
        File older = new File(logs, "Crash_ERROR26_12_01.log");
        Files.write(older.toPath(), "old crash".getBytes());
        // The older log is backdated by one day (86400000 ms), so the other file is the newest.
        older.setLastModified(System.currentTimeMillis() - 86400000L);
        File newest = new File(logs, "Crash_ERROR26_12_02.log");
        Files.write(newest.toPath(), "java.lang.IllegalStateException: newest".getBytes());
        // Counts the requests already received, so only the ones made after launch are inspected.
        int temps = server.received("uploadhudtempandbrightdata.action").size();
        int crashes = server.received("uploadapplogfile.action").size();

        launch();
        // The newest log being deleted and the temperature table being empty together show that
        // both uploads finished.
        assertTrue(host.until(() -> !newest.exists() && dao.getUploadHUD2APPtmAndbrEntryList().isEmpty(), 10000));
        String rows = server.received("uploadhudtempandbrightdata.action").get(temps).body;
        assertTrue(rows, rows.contains("\"tm\":\"52.5\"") && rows.contains("\"product_no\":\"XM2024A0001\""));
        assertTrue(server.received("uploadapplogfile.action").get(crashes).body.contains("IllegalStateException: newest"));
        // Only the newest log is uploaded and deleted, and the older one stays on disk.
        assertTrue(older.exists());
    }
}
