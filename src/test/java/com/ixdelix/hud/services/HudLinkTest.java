package com.ixdelix.hud.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixdelix.hud.host.AndroidHost;
import com.ixdelix.hud.host.HudDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HudLinkTest {
    private AndroidHost host;
    private HudDevice hud;

    @Before
    public void connect() {
        host = new AndroidHost();
        hud = host.hud();
        BluetoothManager bm = BluetoothManager.getInstance(host.app);
        bm.setBluetoothAddress(AndroidHost.HUD_ADDRESS);
        assertTrue(bm.getDeviceAndConnect());
        host.app.startService(new Intent(host.app, BluetoothService.class));
        host.pump(50);
    }

    @After
    public void stop() {
        host.stop();
    }

    private void reliable(String code, String body) {
        Intent intent = new Intent("com.hudnavigator.action.HUD_RELIABLE_MESSAGE");
        intent.putExtra("messagecode", code);
        intent.putExtra("messagebody", body);
        host.app.sendBroadcast(intent);
    }

    @Test
    public void reliableMessageIsSentOnceWhenAcked() {
        reliable("0127", "2");
        host.pump(4000);
        assertEquals(1, hud.frames("0127").size());
        assertEquals("2", hud.frames("0127").get(0).body);
    }

    @Test
    public void reliableMessageIsResentThreeTimesWithoutAck() {
        hud.acks = false;
        reliable("0126", "3");
        host.pump(11000);
        assertEquals(4, hud.frames("0126").size());
    }
}
