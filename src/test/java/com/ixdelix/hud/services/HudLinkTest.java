/*
 * Checks the link between BluetoothService and a connected HUD: app broadcasts become frames the
 * HUD receives, and frames sent by the HUD become stored preferences, database rows, uploads,
 * broadcasts, speech and toasts. It also covers resends of reliable messages, chunked transfer of
 * an intersection image with CRC checks and refusals, how many reader threads run, what onDestroy
 * releases and how the send queue is cleared. Each test gets a new host with the HUD already
 * connected, and the first started service is taken to be the BluetoothService.
 */
package com.ixdelix.hud.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixdelix.hud.db.HUD2APPOnceDrivingDataDao;
import com.ixdelix.hud.db.HUD2APPtmAndbrDao;
import com.ixdelix.hud.db.HUD_NumberDao;
import com.ixdelix.hud.db.HUD_VINDao;
import com.ixdelix.hud.entries.HUDNaviInfoEntry;
import com.ixdelix.hud.host.AndroidHost;
import com.ixdelix.hud.host.HudDevice;
import com.ixdelix.hud.host.StandInServer;
import com.ixdelix.hud.utils.Sputils;
import com.lorbezo.maps.MwmApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HudLinkTest {
    private AndroidHost host;
    private HudDevice hud;
    /**
     * Used to count uploads, so only the requests made after a given point are compared.
     */
    private final StandInServer server = AndroidHost.server();

    @Before
    public void connect() {
        host = new AndroidHost();
        hud = host.connectHud();
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Sends an app broadcast carrying a frame code and body in the messagecode and messagebody
     * extras.
     */
    private void send(String action, String code, String body) {
        Intent intent = new Intent(action);
        intent.putExtra("messagecode", code);
        intent.putExtra("messagebody", body);
        host.app.sendBroadcast(intent);
    }

    /**
     * Waits up to 10 s for the first frame of that code, with the code as the failure message.
     */
    private HudDevice.Frame first(String code) {
        assertTrue(code, host.until(() -> !hud.frames(code).isEmpty(), 10000));
        return hud.frames(code).get(0);
    }

    @Test
    public void reliableMessageIsSentOnceWhenAcked() {
        send("com.hudnavigator.action.HUD_RELIABLE_MESSAGE", "0127", "2");
        // 4 s is long enough for a resend to show up if the ack were ignored.
        host.pump(4000);
        assertEquals(1, hud.frames("0127").size());
        assertEquals("2", hud.frames("0127").get(0).body);
    }

    @Test
    public void reliableMessageIsResentThreeTimesWithoutAck() {
        hud.acks = false;
        send("com.hudnavigator.action.HUD_RELIABLE_MESSAGE", "0126", "3");
        // With acks turned off, 11 s shows the first send plus three resends, so 4 frames and no
        // more.
        host.pump(11000);
        assertEquals(4, hud.frames("0126").size());
    }

    @Test
    public void eachKindOfBroadcastReachesTheHudAsItsFrame() {
        send("com.hudnavigator.action.HUD_COMMON", "0110", "60");
        assertEquals("60", first("0110").body);
        host.app.sendBroadcast(new Intent("com.hudnavigator.action.HUD_IN_CALL").putExtra("InCallInfo", "Anna;0901111"));
        assertEquals("Anna;0901111", first("0120").body);
        host.app.sendBroadcast(new Intent("com.hudnavigator.action.HUD_IN_SMS").putExtra("InSMSInfo", "Bo;0902222"));
        assertEquals("Bo;0902222", first("0130").body);

        HUDNaviInfoEntry entry = new HUDNaviInfoEntry();
        entry.setDirection("A2");
        entry.setCurStepRemainDistance(1500);
        entry.setCurrentRoadName("Sakura St");
        entry.setNextRoadName("Meiji Ave");
        entry.setTotalRemainDistance("12000");
        entry.setPathRetainDistance("12000");
        entry.setPathRetainTime("900");
        entry.setCameraType("");
        entry.setCameraDistance("");
        entry.setServiceAreaDistance("");
        host.app.sendBroadcast(new Intent("com.hudnavigator.action.HUD_NAVI_INFO_UPDATE").putExtra("NaviInfo", entry));
        assertEquals("A2", first("0102").body);
        // A step distance of 1500 m is sent as "1.5km".
        assertEquals("1.5km", first("0101").body);
        assertEquals("Sakura St", first("0103").body);
        assertEquals("Meiji Ave", first("0104").body);
        assertEquals("Sakura St", MwmApplication.currentRoadName);
        // a next road without a name leaves the rest of the guidance going out, also once compared
        for (String left : new String[]{"11000", "10000"}) {
            HUDNaviInfoEntry later = new HUDNaviInfoEntry();
            later.setDirection("A2");
            later.setCurrentRoadName("Sakura St");
            later.setNextRoadName(null);
            later.setPathRetainDistance(left);
            host.app.sendBroadcast(new Intent("com.hudnavigator.action.HUD_NAVI_INFO_UPDATE").putExtra("NaviInfo", later));
            assertTrue(host.until(() -> hud.frames("0108").stream().anyMatch(f -> f.body.equals(left)), 10000));
        }
        // ten seconds after the SMS its text is cleared from the HUD
        assertTrue(host.until(() -> !hud.frames("0126").isEmpty(), 11000));
        assertEquals("3", hud.frames("0126").get(0).body);
    }

    @Test
    public void roadsAskedForBeforeGuidanceAreSentEmpty() {
        // The HUD asks for the road data before any guidance has started; each of the three fields
        // comes back empty instead of being left out.
        hud.send("0301", "1");
        assertEquals("", first("0102").body);
        assertEquals("", first("0103").body);
        assertEquals("", first("0104").body);
    }

    @Test
    public void clockAndHeartbeatGoOutAndTheHudAnswersTheHeartbeat() {
        // The clock frame has the form "HH:MM YYYY/MM/DD", for example "09:05 2024/03/01".
        assertTrue(first("0117").body.matches("\\d\\d:\\d\\d \\d{4}/\\d\\d/\\d\\d"));
        first("0175");
        // BluetoothService sets its static btLastResponseTime once the HUD answers the heartbeat.
        assertTrue(host.until(() -> shadowField("btLastResponseTime") != null, 7000));
    }

    /**
     * Reads a static field of BluetoothService by reflection.
     */
    private Object shadowField(String name) {
        return org.robolectric.util.ReflectionHelpers.getStaticField(BluetoothService.class, name);
    }

    @Test
    public void hudNumberAndVinAreStoredAndTheConnectionIsLogged() {
        // the HUD answers the app's 0100 after connecting with its number and the car's VIN
        assertTrue(host.until(() -> "HUD0001".equals(Sputils.getSpString(host.app, "HUD_DEVICE_NUMBER", "")), 10000));
        // A 0300 frame carries "number,VIN", separated by a comma.
        hud.send("0300", "HUD0042,VIN0000000000000042");
        assertTrue(host.until(() -> server.received("uploadapphudconnectlog.action").stream()
                .anyMatch(r -> r.body.contains("\"vehicle_vin\":\"VIN0000000000000042\"")), 10000));
        assertEquals("HUD0042", Sputils.getSpString(host.app, "HUD_DEVICE_NUMBER", ""));
        // Both the number from connecting and the new one are stored, so each table holds two
        // entries.
        assertEquals(2, new HUD_NumberDao(host.app).getHUD_NUMBER().size());
        assertEquals(2, new HUD_VINDao(host.app).getVinEnity().size());
    }

    @Test
    public void versionsAreBroadcastAndUploaded() {
        int uploads = server.received("uploadhudfirmwareinfo.action").size();
        // Asking the HUD for its versions must fill both static fields, upload them and broadcast
        // ACTION_HUD2APP_HUD_VERSION.
        send("com.hudnavigator.action.HUD_COMMON", "0131", "1");
        assertTrue(host.until(() -> "FW2.0".equals(MwmApplication.hud2app_hud_firmware_version)
                && server.received("uploadhudfirmwareinfo.action").size() > uploads, 10000));
        assertEquals("HW1.0", MwmApplication.hud2app_hud_hardware_versionn);
        assertTrue(shadowOf(host.app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.hudnavigator.action.ACTION_HUD2APP_HUD_VERSION".equals(i.getAction())));
    }

    @Test
    public void hotTemperaturesAreStoredOnceEachAndTripsAnswered() {
        // Of these four readings, only two rows are expected to be kept.
        hud.send("0357", "40.0,70");
        hud.send("0357", "52.0,80");
        hud.send("0357", "52.3,81");
        hud.send("0357", "53.0,82");
        hud.send("0318", "000VIN123,HUD0001,10,20,30,40,1.5,6.2,5200,120,3,4");
        // A well-formed 0318 trip is answered with "1", and a short one with "2".
        assertEquals("1", first("0158").body);
        host.pump(300);
        List<?> rows = new HUD2APPtmAndbrDao(host.app).getUploadHUD2APPtmAndbrEntryList();
        assertEquals(2, rows.size());
        // The VIN "000VIN123" is stored as "VIN123000".
        assertEquals("VIN123000", new HUD2APPOnceDrivingDataDao(host.app).getUploadehud2APPOnceDrivingDataEntiyu("0").get(0).getVin());
        hud.send("0318", "VIN,short");
        assertTrue(host.until(() -> hud.frames("0158").size() == 2, 3000));
        assertEquals("2", hud.frames("0158").get(1).body);
    }

    @Test
    public void warningIsSpokenAndSpeedAckToasted() {
        hud.send("0358", "1");
        hud.send("0356", "1");
        assertTrue(host.until(() -> "Speed correction succeeded".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertTrue(AndroidHost.spoken().contains("Warning: the HUD is overheating"));
    }

    @Test
    public void liveDataReachesTheDashboardEveryTimeAndTheSlowValuesEveryFifth() {
        // Six live-data frames whose third field counts up from 800.
        for (int i = 0; i < 6; i++)
            hud.send("0312", "0,12.4," + (800 + i) + ",40,25,30,90,6.5,7.1");
        assertTrue(host.until(() -> count("com.cooldrive.action.APP_SEND_TO_DRIVING_DATA_FAST") == 6, 10000));
        // Each frame gives a fast broadcast, while the slower one is sent for the first and the
        // sixth frame, so 2 in total.
        assertEquals(2, count("com.cooldrive.action.APP_SEND_TO_DRIVING_DATA"));
        Intent fast = shadowOf(host.app).getBroadcastIntents().stream()
                .filter(i -> "com.cooldrive.action.APP_SEND_TO_DRIVING_DATA_FAST".equals(i.getAction())).findFirst().get();
        // The first fast broadcast carries 800, the third field of the first frame, as its element
        // 0.
        assertEquals("800", fast.getStringArrayExtra("driving_data_fast")[0]);
    }

    private long count(String action) {
        return shadowOf(host.app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    @Test
    public void intersectionImageGoesOverInCheckedChunks() {
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(200, 120, android.graphics.Bitmap.Config.ARGB_8888);
        // A 200 x 120 bitmap saved as JPEG; the file length is the size that the chunks must add
        // up to.
        String path = com.ixdelix.hud.utils.ImageUtil.saveJpegImage(picture);
        long size = new java.io.File(path).length();
        host.app.sendBroadcast(new Intent("com.hudnavigator.action.HUD_INTERSECTION_IMAGE").putExtra("path", path));
        // The 0148 frame ends the transfer, so the test waits for it before counting.
        assertTrue(host.until(() -> !hud.frames("0148").isEmpty(), 10000));
        // The 0146 header starts with "1;" and ends with the file size.
        assertTrue(hud.frames("0146").get(0).body.startsWith("1;"));
        assertTrue(hud.frames("0146").get(0).body.endsWith(";" + size));
        int bytes = 0;
        for (HudDevice.Frame chunk : hud.frames("0147")) {
            assertTrue(chunk.crcOk);
            bytes += chunk.payload.length;
        }
        assertEquals(size, bytes);
    }

    @Test
    public void aChunkTheHudRefusesIsSentAgain() {
        // The HUD refuses the first chunk once.
        hud.imageNaks = 1;
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(200, 120, android.graphics.Bitmap.Config.ARGB_8888);
        String path = com.ixdelix.hud.utils.ImageUtil.saveJpegImage(picture);
        long size = new java.io.File(path).length();
        host.app.sendBroadcast(new Intent("com.hudnavigator.action.HUD_INTERSECTION_IMAGE").putExtra("path", path));
        assertTrue(host.until(() -> !hud.frames("0148").isEmpty(), 15000));
        List<HudDevice.Frame> chunks = hud.frames("0147");
        // The refused chunk is sent again with the same type, so only the chunks from index 1 on
        // make up the file.
        assertEquals(chunks.get(0).type, chunks.get(1).type);
        int bytes = 0;
        for (HudDevice.Frame chunk : chunks.subList(1, chunks.size()))
            bytes += chunk.payload.length;
        assertEquals(size, bytes);
    }

    @Test
    public void theServiceStartedAgainWithLocationOffKeepsOneReader() throws Exception {
        android.location.LocationManager location = (android.location.LocationManager) host.app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // Turns off all location providers before the service is started again.
        for (String provider : location.getAllProviders())
            shadowOf(location).setProviderEnabled(provider, false);
        BluetoothService service = (BluetoothService) host.services.get(0);
        // The sleeps let the reader threads start before they are counted.
        Thread.sleep(200);
        long readers = readers();
        service.onStartCommand(new Intent(host.app, BluetoothService.class), 0, 2);
        service.onStartCommand(new Intent(host.app, BluetoothService.class), 0, 3);
        Thread.sleep(200);
        assertEquals(readers, readers());
    }

    /**
     * Counts the live threads whose stack includes listenForMessages; two more starts must not
     * change that number.
     */
    private static long readers() {
        return Thread.getAllStackTraces().values().stream()
                .filter(stack -> java.util.Arrays.stream(stack).anyMatch(f -> f.getMethodName().equals("listenForMessages"))).count();
    }

    @Test
    public void aDestroyedServiceLetsGoOfWhatItHeld() throws Exception {
        BluetoothService service = (BluetoothService) host.services.get(0);
        // The handler thread is taken before onDestroy so that the test can wait for it to end.
        android.os.HandlerThread queue = org.robolectric.util.ReflectionHelpers.getField(service, "mBtServiceHandlerThread");
        android.location.LocationManager location = (android.location.LocationManager) host.app.getSystemService(android.content.Context.LOCATION_SERVICE);
        service.onDestroy();
        queue.join(3000);
        assertFalse(queue.isAlive());
        assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
        // No receiver whose class is nested in BluetoothService may still be registered.
        assertTrue(shadowOf(host.app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver.getClass().getEnclosingClass() == BluetoothService.class));
        // the service created next listens again
        host.app.startService(new Intent(host.app, BluetoothService.class));
        host.pump(50);
        send("com.hudnavigator.action.HUD_COMMON", "0110", "60");
        assertEquals("60", first("0110").body);
    }

    @Test
    public void clearingDropsTheFramesStillQueued() {
        // Queues 300 frames before the clear; fewer than 300 arriving shows that queued frames
        // were dropped.
        for (int i = 0; i < 300; i++)
            send("com.hudnavigator.action.HUD_COMMON", "0110", String.valueOf(i));
        host.app.sendBroadcast(new Intent("com.hudnavigator.action.HUD_CLEAR_ALL_MESSAGE"));
        host.pump(2000);
        assertTrue(hud.frames("0110").size() < 300);
    }
}
