package com.ixdelix.hud.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import com.ixdelix.hud.activities.VocieSynthesisActivity;
import com.ixdelix.hud.host.AndroidHost;
import com.ixdelix.hud.host.HudDevice;
import com.ixdelix.hud.sms.GetContactsInfo;
import com.lorbezo.maps.DownloadResourcesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTest {
    private AndroidHost host;
    private HudDevice hud;
    private SpeechRecognizer heard;

    @Before
    public void setUp() {
        host = new AndroidHost();
        host.addContact("Anna Berg", "09011112222");
        new GetContactsInfo(host.app).getLocalContactsInfos1();
        hud = host.connectHud();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Waits until the assistant listens, then hands the recognizer what the user says. */
    private void say(String words) {
        assertTrue("not listening for: " + words, host.until(() -> {
            SpeechRecognizer r = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
            return r != null && r != heard && shadowOf(r).getLastRecognizerIntent() != null;
        }, 8000));
        heard = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        shadowOf(heard).triggerOnResults(results);
    }

    private void openByHudKey() {
        host.launch(DownloadResourcesActivity.class, null);
        hud.send("0350", "1");
        assertTrue(host.until(() -> host.top() instanceof VocieSynthesisActivity, 5000));
    }

    @Test
    public void hudKeyOpensTheAssistantAndACallGoesToTheContact() {
        openByHudKey();
        say("call anna");
        say("yes");
        assertTrue(host.until(() -> host.outside.stream().anyMatch(i -> Intent.ACTION_CALL.equals(i.getAction())), 5000));
        Intent call = host.outside.stream().filter(i -> Intent.ACTION_CALL.equals(i.getAction())).findFirst().get();
        assertEquals("tel:09011112222", call.getDataString());
    }
}
