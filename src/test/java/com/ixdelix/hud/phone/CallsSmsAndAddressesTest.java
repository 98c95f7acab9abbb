/*
 * Checks how the app reacts to phone events with a connected HUD: incoming calls and their end,
 * SMS that arrive in quick succession, and turning a coordinate into an address through
 * FetchAddressIntentService. HostGeocoder is installed as a shadow, so geocoding returns whatever
 * addresses a test puts in HostGeocoder.addresses. setUp builds a new host for each test, and
 * tearDown stops it.
 */
package com.ixdelix.hud.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.telephony.TelephonyManager;

import com.ixdelix.hud.host.AndroidHost;
import com.ixdelix.hud.host.HostGeocoder;
import com.ixdelix.hud.host.HudDevice;
import com.ixdelix.hud.services.FetchAddressIntentService;
import com.lorbezo.maps.DownloadResourcesActivity;
import com.lorbezo.maps.MwmApplication;
import com.lorbezo.maps.bookmarks.data.MapObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class CallsSmsAndAddressesTest {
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
     * Sets the call state on the TelephonyManager shadow and also broadcasts it, so the receiver
     * and any later query of the manager see the same state and number.
     */
    private void phoneState(String state, int callState, String number) {
        TelephonyManager tm = (TelephonyManager) host.app.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(callState, number);
        host.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    private boolean spoke(String text) {
        return host.until(() -> AndroidHost.spoken().contains(text), 5000);
    }

    @Test
    public void ringingCallsReachTheHudAndIdleClearsIt() {
        host.addContact("Anna Berg", "09011112222");
        HudDevice hud = host.connectHud();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.CALL_STATE_RINGING, "09011112222");
        assertTrue(host.until(() -> !hud.frames("0120").isEmpty(), 10000));
        // A number found in the contacts goes to the HUD as "name;number".
        assertEquals("Anna Berg;09011112222", hud.frames("0120").get(0).body);
        assertTrue(spoke("You have a call from Anna Berg"));

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.CALL_STATE_RINGING, "0700000000");
        assertTrue(host.until(() -> hud.frames("0120").size() == 2, 10000));
        // A number that is not in the contacts is sent as "Stranger " followed by the number.
        assertEquals("Stranger 0700000000", hud.frames("0120").get(1).body);

        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.CALL_STATE_OFFHOOK, "0700000000");
        host.pump(200);
        assertTrue(MwmApplication.isOnCall);
        // The speech engine is taken before the call ends so that the check below can see whether
        // it was shut down.
        android.speech.tts.TextToSpeech engine = org.robolectric.util.ReflectionHelpers.getField(
                com.ixdelix.hud.voice.TTSController.getInstance(host.app), "mSpeechSynthesizer");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.CALL_STATE_IDLE, "0700000000");
        // Going idle sends a 0126 frame with body "3" and clears the on-call flag.
        assertTrue(host.until(() -> hud.frames("0126").stream().anyMatch(f -> f.body.equals("3")), 10000));
        assertTrue(!MwmApplication.isOnCall);
        // speech comes back on a new engine, and the one before lets go of its service
        assertTrue(shadowOf(engine).isShutdown());
    }

    @Test
    public void smsComingTooFastIsQueuedBehindTheFirst() {
        HudDevice hud = host.connectHud();
        host.launch(DownloadResourcesActivity.class, null);
        host.receiveSms("0801234567", "first");
        assertTrue(host.until(() -> !hud.frames("0130").isEmpty(), 10000));
        // A sender who is not in the contacts is shown as "Unknown number:" followed by the
        // number.
        assertEquals("Unknown number:0801234567", hud.frames("0130").get(0).body);
        host.pump(50);
        host.receiveSms("0807654321", "second");
        // The second SMS comes 50 ms after the first one is shown; after 500 ms more it has still
        // not been sent, and it waits at the head of the queue.
        host.pump(500);
        assertEquals(1, hud.frames("0130").size());
        assertEquals("second", MwmApplication.buffersmsMessagesqueue.peek().getTheme());
    }

    @Test
    public void addressOfACoordinateComesBackAsAMapObject() {
        Address address = new Address(Locale.US);
        address.setCountryName("Japan");
        address.setAdminArea("Tokyo");
        address.setFeatureName("Tokyo Tower");
        address.setLatitude(35.6586);
        address.setLongitude(139.7454);
        HostGeocoder.addresses.clear();
        HostGeocoder.addresses.add(address);
        // A one-element array lets the anonymous receiver hand back the result bundle.
        final Bundle[] result = new Bundle[1];
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                result[0] = data;
            }
        };
        Intent intent = new Intent(host.app, FetchAddressIntentService.class)
                .putExtra(FetchAddressIntentService.RECEIVER, receiver)
                .putExtra(FetchAddressIntentService.GOOGLELAT, 35.6586).putExtra(FetchAddressIntentService.GOOGLELON, 139.7454);
        Robolectric.buildIntentService(FetchAddressIntentService.class, intent).create().startCommand(0, 1);
        assertTrue(host.until(() -> result[0] != null, 10000));
        MapObject place = result[0].getParcelable(FetchAddressIntentService.RESULT_DATA_KEY);
        // The title joins the country and admin area with a space, the subtitle is the feature
        // name, and the latitude is kept as given.
        assertEquals("Japan Tokyo", place.title);
        assertEquals("Tokyo Tower", place.subtitle);
        assertEquals(35.6586, place.lat, 1e-9);

        // The same intent and receiver are reused at 35.0, 139.0, where the service must show a
        // "no result" toast and no place.
        intent.putExtra(FetchAddressIntentService.GOOGLELAT, 35.0).putExtra(FetchAddressIntentService.GOOGLELON, 139.0);
        Robolectric.buildIntentService(FetchAddressIntentService.class, intent).create().startCommand(0, 2);
        assertTrue(host.until(() -> "no result".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
