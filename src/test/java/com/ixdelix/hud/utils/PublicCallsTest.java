/*
 * Checks the app's helper calls one by one under Robolectric: coordinate and polyline conversion,
 * numeral and turn parsing, update replies, route import, place and phone helpers, the daily bind
 * reminder, connection messages, logs and files, a view-less fragment, gauge drawing and crash
 * logging. Tests build their input inline. They assert on return values, on shared static fields
 * such as MwmApplication.hudUpdataInfo and Framework.sExternalRoute, or on what the Robolectric
 * shadows recorded, such as toasts, broadcasts and canvas arcs. setUp makes a new AndroidHost
 * before every test and supplies the application context.
 */
package com.ixdelix.hud.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.ixdelix.hud.GoogleRoutBean;
import com.ixdelix.hud.MPaint;
import com.ixdelix.hud.common.BluetoothHandler;
import com.ixdelix.hud.common.CNNMFilter;
import com.ixdelix.hud.common.TTSParse;
import com.ixdelix.hud.common.UpdataInfo;
import com.ixdelix.hud.common.UpdataInfoParser;
import com.ixdelix.hud.common.UpdataInfoParser2;
import com.ixdelix.hud.entries.TtsEntry;
import com.ixdelix.hud.host.AndroidHost;
import com.ixdelix.hud.poi.HudPoiItem;
import com.ixdelix.hud.poi.HudPoiUtil;
import com.ixdelix.hud.poi.PoiQueryPasear;
import com.ixdelix.hud.view.pulltorefresh.PanelView;
import com.ixdelix.hud.voice.GetStringByLocale;
import com.ixdelix.hud.voice.nearbyPlaceParser;
import com.lorbezo.maps.Framework;
import com.lorbezo.maps.MwmApplication;
import com.lorbezo.maps.api.ExRoutingData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
    /**
     * A new instance per test from setUp; its app field is the Context given to the helpers that
     * take one, and addContact is called before the contact lookups.
     */
    private AndroidHost host;

    @Before
    public void setUp() {
        host = new AndroidHost();
    }

    @Test
    public void coordinatesConvertBothWaysInChinaAndStayAbroad() {
        // A point the forward transform moves, so gcj must differ from it by more than 1e-4
        // degrees of latitude.
        LatLng wgs = new LatLng(39.9087, 116.3975);
        LatLng gcj = WGSToGCJUtil.transformFromWGSToGCJ(wgs);
        assertTrue(Math.abs(gcj.latitude - wgs.latitude) > 1e-4);
        // The round trip must land within 1e-7 degrees, about a centimetre, after the five fixed
        // correction steps of gcj_To_Gps84.
        PositionUtil.Gps back = PositionUtil.gcj_To_Gps84(gcj.latitude, gcj.longitude);
        assertEquals(wgs.latitude, back.getWgLat(), 1e-7);
        assertEquals(wgs.longitude, back.getWgLon(), 1e-7);
        // For this point the forward transform adds no offset, so each correction step subtracts
        // zero and the result equals the input exactly (delta 0).
        PositionUtil.Gps tokyo = PositionUtil.gcj_To_Gps84(35.6586, 139.7454);
        assertEquals(35.6586, tokyo.getWgLat(), 0);
    }

    @Test
    public void polylineDecodesSignedDeltas() {
        // decodePolyLine reads two signed deltas per point and keeps running sums from zero, so
        // point 0 is the first pair itself and point 2 is the sum of all three pairs.
        List<LatLng> points = GoogleRouteDecodePolyine.decodePolyLine("_p~iF~ps|U_ulLnnqC_mqNvxq`@");
        assertEquals(3, points.size());
        assertEquals(38.5, points.get(0).latitude, 1e-9);
        assertEquals(-120.2, points.get(0).longitude, 1e-9);
        assertEquals(43.252, points.get(2).latitude, 1e-9);
        assertEquals(-126.453, points.get(2).longitude, 1e-9);
    }

    @Test
    public void chineseNumeralsAndSpokenTurns() {
        // The expected values are 三千零五 as 3 × 1000 + 5 = 3005, 十二万 as 12 × 10000 = 120000, and
        // 二零一八, which has no unit characters, as the digits 2, 0, 1 and 8 in a row; a character
        // that is not a numeral, such as x, gives -1.
        assertEquals(3005, CNNMFilter.cnNumericToArabic("三千零五", true));
        assertEquals(120000, CNNMFilter.cnNumericToArabic("十二万", true));
        assertEquals(2018, CNNMFilter.cnNumericToArabic("二零一八", true));
        assertEquals(-1, CNNMFilter.cnNumericToArabic("三x", true));
        // The spoken 三百 is expected as distance D300 with the unit " m", and the right turn as
        // direction A2.
        TtsEntry turn = new TTSParse().TTSParse("前方三百米右转");
        assertEquals("A2", turn.get_direction());
        assertEquals("D300", turn.get_distance());
        assertEquals(" m", turn.get_unit());
        // the thousand of the kilometre word is no digit, and the numerals of other words are left out
        TtsEntry far = new TTSParse().TTSParse("第二个路口前方三千米左转");
        // 3000 metres are expected as D3 with " km", not as D3000 with " m".
        assertEquals("D3", far.get_distance());
        assertEquals(" km", far.get_unit());
    }

    @Test
    public void updateRepliesAreReadOrRefused() throws Exception {
        // GetAPKversionUtil accepts only a version that Float.parseFloat can read: "153" passes,
        // "new" gives null, and so does "<html>", which JSONObject refuses.
        UpdataInfo app = GetAPKversionUtil.parser("{\"version_coolguide\":\"153\",\"url_coolguide\":\"u\",\"description_coolguide\":\"a#b\"}");
        assertEquals("153", app.getVersion());
        assertNull(GetAPKversionUtil.parser("{\"version_coolguide\":\"new\",\"url_coolguide\":\"u\"}"));
        assertNull(GetAPKversionUtil.parser("<html>"));
        // GetHUDversionUtil writes into the static MwmApplication.hudUpdataInfo. For a reply
        // without hardwareversion, getString throws before any setter runs, so false comes back
        // and the 2.1 read here stays.
        assertTrue(GetHUDversionUtil.parser("{\"hardwareversion\":\"2.1\",\"hardwareurl\":\"u\",\"hardwaredescription\":\"d\"}"));
        assertEquals("2.1", MwmApplication.hudUpdataInfo.getHardwareversion());
        assertFalse(GetHUDversionUtil.parser("{\"resultcode\":\"02087\"}"));

        // One XML reply holds the app version, the firmware version, and a second firmware version
        // whose tag ends in HW2.
        String xml = "<info><version_coolguide>154</version_coolguide><hardwareversion>3.0</hardwareversion>"
                + "<hardwareversionHW2>9.9</hardwareversionHW2></info>";
        assertEquals("154", UpdataInfoParser.getUpdataInfo(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getVersion());
        // UpdataInfoParser is expected to overwrite the shared hudUpdataInfo too, replacing the
        // JSON step's 2.1 with 3.0, so the order of these steps matters.
        assertEquals("3.0", MwmApplication.hudUpdataInfo.getHardwareversion());
        // With the static hardware name set to HW2, UpdataInfoParser2 is expected to read
        // hardwareversionHW2 (9.9) instead of hardwareversion (3.0).
        MwmApplication.hud2app_hud_hardware_versionn = "HW2";
        UpdataInfoParser2.getUpdataInfo(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals("9.9", MwmApplication.hudUpdataInfo.getHardwareversion());
    }

    /**
     * Two Directions-style routes. A has a straight step with duration 30 and a left turn with
     * duration 45; B has one step. The polylines are pieces of the string decoded in
     * polylineDecodesSignedDeltas.
     */
    private static final String DIRECTIONS = "{\"routes\":["
            + "{\"summary\":\"A\",\"legs\":[{\"steps\":["
            + "{\"duration\":{\"text\":\"1 min\",\"value\":30},\"html_instructions\":\"Head <b>north</b>\",\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"},"
            + "\"start_location\":{\"lat\":38.5,\"lng\":-120.2},\"end_location\":{\"lat\":40.7,\"lng\":-120.95}},"
            + "{\"duration\":{\"text\":\"1 min\",\"value\":45},\"maneuver\":\"turn-left\",\"html_instructions\":\"Turn <b>left</b> onto <b>Meiji Ave</b>\","
            + "\"polyline\":{\"points\":\"_mqNvxq`@\"},\"start_location\":{\"lat\":40.7,\"lng\":-120.95},\"end_location\":{\"lat\":43.252,\"lng\":-126.453}}]}]},"
            + "{\"summary\":\"B\",\"legs\":[{\"steps\":[{\"duration\":{\"text\":\"2 min\",\"value\":90},\"html_instructions\":\"Head west\","
            + "\"polyline\":{\"points\":\"_p~iF~ps|U\"},\"start_location\":{\"lat\":38.5,\"lng\":-120.2},\"end_location\":{\"lat\":38.5,\"lng\":-120.2}}]}]}]}";

    @Test
    public void googleRouteGoesToTheMapsEngineAndAnotherByIndex() {
        GoogleRoutBean bean = new Gson().fromJson(DIRECTIONS, GoogleRoutBean.class);
        // One point list comes back per route, and the first route is expected to reach the maps
        // engine as Framework.sExternalRoute.
        List<List<LatLng>> routes = GooglemapRouteJSONparser.getGoogleAllPointLatlng(bean, null, new LatLng(38.5, -120.2), new LatLng(43.252, -126.453));
        assertEquals(2, routes.size());
        ExRoutingData first = Framework.sExternalRoute;
        // Route A gives three points and three turns: the left turn at 1 and a closing
        // ReachedYourDestination at index 2, the last point. The time at turn 1, 75, equals the
        // two step durations added, 30 + 45.
        assertEquals(3, first.mPoints.length);
        assertEquals(3, first.mTurns.length);
        assertEquals(ExRoutingData.TurnDirection.TurnLeft, first.mTurns[1].m_turn);
        // The target name comes from the instruction "Turn <b>left</b> onto <b>Meiji Ave</b>" with
        // its leading space kept, and it is also the street of the first stretch.
        assertEquals(" Meiji Ave", first.mTurns[1].m_targetName);
        assertEquals(ExRoutingData.TurnDirection.ReachedYourDestination, first.mTurns[2].m_turn);
        assertEquals(2, first.mTurns[2].m_index);
        assertEquals(75, first.mTimes[1].m_time, 0);
        assertEquals(" Meiji Ave", first.mStreets[0].m_street);
        // Index 1 selects route B, whose one-point polyline replaces sExternalRoute with a
        // different object.
        GooglemapRouteJSONparser.biudandsetGoogleroutToNative(1);
        assertEquals(1, Framework.sExternalRoute.mPoints.length);
        assertNotEquals(first, Framework.sExternalRoute);
        // a reply without routes, and a place whose name holds a keyword's letters
        assertTrue(GooglemapRouteJSONparser.getGoogleAllPointLatlng(new GoogleRoutBean(), null, new LatLng(38.5, -120.2), new LatLng(43.252, -126.453)).isEmpty());
        assertEquals("Toronto", com.ixdelix.hud.utils.GoogleRoutenameparser.getGooglerouteName("Turn left at <b>Toronto</b>"));
    }

    @Test
    public void placeWordsAndDistancesAndSavedPlaces() {
        // A known category inside a longer sentence is expected to become the keyword gas_station;
        // a word with no category, such as sushi, comes back unchanged.
        assertEquals("gas_station", nearbyPlaceParser.placeToNearbyKeyWord(host.app, "nearest gas station please"));
        assertEquals("sushi", nearbyPlaceParser.placeToNearbyKeyWord(host.app, "sushi"));
        assertEquals("gas station", PoiQueryPasear.GetGooglePOISeachQuery(new GetStringByLocale(host.app), "gas station"));
        // 850 keeps metres with one decimal, "850.0m", while 1234 becomes kilometres rounded to
        // one decimal, "1.2km".
        assertEquals("850.0m", HudPoiUtil.convertDistanceToString(850));
        assertEquals("1.2km", HudPoiUtil.convertDistanceToString(1234));
        // A saved place is written as name;longitude,latitude: 139.746 comes first, the asserted
        // latitude is 35.654, and the string must survive the round trip. Without the part after
        // ";" the parse gives null.
        HudPoiItem home = HudPoiUtil.parseString2PoiItem("Home;139.746,35.654");
        assertEquals(35.654, home.getLatLonPoint().getLatitude(), 0);
        assertEquals("Home;139.746,35.654", HudPoiUtil.parsePoiItem2String(home));
        assertNull(HudPoiUtil.parseString2PoiItem("Home"));
    }

    @Test
    public void phoneNumbersAndCallers() {
        host.addContact("Anna Berg", "09011112222");
        // Spaces, dashes and a leading + in a number are accepted; plain words are not.
        assertTrue(PhoneUtils.isPhoneNumber(host.app, "+81 90-1111-2222"));
        assertFalse(PhoneUtils.isPhoneNumber(host.app, "call anna"));
        assertEquals("Anna Berg", PhoneUtils.getContactNameByPhoneNumber(host.app, "09011112222"));
        // An unknown number gives null, not an empty name.
        assertNull(PhoneUtils.getContactNameByPhoneNumber(host.app, "0700000000"));
        // a phone without a SIM has no SIM contacts
        assertTrue(new com.ixdelix.hud.sms.GetContactsInfo(host.app).getSIMContactsInfos().isEmpty());
        // The dash of 090-12 is dropped and its five digits get four 、 separators.
        assertEquals("0、9、0、1、2", NumberUtil.convertToJaPhoneNo("090-12"));
    }

    @Test
    public void bindReminderShowsOncePerDay() {
        // A fixed instant keeps the day arithmetic exact; 86_400_000 ms is 24 hours.
        long now = 1_800_000_000_000L;
        assertTrue(ShowBindHUDUtil.showbindHUDforday(host.app, now, 1));
        // Exactly 24 hours after the reminder was last shown it is still held back; one
        // millisecond later it shows again, so more than a full day must pass since the last true.
        assertFalse(ShowBindHUDUtil.showbindHUDforday(host.app, now + 86_400_000L, 1));
        assertTrue(ShowBindHUDUtil.showbindHUDforday(host.app, now + 86_400_001L, 1));
        // Without a Context the call answers false.
        assertFalse(ShowBindHUDUtil.showbindHUDforday(null, now, 1));
    }

    @Test
    public void connectionMessagesToastAndSendTheLanguage() {
        // Message 2000 goes to the BluetoothHandler singleton; idling the main looper runs the
        // queued message before the toast and broadcasts are checked.
        BluetoothHandler.getInstance(host.app).sendEmptyMessage(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HUD connected", ShadowToast.getTextOfLatestToast());
        // Besides the toast, a broadcast with messagecode 0114 and messagebody 2 must be among
        // those the app sent.
        assertTrue(shadowOf(host.app).getBroadcastIntents().stream().anyMatch(i ->
                "0114".equals(i.getStringExtra("messagecode")) && "2".equals(i.getStringExtra("messagebody"))));
    }

    @Test
    public void logsFilesAndImagesAreWritten() throws Exception {
        // The logger writes under getLogFilePath of the same name, and the first file there must
        // hold the logged text.
        LogFileUtil.getLogger("UnitLog").log("hello HUD");
        File[] logs = new File(LogFileUtil.getLogFilePath("UnitLog")).listFiles();
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("hello HUD"));
        // Epoch 0 is formatted in the local time zone, so only the yyyy-MM-dd HH:mm:ss shape is
        // checked; the local Calendar time below must come back digit for digit.
        assertTrue(TimeFormatFactory.getYMDHMSFormatTime(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        java.util.Calendar evening = java.util.Calendar.getInstance();
        evening.set(2026, java.util.Calendar.DECEMBER, 17, 22, 13, 20);
        assertEquals("2026-12-17 22:13:20", TimeFormatFactory.getYMDHMSFormatTime(evening.getTimeInMillis()));
        assertTrue(new File(OffLineMapUtils.getSdCacheDir(host.app)).isDirectory());
        // saveJpegImage returns the path of the file it wrote, which must be non-empty even for a
        // blank 120 × 80 bitmap.
        String jpeg = ImageUtil.saveJpegImage(Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888));
        assertTrue(new File(jpeg).length() > 0);
        File copy = new File(logs[0].getParentFile(), "copy.log");
        Files.write(copy.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        // With false, the existing target keeps its content "kept"; with true, it is overwritten
        // by the log file.
        LogFileUtil.copyfile(logs[0], copy, false);
        assertEquals("kept", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        LogFileUtil.copyfile(logs[0], copy, true);
        assertTrue(new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8).contains("hello HUD"));
        // switchLanguage must change the locale in the Configuration of the app's own Resources.
        LocalizationUtil.switchLanguage(host.app, java.util.Locale.JAPANESE);
        assertEquals("ja", host.app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void aResultPageWithoutAViewComesAndGoes() {
        // The activity has gone through setup. The ResultFragment is added by tag only, with no
        // container, so it gets no view, and commitNow runs each transaction at once.
        android.support.v4.app.FragmentActivity activity = org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        com.ixdelix.hud.poi.ResultFragment page = new com.ixdelix.hud.poi.ResultFragment();
        activity.getSupportFragmentManager().beginTransaction().add(page, "results").commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // After removal the fragment must be either still removing or no longer added.
        assertTrue(page.isRemoving() || !page.isAdded());
    }

    @Test
    public void gaugesAreDrawnInALayout() {
        // An exact 400 × 400 measure and layout give both views their sizes before draw runs.
        FrameLayout layout = new FrameLayout(RuntimeEnvironment.getApplication());
        // the constructor a layout inflates with
        MPaint arc = new MPaint(layout.getContext(), (android.util.AttributeSet) null);
        PanelView panel = new PanelView(layout.getContext());
        // 100 percent on the MPaint gauge and 50 on the panel give the full sweep and the half
        // sweep checked below.
        arc.setmPercent(100);
        panel.setPercent(50);
        panel.setText("72");
        layout.addView(arc, new FrameLayout.LayoutParams(400, 400));
        layout.addView(panel, new FrameLayout.LayoutParams(400, 400));
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 400);
        assertEquals(400, arc.getMeasuredWidth());
        assertEquals(400, arc.getHeight());
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        layout.draw(canvas);
        // a full gauge sweeps 250 degrees from 145, inside a 90 px margin; half a panel sweeps half
        ShadowCanvas.ArcPaintHistoryEvent full = shadowOf(canvas).getDrawnArc(0);
        assertEquals(145, full.startAngle, 0);
        assertEquals(250, full.sweepAngle, 0);
        // The oval's right edge is 400 − 90 = 310.
        assertEquals(310, full.oval.right, 0);
        assertEquals(16, full.paint.getStrokeWidth(), 0);
        // Exactly two arcs are drawn, one per view in the order they were added; the panel's 125
        // is 250 × 50 / 100.
        assertEquals(2, shadowOf(canvas).getArcPaintHistoryCount());
        assertEquals(125, shadowOf(canvas).getDrawnArc(1).sweepAngle, 0);
    }

    @Test
    public void crashesAreLoggedForTheNextStart() throws Exception {
        // CrashHandler must already be the default handler when the test starts, as nothing in the
        // test installs it.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof com.ixdelix.hud.activities.exception.CrashHandler);
        // the daily crash file, and the Crash_ERROR log that the next start uploads
        File dir = new File(LogFileUtil.getLogFilePath(LogFileUtil.DEBUG_ERROR));
        // the system's handler, which ends the process, gets the crash only once the file is written
        boolean[] loggedFirst = {false};
        // The private mDefaultHandler is replaced by a lambda that records whether the crash
        // folder already holds a file when it is called, so loggedFirst shows the file was written
        // before the hand-over.
        org.robolectric.util.ReflectionHelpers.setField(handler, "mDefaultHandler",
                (Thread.UncaughtExceptionHandler) (t, e) -> loggedFirst[0] = dir.listFiles() != null && dir.listFiles().length > 0);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("gauge overflow"));
        assertTrue(loggedFirst[0]);
        // host.until polls for up to 10000 ms. Both the daily crash file and the first file in the
        // folder named by mFolderName of the static Crassh_Error object must contain the exception
        // message. A missing folder or file surfaces as an IOException or a RuntimeException, from
        // a null listFiles or an empty array.
        assertTrue(host.until(() -> {
            try {
                Object crashLog = org.robolectric.util.ReflectionHelpers.getStaticField(
                        com.ixdelix.hud.activities.exception.CrashHandler.class, "Crassh_Error");
                File upload = new File(org.robolectric.util.ReflectionHelpers.<String>getField(crashLog, "mFolderName"));
                return new String(Files.readAllBytes(dir.listFiles()[0].toPath()), StandardCharsets.UTF_8).contains("gauge overflow")
                        && new String(Files.readAllBytes(upload.listFiles()[0].toPath()), StandardCharsets.UTF_8).contains("gauge overflow");
            } catch (java.io.IOException | RuntimeException e) {
                return false; // not written yet
            }
        }, 10000));
    }
}
