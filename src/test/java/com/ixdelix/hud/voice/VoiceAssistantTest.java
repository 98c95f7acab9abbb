/*
 * Runs spoken conversations with the voice assistant from start to end. The user's words go to the
 * latest Robolectric SpeechRecognizer as recognition results. Each test then waits for prompts in
 * AndroidHost.spoken(), for frames by code on the HUD link, for ACTION_CALL intents the app
 * starts, or for the message the SmsManager shadow last recorded. setUp seeds three people with
 * four numbers, one category of three bookmarks, the speech engine, a connected HUD, the map
 * screen and a position, so each conversation starts from the same state. All waits go through
 * host.until with a time limit.
 */
package com.ixdelix.hud.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.telephony.SmsManager;

import com.ixdelix.hud.activities.VocieSynthesisActivity;
import com.ixdelix.hud.host.AndroidHost;
import com.ixdelix.hud.host.HudDevice;
import com.ixdelix.hud.sms.GetContactsInfo;
import com.lorbezo.maps.DownloadResourcesActivity;
import com.lorbezo.maps.MwmApplication;
import com.lorbezo.maps.bookmarks.data.Bookmark;
import com.lorbezo.maps.bookmarks.data.BookmarkCategory;
import com.lorbezo.maps.bookmarks.data.BookmarkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTest {
    private AndroidHost host;
    private HudDevice hud;
    /**
     * The recognizer whose results were delivered last; say skips it so each utterance goes to a
     * newly started listening session.
     */
    private SpeechRecognizer heard;

    @Before
    public void setUp() {
        AndroidHost.server();
        host = new AndroidHost();
        host.addContact("Anna Berg", "09011112222");
        host.addContact("Anna Berg", "0355550000");
        host.addContact("Bo Chen", "09033334444");
        host.addContact("Bo Lind", "09055556666");
        // Called after the four numbers are added, so it sees all of them.
        new GetContactsInfo(host.app).getLocalContactsInfos1();
        // BookmarkManager.INSTANCE is a shared singleton, so its categories are cleared before the
        // three fixed places go in; Tower Records is the bookmark that a spoken "tower" also
        // matches.
        BookmarkManager.INSTANCE.categories.clear();
        BookmarkCategory mine = new BookmarkCategory();
        mine.bookmarks.add(new Bookmark("Home", "Shiba 1-1", 35.6540, 139.7460));
        mine.bookmarks.add(new Bookmark("Work", "Ginza 4-2", 35.6717, 139.7650));
        mine.bookmarks.add(new Bookmark("Tower Records", "Shibuya 1-22", 35.6617, 139.7006));
        BookmarkManager.INSTANCE.categories.add(mine);
        // the speech engine is up since the app's start, as Splash starts it
        TTSController.getInstance(host.app);
        hud = host.connectHud();
        // DownloadResourcesActivity is the screen the tests expect back on top once a conversation
        // ends.
        host.launch(DownloadResourcesActivity.class, null);
        host.locate(35.6812, 139.7671);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Waits until the assistant listens, then hands the recognizer what the user says. */
    private void say(String words) {
        // A recognizer counts as listening when it is not the one last answered, has been given a
        // recognizer intent and is not destroyed, so each call to say waits for the assistant to
        // listen again after its previous answer.
        assertTrue("not listening for: " + words, host.until(() -> {
            SpeechRecognizer r = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
            return r != null && r != heard && shadowOf(r).getLastRecognizerIntent() != null && !shadowOf(r).isDestroyed();
        }, 15000));
        heard = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Bundle results = new Bundle();
        // A single candidate holding the exact words.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        shadowOf(heard).triggerOnResults(results);
    }

    private boolean spoke(String text) {
        // Matches substrings over everything spoken so far in the test, so a phrase spoken earlier
        // satisfies it at once; eachSearchIsAnsweredByItself avoids this by skipping the prompts
        // spoken before its second search.
        return host.until(() -> AndroidHost.spoken().stream().anyMatch(t -> t.contains(text)), 8000);
    }

    private void openByHudKey() {
        // A 0350 frame with body 1 from the HUD must bring VocieSynthesisActivity to the top, and
        // a 0127 frame with body 4 must then go out to the HUD; on failure the message shows
        // isInNavigation and every frame on one line.
        hud.send("0350", "1");
        assertTrue(host.until(() -> host.top() instanceof VocieSynthesisActivity, 15000));
        assertTrue(MwmApplication.isInNavigation + " " + hud.frames.toString().replace("\n", " "), host.until(() -> hud.frames("0127").stream().anyMatch(f -> f.body.equals("4")), 15000));
    }

    private String called() {
        // host.outside holds intents the app started; only the first ACTION_CALL is read, and its
        // data string is the tel: URI.
        assertTrue(host.until(() -> host.outside.stream().anyMatch(i -> Intent.ACTION_CALL.equals(i.getAction())), 10000));
        return host.outside.stream().filter(i -> Intent.ACTION_CALL.equals(i.getAction())).findFirst().get().getDataString();
    }

    @Test
    public void hudKeyOpensTheAssistantAndTheHudKeyClosesIt() {
        hud.send("0350", "1");
        assertTrue(host.until(() -> host.top() instanceof VocieSynthesisActivity, 10000));
        assertTrue(spoke("What can I do for you?"));
        // 0351 with body 1 must close the assistant and bring DownloadResourcesActivity back.
        hud.send("0351", "1");
        assertTrue(host.until(() -> host.top() instanceof DownloadResourcesActivity, 10000));
    }

    @Test
    public void theMicStartsATalkOnAScreenOpenedForAnSms() {
        // opened by a new SMS, the screen waits; the mic starts a talk
        MwmApplication.isSms = true;
        // isSms is set before launch; after 500 ms of pumping no greeting may have been spoken,
        // and only the click on img_voice brings it.
        android.app.Activity screen = host.launch(VocieSynthesisActivity.class, null);
        host.pump(500);
        assertFalse(AndroidHost.spoken().contains("What can I do for you?"));
        screen.findViewById(com.ixdelix.hud.R.id.img_voice).performClick();
        assertTrue(spoke("What can I do for you?"));
    }

    @Test
    public void callAContactWithSeveralNumbersAfterChoosingOne() {
        openByHudKey();
        say("call anna");
        // Anna Berg has two numbers; "second" picks 0355550000, the one added second in setUp.
        assertTrue(spoke("Found two numbers, which one?"));
        say("second");
        assertEquals("tel:0355550000", called());
    }

    @Test
    public void callOneOfSeveralContactsAfterConfirming() {
        openByHudKey();
        // "bo" matches both Bo Chen and Bo Lind.
        say("make a call to bo");
        assertTrue(spoke("Found 2 contacts, which one?"));
        // names that start with what was said are listed first, the last found on top
        say("2");
        // Choosing 2 only names the contact; the call starts only after the yes.
        assertTrue(spoke("Call Bo Chen"));
        say("yes");
        assertEquals("tel:09033334444", called());
    }

    @Test
    public void callASpokenNumberAfterConfirming() {
        openByHudKey();
        // The number in the words is dialled exactly as spoken once it is confirmed.
        say("dial 0312345678");
        assertTrue(spoke("Call this number now?"));
        say("yes");
        assertEquals("tel:0312345678", called());
    }

    @Test
    public void sendAnSmsToAContact() {
        openByHudKey();
        // The contact is confirmed, the message is dictated, read back for confirmation and sent
        // on "send"; the SMS must go to Bo Chen's number with the dictated text unchanged.
        say("send a message to bo chen");
        assertTrue(spoke("Send a message to Bo Chen"));
        say("yes");
        assertTrue(spoke("Please say your message."));
        say("running ten minutes late");
        assertTrue(spoke("Please confirm the message"));
        say("send");
        assertTrue(host.until(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null, 10000));
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("09033334444", sms.getDestinationAddress());
        assertEquals("running ten minutes late", sms.getText());
    }

    @Test
    public void sendAnSmsToASpokenNumber() {
        openByHudKey();
        // The number is picked out of the words around it, "number" and "please" included.
        say("send a text to number 09012345678 please");
        assertTrue(spoke("Send a message to 09012345678?"));
        say("yes");
        assertTrue(spoke("Please say your message."));
        say("see you soon");
        assertTrue(spoke("Please confirm the message"));
        say("send");
        assertTrue(host.until(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null, 10000));
        assertEquals("09012345678", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void theVoiceScreenAsksForSmsAndContactsInOneRequest() {
        // Both permissions are denied, so the screen must ask, and both must appear in the last
        // request it made.
        shadowOf(host.app).denyPermissions(android.Manifest.permission.READ_SMS, android.Manifest.permission.READ_CONTACTS);
        android.app.Activity screen = host.launch(VocieSynthesisActivity.class, null);
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(android.Manifest.permission.READ_SMS, android.Manifest.permission.READ_CONTACTS)));
    }

    @Test
    public void aNetworkErrorIsToldAndClosesTheScreenWithoutHoldingItUp() {
        openByHudKey();
        assertTrue(spoke("What can I do for you?"));
        assertTrue(host.until(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null
                && !shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed(), 15000));
        long start = System.currentTimeMillis();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        // The error callback must return within 2500 ms; the error is then spoken and the screen
        // goes back to DownloadResourcesActivity.
        assertTrue(System.currentTimeMillis() - start < 2500);
        assertTrue(spoke("Network error"));
        assertTrue(host.until(() -> host.top() instanceof DownloadResourcesActivity, 10000));
    }

    @Test
    public void twoNewSmsAreListedAndACancelledReplyMovesOnToTheOther() {
        host.launch(VocieSynthesisActivity.class, null);
        host.receiveSms("09033334444", "Are you on your way?");
        assertTrue(spoke("You have a new message from Bo Chen"));
        // ten seconds on, the next message is taken in
        MwmApplication.isHandleSms = true;
        host.receiveSms("09011112222", "Call me");
        // Both messages must be in the shared smsMessagesList before "view" is said.
        assertTrue(host.until(() -> MwmApplication.smsMessagesList.size() == 2, 10000));
        say("view");
        assertTrue(spoke("Which one?"));
        // The list reaches the HUD as a broadcast whose reminder extra is a string array: a
        // header, one numbered line per message in arrival order, and the choices.
        String[] listed = shadowOf(host.app).getBroadcastIntents().stream().map(i -> i.getStringArrayExtra("reminder"))
                .filter(r -> r != null && r[0].equals("Unread messages:")).findFirst().get();
        assertEquals(4, listed.length);
        assertTrue(listed[1].startsWith("1.Bo Chen") && listed[2].startsWith("2.Anna Berg"));
        assertEquals("You can say first, second, change or cancel.", listed[3]);
        say("first");
        assertTrue(spoke("Do you want to reply?"));
        say("reply");
        assertTrue(spoke("Please say your message."));
        say("on my way");
        assertTrue(spoke("Please confirm the message"));
        say("cancel");
        // Cancelling the reply must lead back to the unread-messages prompt; after 1000 ms of
        // pumping, no apology may have been spoken, so "cancel" was not also taken as words it
        // failed to understand.
        assertTrue(spoke("You have unread messages, say view or cancel"));
        host.pump(1000);
        assertEquals(0, spokenCount("Sorry, I did not understand"));
    }

    @Test
    public void aNewSmsIsSentToTheHudReadOutAndAnswered() {
        host.launch(VocieSynthesisActivity.class, null);
        host.receiveSms("09033334444", "Are you on your way?");
        // A new SMS first reaches the HUD as a 0130 frame whose body is name;number, with the name
        // Bo Chen matched to the sender's number.
        assertTrue(host.until(() -> !hud.frames("0130").isEmpty(), 10000));
        assertEquals("Bo Chen;09033334444", hud.frames("0130").get(0).body);
        assertTrue(spoke("You have a new message from Bo Chen"));
        say("view");
        // "view" sends the message text to the HUD as 0132; the body is compared after trimming.
        assertTrue(host.until(() -> !hud.frames("0132").isEmpty(), 10000));
        assertEquals("Are you on your way?", hud.frames("0132").get(0).body.trim());
        // No prompt is awaited between these steps, because say itself waits for each new
        // listening session.
        say("reply");
        say("yes almost there");
        say("send");
        assertTrue(host.until(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null, 10000));
        assertEquals("09033334444", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    private long spokenCount(String text) {
        // Counts every occurrence over the whole test, whereas spoke needs just one.
        return AndroidHost.spoken().stream().filter(t -> t.contains(text)).count();
    }

    @Test
    public void aNewSmsWhileListeningIsReadOnView() {
        openByHudKey();
        assertTrue(spoke("What can I do for you?"));
        host.receiveSms("09033334444", "Are you on your way?");
        assertTrue(spoke("You have a new message from Bo Chen"));
        say("purple elephants");
        // Unknown words while a message is waiting get one apology, and the "view" after them must
        // be understood, so the count stays at 1.
        assertTrue(spoke("Sorry, I did not understand"));
        say("view");
        assertTrue(host.until(() -> !hud.frames("0132").isEmpty(), 10000));
        assertTrue(spoke("Do you want to reply?"));
        host.pump(1000);
        assertEquals(1, spokenCount("Sorry, I did not understand"));
    }

    private void arrivesOnTheHud(String nextStreet) {
        // Navigation must be on and a 0104 frame must carry the destination's name; then frames of
        // five more codes must have arrived before the first 0102 body is checked.
        assertTrue(host.until(() -> MwmApplication.isInNavigation
                && hud.frames("0104").stream().anyMatch(f -> f.body.equals(nextStreet)), 15000));
        assertTrue(host.until(() -> !hud.frames("0102").isEmpty() && !hud.frames("0101").isEmpty()
                && !hud.frames("0108").isEmpty() && !hud.frames("0109").isEmpty() && !hud.frames("0111").isEmpty(), 10000));
        // the place is kilometres away, so the HUD shows the straight-on icon of long stretches
        assertEquals("A9", hud.frames("0102").get(0).body);
    }

    @Test
    public void navigateToANamedPlaceFoundOnGooglePlaces() {
        openByHudKey();
        // Tokyo Tower is not among the bookmarks seeded in setUp.
        say("navigate to tokyo tower");
        assertTrue(spoke("Navigate to Tokyo Tower"));
        say("yes");
        arrivesOnTheHud("Tokyo Tower");
    }

    @Test
    public void placesFoundOnTheMapComeBeforeGooglesInTheList() {
        openByHudKey();
        // "tower" matches the bookmark Tower Records and also Tokyo Tower; the 0199 frame must
        // list the bookmark first, so "second" selects Tokyo Tower.
        say("navigate to tower");
        assertTrue(spoke("Found these places"));
        assertTrue(host.until(() -> hud.frames("0199").stream().anyMatch(f -> f.body.contains("Tokyo Tower")), 10000));
        String list = hud.frames("0199").stream().filter(f -> f.body.contains("Tokyo Tower")).findFirst().get().body;
        assertTrue(list, list.indexOf("Tower Records") < list.indexOf("Tokyo Tower"));
        say("second");
        arrivesOnTheHud("Tokyo Tower");
    }

    @Test
    public void aPlaceOnTheMapAndOnGoogleIsListedOnce() {
        // Tokyo Tower is now a bookmark as well; indexOf equal to lastIndexOf means the name
        // appears only once in the listed frame.
        BookmarkManager.INSTANCE.categories.get(0).bookmarks.add(new Bookmark("Tokyo Tower", "Shibakoen 4-2", 35.6586, 139.7454));
        openByHudKey();
        say("navigate to tower");
        assertTrue(spoke("Found these places"));
        assertTrue(host.until(() -> hud.frames("0199").stream().anyMatch(f -> f.body.contains("Tokyo Tower")), 10000));
        String list = hud.frames("0199").stream().filter(f -> f.body.contains("Tokyo Tower")).findFirst().get().body;
        assertEquals(list, list.indexOf("Tokyo Tower"), list.lastIndexOf("Tokyo Tower"));
    }

    @Test
    public void aNearbySearchWithoutAPositionIsAnswered() {
        openByHudKey();
        MwmApplication.myPosition = null;
        // With myPosition cleared, the nearby search must still end in the not-found prompt.
        say("navigate to nearby gas station");
        assertTrue(spoke("Place not found, please say it again."));
    }

    @Test
    public void aPlaceNobodyKnowsIsAnswered() {
        openByHudKey();
        say("navigate to atlantis");
        assertTrue(spoke("Place not found, please say it again."));
    }

    @Test
    public void eachSearchIsAnsweredByItself() {
        openByHudKey();
        say("navigate to tower");
        assertTrue(spoke("Found these places"));
        say("cancel");
        // Counting the prompts spoken so far lets the checks below see only what the second search
        // says: it must list places again and announce no navigation to Tower Records.
        int before = AndroidHost.spoken().size();
        say("navigate to tower");
        assertTrue(host.until(() -> AndroidHost.spoken().stream().skip(before).anyMatch(t -> t.contains("Found these places")), 10000));
        assertFalse(AndroidHost.spoken().stream().skip(before).anyMatch(t -> t.contains("Navigate to Tower Records")));
        // the list reaches the HUD over the link, after it is spoken
        assertTrue(host.until(() -> hud.frames("0199").stream().filter(f -> f.body.contains("Tower Records") && f.body.contains("Tokyo Tower")).count() == 2, 10000));
    }

    @Test
    public void navigateToTheNearestPlaceOfACategory() {
        openByHudKey();
        say("navigate to nearby gas station");
        assertTrue(spoke("Found these places"));
        say("first");
        // The first entry of the nearby list leads to Shell Hamamatsucho.
        arrivesOnTheHud("Shell Hamamatsucho");
    }

    @Test
    public void goHomeAndThenQuitTheNavigation() {
        openByHudKey();
        say("go home");
        // "go home" leads to the Home bookmark, after which the assistant closes.
        arrivesOnTheHud("Home");
        assertTrue(host.until(() -> host.top() instanceof DownloadResourcesActivity, 15000));
        hud.send("0350", "1");
        assertTrue(host.until(() -> host.top() instanceof VocieSynthesisActivity, 15000));
        say("stop guidance");
        // "stop guidance" must end isInNavigation and leave no DownloadResourcesActivity among the
        // host's activities.
        assertTrue(host.until(() -> !MwmApplication.isInNavigation, 10000));
        assertFalse(host.activities.stream().anyMatch(c -> c.get() instanceof DownloadResourcesActivity));
    }

    @Test
    public void somethingNotUnderstoodIsAskedAgain() {
        openByHudKey();
        // Words that match no command get the retry prompt.
        say("purple elephants");
        assertTrue(spoke("Sorry, I did not understand. Please say it again."));
    }
}
