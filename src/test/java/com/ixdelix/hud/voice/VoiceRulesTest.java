/*
 * Checks, under Robolectric, how the voice parser sorts spoken phrases into commands and how the
 * HUD proxy broadcasts navigation values. Each parse first writes the dialogue's current order
 * into the DialogueManager singleton by reflection, then calls the parser held by that same
 * singleton, so the order is the context the phrase is read in. The proxy checks read the app's
 * broadcasts back by message code and expect an unchanged time, turn or cleared element not to be
 * sent again, unless MwmApplication.sendtime is set for the time.
 */
package com.ixdelix.hud.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;


import com.ixdelix.hud.enums.VoiceCommands;
import com.ixdelix.hud.host.AndroidHost;
import com.ixdelix.hud.proxy.OmimHudProxy;
import com.lorbezo.maps.MwmApplication;
import com.lorbezo.maps.routing.RoutingInfo;
import com.lorbezo.maps.routing.SingleLaneInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class VoiceRulesTest {
    private AndroidHost host;
    private VoiceCommandParser parser;

    @Before
    public void setUp() {
        host = new AndroidHost();
        // The parser is read from the singleton's private field so that it works with the same
        // currentOrder that parse() writes.
        parser = ReflectionHelpers.getField(DialogueManager.getInstance(host.app), "voiceCommandParser");
    }

    /**
     * A null context means no order is pending; the choice tests pass order codes such as "0101"
     * to put the phrase inside a choice.
     */
    private VoiceCommandResult parse(String context, String words) {
        ReflectionHelpers.setField(DialogueManager.getInstance(host.app), "currentOrder", context);
        return parser.parse(words);
    }

    @Test
    public void everyExampleShownIsUnderstood() {
        // With no order set, every entry of the reminder string array must parse to a known
        // command; the entry itself is the failure message.
        for (String example : host.app.getResources().getStringArray(com.ixdelix.hud.R.array.reminder))
            assertNotEquals(example, VoiceCommands.UNKNOWN, parse(null, example).getCommandType());
    }

    @Test
    public void parserTriesCallsFirstAndTellsNamesFromNumbers() {
        assertEquals(VoiceCommands.CALL_USER, parse(null, "call anna").getCommandType());
        assertEquals("anna", parse(null, "call anna").getCommandContent().trim());
        // The phrase contains "call", so it must come out as a call rather than a route, which is
        // what the test name means by trying calls first.
        assertEquals(VoiceCommands.CALL_USER, parse(null, "navigate to the call center").getCommandType());
        VoiceCommandResult number = parse(null, "call 03 1234 5678");
        assertEquals(VoiceCommands.CALL_NUMBER, number.getCommandType());
        assertEquals(VoiceCommands.CALL_NUMBER, parse(null, "dial").getCommandType());
        // A bare "dial" is still a number call, but its content is null, unlike the bare nearby
        // search below, whose content is the empty string.
        assertNull(parse(null, "dial").getCommandContent());
        assertEquals(VoiceCommands.SEND_MSG_TO_NUMBER, parse(null, "send a text to number 09012345678").getCommandType());
        assertEquals(VoiceCommands.SEND_MSG_TO_USER, parse(null, "send a message to bo").getCommandType());
        assertEquals(VoiceCommands.GO_HOME, parse(null, "go home").getCommandType());
        VoiceCommandResult nearby = parse(null, "navigate to nearby cafe");
        assertEquals(VoiceCommands.GO_TO_NEARBY_PLACE, nearby.getCommandType());
        assertEquals("cafe", nearby.getCommandContent().trim());
        VoiceCommandResult bare = parse(null, "navigate to nearby");
        assertEquals(VoiceCommands.GO_TO_NEARBY_PLACE, bare.getCommandType());
        assertEquals("", bare.getCommandContent());
        assertEquals(VoiceCommands.GO_TO_PLACE, parse(null, "take me to tokyo tower").getCommandType());
        // Capitalised "Cancel" with order "0103" pending must still give CANCEL.
        assertEquals(VoiceCommands.CANCEL, parse("0103", "Cancel").getCommandType());
        assertEquals(VoiceCommands.UNKNOWN, parse(null, "purple elephants").getCommandType());
    }

    @Test
    public void choicesAreReadAsNumbersOnlyInAChoice() {
        VoiceCommandResult second = parse("0101", "the second");
        // Inside a choice an ordinal gives no command type (null, not UNKNOWN), only the chosen
        // number as text.
        assertNull(second.getCommandType());
        assertEquals("2", second.getCommandContent());
        // The misheard "for" is read as 4, and "none of them" below as 0.
        assertEquals("4", parse("0306", "number for").getCommandContent());
        assertEquals("0", parse("0101", "none of them").getCommandContent());
        // Without an order the same ordinal is UNKNOWN.
        assertEquals(VoiceCommands.UNKNOWN, parse(null, "second").getCommandType());
    }

    private List<String> sent(String code) {
        // Bodies of every broadcast sent so far in this test with the given messagecode extra, in
        // sending order.
        return shadowOf(host.app).getBroadcastIntents().stream()
                .filter(i -> code.equals(i.getStringExtra("messagecode")))
                .map(i -> i.getStringExtra("messagebody")).collect(Collectors.toList());
    }

    @Test
    public void navigationValuesGoOutOnlyWhenTheyChange() {
        OmimHudProxy.sendRemainTime2HUD(host.app, 3725);
        OmimHudProxy.sendRemainTime2HUD(host.app, 3740);
        OmimHudProxy.sendRemainTime2HUD(host.app, 45);
        // 3725 s is 1 h 2 min, sent as "01:02"; 3740 s also gives "01:02" and is not sent again;
        // 45 s gives "00:00".
        assertEquals(List.of("01:02", "00:00"), sent("0109"));
        MwmApplication.sendtime = true;
        // With sendtime set, the unchanged "00:00" for 50 s still goes out, making a third
        // broadcast.
        OmimHudProxy.sendRemainTime2HUD(host.app, 50);
        assertEquals(3, sent("0109").size());

        OmimHudProxy.sendCurrentRoadRemainDistance2HUD(host.app, "800", "m");
        OmimHudProxy.sendTurnType2HUD(host.app, RoutingInfo.VehicleTurnDirection.TURN_LEFT);
        OmimHudProxy.sendTurnType2HUD(host.app, RoutingInfo.VehicleTurnDirection.TURN_LEFT);
        OmimHudProxy.sendCurrentRoadRemainDistance2HUD(host.app, "1.5", "km");
        OmimHudProxy.sendTurnType2HUD(host.app, RoutingInfo.VehicleTurnDirection.TURN_SHARP_RIGHT);
        OmimHudProxy.sendCurrentRoadRemainDistance2HUD(host.app, "100", "m");
        OmimHudProxy.sendTurnType2HUD(host.app, RoutingInfo.VehicleTurnDirection.U_TURN_RIGHT);
        // The repeated TURN_LEFT adds nothing, so the three distinct turns give three arrow codes.
        assertEquals(List.of("A2", "A9", "A25"), sent("0102"));
        // The last arrow code sent is also kept in MwmApplication.arrows.
        assertEquals("A25", MwmApplication.arrows);
        // Distances go out as value followed by unit, with no space.
        assertEquals(List.of("800m", "1.5km", "100m"), sent("0101"));

        OmimHudProxy.sendLanes2HUD(host.app, new SingleLaneInfo[]{new SingleLaneInfo(RoutingInfo.LaneWay.SHARP_LEFT),
                new SingleLaneInfo(RoutingInfo.LaneWay.THROUGH), new SingleLaneInfo(RoutingInfo.LaneWay.MERGE_TO_RIGHT),
                new SingleLaneInfo(RoutingInfo.LaneWay.REVERSE)});
        // Four lanes become one message: one code per lane, in lane order, joined by semicolons.
        assertEquals(List.of("1;0;3;5"), sent("0111"));
        OmimHudProxy.sendCleanUIElement2HUD(host.app, "7");
        OmimHudProxy.sendCleanUIElement2HUD(host.app, "7");
        // Clearing element 7 twice is sent only once.
        assertEquals(List.of("7"), sent("0126"));
    }
}
